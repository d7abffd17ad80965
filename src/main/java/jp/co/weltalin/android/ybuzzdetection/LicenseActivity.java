/*
 * Shows the license text bundled in the app assets in a scrolling text view, then logs one screen
 * view whose only item is the return link.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import jp.co.weltalin.android.customlog.ParamList;
import jp.co.weltalin.android.customlog.ParamMap;
import jp.co.weltalin.android.ybuzzdetection.binding.ScrollTextBinding;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.text.Charsets;

public final class LicenseActivity extends LicenseActivityBase {
    private ScrollTextBinding binding;
    public AnalyticsTracker customLogRepository;

    private final String getCopyright() {
        try {
            InputStream inputStream = getResources().getAssets().open("copyright/license.txt");
            InputStreamReader reader = new InputStreamReader(inputStream, Charsets.UTF_8);
            String res;
            try {
                res = TextStreamsKt.readText(reader);
            } catch (Throwable t) {
                // On any failure the reader is closed with that failure passed along, then the
                // error is rethrown, so an IOException still reaches the outer catch.
                CloseableKt.closeFinally(reader, t);
                throw t;
            }
            // On success the reader is closed before the text is returned.
            CloseableKt.closeFinally(reader, null);
            return res;
        } catch (IOException e) {
            return "";
        }
    }

    @Override
    protected AnalyticsTracker getLogSender() {
        return this.getCustomLogRepository();
    }

    @Override
    protected HashMap<String, String> getLogParams() {
        HashMap<String, String> params = ScreenItemFactory.analyticsParamsWithType(this, "configuration", "lisence");
        return params;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        ScrollTextBinding inflated = ScrollTextBinding.inflate(this.getLayoutInflater());
        this.binding = inflated;
        this.setContentView(this.binding.getRoot());
        // The text is read synchronously during onCreate, before the view log is sent.
        this.binding.titleText.setText(this.getCopyright());
        AnalyticsTracker tracker = this.getCustomLogRepository();
        ParamList<ParamMap> links = ScreenItemFactory.returnOnlyItems();
        tracker.logView(links, this.getLogParams());
    }

    public final AnalyticsTracker getCustomLogRepository() {
        return this.customLogRepository;
    }
}
