package jp.co.weltalin.yconnect.sso;

import android.content.Context;
import android.content.Intent;

/**
 * Makes the intent of the SDK's login screen for a web page's login link: the screen logs in and
 * reports the page's URL back as the service URL.
 */
public class IntentGenerator {

    private final Context context;

    public IntentGenerator(Context context) {
        this.context = context;
    }

    public Intent createLoginIntent(String serviceUrl) {
        Intent intent = new Intent(context, OneTapLoginViewActivity.class);
        intent.putExtra(LoginBaseActivity.EXTRA_SERVICE_URL, serviceUrl);
        return intent;
    }
}
