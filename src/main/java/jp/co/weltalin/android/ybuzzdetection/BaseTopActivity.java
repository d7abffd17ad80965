/*
 * Activity base that sends all its logging through the BaseRefreshFragment returned by
 * getLogSender. That method returns null by default, so every log call is skipped unless a
 * subclass supplies a fragment. The class inflates the top_option menu, logs menu opening together
 * with which settings and feedback items are present, and finishes with RESULT_OK on the home
 * button. It clears the image cache on destroy when the cache setting is off. The first
 * TopActivity created is kept in a static field shared by all subclasses.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import java.util.HashMap;

import jp.co.weltalin.android.customlog.ParamList;
import jp.co.weltalin.android.customlog.ParamMap;
import jp.co.weltalin.android.ybuzzdetection.top.TopActivity;

public class BaseTopActivity extends BaseLogActivity {

    protected Context activity;
    /**
     * Set only while null and never cleared here, so later TopActivity instances do not replace
     * it.
     */
    protected static TopActivity topActivity;

    protected void sendEvent(String category, String label) {
        if (getLogSender() != null) {
            getLogSender().sendEvent(category, label);
        }
    }

    protected void sendEventWithParams(String category, HashMap<String, String> params) {
        if (getLogSender() != null) {
            getLogSender().sendEventWithParams(category, params);
        }
    }

    protected void sendLogEntry(ParamList<ParamMap> logParamList) {
        if (getLogSender() != null) {
            // Passes this activity, which the fragment then stores as its own activity reference.
            getLogSender().attachLogEntry(logParamList, this);
        }
    }

    protected void setupActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            setupBackNavigation(actionBar);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        if (topActivity == null) {
            if (this instanceof TopActivity) {
                topActivity = ((TopActivity) this);
            }

        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.top_option, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy(), while the activity can still serve as a context for the
        // cache store.
        if (!BuzzCacheStore.isImageCacheEnabled(this)) {
            BuzzCacheStore cacheStore = new BuzzCacheStore(this, 4);
            cacheStore.clearImageCache();
        }
        super.onDestroy();
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        sendEvent("sh", "setting");
        // The null check on menu guards findItem; unlike BaseLogActivity2, this path does not
        // require log parameters.
        if (getLogSender() != null && menu != null) {

            // Same as findItem(...) != null: an item is reported as enabled when it is in the
            // menu.
            boolean isSettingsEnabled = menu.findItem(R.id.settings_menu_item) == null ? false : true;
            boolean isFeedbackEnabled = menu.findItem(R.id.feedback_menu_item) == null ? false : true;
            boolean isFavoriteSettingsEnabled = false;
            ParamList<ParamMap> e3List = ScreenItemFactory.setItems(isSettingsEnabled, isFeedbackEnabled, isFavoriteSettingsEnabled);
            sendLogEntry(e3List);
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                sendEvent("sh", "return");
                if (!isFinishing()) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void logEvent(String category, String label) {
        // The parent's logging hooks are redirected to the fragment-based senders above, so they
        // also do nothing when there is no fragment.
        sendEvent(category, label);
    }

    @Override
    void logEventWithParams(String category, HashMap<String, String> params) {
        sendEventWithParams(category, params);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected void showBackButton() {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    protected void setActionBarTitle(String title, String subTitle) {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(10);
            actionBar.setTitle(title);
            actionBar.setSubtitle(subTitle);
        }
    }

    /**
     * Returning null here disables every logging path in this class until a subclass overrides it.
     */
    protected BaseRefreshFragment getLogSender() {
        return null;
    }
}
