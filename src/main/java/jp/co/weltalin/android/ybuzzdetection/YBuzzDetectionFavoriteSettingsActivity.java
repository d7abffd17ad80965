/*
 * Lists the user's favorites and lets each one's push notification setting be changed through a
 * popup menu. setupList fills FavoriteAdapter from SearchHistoryRepository. A row tap loads that
 * favorite into selectedFavorite and opens the popup. The chosen item edits selectedFavorite and
 * sends it through FcmManager while a progress dialog is shown. onRequestComplete, the ApiClient
 * callback, closes the dialog. On a 200 response it writes the new active flag and type to the
 * repository and rebuilds the list, so the stored setting changes only after that success.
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
import android.widget.PopupMenu;

import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.ybuzzdetection.analytics.ScreenTracker;
import jp.co.weltalin.android.ybuzzdetection.communication.ApiClient;
import jp.co.weltalin.android.ybuzzdetection.model.FavoriteItem;
import jp.co.weltalin.android.ybuzzdetection.databinding.ActivityFavoriteSettingsBinding;
import jp.co.weltalin.android.ybuzzdetection.databinding.ItemFavoriteBinding;
import jp.co.weltalin.android.ybuzzdetection.fcm.FcmManager;
import jp.co.weltalin.android.ybuzzdetection.search.SearchHistoryRepository;

/**
 * お気に入り詳細設定画面（プッシュ通知タイプの編集）Activity
 */
public class YBuzzDetectionFavoriteSettingsActivity extends BaseActivity
        implements PopupMenu.OnMenuItemClickListener, ApiClient.ApiCallback {
    private ActivityFavoriteSettingsBinding binding;
    private ProgressDialog progressDialog;
    private FavoriteAdapter adapter;
    private SearchHistoryRepository favoriteStore;
    private FcmManager pushRegistrar;
    /**
     * Favorite picked by the latest row tap, read again from the repository by id; onMenuItemClick
     * edits it and onRequestComplete persists it, so a row must be tapped before either uses it.
     */
    private FavoriteItem selectedFavorite;
    private ApiClient requestHandler;
    /**
     * Built in onCreate after the analytics space is initialised; the track helpers below assume
     * it is set.
     */
    private AnalyticsTracker tracker;

    /**
     * Sent when the toolbar home button is pressed, just before going back.
     */
    private void trackReturn() {
        tracker.track("sh", "return");
    }

    /**
     * Binds the repository's favorites to the list and wires each row tap to the notification
     * popup for that row.
     */
    private void setupList() {
        List<FavoriteItem> items = favoriteStore.getFavorites();
        adapter = new FavoriteAdapter(this, R.layout.item_favorite, items);
        binding.favoriteList.setAdapter(adapter);
        binding.favoriteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tracked index is one-based, so tapping the first row sends 1.
                trackSettingItem(position);

                FavoriteItem toBeUpdated = adapter.getItem(position);
                // Looks the favorite up again by id so the edit starts from the repository's
                // current values for that row.
                selectedFavorite = favoriteStore.getFavorite(toBeUpdated.getId());

                // The popup anchors to the row's menu view rather than to the whole row.
                View anchorView = view.findViewById(R.id.item_favorite_menu);

                PopupMenu popupMenu = new PopupMenu(YBuzzDetectionFavoriteSettingsActivity.this,
                                                    anchorView);
                // Menu choices come back to onMenuItemClick on this activity, which reads
                // selectedFavorite set just above.
                popupMenu.setOnMenuItemClickListener(YBuzzDetectionFavoriteSettingsActivity.this);
                popupMenu.inflate(R.menu.toolbar);
                popupMenu.show();
            }
        });
    }

    /**
     * Row taps are sent as setting/title with a one-based row number.
     */
    private void trackSettingItem(int position) {
        tracker.track("setting", "title", position + 1);
    }

    /**
     * Menu choices are sent as slct/title; callers pass 0, 1 or 2 for photo, thumbnail and none,
     * which go out as 1, 2 and 3.
     */
    private void trackSelectItem(int position) {
        tracker.track("slct", "title", position + 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_favorite_settings);

        ActionBar actionBar = getSupportActionBar();
        actionBar.b(getString(R.string.favorite_settings_title));

        pushRegistrar = new FcmManager(this);
        favoriteStore = new SearchHistoryRepository(this);
        // ApiClient reports back to this activity through onRequestComplete; onDestroy unregisters
        // it.
        requestHandler = new ApiClient(this, this);

        // The space is initialised before the tracker is built; the opening event carries the
        // number of stored favorites, for example 3 favorites give sizeEvent(3).
        AnalyticsTracker.init(this, "YOUR_FAVORITE_SETTINGS_SPACE_ID");
        tracker = new AnalyticsTracker(this, "YOUR_FAVORITE_SETTINGS_SPACE_ID");
        tracker.track(AnalyticsTracker.sizeEvent(favoriteStore.getFavorites().size()), getTrackingParams());

        setupList();
    }

    @Override
    protected void onDestroy() {
        // Unregistering keeps callbacks from reaching a destroyed activity, and an open progress
        // dialog is dismissed before the window goes away.
        if (requestHandler != null) {
            requestHandler.unregister(this);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        super.onDestroy();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // ローディング表示
        progressDialog = createProgressDialog();
        // The dialog stays up until onRequestComplete dismisses it.
        progressDialog.show();

        int id = item.getItemId();
        // Photo sets active 1 and type 0, thumbnail sets active 1 and type 1. None sets only
        // active 0 and keeps the old type. The request tag says which field the registration is
        // about.
        switch (id) {
            case R.id.favorite_settings_photo:
                trackSelectItem(0);
                selectedFavorite.setActive(1);
                selectedFavorite.setNotificationType(0);
                pushRegistrar.register(selectedFavorite,
                                "section9NotificationTypeRegister");
                break;
            case R.id.favorite_settings_thumbnail:
                trackSelectItem(1);
                selectedFavorite.setActive(1);
                selectedFavorite.setNotificationType(1);
                pushRegistrar.register(selectedFavorite,
                                "section9NotificationTypeRegister");
                break;
            case R.id.favorite_settings_none:
                trackSelectItem(2);
                selectedFavorite.setActive(0);
                pushRegistrar.register(selectedFavorite,
                                "section9NotificationActiveRegister");
                break;
        }
        // Returning false reports the click as not consumed by this listener.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up button is tracked and then treated like the back key.
        if (id == android.R.id.home) {
            trackReturn();
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen as the current one for the shared screen tracker.
        ScreenTracker.INSTANCE.setScreen(ScreenTracker.Screen.SETTING);
    }

    @Override
    protected HashMap<String, String> getTrackingParams() {
        // Parameters attached to the opening size event in onCreate.
        return AnalyticsTracker.buildParams(this, "configuration", "fav");
    }

    @Override
    public void onRequestComplete(int statusCode, String responseBody, String requestTag,
                                  String errorMessage) {
        // ローディングを閉じる
        if (progressDialog!= null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Both fields are written on success, even when only the active flag was sent, and the
        // adapter is then refilled from the repository so the labels match what was stored.
        if (statusCode == HttpURLConnection.HTTP_OK && selectedFavorite != null) {
            // お気に入りのプッシュ配信設定を更新する
            favoriteStore.updateNotificationActive(selectedFavorite.getId(), selectedFavorite.getActive());
            favoriteStore.updateNotificationType(selectedFavorite.getId(), selectedFavorite.getNotificationType());
            // お気にリスト（リスト表示）を更新する
            adapter.refresh();
        } else if ("section9NotificationActiveRegister".equals(requestTag) ||
           "section9NotificationTypeRegister".equals(requestTag)) {
            // A non-200 result for either registration tag shows an error; results with any other
            // tag are ignored here.
            createErrorDialog().show();
        }
    }

    /**
     * Array adapter over favorites whose rows show the title and a label for the notification
     * setting.
     */
    private class FavoriteAdapter extends ArrayAdapter<FavoriteItem> {
        LayoutInflater inflater;

        FavoriteAdapter(Context context, int resourceId, List<FavoriteItem> items) {
            super(context, resourceId, items);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Replaces the rows with a fresh read of the repository and redraws the list.
         */
        public void refresh() {
            clear();
            addAll(favoriteStore.getFavorites());
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final FavoriteItem item = getItem(position);
            ItemFavoriteBinding binding;
            View view;
            // The row binding is kept in the view's tag, so a recycled view reuses it without
            // inflating again.
            if (convertView == null) {
                binding = DataBindingUtil.inflate(inflater, R.layout.item_favorite, parent, false);
                view = binding.getRoot();
                view.setTag(binding);
            } else {
                view = convertView;
                binding = (ItemFavoriteBinding)view.getTag();
            }

            binding.title.setText(item.getTitle());
            // Inactive favorites show the none label whatever their type. Active ones show photo
            // for type 0 and thumbnail for any other type.
            if (item.getActive() == 0) {
                binding.notificationType.setText(getString(R.string.favorite_settings_notification_none));
            } else {
                if (item.getNotificationType() == 0) {
                    binding.notificationType.setText(getString(R.string.favorite_settings_notification_photo));
                } else {
                    binding.notificationType.setText(getString(R.string.favorite_settings_notification_thumbnail));
                }
            }
            return view;
        }
    }

    /**
     * Intent that opens this screen from the given context.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, YBuzzDetectionFavoriteSettingsActivity.class);
    }
}
