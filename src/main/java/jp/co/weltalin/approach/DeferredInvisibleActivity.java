/*
 * Activity that reads the fallback URL, expiry and package name from its intent and asks the
 * router to fetch the fallback deep link. It finishes immediately afterwards, which returns a
 * result to a caller such as DeferredActivity.
 */
package jp.co.weltalin.approach;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class DeferredInvisibleActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("DeferredInvActivity", "onCreate");
        String fallbackUrl = getIntent().getStringExtra("fallbackUrl");
        // A missing expire extra becomes 0, the same default DeferredActivity uses when
        // forwarding.
        int expire = getIntent().getIntExtra("expire", 0);
        String packageName = getIntent().getStringExtra("packageName");
        DeeplinkRouter manager = ApproachFactory.createRouter(this.getApplicationContext());
        // The package name is passed in the third position, the one Approach fills with the
        // referer.
        manager.fetchFallbackDeeplink(fallbackUrl, expire, packageName);
        this.finish();
    }

    @Override
    protected void onDestroy() {
        Log.d("DeferredInvActivity", "onDestroy");
        super.onDestroy();
    }
}
