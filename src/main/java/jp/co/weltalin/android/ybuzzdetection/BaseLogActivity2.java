/*
 * Activity base built on BaseActivity that routes logEvent, logEventWithParams, options-menu
 * opening and home-button presses to the AnalyticsTracker from getLogSender, and does nothing when
 * that tracker is null. It also supplies shared UI helpers: a network-error alert with one OK
 * button, a non-cancelable loading dialog, an online/offline status label and opening a URL in the
 * in-app browser activity. The top_option menu is inflated only when isOptionsMenuEnabled()
 * returns true, which it does not by default.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;

import jp.co.weltalin.android.customlog.ParamList;
import jp.co.weltalin.android.customlog.ParamMap;
import jp.co.weltalin.android.ybuzzdetection.browser.YBuzzDetectionUrlLinkBrowserActivity;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;

public abstract class BaseLogActivity2 extends BaseActivity {

    /**
     * Nothing in this class sets it, so subclasses change menu behaviour by overriding
     * isOptionsMenuEnabled().
     */
    private boolean optionsMenuEnabled = false;

    @Override
    protected void logEvent(String category, String label) {
        if (getLogSender() != null) {
            getLogSender().logClick(category, label);
        }
    }

    @Override
    void logEventWithParams(String category, HashMap<String, String> params) {
        if (getLogSender() != null) {
            getLogSender().logEvent(category, params);
        }
    }

    /**
     * @return 共通のダイアログ
     */
    protected AlertDialog createAlertDialog() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(R.string.network_error);
        // With a null listener the OK button only dismisses the dialog.
        dialogBuilder.setPositiveButton(R.string.dialog_ok, null);
        return dialogBuilder.create();
    }

    protected ProgressDialog createProgressDialog() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        // Back presses cannot dismiss it, so callers must dismiss it when loading ends.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.status_loading));
        return progressDialog;
    }

    protected boolean isOptionsMenuEnabled() {
        return optionsMenuEnabled;
    }

    protected void setStatusText(final TextView status, final boolean online) {
        if (online) {
            status.setText(getString(R.string.status_online));
        } else {
            status.setText(getString(R.string.status_offline));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // When disabled, it returns true without inflating or calling super, so no top_option
        // items are added.
        if (!isOptionsMenuEnabled()) {
            return true;
        }
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.top_option, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (getLogSender() != null) {
            getLogSender().logClick("sh", "setting");
        }
        // The view log needs screen parameters, so it is skipped while getLogParams() returns the
        // default null, even though the click above was already logged.
        if (getLogSender() != null && getLogParams() != null) {
            // An item counts as enabled when the inflated menu contains it; the favorite-settings
            // entry is always reported as disabled here.
            final boolean isSettingsEnabled = menu.findItem(R.id.settings_menu_item) != null;
            final boolean isFeedbackEnabled = menu.findItem(R.id.feedback_menu_item) != null;
            final boolean isFavoriteSettingsEnabled = false;
            ParamList<ParamMap> e3List = ScreenItemFactory.setItems(isSettingsEnabled, isFeedbackEnabled, isFavoriteSettingsEnabled);
            getLogSender().logView(e3List, getLogParams());
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.logEvent("sh", "return");
                // Guards against finishing twice if home is tapped again while the activity is
                // already closing.
                if (!isFinishing()) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
        }
        // Super still runs for every item, including home, so framework handling is not skipped.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected abstract AnalyticsTracker getLogSender();

    protected HashMap<String, String> getLogParams() {
        return null;
    }

    protected void openUrlInBrowser(String url) {
        startActivity(YBuzzDetectionUrlLinkBrowserActivity.createIntent(getApplicationContext(), url));
    }
}
