/*
 * Lists the themes of one category, passed in the launching intent, and lets the user follow or
 * unfollow each one. onCreate sends the category id to the WatchRepository, which answers through
 * onComplete; that builds a CategoryAdapter and swaps the progress view for the list. The adapter
 * shows one row per theme plus a trailing link row, or a single error row with retry when the data
 * is null. Adding needs login: a logged-out tap remembers the row, and onActivityResult replays it
 * for request code 1001. Any change to the watch list sets RESULT_OK.
 */
package jp.co.weltalin.android.ybuzzdetection.watch;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.ScreenItemFactory;
import jp.co.weltalin.android.ybuzzdetection.binding.IconTextBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.SingleTextRowBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.ToolbarListBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.TopErrorBindingBase;
import jp.co.weltalin.android.ybuzzdetection.browser.YBuzzDetectionUrlLinkBrowserActivity;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.theme.WatchThemeCategoryApiDataModel;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.theme.WatchThemeCategoryApiDataModel.Entry;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.WatchRepository;
import jp.co.weltalin.android.ybuzzdetection.login.YLoginHelper;
import jp.co.weltalin.android.ybuzzdetection.useractionlogger.UserActionLoggerUtil.ScreenName;
import jp.co.weltalin.android.ybuzzdetection.useractionlogger.UserActionLoggerUtil;
import jp.co.weltalin.android.ybuzzdetection.util.ServiceIds;

/**
 *
 * テーマカテゴリ一覧
 *
 *
 */
public class YBuzzDetectionWatchCategoryListActivity extends InjectableCategoryListActivity
        implements WatchRepository.CategoryListener {

    /**
     * Extra keys shared by newIntent and onCreate; both must use the same strings.
     */
    private static String EXTRA_ID = "id";
    private static String EXTRA_NAME = "name";

    private Toolbar toolbar;
    /**
     * Refers to this activity inside the adapter's anonymous listeners, for the application
     * context, string lookups and addWatch.
     */
    private Activity activity2;
    private ToolbarListBinding binding;
    private CategoryAdapter adapter;
    /**
     * Category id from the intent. It is sent to the repository and, through ServiceIds, set as
     * the tracking page id.
     */
    private String categoryId;
    @Inject AnalyticsTracker tracker;
    /**
     * Repository that loads the category's themes and calls onComplete with the result.
     */
    @Inject WatchRepository presenter;

    public static Intent newIntent(Context context,String id,String name) {
        Intent intent = new Intent(context,YBuzzDetectionWatchCategoryListActivity.class);
        intent.putExtra(EXTRA_ID,id);
        intent.putExtra(EXTRA_NAME,name);
        return intent;
    }

    private HashMap<String,String> getTrackingParams() {
        return ScreenItemFactory.analyticsParamsWithType(this,"list","watchca");
    }

    /**
     * Shows the progress view until onComplete hides it. The error row's retry button also calls
     * this.
     */
    private void loadCategories() {

        binding.recycler.setVisibility(View.GONE);
        binding.watchProgress.rootLayout.setVisibility(View.VISIBLE);

        presenter.getThemeFromCategory(categoryId, this);
    }

    private void setupRecyclerView() {
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(RecyclerView.VERTICAL);
        binding.recycler.setLayoutManager(lm);
        DividerItemDecoration decoration = new DividerItemDecoration(binding.recycler.getContext(),lm.getOrientation());
        binding.recycler.removeItemDecoration(decoration);
        binding.recycler.addItemDecoration(decoration);
    }

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		// ログイン画面からの戻り
		if (requestCode == 1001) {
            // Success is read from the current login state, not from resultCode.
            if (YLoginHelper.isLoggedIn(this)) {
                tracker.logEvent("watch_login_done", null);
                if (adapter != null) {
                    // Replays the add tap for the row remembered before login started.
                    adapter.retryPendingAction();
                }
            } else {
                tracker.logEvent("watch_login_refused", null);
            }
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // categoryId must be set before loadCategories at the end of onCreate, which sends it to
        // the repository.
        categoryId = this.getIntent().getStringExtra(EXTRA_ID);
        // binding must exist before the toolbar, recycler and progress views are used below.
        binding = DataBindingUtil.setContentView(this, R.layout.watch_category_list_activity);
        activity2 = this;

        String categoryName = this.getIntent().getStringExtra(EXTRA_NAME);
        toolbar = binding.toolbar;
        setupToolbar(toolbar,categoryName);

        setupRecyclerView();
        loadCategories();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items. The home action is handled in onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                tracker.logClick("sh","return");
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            // Rebinding every row rereads the follow state, so rows show themes followed on
            // another screen, such as the detail screen a title tap opens.
            adapter.notifyDataSetChanged();
        }
        UserActionLoggerUtil.Companion.send(ScreenName.WATCH);
        tracker.setPageId(ServiceIds.getIdByCode(categoryId));
        tracker.logView(null, getTrackingParams());
    }

    @Override
    public void onComplete(WatchThemeCategoryApiDataModel data) {
        // data may be null. The adapter then shows only the error row, and getEntryCount reports 0
        // to tracking.
        adapter = new CategoryAdapter(this,data);
        binding.recycler.setAdapter(adapter);

        binding.watchProgress.rootLayout.setVisibility(View.GONE);
        binding.recycler.setVisibility(View.VISIBLE);

        tracker.logView(ScreenItemFactory.themeListItems(adapter.getEntryCount()),getTrackingParams());
    }

    private class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private LayoutInflater inflater;
        private Context context;
        private List<Entry> entries = null;
        private RecyclerView recyclerView;
        /**
         * Adapter position of the theme whose add tap was cut short by login. onAddClicked sets it
         * and retryPendingAction reads it.
         */
        private int pendingPosition;

        public CategoryAdapter(Context context,WatchThemeCategoryApiDataModel data) {
            super();
            this.context = context;
            inflater = LayoutInflater.from(context);
            if (data == null) {
                entries = null;
            } else {
                entries = data.entry;
            }
        }

        /**
         * Type 2 is the lone error row when entries is null. Otherwise the last position is the
         * link row (1) and all earlier ones are themes (0). Example: 3 entries give 4 items,
         * positions 0 to 2 are type 0 and position 3 is type 1.
         */
        @Override
        public int getItemViewType(int position) {
            if (isEmpty()) {
                return 2;
            }
            if (position < (getItemCount() - 1)) {
                return 0;
            } else {
                return 1;
            }
        }

        private void updateFollowState(final ThemeViewHolder holder,final String themeId) {
            // The row's color and icon come from WatchListManager on each bind; the adapter stores
            // no follow state.
            final boolean isFollowing = WatchListManager.containsTheme(themeId);
            holder.binding.text.setTextColor(isFollowing ? ContextCompat.getColor(context,R.color.watch_category_text_following) :
                    ContextCompat.getColor(context,R.color.watch_category_text));
            holder.binding.icon.setImageResource(isFollowing ? R.drawable.ic_watch_following : R.drawable.ic_watch_add);
            // mutate gives this icon its own drawable state, so the tint does not reach other
            // views that use the same resource.
            holder.binding.icon.getDrawable().mutate().setTint(isFollowing ? ContextCompat.getColor(context,R.color.watch_category_icon_following) :
                    ContextCompat.getColor(context,R.color.watch_category_icon));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder h, final int position) {

            if (h instanceof ThemeViewHolder) {
                final ThemeViewHolder holder = (ThemeViewHolder)h;
                final Entry entry = entries.get(position);
                holder.binding.text.setText(entry.themeName);
                updateFollowState(holder,entry.themeId);
                // The icon toggles: a followed theme goes to the delete dialog, any other theme is
                // added.
                holder.binding.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (WatchListManager.containsTheme(entry.themeId)) {
                            onDeleteClicked(holder,entry,position);
                        } else {
                            onAddClicked(holder,entry,position);
                        }
                    }
                });
                // A row tap goes to onTitleClicked, which opens the detail screen only for themes
                // not yet followed.
                holder.binding.getRoot().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onTitleClicked(entry,position);

                    }
                });
            } else if (h instanceof PlaceholderViewHolder) {
                PlaceholderViewHolder holder = (PlaceholderViewHolder)h;
                holder.binding.message.setText(context.getString(R.string.watch_theme_list_error));
                holder.binding.retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // テーマ一覧を再ロード
                        loadCategories();
                    }
                });
            } else if (h instanceof LinkViewHolder) {
                LinkViewHolder holder = (LinkViewHolder)h;
                holder.binding.textView.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        startActivity(YBuzzDetectionUrlLinkBrowserActivity.createIntent(
                                activity2.getApplicationContext(),activity2.getString(R.string.watch_theme_request_url)));
                    }
                });
            }
        }

        private void onAddClicked(final ThemeViewHolder holder,final Entry entry,final int position) {
            // Positions are logged 1-based, so the first row is logged as 1.
            tracker.logClickWithPosition("themelst","add", position + 1);
            // A logged-out tap stores the position and starts login. Nothing is added until
            // onActivityResult calls retryPendingAction.
            if (!YLoginHelper.isLoggedIn(context)) {
                tracker.logEvent("watch_login_imp", null);
                pendingPosition = position;
                YLoginHelper.launchLogin(YBuzzDetectionWatchCategoryListActivity.this);
                return;
            }
            // When addWatch returns false the row stays unchanged and the limit dialog items are
            // logged.
            if (WatchListManager.addWatch(entry.themeId,entry.themeName,activity2)) {
                updateFollowState(holder,entry.themeId);
                YBuzzDetectionWatchCategoryListActivity.this.setResult(Activity.RESULT_OK);
                // A size of 1 right after a successful add means this is the first theme on the
                // watch list.
                if (WatchListManager.size() == 1) {
                    tracker.logEvent("watch_first_reg_category", null);
                }
            } else {
                tracker.logView(ScreenItemFactory.limitDialogItems(),getTrackingParams());
            }
        }
        private void onDeleteClicked(final ThemeViewHolder holder,final Entry entry,int position) {
            tracker.logClickWithPosition("themelst","del", position + 1);
            tracker.logView(ScreenItemFactory.deleteDialogItems(),getTrackingParams());
            String title = context.getString(R.string.watch_delete_alert_description,entry.themeName);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setPositiveButton(getString(R.string.empty_positive), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    tracker.logClick("deldlg","ok");
                    // The theme is removed only from the positive button; cancel just logs the
                    // click.
                    WatchListManager.removeTheme(entry.themeId);
                    updateFollowState(holder,entry.themeId);
                    YBuzzDetectionWatchCategoryListActivity.this.setResult(Activity.RESULT_OK);
                }
            });
            builder.setNegativeButton(getString(R.string.comm_btn_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    tracker.logClick("deldlg","cancel");
                }
            });
            builder.show();
        }

        private void onTitleClicked(Entry entry,int position) {
            if (!WatchListManager.containsTheme(entry.themeId)) {
                tracker.logClickWithPosition("themelst","title", position + 1);
                // Passes this class's simple name as the origin, which the detail screen puts into
                // its fragment's arguments.
                startActivity(YBuzzDetectionWatchDetailActivity.newIntent(context,entry.themeId,entry.themeName,YBuzzDetectionWatchCategoryListActivity.class.getSimpleName()));
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            // The reference is kept for findViewHolderForAdapterPosition in retryPendingAction.
            this.recyclerView = recyclerView;
            recyclerView.requestLayout();
        }

        /**
         * Replays the pending add by clicking the row's icon. Its listener runs again and, since
         * the theme is still not followed, reaches onAddClicked, now logged in.
         */
        public void retryPendingAction() {
            if (YLoginHelper.isLoggedIn(context)) {
                if (!WatchListManager.containsTheme(entries.get(pendingPosition).themeId)) {
                    ThemeViewHolder holder = (ThemeViewHolder)recyclerView.findViewHolderForAdapterPosition(pendingPosition);
                    holder.binding.icon.performClick();
                }
            }
        }

        public int getEntryCount() {
            if (isEmpty()) {
                return 0;
            }
            return entries.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View types match getItemViewType, and any unknown type also gets the error row.
            switch(viewType) {
                case 0:
                    return new ThemeViewHolder(inflater.inflate(R.layout.watch_category_list_adapter,parent,false));
                case 1:
                    return new LinkViewHolder(inflater.inflate(R.layout.watch_category_list_sorry,parent,false));
                case 2:
                default:
                    return new PlaceholderViewHolder(inflater.inflate(R.layout.top_error,parent,false));
            }
        }

        private boolean isEmpty() {
            return entries == null;
        }

        @Override
        public int getItemCount() {
            if (isEmpty()) {
                return 1;
            }
            // Adds one item for the trailing link row, so 5 entries give 6 items.
            return entries.size() + 1;
        }

        class PlaceholderViewHolder extends RecyclerView.ViewHolder {
            TopErrorBindingBase binding;
            public PlaceholderViewHolder(View itemView) {
                super(itemView);
                binding = DataBindingUtil.bind(itemView);
            }
        }

        class LinkViewHolder extends RecyclerView.ViewHolder {
            SingleTextRowBinding binding;
            public LinkViewHolder(View itemView) {
                super(itemView);
                binding = DataBindingUtil.bind(itemView);
            }
        }

        /**
         * テーマVH
         */
        class ThemeViewHolder extends RecyclerView.ViewHolder {
            IconTextBinding binding;
            public ThemeViewHolder(View itemView) {
                super(itemView);
                binding = DataBindingUtil.bind(itemView);
            }
        }
    }
}
