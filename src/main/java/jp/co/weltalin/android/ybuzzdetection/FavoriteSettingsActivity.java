/*
 * Lets the user turn two notification kinds, burst and new, on or off for each saved favorite
 * query, with one list row per favorite. Rows come from FavoritePushStore in onCreate. Each row's
 * left checkbox drives applyFavoriteBurst and its right checkbox drives applyFavoriteNew; these
 * look up the stored state for the query, move it to the matching combined state, and schedule the
 * relevant worker when a kind is turned on. The adapter reads the stored state back from the same
 * store every time a row is drawn, so the boxes follow what was last saved. Analytics calls go
 * through customLogSender, in onResume and on the home button.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import androidx.databinding.DataBindingUtil;

import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.ybuzzdetection.binding.CheckableRowsBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.ScrollListBinding;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.model.FavoriteItem;
import jp.co.weltalin.android.ybuzzdetection.search.FavoritePushStore;
import jp.co.weltalin.android.ybuzzdetection.useractionlogger.UserActionLoggerUtil;
import jp.co.weltalin.android.ybuzzdetection.workmanager.FavoriteBurstWorker;
import jp.co.weltalin.android.ybuzzdetection.workmanager.FavoriteNewWorker;

public class FavoriteSettingsActivity extends FavoriteSettingsActivityBase {
    /**
     * Created in onCreate before setupAdapter, then read by both apply methods and by every row
     * bind.
     */
    private FavoritePushStore favoriteRepository;
    private FavoriteAdapter adapter;
    private ScrollListBinding binding;

    AnalyticsTracker customLogSender;

    public static Intent createIntent(Context context) {
        return new Intent(context, FavoriteSettingsActivity.class);
    }

    private void sendReturnLog() {
        customLogSender.logClick("sh", "return");
    }

    // notification state: 0 = burst only, 1 = new only, 2 = both, 3 = none
    private void applyFavoriteBurst(Boolean checked, String query) {
        // A query with no stored row is ignored, so nothing is updated or enqueued. Turning burst
        // on moves 1 (new only) to 2 and 3 (none) to 0; turning it off moves 2 to 1 and 0 to 3. A
        // state that already matches the request stays as stored, yet the burst worker is still
        // enqueued on every turn-on. Example: a query stored as 3 with the box checked becomes 0,
        // and the worker is enqueued.
        Pair<Integer, Integer> favorite = favoriteRepository.findByQuery(query);
        if (favorite == null) return;

        if (checked) {
            if (favorite.second == 1) {
                favoriteRepository.updateToBoth(favorite.first);
            } else if (favorite.second == 3) {
                favoriteRepository.updateToBurstOnly(favorite.first);
            }
            FavoriteBurstWorker.Companion.enqueue(getApplicationContext());
        } else {
            if (favorite.second == 2) {
                favoriteRepository.updateToNewOnly(favorite.first);
            } else if (favorite.second == 0) {
                favoriteRepository.updateToNone(favorite.first);
            }
        }
    }

    private void applyFavoriteNew(Boolean checked, String query) {
        // Mirrors the burst case for the new kind: on moves 0 to 2 and 3 to 1, off moves 2 to 0
        // and 1 to 3, and FavoriteNewWorker is enqueued on every turn-on. The pair's first value
        // is the key handed to each update call.
        Pair<Integer, Integer> favorite = favoriteRepository.findByQuery(query);
        if (favorite == null) return;

        if (checked) {
            if (favorite.second == 0) {
                favoriteRepository.updateToBoth(favorite.first);
            } else if (favorite.second == 3) {
                favoriteRepository.updateToNewOnly(favorite.first);
            }
            FavoriteNewWorker.Companion.enqueue(getApplicationContext());
        } else {
            if (favorite.second == 2) {
                favoriteRepository.updateToBurstOnly(favorite.first);
            } else if (favorite.second == 1) {
                favoriteRepository.updateToNone(favorite.first);
            }
        }
    }

    private void setupAdapter() {
        // The list is loaded once here and the rows keep these objects, while each row's checked
        // state is read from the store again on every bind.
        List<FavoriteItem> favorites = favoriteRepository.getFavorites();
        adapter = new FavoriteAdapter(this, R.layout.favorite_settings_adapter, favorites);
        binding.list.setAdapter(adapter);
    }

    @Override
    protected AnalyticsTracker getLogSender() {
        return customLogSender;
    }

    @Override
    protected HashMap<String, String> getLogParams() {
        return ScreenItemFactory.analyticsParamsWithType(this, "configuration", "fav");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        // binding and favoriteRepository must both be set before setupAdapter, which reads the
        // store and attaches the adapter to binding.list.
        binding = DataBindingUtil.setContentView(this, R.layout.favorite_settings_activity);
        favoriteRepository = new FavoritePushStore(this);
        setupAdapter();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow sends the return click before going back; returning true marks the
                // item as handled, so the superclass is not asked.
                sendReturnLog();
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        UserActionLoggerUtil.Companion.send(UserActionLoggerUtil.ScreenName.SETTING);

        customLogSender.setPageId("2080491062");
        // The count in the view log comes from a fresh read of the store, while the shown list
        // keeps what onCreate loaded.
        customLogSender.logView(ScreenItemFactory.settingTitleItems(favoriteRepository.getFavorites().size()), getLogParams());
    }

    /**
     * The left checkbox of a row stands for burst and the right for new, matching how getView maps
     * the stored state.
     */
    private class FavoriteAdapter extends ArrayAdapter<FavoriteItem> {

        LayoutInflater inflater;

        FavoriteAdapter(Context context, int resource, List<FavoriteItem> objects) {
            super(context, resource, objects);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        private void onNewChecked(FavoriteItem item, CompoundButton v, boolean checked) {
            applyFavoriteNew(checked, item.getQuery());
        }

        private void onBurstChecked(FavoriteItem item, CompoundButton v, boolean checked) {
            applyFavoriteBurst(checked, item.getQuery());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FavoriteItem item = getItem(position);

            CheckableRowsBinding binding;
            View view;
            if (convertView == null) {
                binding = DataBindingUtil.inflate(inflater, R.layout.favorite_settings_adapter, parent, false);
                view = binding.getRoot();
                // The binding is kept as the view's tag, so a recycled convertView reuses it
                // without inflating again.
                view.setTag(binding);
            } else {
                binding = (CheckableRowsBinding) convertView.getTag();
                view = convertView;
            }

            binding.titleText.setText(item.getQuery());
            // Tapping either container toggles its checkbox, and that toggle fires the checked
            // listener attached below, so a container tap saves the change just as a direct tap
            // does.
            binding.rightContainer.setOnClickListener(v -> binding.rightCheckBox.toggle());
            binding.leftContainer.setOnClickListener(v -> binding.leftCheckBox.toggle());
            // Listeners are cleared before the checkboxes are set and attached afterwards, so
            // setting a reused row's checked state does not call applyFavorite*.
            binding.rightCheckBox.setOnCheckedChangeListener(null);
            binding.leftCheckBox.setOnCheckedChangeListener(null);

            // The stored notify state (or the item's, if none is stored) maps to the boxes this
            // way: 2 is both, 0 is left only, 1 is right only, and any other value clears both.
            Pair<Integer, Integer> stored = favoriteRepository.findByQuery(item.getQuery());
            // Example: a row stored as 1 shows left unchecked and right checked; ticking left then
            // calls applyFavoriteBurst with true, which stores 2 and enqueues the burst worker.
            int type = stored != null ? stored.second : item.getNotificationType();
            if (type == 2) {
                binding.leftCheckBox.setChecked(true);
                binding.rightCheckBox.setChecked(true);
            } else if (type == 0) {
                binding.leftCheckBox.setChecked(true);
                binding.rightCheckBox.setChecked(false);
            } else if (type == 1) {
                binding.leftCheckBox.setChecked(false);
                binding.rightCheckBox.setChecked(true);
            } else {
                binding.leftCheckBox.setChecked(false);
                binding.rightCheckBox.setChecked(false);
            }

            binding.rightCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onNewChecked(item, buttonView, isChecked));
            binding.leftCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onBurstChecked(item, buttonView, isChecked));

            return view;
        }
    }
}
