/*
 * Screen for editing the watched themes. A RecyclerView lists WatchListManager's themes, and an
 * ItemTouchHelper lets rows be dragged to reorder or swiped to remove. Each row's icon opens the
 * delete confirmation built by DeleteClickListener. The adapter reads and changes WatchListManager
 * directly, so this list shares state with anything else built from that manager. Analytics go
 * through the logger field, which the delete listeners also reach via the adapter.
 */
package jp.co.weltalin.android.ybuzzdetection.watch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.SettingsActivity;
import jp.co.weltalin.android.ybuzzdetection.ScreenItemFactory;
import jp.co.weltalin.android.ybuzzdetection.binding.IconTextHeaderBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.RecyclerBinding;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.useractionlogger.UserActionLoggerUtil;
import jp.co.weltalin.android.ybuzzdetection.util.AppUtils;

public class YBuzzDetectionWatchListEditActivity extends InjectableListEditActivity {
    /**
     * Must be non-null by the time onResume, menu handling or any row action runs, because those
     * call it directly.
     */
    AnalyticsTracker logger;
    private RecyclerBinding binding;
    private WatchListAdapter adapter;

    public static Intent createIntent(Context context) {
        return new Intent(context, YBuzzDetectionWatchListEditActivity.class);
    }

    /* package */ final HashMap<String, String> getScreenParams() {
        return ScreenItemFactory.analyticsParamsWithType(this, "list", "watchedit");
    }

    private void setupRecyclerView() {
        adapter = new WatchListAdapter(this);
        // The callback receives the adapter, which implements ItemTouchListener with onItemMoved
        // and onItemSwiped.
        ItemTouchHelper helper = new ItemTouchHelper(new DragSwipeCallback(adapter));
        helper.attachToRecyclerView(binding.recycler);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.recycler.setLayoutManager(manager);
        binding.recycler.setAdapter(adapter);
        androidx.recyclerview.widget.DividerItemDecoration dec = new androidx.recyclerview.widget.DividerItemDecoration(binding.recycler.getContext(), manager.getOrientation());
        dec.setDrawable(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.item_divider_instead));
        binding.recycler.addItemDecoration(dec);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inject();
        binding = DataBindingUtil.setContentView(this, R.layout.watch_edit_activity);
        setupRecyclerView();
    }

    @Override
    public boolean onMenuOpened(final int featureId, final Menu menu) {
        // Each time the options menu opens, the items from ScreenItemFactory.setItems are logged
        // as a view with this screen's parameters.
        logger.logView(ScreenItemFactory.setItems(false, false, false), getScreenParams());
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Every item, known or not, is reported as handled by the final return true; each known
        // item first logs a click under "sh" and then acts.
        switch (item.getItemId()) {
            case android.R.id.home:
                logger.logClick("sh", "return");
                onBackPressed();
                break;
            case R.id.menu_item_share:
                logger.logClick("sh", "share");
                AppUtils.shareText(this, getString(R.string.watch_share_title));
                break;
            case R.id.menu_item_setting:
                logger.logClick("sh", "setting");
                final Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                startActivity(intent);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the logged item list is sized by the theme count at that
        // moment.
        UserActionLoggerUtil.Companion.send(UserActionLoggerUtil.ScreenName.WATCH);
        logger.setPageId("2080483083");
        logger.logView(ScreenItemFactory.themeDeleteItems(WatchListManager.size()), getScreenParams());
    }

    /**
     * The adapter keeps no list of its own: the count and the rows come straight from
     * WatchListManager. Every change made there must therefore be followed by a notify call here
     * to keep the rows in step.
     */
    class WatchListAdapter extends RecyclerView.Adapter<WatchListAdapter.WatchItemViewHolder> implements ItemTouchListener {
        // Lets the delete listeners reach the enclosing activity
        final YBuzzDetectionWatchListEditActivity activity = YBuzzDetectionWatchListEditActivity.this;
        Context context;
        private LayoutInflater inflater;

        public WatchListAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void onBindViewHolder(final WatchItemViewHolder holder, final int position) {
            // position is the adapter position at bind time; the DeleteClickListener keeps it and
            // the item until the row is bound again.
            WatchListManager.WatchItem item = WatchListManager.getWatchItem(position);
            holder.binding.text.setText(item.themeName);
            holder.binding.icon.setOnClickListener(new DeleteClickListener(this, position, item));
        }

        @Override
        public WatchItemViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            return new WatchItemViewHolder(inflater.inflate(R.layout.watch_edit_adapter, parent, false));
        }

        @Override
        public boolean onItemSwiped(final int position) {
            // The manager is changed first, so getItemCount already returns the smaller size when
            // the notifications arrive.
            WatchListManager.removeAt(position);
            notifyItemRemoved(position);
            // Rebinding the rows after the removed one gives their delete listeners their new
            // positions.
            notifyDataSetChanged();
            return true;
        }

        @Override
        public boolean onItemMoved(final int fromPosition, final int toPosition) {
            // Adjacent swaps carry the item one step at a time. Moving from 1 to 3 swaps (1,2) and
            // then (2,3), which leaves the item at 3 and shifts the old items 2 and 3 up by one.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    WatchListManager.swapItems(i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    WatchListManager.swapItems(i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);
            // The logged position is the 1-based starting row.
            logger.logClickWithPosition("themelst", "sort", fromPosition + 1);
            return true;
        }

        @Override
        public int getItemCount() {
            return WatchListManager.size();
        }

        class WatchItemViewHolder extends RecyclerView.ViewHolder {
            IconTextHeaderBinding binding;

            public WatchItemViewHolder(View view) {
                super(view);
                // Attaches the generated binding whose text and icon views onBindViewHolder fills.
                binding = DataBindingUtil.bind(view);
            }
        }
    }
}
