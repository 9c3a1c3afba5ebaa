/*
 * Builds a fixed list of eleven menu entries, each pairing an icon drawable with a label string.
 * The entry at index 10 uses a version layout that shows the installed package's versionName and
 * is the only disabled row. All other entries use the plain settings row and accept taps. Both
 * layouts are filled by the same code, which sets the icon and the label.
 */
package com.evrovia.spon_onetouch.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovia.spon_onetouch.adapters.items.SettingsItem;

import de.spiegel.android.app.sponfussball.R;

import java.util.ArrayList;
import java.util.List;

public class StatisticsAdapter extends BaseAdapter {

    /** Definiert, ob und welche Einstellungen existieren sollen */
    private final List<SettingsItem> statistics = new ArrayList<SettingsItem>();

    /**
     * The order sets the positions; isEnabled and getView hard-code index 10 for the version
     * entry, so adding or removing entries here shifts which row gets that treatment. Two entries
     * share the security icon.
     */
    public StatisticsAdapter() {
        statistics.add(new SettingsItem(R.drawable.icon_settings_notifications, R.string.goal_alert));
        statistics.add(new SettingsItem(R.drawable.icon_settings_sounds, R.string.audio_settings));
        statistics.add(new SettingsItem(R.drawable.icon_settings_reload, R.string.autoreload_frequency));
        statistics.add(new SettingsItem(R.drawable.icon_settings_share, R.string.recommend_app));
        statistics.add(new SettingsItem(R.drawable.icon_settings_rate, R.string.rate_app));
        statistics.add(new SettingsItem(R.drawable.icon_settings_faq, R.string.instruction_and_help));
        statistics.add(new SettingsItem(R.drawable.icon_settings_contact, R.string.contact));
        statistics.add(new SettingsItem(R.drawable.icon_settings_imprint, R.string.imprint));
        statistics.add(new SettingsItem(R.drawable.icon_settings_security, R.string.data_security));
        statistics.add(new SettingsItem(R.drawable.icon_settings_security, R.string.census));
        statistics.add(new SettingsItem(R.drawable.icon_settings_version, R.string.version));
    }

    @Override
    public boolean isEnabled(final int position) {
        // Only the version row is disabled; positions 0 to 9 accept taps.
        return position != 10;
    }

    @Override
    public int getCount() {
        return statistics.size();
    }

    @Override
    public Object getItem(final int position) {
        return statistics.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return statistics.get(position).hashCode();
    }

    @Override
    public View getView(final int position,
                        View view,
                        final ViewGroup parent) {

        final Context context = parent.getContext();

        // Version
        if (position == 10) {
            // The version layout must also contain imgSetting and txtSetting, because the shared
            // code below looks them up for every row.
            view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.itm_setting_version, parent, false);

            final TextView txtVersionNr = (TextView) view.findViewById(R.id.txtVersionNr);
            try {
                // Looks up this app's own package with flags 0. If NameNotFoundException is
                // thrown, the stack trace is printed and txtVersionNr keeps whatever text the
                // layout gives it.
                txtVersionNr.setText(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            } catch (final PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // A new row is inflated on every call, and the recycled view is ignored.
            view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.itm_setting, parent, false);
        }

        // Both layouts use these ids, so one block fills the icon and label for every position.
        final ImageView imgSetting = (ImageView) view.findViewById(R.id.imgSetting);
        final TextView txtSetting = (TextView) view.findViewById(R.id.txtSetting);

        final SettingsItem setting = statistics.get(position);

        imgSetting.setImageResource(setting.getIconResId());
        txtSetting.setText(setting.getNameResId());

        return view;
    }
}
