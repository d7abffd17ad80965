/*
 * Opens a real-time search rail page and lets the user add that rail to favorites from the options
 * menu. A three-value state picks the menu: ADD shows the add item, DONE shows the added marker,
 * and NO shows the plain menu. The state starts from the intent URL, becomes DONE when the
 * confirmation dialog's OK stores the rail, and is re-evaluated on each page change unless it
 * began as NO. While the activity is started, the launch page is registered for app indexing only
 * if the rail can still be added.
 */
package jp.co.weltalin.android.ybuzzdetection.browser;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import jp.co.weltalin.android.ybuzzdetection.BaseRefreshFragment;
import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.RecordTrackingHelper;
import jp.co.weltalin.android.ybuzzdetection.model.RailData;
import jp.co.weltalin.android.ybuzzdetection.search.RailFavoriteStore;
import jp.co.weltalin.android.ybuzzdetection.search.UrlUtils;
import jp.co.weltalin.android.ybuzzdetection.util.AppIndexer;

public class YBuzzDetectionRailBrowserActivity extends GeneratedRailBrowserActivity {
    private enum AddState {
        NO, ADD, DONE,
    }

    private RailData railData;
    /**
     * Replaced in onCreate by getInitialAddState before anything reads it.
     */
    private AddState addState = AddState.ADD;
    private String intentUrl;
    private String intentTitle;
    private AppIndexer buzzTracker;

    private RailFavoriteStore railStore = null;

    /**
     * An addable URL gives ADD; any other URL keeps the current state. For example, after a
     * confirmed add the rail is stored, so its own URL is no longer addable and DONE is kept.
     */
    private AddState getAddState(String url) {
        if (isRailAddable(url)) {
            return AddState.ADD;
        } else {
            return addState;
        }
    }

    private AddState getInitialAddState(String url) {
        if (isRailAddable(url)) {
            return AddState.ADD;
        } else {
            return AddState.NO;
        }
    }

    /**
     * A URL is addable only if it is a real-time search URL with a rid parameter, that rid is not
     * among the stored rails, and it equals the rail id from the intent's rail data. For example,
     * an unstored rid that matches railData gives true; the same rid once stored gives false.
     */
    private boolean isRailAddable(String url) {
        if (!UrlUtils.isRealtimeSearchUrl(url)) {
            return false;
        }
        String rid = UrlUtils.getRidParam(url);
        if (rid == null) {
            return false;
        }

        for (RailData rd : railStore.getRails()) {
            if (rid.equals(rd.getRailId())) {
                return false; // Already in favorite
            }
        }
        return railData.getRailId().equals(rid);
    }

    /**
     * Uses the intent URL and title rather than the current page, so indexing always describes the
     * rail the activity was opened for.
     */
    private void registerRail() {
        if (UrlUtils.isRealtimeSearchUrl(intentUrl) && addState == AddState.ADD) {
            // Indexes the page only while the rail can still be added.
            String param = UrlUtils.getRidParam(intentUrl);
            String path = RecordTrackingHelper.buildRailSearchUri(param, "rts_bz_and_appindex_api", intentTitle);
            buzzTracker.buildAction(intentTitle, intentUrl, path);
            buzzTracker.startIndexing();
        }
    }

    /**
     * Ends indexing unconditionally, even when registerRail started nothing.
     */
    private void stopTracking() {
        buzzTracker.endIndexing();
    }

    private void showAddedToast(RailData railData) {
        Toast toast;
        toast = Toast.makeText(this, railData.railName + getString(R.string.favorite_added), Toast.LENGTH_SHORT);
        toast.show();
    }

    private YBuzzDetectionBrowserFragment getBrowserFragment() {
        return (YBuzzDetectionBrowserFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * OK stores the rail, moves the state to DONE, rebuilds the menu and confirms with a toast;
     * Cancel or back only closes the dialog.
     */
    protected AlertDialog createAddDialog(final RailData railData) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.favorite_add_desc, railData.railName));
        builder.setPositiveButton(getText(R.string.text_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                railStore.addRail(railData);
                addState = AddState.DONE;
                invalidateOptionsMenu();
                showAddedToast(railData);
            }
        });
        builder.setNegativeButton(getText(R.string.text_cancel), null);
        builder.setCancelable(true);
        return builder.create();
    }

    @Override
    protected BaseRefreshFragment getLogSender() {
        return getBrowserFragment();
    }

    @Override
    public void onTitleChanged(String title) {
        // NO is final: a rail that was not addable at launch is never re-evaluated. The value
        // passed is stored as url after the menu is invalidated.
        if (addState != AddState.NO) {
            addState = getAddState(title);
        }
        invalidateOptionsMenu();
        url = title;
    }

    @Override
    public void onCreate(final Bundle saved) {
        Intent intent = getIntent();
        // Extras, the store and the starting state are set before super.onCreate and initViews, so
        // addFragment can read addState for the add flag.
        railData = intent.getParcelableExtra("EXTRA_RAIL_DATA");
        intentUrl = intent.getStringExtra("EXTRA_YBROWSER_URL");
        intentTitle = intent.getStringExtra("EXTRA_YBROWSER_TITLE");

        railStore = new RailFavoriteStore(this);
        addState = getInitialAddState(intentUrl);

        super.onCreate(saved);

        initViews();
        buzzTracker = new AppIndexer(this, 1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.menu_id_rail_favorite_add) {
            sendEvent("sh", "shdelay");
            // With room left, the confirmation dialog is shown; otherwise the store's own dialog
            // is shown and nothing is added.
            if (railStore.hasRoomForMore()) {
                AlertDialog dialog;
                dialog = createAddDialog(railData);
                dialog.show();
            } else {
                railStore.buildDialog().show();
            }

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Clearing first stops repeated invalidations from stacking items before the state's menu
        // is inflated.
        menu.clear();
        final MenuInflater inflater = getMenuInflater();
        if (addState == AddState.ADD) {
            inflater.inflate(R.menu.menu_rail, menu);
        } else if (addState == AddState.DONE) {
            inflater.inflate(R.menu.menu_rail_added, menu);
        } else {
            inflater.inflate(R.menu.menu_theme, menu);
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        registerRail();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopTracking();
    }

    @Override
    protected void addFragment() {
        final Bundle args = new Bundle();
        args.putString("EXTRA_YBROWSER_TITLE", title);
        args.putString("EXTRA_YBROWSER_URL", url);
        // The flag is true for both ADD and DONE, and false only for NO.
        args.putBoolean("EXTRA_RAIL_BROWSER_ADD_FLAG", addState != AddState.NO);

        final Fragment fragment = new RailBrowserFragment();
        fragment.setArguments(args);
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }

    @Override
    protected void updateTitle() {
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        // On the launch URL the intent's title is shown rather than the page title.
        if (url.equals(intentUrl)) {
            setActionBarTitle(intentTitle);
        } else {
            setActionBarTitle(title);
        }
        showBackButton();
    }
}
