/*
 * Supplies the rows of the settings menu list from a fixed list of eleven icon and label pairs.
 * Each row is inflated fresh without reusing convertView. The last row uses its own layout, which
 * also shows the app's version name, and it is the only row that cannot be clicked.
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

public class SettingsAdapter extends BaseAdapter
{
    private final List<SettingsItem> settings;


    public SettingsAdapter()
    {
        // The order here fixes each row's position. The version entry must stay eleventh, at index
        // 10, because getView and isEnabled single out that position.
        settings = new ArrayList<SettingsItem>();

        settings.add (new SettingsItem (R.drawable.icon_settings_notifications, R.string.goal_alert));
        settings.add (new SettingsItem (R.drawable.icon_settings_sounds, R.string.audio_settings));
        settings.add (new SettingsItem (R.drawable.icon_settings_reload, R.string.autoreload_frequency));
        settings.add (new SettingsItem (R.drawable.icon_settings_share, R.string.recommend_app));
        settings.add (new SettingsItem (R.drawable.icon_settings_rate, R.string.rate_app));
        settings.add (new SettingsItem (R.drawable.icon_settings_faq, R.string.instruction_and_help));
        settings.add (new SettingsItem (R.drawable.icon_settings_contact, R.string.contact));
        settings.add (new SettingsItem (R.drawable.icon_settings_imprint, R.string.imprint));
        settings.add (new SettingsItem (R.drawable.icon_settings_security, R.string.data_security));
        settings.add (new SettingsItem (R.drawable.icon_settings_security, R.string.census));
        settings.add (new SettingsItem (R.drawable.icon_settings_version, R.string.version));
    }


    @Override
    public int getCount()
    {
        return settings.size();
    }


    @Override
    public Object getItem (int position)
    {
        return settings.get (position);
    }


    @Override
    public long getItemId (int position)
    {
        // The id is the item's hashCode, not its position.
        return settings.get (position).hashCode();
    }


    @Override
    public View getView (int position, View convertView, ViewGroup container)
    {
        Context context = container.getContext();

        ViewGroup layState;

        // Index 10 is the version entry; its layout holds an extra text view for the version
        // number besides the usual icon and label views.
        if (position == 10)
        {
            layState = (RelativeLayout) LayoutInflater
                .from (context).inflate (R.layout.itm_setting_version, container, false);

            TextView txtVersionNr = (TextView) layState.findViewById (R.id.txtVersionNr);

            try
            {
                // Reads the versionName of this app's own package. If the lookup fails, the stack
                // trace is printed and the version text keeps the layout's default.
                txtVersionNr.setText (context.getPackageManager()
                                             .getPackageInfo (context.getPackageName(), 0)
                                             .versionName);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            layState = (RelativeLayout) LayoutInflater
                .from (context).inflate (R.layout.itm_setting, container, false);
        }

        // Both row layouts must contain imgSetting and txtSetting, since these lookups run for
        // every position.
        ImageView imgSetting = (ImageView) layState.findViewById (R.id.imgSetting);
        TextView  txtSetting = (TextView) layState.findViewById (R.id.txtSetting);

        SettingsItem setting = settings.get (position);

        imgSetting.setImageResource (setting.getIconResId());
        txtSetting.setText (setting.getNameResId());

        return layState;
    }


    @Override
    public boolean isEnabled (int position)
    {
        // Makes the version row the only one that does not respond to clicks.
        return (position != 10);
    }
}
