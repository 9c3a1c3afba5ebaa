/*
 * Builds the rows of a notification settings list from a list of subscription groups. The
 * constructor copies the caller's groups, puts a bare Object at index 0, then puts a synthetic
 * single-subscription group at index 0. The final order is therefore: synthetic group, placeholder
 * object, then the caller's groups. getView uses one of three layouts: a switch row for any group
 * whose name contains eilmeldungToken, a plain text row for other groups, and a divider for
 * non-group items. Flipping the switch shows a blocking progress dialog and starts
 * SubscriptionUpdateTask on the thread pool, handing it the shared subscriptionIds list.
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
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.evrovia.spon_onetouch.SPONApplication;
import com.evrovia.spon_onetouch.dto.Subscription;
import com.evrovia.spon_onetouch.dto.SubscriptionGroup;
import com.evrovia.spon_onetouch.tasks.SubscriptionUpdateTask;

import de.spiegel.android.app.sponfussball.R;

import java.util.ArrayList;
import java.util.List;

public class SettingsNotificationsAdapter extends BaseAdapter {

    /**
     * Mixes SubscriptionGroup entries with a plain Object that marks the divider, which is why the
     * element type is Object.
     */
    private final List<Object> subscriptionGroups = new ArrayList<>();

    /**
     * The caller's list is stored, not copied; getView reads it for each switch's checked state
     * and passes the same instance to SubscriptionUpdateTask.
     */
    private final List<String> subscriptionIds;

    /**
     * Serves both as the synthetic group's name and as its subscription's token; getView finds the
     * switch row by this substring in a group name.
     */
    private static final String eilmeldungToken = "sp_fussballapp_topmeldung";

    public SettingsNotificationsAdapter(final List<SubscriptionGroup> subscriptionGroups,
                                        final List<String> subscriptionIds) {
        this.subscriptionIds = subscriptionIds;
        this.subscriptionGroups.addAll(subscriptionGroups);
        // The divider goes to index 0 here and is pushed to index 1 by the next call; for caller
        // groups A, B the list ends as [synthetic, divider, A, B] with size 4.
        this.subscriptionGroups.add(0, new Object());
        addEilmeldungSubscription();
    }

    private void addEilmeldungSubscription() {
        // The label comes from the application-wide context, so SPONApplication must have its
        // context set before this adapter is constructed.
        final String settings_head_topmessage = SPONApplication.getContext().getString(R.string.settings_topnews);

        // Create Topmeldung Subscription Group
        final SubscriptionGroup subriptionGroup = new SubscriptionGroup();
        subriptionGroup.setName(eilmeldungToken);

        // Create Topmeldung Subscription
        final List<Subscription> subscriptions = new ArrayList<>();
        final Subscription subscription = new Subscription();
        subscription.setName(settings_head_topmessage);
        subscription.setToken(eilmeldungToken);

        subscriptions.add(subscription);

        subriptionGroup.setSubscriptions(subscriptions);

        subscriptionGroups.add(0, subriptionGroup);
    }

    @Override
    public int getCount() {
        return subscriptionGroups.size();
    }

    @Override
    public Object getItem(final int position) {
        return subscriptionGroups.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Row ids are hash codes, so the divider's id is its identity hash, and two groups with
        // equal hash codes share an id.
        return subscriptionGroups.get(position).hashCode();
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(final int position,
                        View view,
                        final ViewGroup parent) {

        final Context context = parent.getContext();

        // Anything that is not a SubscriptionGroup, which here is only the placeholder object,
        // gets the divider layout.
        if (subscriptionGroups.get(position) instanceof SubscriptionGroup) {
            final SubscriptionGroup subscriptionGroup = (SubscriptionGroup) subscriptionGroups.get(position);

            // The test uses contains rather than equals, so any group whose name includes the
            // token gets a switch row; getName() must not return null.
            if (subscriptionGroup.getName().contains(eilmeldungToken)) {
                // A new row is inflated on every call and the recycled view passed in is not
                // reused.
                view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.itm_setting_switcher, parent, false);
                final TextView txtSetting = (TextView) view.findViewById(R.id.txtSetting);
                final Switch swiSetting = (Switch) view.findViewById(R.id.swiSetting);

                // Only the first subscription of the group is shown and toggled, so the group
                // needs at least one entry.
                final Subscription subscription = ((SubscriptionGroup) subscriptionGroups.get(position)).getSubscriptions().get(0);

                ((SubscriptionGroup) subscriptionGroups.get(position)).getSubscriptions();

                txtSetting.setText(subscription.getName());
                // The checked state uses the group at index 0, which the constructor fills with
                // the synthetic group, so the switch is on when subscriptionIds contains that
                // group's token.
                swiSetting.setChecked(subscriptionIds.contains(((SubscriptionGroup) subscriptionGroups.get(0)).getSubscriptions().get(0).getToken()));
                // The listener is attached after setChecked, so setting the initial state does not
                // start an update.
                swiSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(final CompoundButton buttonView,
                                                 final boolean isChecked) {
                            // The dialog cannot be cancelled, so the user has to wait while the
                            // task runs; the dialog, the switch, this listener, the shared id
                            // list, the subscription and the new state all go to the task.
                            final ProgressDialog dlgProgress = new ProgressDialog(context, AlertDialog.THEME_HOLO_DARK);
                            dlgProgress.setCancelable(false);
                            dlgProgress.setMessage("Aktualisiere...");
                            dlgProgress.show();
                            final SubscriptionUpdateTask task = new SubscriptionUpdateTask(dlgProgress, swiSetting, this, subscriptionIds, subscription, isChecked);
                            // Running on THREAD_POOL_EXECUTOR lets the task run alongside other
                            // AsyncTasks instead of queuing behind them on the default serial
                            // executor.
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            // This runs only when the name equals this exact string. The token is
                            // then stored as the text "false" in the private "settings"
                            // preferences, and commit writes synchronously on the UI thread.
                            if (subscription.getName().equals("Eilmeldung") ) {
                                final SharedPreferences preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = preferences.edit();// add the value to shared preferences
                                editor.putString(subscription.getToken(),"false");
                                editor.commit();
                            }
                        }

                });

            } else {
                // Groups other than the synthetic one show only their name, with no switch.
                view = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.itm_setting_simple, parent, false);
                final TextView topmessage_subscription_group = (TextView) view.findViewById(R.id.txtSetting);
                final SubscriptionGroup subscriptionGroup1 = (SubscriptionGroup) subscriptionGroups.get(position);
                topmessage_subscription_group.setText(subscriptionGroup1.getName());
            }

        } else {
            view = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.itm_setting_divider, parent, false);
        }

        return view;
    }

}
