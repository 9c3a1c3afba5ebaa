/*
 * Lists the installed activities that can receive a JPEG share with a text link, and launches the
 * one the user taps. The constructor builds a centered, cancelable dialog with a two-column grid
 * and calls createAdapter, which both fills the grid and stores the send intent in sendIntent.
 * onItemClick then pins that same intent to the tapped activity and starts it from the owning
 * activity, so createAdapter must have run before any click is handled.
 */
package com.evrovia.spon_onetouch.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evrovia.spon_onetouch.adapters.ChooserAdapter;
import com.evrovia.spon_onetouch.managers.FacebookManager;

import de.spiegel.android.app.sponfussball.R;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class ChooserDialog extends Dialog implements AdapterView.OnItemClickListener{
	
	private Activity activity;
	private ChooserAdapter adapter;
    /**
     * Shared between createAdapter, which builds it, and onItemClick, which sets its component
     * before each launch.
     */
    private Intent sendIntent;
    private final File imageFile;
    private final String link;
    
    public static final boolean ENABLE_FACEBOOK = false;
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

	public ChooserDialog(Activity activity, File imageFile, String link) {
		super(activity);
		this.activity = activity;
		this.imageFile = imageFile;
		this.link = link;
		
		// Centers the dialog by writing the changed gravity back through setAttributes.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		getWindow().setAttributes(params);
		setContentView(R.layout.dlg_chooser);
		
		setTitle("Teilen");
		
		GridView listViewShare = (GridView) findViewById(R.id.listView1);

        listViewShare.setNumColumns(2);
		adapter = createAdapter(activity);
		listViewShare.setAdapter(adapter);
		listViewShare.setOnItemClickListener(this);
		
		setCanceledOnTouchOutside(true);
		setCancelable(true);
	}

	private ChooserAdapter createAdapter(Context context) {

        // The link travels as EXTRA_TEXT and the image as a file Uri in EXTRA_STREAM; the
        // image/jpeg type decides which activities match.
        Uri uri = Uri.fromFile(imageFile);
        sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, link);
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        sendIntent.setType("image/jpeg");

		PackageManager packageManager = context.getPackageManager();
		// With flags 0, every matching activity is returned and then sorted by its visible label;
		// if nothing matches, the grid is empty.
		List<ResolveInfo> launchables = packageManager.queryIntentActivities(sendIntent, 0);
		Collections.sort(launchables,
	            new ResolveInfo.DisplayNameComparator(packageManager));

		ChooserAdapter adapter = new ChooserAdapter(context, packageManager, launchables);
		return adapter;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if(activity!=null && sendIntent!=null){
			
			// Setting the component sends the intent straight to the tapped activity rather than
			// letting the system pick one.
			ResolveInfo launchable = adapter.getItem(position);
			ActivityInfo activityInfo = launchable.activityInfo;
			ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName,
                    activityInfo.name);
			sendIntent.setComponent(name);
			activity.startActivity(sendIntent);
		}
		// Runs on every tap, even when the guard above skipped the launch.
		dismiss();
	}

    private void shareWithFacebook(File imageFile, String link){
        Bitmap bmp = BitmapFactory.decodeFile(imageFile.getPath());

        FacebookManager.INSTANCE.shareImage(activity, bmp, link);
    }

}
