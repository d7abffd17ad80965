package jp.co.weltalin.approach;

import android.net.Uri;

/**
 * The app's answer to a deferred deeplink request: an error, the link found (true opens it), or
 * no link.
 */
public interface ApproachCallback {
    void onError(Exception ex);

    boolean shouldOpen(Uri uri);

    void onNotFound();
}
