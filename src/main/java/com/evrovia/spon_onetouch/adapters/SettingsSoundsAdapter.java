/*
 * Shows two switch rows backed by boolean preferences in the private "settings" file:
 * "isGoalSoundActive" at position 0 and "isSoundEffectsActive" at position 1, both defaulting to
 * true. Each flip commits the new value synchronously. The effects switch also pushes the value to
 * SoundManager.INSTANCE, so the change takes effect without re-reading the preferences. Rows are
 * disabled, so only the switches respond.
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

import com.evrovia.spon_onetouch.managers.SoundManager;

import de.spiegel.android.app.sponfussball.R;

import java.util.ArrayList;
import java.util.List;

public class SettingsSoundsAdapter extends BaseAdapter {

    /**
     * Holds string resource ids, and their order sets which preference each position in getView
     * controls.
     */
    private final List<Integer> soundSettings = new ArrayList<>();

    public SettingsSoundsAdapter() {
        soundSettings.add(R.string.goal_sound);
        soundSettings.add(R.string.audio_effects);
    }

    @Override
    public boolean isEnabled(final int position) {
        return false;
    }

    @Override
    public int getCount() {
        return soundSettings.size();
    }

    @Override
    public Object getItem(final int position) {
        return soundSettings.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Integer.hashCode is the value itself, so each row id equals its string resource id.
        return soundSettings.get(position).hashCode();
    }

    @Override
    public View getView(final int position,
                        View view,
                        final ViewGroup parent) {

        final Context context = parent.getContext();

        // A new row is inflated on every call; the recycled view is not reused.
        view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.itm_setting_switcher, parent, false);
        final TextView txtSetting = (TextView) view.findViewById(R.id.txtSetting);
        txtSetting.setText(soundSettings.get(position));

        if(position == 0) {
            final SharedPreferences preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
            // Missing values count as true, so the goal sound starts enabled.
            final boolean isGoulSoundActive = preferences.getBoolean("isGoalSoundActive", true);

            final Switch swiSetting = (Switch) view.findViewById(R.id.swiSetting);
            swiSetting.setChecked(isGoulSoundActive);
            // The listener is added after setChecked, so setting the initial state does not write
            // anything.
            swiSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(final CompoundButton buttonView,
                                             final boolean isChecked) {
                    // Both on and off are written, unlike the reload settings, which write only
                    // when a switch is turned on.
                    final SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("isGoalSoundActive", isChecked);
                    editor.commit();
                }

            });
        } else if(position == 1){
            final SharedPreferences preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
            // Defaults to true when the key has never been written.
            final boolean isSoundEffectsActive = preferences.getBoolean("isSoundEffectsActive",true);

            final Switch swiSetting = (Switch) view.findViewById(R.id.swiSetting);
            swiSetting.setChecked(isSoundEffectsActive);
            swiSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(final CompoundButton buttonView,
                                             final boolean isChecked) {
                    final SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("isSoundEffectsActive", isChecked);
                    editor.commit();

                    // Keeps SoundManager's in-memory flag in step with the stored preference.
                    SoundManager.INSTANCE.setSoundEffectsActive(isChecked);

                }
            });

        }
        return view;
    }

}
