/*
 * Shows three switch rows that all control one integer preference, "autoreloadFrequency" in the
 * private "settings" file. Rows 0, 1 and 2 stand for the values 10, 30 and 0, and each row is
 * checked when the stored value equals its number. Turning a switch on stores that number and
 * calls notifyDataSetChanged, so every row is redrawn and the others turn off. Turning a switch
 * off writes nothing, but the redraw reads the unchanged value again, so that switch comes back
 * on. At most one row shows as on at a time.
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

import de.spiegel.android.app.sponfussball.R;

import java.util.ArrayList;
import java.util.List;

public class SettingsReloadAdapter extends BaseAdapter {

    /**
     * Holds string resource ids, and their order sets the meaning of each position in getView: 0
     * is 10, 1 is 30 and 2 is 0.
     */
    private final List<Integer> reloadSettings = new ArrayList<>();

    public SettingsReloadAdapter() {
        reloadSettings.add(R.string.every_ten_seconds);
        reloadSettings.add(R.string.every_thirty_seconds);
        reloadSettings.add(R.string.only_manual_reload);
    }

    @Override
    public boolean isEnabled(final int position) {
        // Rows ignore taps, so only the switches change the setting.
        return false;
    }

    @Override
    public int getCount() {
        return reloadSettings.size();
    }

    @Override
    public Object getItem(final int position) {
        return reloadSettings.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Integer.hashCode returns the value itself, so each row id equals its string resource id.
        return reloadSettings.get(position).hashCode();
    }

    @Override
    public View getView(final int position,
                        View view,
                        final ViewGroup parent) {

        final Context context = parent.getContext();

        view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.itm_setting_switcher, parent, false);
        final TextView txtSetting = (TextView) view.findViewById(R.id.txtSetting);
        // setText with an int looks up the string resource with that id.
        txtSetting.setText(reloadSettings.get(position));


        if(position == 0){
            final SharedPreferences preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
            // When nothing is stored the default is 30, so on first launch the row at position 1
            // is the one that shows as on.
            final int cfrequency1= preferences.getInt("autoreloadFrequency", 30);

            final Switch swiSetting = (Switch) view.findViewById(R.id.swiSetting);

            // For example, a stored value of 10 turns this switch on, while 30 or 0 turns it off.
            if(cfrequency1 == 10){
                swiSetting.setChecked(true); }
            else{
                swiSetting.setChecked(false); }

            swiSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(final CompoundButton buttonView,
                                             final boolean isChecked) {

                    // Only switching on writes; switching off relies on the refresh below to
                    // restore the checked state.
                    if(isChecked){
                        final SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("autoreloadFrequency", 10);
                        editor.commit();
                    }
                    // Redraws all three rows so that they show the value just stored.
                    SettingsReloadAdapter.this.notifyDataSetChanged();
                }

            });

        }else if(position == 1){
            final SharedPreferences preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
            final int cfrequency2= preferences.getInt("autoreloadFrequency", 30);

            final Switch swiSetting = (Switch) view.findViewById(R.id.swiSetting);

            // This switch is on only when the stored value equals 30, which is also the default
            // when nothing is stored.
            if(cfrequency2 == 30){
                swiSetting.setChecked(true);
            }else{
                swiSetting.setChecked(false);
            }
            swiSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(final CompoundButton buttonView,
                                             final boolean isChecked) {
                    if(isChecked){
                        final SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("autoreloadFrequency", 30);
                        editor.commit();
                    }
                   SettingsReloadAdapter.this.notifyDataSetChanged();
                }

            });

        }else if(position == 2){
            final SharedPreferences pref = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
            final int cfrequency3 = pref.getInt("autoreloadFrequency", 30);
            final Switch swiSetting = (Switch) view.findViewById(R.id.swiSetting);

            // A value of 0 marks manual-only reloading and turns this switch on.
            if(cfrequency3 == 0){
                swiSetting.setChecked(true);
            }else{
                swiSetting.setChecked(false);
            }

            swiSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(final CompoundButton buttonView,
                                             final boolean isChecked) {

                    // Stores 0 only when the switch is turned on, then refreshes the rows in the
                    // same way as the other two.
                    if(isChecked){
                        final SharedPreferences.Editor editor = pref.edit();
                        editor.putInt("autoreloadFrequency", 0);
                        editor.commit();}
                    SettingsReloadAdapter.this.notifyDataSetChanged();
                }
            });
        }


        return view;
    }

}
