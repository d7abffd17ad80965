/*
 * Activity that relays a deferred deep link request. On creation, it forwards the fallback URL,
 * expiry and package name from its own intent to DeferredInvisibleActivity and waits for a result.
 * When the result arrives, it uses two facts to decide whether the flow completed or was
 * cancelled: whether this activity was stopped, and whether the router still holds a listener. It
 * finishes itself after every result.
 */
package jp.co.weltalin.approach;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class DeferredActivity extends Activity {
    private boolean stopped;
    private DeeplinkRouter manager;

    /**
     * If the router holds no listener, nothing is launched and only a warning is logged, which
     * leaves the activity open until something else finishes it.
     */
    private void startDeferredDeepLink() {
        if (manager.getLastResult() == null) {
            Log.w("DeferredActivity " + hashCode(), " Unexpected Error: DeferredActivity may be recreated.");
        } else {
            String fallbackUrl = getIntent().getStringExtra("fallbackUrl");
            // A missing expire extra becomes 0.
            int expire = getIntent().getIntExtra("expire", 0);
            String packageName = getIntent().getStringExtra("packageName");
            Intent intent = new Intent(getApplicationContext(), DeferredInvisibleActivity.class);
            intent.putExtra("fallbackUrl", fallbackUrl);
            intent.putExtra("expire", expire);
            intent.putExtra("packageName", packageName);
            Log.d("DeferredActivity " + hashCode(), "Deferred DeepLink started.");
            // Request code 200 is what onActivityResult checks for the completion case.
            startActivityForResult(intent, 200);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CancelListener listener = manager.getLastResult();
        Log.d("DeferredActivity " + hashCode(), "onActivityResult()");
        // Stopped with no listener counts as completion. Not stopped with a listener counts as
        // cancellation: onCancel fires and the router is cleared, so the listener runs once.
        // Stopped with a listener only warns. Every other combination, including a different
        // request code, just finishes.
        if (requestCode == 200 && stopped && listener == null) {
            Log.d("DeferredActivity " + hashCode(), "Deferred DeepLink completed.");
        } else if (!stopped && listener != null) {
            Log.d("DeferredActivity " + hashCode(), "Deferred DeepLink canceled.");
            listener.onCancel();
            manager.clear();
        } else if (stopped && listener != null) {
            Log.w("DeferredActivity", "Unexpected Error: listener should be null");
        }

        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("DeferredActivity " + hashCode(), "onCreate()");
        // The router must be obtained before startDeferredDeepLink runs, because that method reads
        // the router's last result.
        this.manager = ApproachFactory.createRouter(this.getApplicationContext());
        this.startDeferredDeepLink();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("DeferredActivity " + hashCode(), "onDestroy()");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("DeferredActivity " + hashCode(), "onNewIntent()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("DeferredActivity " + hashCode(), "onPause()");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("DeferredActivity " + hashCode(), "onRestart()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("DeferredActivity " + hashCode(), "onResume()");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("DeferredActivity " + hashCode(), "onStart()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag is never reset, not even in onRestart, so once the activity has stopped, any
        // later result is judged as stopped.
        stopped = true;
        Log.d("DeferredActivity " + hashCode(), "onStop()");
    }
}
