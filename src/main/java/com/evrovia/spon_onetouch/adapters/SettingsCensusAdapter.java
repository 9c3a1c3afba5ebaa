/*
 * Builds the rows of the tracking consent screen: two explanatory texts, each followed by a switch
 * for one measurement service. The position decides the row type: positions 0 and 2 give plain
 * description text, and positions 1 and 3 give a labelled switch. Each switch starts from a flag
 * stored in the private "settings" preferences, which defaults to on. Toggling a switch only calls
 * CensusManager to start or stop that service.
 */
package com.evrovia.spon_onetouch.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.evrovia.spon_onetouch.managers.CensusManager;

import de.spiegel.android.app.sponfussball.R;

import java.util.ArrayList;
import java.util.List;

public class SettingsCensusAdapter extends BaseAdapter
{
    /**
     * String resource ids in display order; getView depends on descriptions sitting at even
     * positions and switches at odd ones.
     */
    private final List<Integer> settings;


    public SettingsCensusAdapter()
    {
        settings = new ArrayList<Integer>();

        settings.add (R.string.desc_ivw_agof);
        settings.add (R.string.ivw_agof_census);
        settings.add (R.string.desc_google_analytics);
        settings.add (R.string.google_analytics);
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
        // Integer.hashCode returns the value itself, so each row's id is its string resource id.
        return settings.get (position).hashCode();
    }


    @Override
    public View getView (int position, View convertView, ViewGroup container)
    {
        Context context = container.getContext();

        View layState;

        int setting = settings.get (position);

        // The root of the description layout is itself a TextView, so it is cast and filled
        // directly without a lookup.
        if ((position == 0)
         || (position == 2))
        {
            TextView txtSetting = (TextView) LayoutInflater
                .from (context).inflate (R.layout.itm_setting_description, container, false);

            txtSetting.setText (setting);

            layState = txtSetting;
        }
        else if (position == 1)
        {
            layState = (RelativeLayout) LayoutInflater
                .from (context).inflate (R.layout.itm_setting_switcher, container, false);

            TextView  txtSetting = (TextView) layState.findViewById (R.id.txtSetting);
            Switch    swiSetting = (Switch) layState.findViewById (R.id.swiSetting);

            txtSetting.setText (setting);

            // Inside this branch, this local preferences object shadows the field of the same
            // name. A missing "isAgofActive" key counts as switched on.
            SharedPreferences settings   = context.getSharedPreferences ("settings", Context.MODE_PRIVATE);
            boolean           isSwitchOn = settings.getBoolean ("isAgofActive", true);

            // The checked state is set before the listener is attached, so restoring it does not
            // call CensusManager.
            swiSetting.setChecked (isSwitchOn);

            swiSetting.setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged (CompoundButton sButton, boolean isChecked)
                {
                    // The listener itself writes nothing to preferences; the next getView reads
                    // whatever the stored flag holds at that time.
                    if (isChecked)
                    {
                        CensusManager.INSTANCE.initAgof();
                    }
                    else
                    {
                        CensusManager.INSTANCE.disableAgof();
                    }
                }
            });
        }
        else if (position == 3)
        {
            layState = (RelativeLayout) LayoutInflater
                .from (context).inflate (R.layout.itm_setting_switcher, container, false);

            TextView    txtSetting = (TextView) layState.findViewById (R.id.txtSetting);
            Switch      swiSetting = (Switch) layState.findViewById (R.id.swiSetting);

            txtSetting.setText (setting);

            SharedPreferences settings = context.getSharedPreferences ("settings", Context.MODE_PRIVATE);
            // Same pattern as the switch above, reading "isGoogleAnalyticsActive" with on as the
            // default.
            boolean           isSwitchOn = settings.getBoolean ("isGoogleAnalyticsActive", true);

            swiSetting.setChecked (isSwitchOn);


            swiSetting.setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged (CompoundButton sButton, boolean isChecked)
                {
                    if (isChecked)
                    {
                        CensusManager.INSTANCE.initGoogleAnalytics();
                    }
                    else
                    {
                        CensusManager.INSTANCE.disableGoogleAnalytics();
                    }
                }
            });
        }
        else
        {
            // Only positions 0 to 3 exist and getCount reports four, so the list never asks for
            // this case.
            return null;
        }

        return layState;
    }
}
