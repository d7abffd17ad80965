/*
 * Abstract activity base that sets up the support action bar or a toolbar with back navigation,
 * handles the settings and share menu items, and reports start and stop to AnalyticsTracker. Event
 * logging goes through two abstract methods, so each concrete subclass decides where logged events
 * go.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import java.util.HashMap;

import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.util.AppUtils;

public abstract class BaseLogActivity extends BaseInjectActivity {
    protected void setupBackNavigation(ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        Drawable backIndicatorDrawable = ContextCompat.getDrawable(
                this.getApplicationContext(), R.drawable.ic_back_appbar);
        // A missing drawable leaves the default up indicator in place; SRC_IN recolours the icon's
        // opaque pixels with primaryTextColor and keeps its shape.
        if (backIndicatorDrawable != null) {
            int resColor = R.color.primaryTextColor;
            int color = ResourcesCompat.getColor(getResources(), resColor, null);
            backIndicatorDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            actionBar.setHomeAsUpIndicator(backIndicatorDrawable);
        }
    }

    protected void setupActionBar() {
        // A null title keeps whatever title the action bar already has.
        configureActionBar(null);
    }

    protected void setActionBarTitle(String title) {
        configureActionBar(title);
    }

    /**
     * Toolbarの初期化
     */
    protected void setupToolbar(Toolbar toolbar, String title) {
        toolbar.setTitle(title);
        toolbar.setBackgroundResource(R.color.primaryColor);
        // setSupportActionBar must come first, since configureActionBar reads getSupportActionBar,
        // which does not return this toolbar until it is installed.
        setSupportActionBar(toolbar);
        configureActionBar(null);
    }

    protected void showToast(int redId) {
        Toast.makeText(this, redId, Toast.LENGTH_SHORT).show();
    }

    protected void configureActionBar(String title) {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            if (title != null) {
                actionBar.setTitle(title);
            }
            // show home, home as up and title
            actionBar.setDisplayOptions(14);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Any exception from the default back handling is printed and the activity is finished
        // instead, so back still closes the screen.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();

            //Manage exception silently
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_settings:
                logEvent("set", "setting");
                Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                startActivity(intent);
                break;

            case R.id.action_share:
                logEvent("set", "share");
                AppUtils.shareText(this, this.getString(R.string.share_message));
                break;

            default:
                break;
        }

        // Both handled items still fall through to super, so the returned value comes from the
        // superclass even after a settings or share action.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Start is reported after super.onStart, and stop after super.onStop.
        AnalyticsTracker.onActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsTracker.onActivityStop(this);
    }

    abstract void logEvent(String sec, String slk);

    abstract void logEventWithParams(String slk, HashMap<String, String> params);
}
