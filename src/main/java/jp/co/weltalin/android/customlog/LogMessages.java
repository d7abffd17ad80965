/*
 * A Runnable that shows one toast with a caption, the hierarchy id in brackets and a text; the
 * static helpers build that text for click, event and view logs.
 */
package jp.co.weltalin.android.customlog;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;

/**
 * デバッグ表示: 送ったログの内容を画面に出す (メインスレッドで実行する)
 */
class LogMessages implements Runnable {
    private final Context context;
    private final long hierarchyId;
    private final String caption;
    private final String text;

    LogMessages(Context context, long hierarchyId, String caption, String text) {
        this.context = context;
        this.hierarchyId = hierarchyId;
        this.caption = caption;
        this.text = text;
    }

    @Override
    public void run() {
        // With no Context nothing is shown.
        if (context == null) {
            return;
        }
        Toast.makeText(context, caption + " [" + hierarchyId + "]\n" + text, Toast.LENGTH_LONG).show();
    }

    static String buildClickInfo(String module, String link, String scrnpos, HashMap<String, String> params) {
        // Nulls print as "null"; module "top" and link "more" give the lines "module: top" and
        // "link: more".
        return "module: " + module + "\nlink: " + link + "\nposition: " + scrnpos + "\nparams: " + params;
    }

    static String buildEventInfo(String action, HashMap<String, String> params) {
        return "action: " + action + "\nparams: " + params;
    }

    /**
     * A null track gives empty text; a missing pageData or linkData key prints as null.
     */
    static String buildViewInfo(ParamMap track) {
        if (track == null) {
            return "";
        }
        return "pageData: " + track.get("pageData") + "\nlinkData: " + track.get("linkData");
    }
}
