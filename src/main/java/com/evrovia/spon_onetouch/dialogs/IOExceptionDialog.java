/*
 * Builds a titleless, cancelable connection-error overlay that shows the could-not-connect string
 * and closes when its root layout is tapped.
 */
package com.evrovia.spon_onetouch.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.spiegel.android.app.sponfussball.R;

public class IOExceptionDialog extends Dialog{

    public IOExceptionDialog(Context context, int theme) {
        super(context, theme);
        // Must come before setContentView, because window features cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setCancelable(true);
        setContentView(R.layout.dlg_connection);
        RelativeLayout layRoot = (RelativeLayout)findViewById( R.id.dialog_layout );
        TextView txtErrorDescription = (TextView)findViewById( R.id.txtErrorDescription );
        txtErrorDescription.setText(R.string.error_could_not_connect);
        
        // Alpha 170 out of 255 leaves the background about two-thirds opaque.
        layRoot.getBackground().setAlpha( 170 );
        
        layRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
