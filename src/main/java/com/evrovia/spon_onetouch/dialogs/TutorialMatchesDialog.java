/*
 * Shows the matches tutorial as a titleless overlay that the back button cannot close. Tapping the
 * invisible close area only dismisses it. Tapping the never-show-again image first stores false
 * under isMatchesTutorialActive in the private settings preferences, then dismisses.
 */
package com.evrovia.spon_onetouch.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import de.spiegel.android.app.sponfussball.R;

public class TutorialMatchesDialog extends Dialog{
    public TutorialMatchesDialog(final Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // With cancel off, the two click listeners below are the only way to close the dialog.
        setCancelable(false);
        setContentView(R.layout.dlg_matches);
        FrameLayout layInvisibleClose = (FrameLayout)findViewById( R.id.layInvisibleClose );
        ImageView imgNeverShowAgain = (ImageView)findViewById(R.id.imgNeverShowAgain);

        layInvisibleClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        imgNeverShowAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("isMatchesTutorialActive", false);
                // commit writes synchronously, so the flag is stored before the dialog goes away.
                edit.commit();
                dismiss();
            }
        });
    }
}
