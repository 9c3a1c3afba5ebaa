package com.evrovia.spon_onetouch.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import de.spiegel.android.app.sponfussball.R;

/**
 * Connection dialog that keeps a static flag so callers can check whether an instance is currently
 * shown.
 */
public class Level3ConnectionDialog extends Dialog{

    /**
     * Static, so one flag is shared by all instances; it is cleared whenever the dialog is
     * dismissed, by a tap or by the back button.
     */
    private static boolean isVisible = false;
    RelativeLayout dialogLayout;

    public Level3ConnectionDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setCancelable(true);
        setContentView(R.layout.dlg_connection);
        dialogLayout = (RelativeLayout)findViewById( R.id.dialog_layout );
        // 170 of 255 alpha gives about two-thirds opacity.
        dialogLayout.getBackground().setAlpha( 170 );
        dialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show() so the flag turns true only once the show call has returned.
        isVisible = true;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        isVisible = false;
    }

    public static boolean isVisible() {
        return isVisible;
    }
}
