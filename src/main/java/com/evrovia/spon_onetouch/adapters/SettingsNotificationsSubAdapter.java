/*
 * Shows each subscription of one group as a switch row, checked when the subscription's token is
 * in subscriptionIds. All rows report themselves disabled, so the list ignores taps and only the
 * switches respond. Flipping a switch shows a blocking progress dialog and starts
 * SubscriptionUpdateTask on the thread pool with the shared id list.
 */
package com.evrovia.spon_onetouch.adapters;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.evrovia.spon_onetouch.dto.Subscription;
import com.evrovia.spon_onetouch.dto.SubscriptionGroup;
import com.evrovia.spon_onetouch.tasks.SubscriptionUpdateTask;

import de.spiegel.android.app.sponfussball.R;

import java.util.List;

public class SettingsNotificationsSubAdapter extends BaseAdapter {

    private final List<Subscription> subscriptions;

    private final List<String> subscriptionIds;

    public SettingsNotificationsSubAdapter(final SubscriptionGroup subscriptionGroup,
                                           final List<String> subscriptionIds) {

        // The row count and content follow the list that getSubscriptions returned when the
        // adapter was built.
        this.subscriptions = subscriptionGroup.getSubscriptions();
        // The caller's list is stored as is and later handed to each SubscriptionUpdateTask.
        this.subscriptionIds = subscriptionIds;

    }

    @Override
    public boolean isEnabled(final int position) {
        // Every row is disabled, so row clicks are not delivered, while the switch inside each row
        // still takes input.
        return false;
    }

    @Override
    public int getCount() {
        return subscriptions.size();
    }

    @Override
    public Object getItem(final int position) {
        return subscriptions.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return subscriptions.get(position).hashCode();
    }

    @Override
    public View getView(final int position,
                        View view,
                        final ViewGroup parent) {

        final Context context = parent.getContext();

        // A new row is inflated on every call, and the recycled view argument is ignored.
        view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.itm_setting_switcher, parent, false);
        final TextView txtSubscription = (TextView) view.findViewById(R.id.txtSetting);
        final Switch swiSubscription = (Switch) view.findViewById(R.id.swiSetting);

        final Subscription subscription = subscriptions.get(position);
        txtSubscription.setText(subscription.getName());
        // The switch is on exactly when subscriptionIds contains this subscription's token.
        swiSubscription.setChecked(subscriptionIds.contains(subscription.getToken()));
        // Attaching the listener after setChecked keeps the initial state from starting an update.
        swiSubscription.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(final CompoundButton buttonView,
                                         final boolean isChecked) {
                // The non-cancellable dialog blocks the screen while the update task, given the
                // dialog, switch, listener, id list, subscription and new state, runs on the
                // thread pool.
                final ProgressDialog dlgProgress = new ProgressDialog(context, AlertDialog.THEME_HOLO_DARK);
                dlgProgress.setCancelable(false);
                dlgProgress.setMessage("Aktualisiere...");
                dlgProgress.show();
                final SubscriptionUpdateTask task = new SubscriptionUpdateTask(dlgProgress, swiSubscription, this, subscriptionIds, subscription, isChecked);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                // Only a subscription named exactly this gets its token stored as the text "false"
                // in the "settings" preferences, with a synchronous commit on the UI thread.
                if (subscription.getName().equals("Eilmeldungen") ) {
                    final SharedPreferences preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();// add the value to shared preferences
                            editor.putString(subscription.getToken(),"false");
                            editor.commit();
                }
            }

        });

        return view;
    }

}
