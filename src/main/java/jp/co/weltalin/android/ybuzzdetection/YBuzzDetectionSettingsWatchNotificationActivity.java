/*
 * Lets the user turn notifications on or off for each entry of ThemeWatchList, shown in a list
 * with a checkbox per row. A tap flips the item's flag in ThemeWatchList at once, remembers its
 * position and previous value, and sends a watch registration through FcmManager behind a progress
 * dialog. onResponse then redraws the list on success, or restores the remembered value and shows
 * an error on failure.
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

import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;

import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.ybuzzdetection.communication.ApiClient;
import jp.co.weltalin.android.ybuzzdetection.tracking.ScreenTracker;
import jp.co.weltalin.android.ybuzzdetection.fcm.FcmManager;
import jp.co.weltalin.android.ybuzzdetection.watch.ThemeWatchList;
import jp.co.weltalin.android.ybuzzdetection.databinding.WatchItemBinding;
import jp.co.weltalin.android.ybuzzdetection.databinding.WatchNotificationBinding;

public class YBuzzDetectionSettingsWatchNotificationActivity extends BaseActivity implements ApiClient.ApiCallback {

    private WatchNotificationBinding binding;
    private WatchItemAdapter adapter;
    private FcmManager fcmManager;
    private ProgressDialog progressDialog;
    /**
     * Hold the last tapped position and its earlier enabled flag so a failed registration can be
     * rolled back; only one change is tracked at a time.
     */
    private int pendingWatchPosition;
    private boolean pendingWatchPrevious;
    private AnalyticsTracker adManager;

    private void logReturn() {
        adManager.trackEvent("sh", "return");
    }

    private void setupList() {
        adapter = new WatchItemAdapter(this, R.layout.watch_item, ThemeWatchList.getItems());
        binding.watchList.setAdapter(adapter);
        binding.watchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    logItemSelected(position);
                    // Example: an item with enabled true gives watching false and
                    // pendingWatchPrevious true, the value to restore if the request fails.
                    boolean watching = !adapter.getItem(position).enabled;
                    pendingWatchPosition = position;
                    pendingWatchPrevious = !watching;
                    // The change is applied before the request is sent; onResponse either keeps it
                    // or undoes it.
                    ThemeWatchList.setWatch(position, watching);

                    progressDialog = createProgressDialog();
                    progressDialog.show();
                    fcmManager.register("section9WatchRegister");
                }
            });
    }

    private void logItemSelected(int position) {
        // Positions are 0-based, so the event value is 1-based: the first row logs 1.
        adManager.trackEvent("setting", "title", position+1);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, YBuzzDetectionSettingsWatchNotificationActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.watch_notification);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.watch_notification_title));

        fcmManager = new FcmManager(this);
        // Built with this activity as its callback; the instance is not kept in a field.
        new ApiClient(this, this);

        AnalyticsTracker.init(this, "2080491063");
        adManager = new AnalyticsTracker(this, "2080491063");
        // The ad slot is picked from the number of watch entries.
        getAdManager().loadAd(AnalyticsTracker.adSlotForCount(ThemeWatchList.count()), getAdParams());

        setupList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch(item.getItemId()){
            case android.R.id.home:
                // The return event is logged before back navigation, and only for the action bar's
                // home button.
                logReturn();
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenTracker.instance.trackScreen(ScreenTracker.Screen.SETTING);
    }

    @Override
    protected HashMap<String, String> getAdParams() {
        return AnalyticsTracker.getParams(this, "configuration", "push");
    }

    @Override
    protected AnalyticsTracker getAdManager() {
        return adManager;
    }

    @Override
    public void onResponse(int responseCode, String addr, String apiId, String response) {
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Any 200 reply redraws the rows, whatever its id; a failure rolls back the item only when
        // the id is the watch-register one.
        if(responseCode == 200) {
            adapter.notifyDataSetChanged();
        } else if("section9WatchRegister".equals(apiId)) {
            ThemeWatchList.setWatch(pendingWatchPosition, pendingWatchPrevious);
            createErrorDialog().show();
        }
    }

    /**
     * Rows reuse convertView, and the row's WatchItemBinding is kept in the view's tag so bindings
     * are not inflated again.
     */
    private class WatchItemAdapter extends ArrayAdapter<ThemeWatchList.WatchItem> {

        LayoutInflater inflater;

        WatchItemAdapter(Context context, int rsrcId, List<ThemeWatchList.WatchItem> items) {
            super(context, rsrcId, items);
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ThemeWatchList.WatchItem item = getItem(position);

            View vw = convertView;
            WatchItemBinding binding;
            if(vw == null) {
                binding = DataBindingUtil.inflate(inflater, R.layout.watch_item, parent, false);
                vw = binding.getRoot();
                vw.setTag(binding);
            } else {
                binding = (WatchItemBinding) vw.getTag();
            }

            // Title and checkbox are set on every call, so a recycled row shows the item now at
            // this position.
            binding.titleText.setText(item.title);
            binding.enabledCheck.setChecked(item.enabled);
            return vw;
        }
    }
}
