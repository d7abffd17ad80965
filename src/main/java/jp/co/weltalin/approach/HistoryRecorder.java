/*
 * Reads the link payload JSON from an intent in its constructor. Absent keys default to 0 for the
 * history category and to empty strings for the text fields. For category 0, it checks whether the
 * done package is installed or, if done is empty, whether the referer parses as a URI. A JSON
 * error is logged instead of thrown.
 */
package jp.co.weltalin.approach;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import jp.co.weltalin.approach.util.IntentUtil;
import jp.co.weltalin.approach.util.UrlUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryRecorder {
    private Context context = null;

    public HistoryRecorder(Context con, Intent intent) {
        try {
            JSONObject mdl = IntentUtil.getMdlJson(intent);
            // An intent without the payload returns before the context is stored.
            if (mdl == null) {
                return;
            }
            int historyCategory = 0;
            String src = "";
            String done = "";
            String referer = "";
            String identifier = "";
            String dlid = "";

            // The has checks guard only against absent keys. A present value of the wrong type,
            // such as a non-numeric history, throws JSONException and ends the constructor in the
            // catch.
            if (mdl.has("history")) {
                historyCategory = mdl.getInt("history");
            }
            if (mdl.has("src")) {
                src = mdl.getString("src");
            }
            if (mdl.has("done")) {
                done = mdl.getString("done");
            }
            if (mdl.has("referer")) {
                referer = mdl.getString("referer");
            }

            if (mdl.has("identifier")) {
                identifier = mdl.getString("identifier");
            }
            if (mdl.has("dlid")) {
                dlid = mdl.getString("dlid");
            }
            this.context = con;

            // done takes precedence over referer. A nonzero category with an empty src returns
            // early.
            if (historyCategory == 0) {
                if (!TextUtils.isEmpty(done)) {
                    IntentUtil.isAppInstalled(this.context, done);
                } else if (!TextUtils.isEmpty(referer)) {
                    UrlUtil.isUri(referer);
                }
            } else if (TextUtils.isEmpty(src)){
                return;
            }
        } catch (JSONException ex) {
            ApproachLogger.errorWithException("ApproachHistory", "Error parsing JSON!", ex);
        }
    }
}
