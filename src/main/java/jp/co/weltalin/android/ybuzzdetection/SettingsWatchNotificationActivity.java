/*
 * Lists the watched themes, each with a notification switch, and turns a tap into a push topic
 * change. setupList binds an adapter over WatchListManager's items. A tap logs the position,
 * writes the flipped flag to WatchListManager, shows a progress dialog and calls
 * subscribeWatchTopic or unsubscribeWatchTopic with a callback that redraws the list. The adapter
 * reuses row views by keeping each row's binding in its tag. onResume logs the view with the watch
 * list size as item count.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.databinding.DataBindingUtil;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import jp.co.weltalin.android.ybuzzdetection.binding.SettingsWatchNotificationBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.WatchItemBinding;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.push.PushManager;
import jp.co.weltalin.android.ybuzzdetection.useractionlogger.UserActionLoggerUtil;
import jp.co.weltalin.android.ybuzzdetection.watch.WatchListManager;

public class SettingsWatchNotificationActivity extends SettingsWatchNotificationActivityBase {

    /**
     * Builds the explicit intent that SettingsNotificationActivity uses to open this screen.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, SettingsWatchNotificationActivity.class);
    }

    @Inject
    AnalyticsTracker tracker;

    /**
     * Holds the dialog of the request in flight; each tap replaces it with a new one.
     */
    private ProgressDialog progressDialog;
    private WatchItemAdapter adapter;

    private SettingsWatchNotificationBinding binding;

    private void dismissProgress() {
        // No-op when no dialog exists or it is already hidden.
        if (progressDialog == null || !progressDialog.isShowing()) {
            return;
        }

        progressDialog.dismiss();
        progressDialog = null;
    }

    private void setupList() {
        // The adapter's rows come from WatchListManager.getWatchItems() and use the
        // settings_watch_notification_adapter layout, the same one getView inflates.
        adapter = new WatchItemAdapter(this, R.layout.settings_watch_notification_adapter, WatchListManager.getWatchItems());
        binding.watchList.setAdapter(adapter);

        binding.watchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                trackItemClick(position);

                WatchListManager.WatchItem item = (WatchListManager.WatchItem) adapter.getItem(position);
                // enabled is the new state. The callbacks capture it and position, so !enabled
                // restores the flag that was there before the tap.
                boolean enabled = !item.notificationEnabled;
                // The stored flag changes before the request starts, but the list is redrawn only
                // when a callback arrives.
                WatchListManager.setNotification(position, enabled);

                progressDialog = createProgressDialog();
                progressDialog.show();

                PushManager pushManager = new PushManager();

                if (enabled) {
                    // On failure the stored flag is restored and an error dialog is shown. On
                    // success the list is redrawn so the switch shows the stored flag.
                    pushManager.subscribeWatchTopic(item.themeId, new PushManager.SubscribeCallback() {
                        @Override
                        public void onFailure() {
                            dismissProgress();
                            WatchListManager.setNotification(position, !enabled);
                            adapter.notifyDataSetChanged();
                            createAlertDialog().show();
                        }

                        @Override
                        public void onSuccess(String s) {
                            dismissProgress();
                            adapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    pushManager.unsubscribeWatchTopic(item.themeId, new PushManager.SubscribeCallback() {
                        @Override
                        public void onFailure() {
                            dismissProgress();
                            WatchListManager.setNotification(position, !enabled);
                            adapter.notifyDataSetChanged();
                            createAlertDialog().show();
                        }

                        @Override
                        public void onSuccess(String s) {
                            dismissProgress();
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    private void trackItemClick(int position) {
        // Analytics positions are 1-based: the third row, position 2, is logged as 3.
        int index = position + 1;
        tracker.logClickWithPosition("setting", "title", index);
    }

    private void trackBack() {
        tracker.logClick("sh", "return");
    }

    @Override
    protected AnalyticsTracker getLogSender() {
        return tracker;
    }
    @Override
    protected HashMap<String, String> getLogParams() {
        return ScreenItemFactory.analyticsParamsWithType(this, "configuration", "push");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();

        binding = DataBindingUtil.setContentView(this, R.layout.settings_watch_notification_activity);

        setupList();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // Home logs the back action, then falls out of the switch to onBackPressed and reports
            // the event as handled; other items go to the superclass.
            case android.R.id.home:
                trackBack();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        onBackPressed();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        UserActionLoggerUtil.Companion.send(UserActionLoggerUtil.ScreenName.SETTING);
        tracker.setPageId("2080491063");
        // The item count sent with the view is the current watch list size.
        tracker.logView(ScreenItemFactory.settingItems(WatchListManager.size()), getLogParams());
    }

    @Override
    protected void onDestroy() {
        // A showing dialog is dismissed before super.onDestroy so it does not outlive the window.
        dismissProgress();
        super.onDestroy();
    }

    private class WatchItemAdapter extends ArrayAdapter<WatchListManager.WatchItem> {
        LayoutInflater inflater;

        WatchItemAdapter(Context context, int resource, List<WatchListManager.WatchItem> objects) {
            super(context, resource, objects);

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WatchItemBinding binding;
            View view;
            WatchListManager.WatchItem item = getItem(position);

            // A new row is inflated with attachToRoot false, since the list attaches it, and its
            // binding is stored in the tag for reuse.
            if (convertView == null) {
                binding = DataBindingUtil.inflate(inflater, R.layout.settings_watch_notification_adapter, parent, false);
                view = binding.getRoot();
                view.setTag(binding);
            } else {
                view = convertView;
                // Recycled views were all created by this method, so their tag holds a
                // WatchItemBinding.
                binding = (WatchItemBinding) view.getTag();
            }

            binding.themeNameText.setText(item.themeName);
            // The switch is set on every bind, so a recycled row never keeps the previous item's
            // state.
            binding.notificationSwitch.setChecked(item.notificationEnabled);

            return view;
        }
    }
}
