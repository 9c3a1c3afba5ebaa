package com.evrovia.spon_onetouch.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The share targets of the chooser grid: each app's icon above its label.
 */
public class ChooserAdapter extends ArrayAdapter<ResolveInfo> {

	private final PackageManager packageManager;

	public ChooserAdapter(Context context, PackageManager packageManager, List<ResolveInfo> apps) {
		// Resource id 0 is never inflated, because getView always builds its own TextView.
		super(context, 0, apps);
		this.packageManager = packageManager;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are always TextViews made by this method, so the cast holds.
		TextView txtApp = (TextView) convertView;
		if (txtApp == null) {
			txtApp = new TextView(getContext());
			txtApp.setGravity(Gravity.CENTER_HORIZONTAL);
		}
		ResolveInfo app = getItem(position);
		// Icon and label are loaded from the package manager on every bind.
		Drawable icon = app.loadIcon(packageManager);
		txtApp.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
		txtApp.setText(app.loadLabel(packageManager));
		return txtApp;
	}
}
