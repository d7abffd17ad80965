/*
 * Opens a given URL in a Custom Tab and then closes itself once the user comes back. onCreate
 * reads the URL from the intent built by Companion.createIntent and warms up the Custom Tabs
 * service. The tab is opened from the callback whether the warm-up succeeded or failed.
 * openCustomTab sets customTabsOpened, and the next onResume then finishes the activity.
 */
package jp.co.weltalin.yconnect.sso;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import jp.co.weltalin.yconnect.sso.chrome.CustomTabsHelper;
import jp.co.weltalin.yconnect.sso.chrome.WarmUpCallback;

public final class ChromeCustomTabsActivity extends AppCompatActivity {

    public static final Companion Companion = new Companion();

    /**
     * Extra key shared by createIntent and onCreate, which must use the same name.
     */
    private static final String EXTRA_URL = "EXTRA_URL";

    public ChromeCustomTabsActivity() {}

    public static final class Companion {
        private Companion() {}

        @NonNull
        public final Intent createIntent(@NonNull Context context, @NonNull String url) {
            Intent intent = new Intent(context, ChromeCustomTabsActivity.class);
            intent.putExtra(EXTRA_URL, url);
            return intent;
        }
    }

    private Uri targetUrl;
    private boolean customTabsOpened;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        targetUrl = Uri.parse(getIntent().getStringExtra(EXTRA_URL));

        CustomTabsHelper.getInstance().warmUp(getApplicationContext(), targetUrl, new WarmUpCallback() {
            @Override
            public void onSuccess() {
                openCustomTab();
            }

            @Override
            public void onFailure() {
                openCustomTab();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If onResume runs before openCustomTab has launched the tab, the flag is still false and
        // the activity stays. After the tab has been launched, returning here closes it.
        if (customTabsOpened) {
            finish();
        }
    }

    private void openCustomTab() {
        String packageName = CustomTabsHelper.getCustomTabsPackage(getApplicationContext());
        // With no Custom Tabs package the tab is not launched and customTabsOpened stays false.
        if (packageName == null) return;

        CustomTabsHelper.getInstance().launchCustomTab(
                this, packageName, targetUrl, null);

        customTabsOpened = true;
    }
}
