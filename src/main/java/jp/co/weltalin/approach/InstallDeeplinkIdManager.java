/*
 * Takes the deep-link id and a capture timestamp from intents that carry the link payload. It
 * persists them in default shared preferences as install ids, but only for a deferred link and
 * only while no install id and no original id are stored yet, so the first qualifying link wins.
 * Getters read the stored ids and timestamps, returning empty strings when unset. The values from
 * the last capture are also kept in fields.
 */
package jp.co.weltalin.approach;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import jp.co.weltalin.approach.util.IntentUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallDeeplinkIdManager {
    private Context context = null;
    private String deeplinkId = "";
    private String timestamp = "";

    public InstallDeeplinkIdManager(Context con) {
        this.context = con;
    }

    public String getInstallDlid() {
        // Each getter reads preferences afresh, so it sees values written by storeInstallIds as
        // soon as apply has run.
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        return sharedPreferences.getString("ap_dlidi", "");
    }

    public String getOriginalDlid() {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        return sharedPreferences.getString("ap_dlido", "");
    }

    public String getInstallTimestamp() {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        return sharedPreferences.getString("ap_tsi", "");
    }

    public String getOriginalTimestamp() {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        return sharedPreferences.getString("ap_tso", "");
    }

    public void captureIntent(Intent intent) {
        try {
            JSONObject mdl = IntentUtil.getMdlJson(intent);

            if (mdl != null) {
                boolean isDeferred = false;

                // is_deferred is compared by its string form, so both the number 1 and the string
                // "1" count, while a value like true does not.
                if (mdl.has("is_deferred") && mdl.get("is_deferred").toString().equals("1")) {
                    isDeferred = true;
                }

                deeplinkId = mdl.has("dlid") ? mdl.get("dlid").toString() : "";
                // The timestamp is Unix seconds at capture time (1234567 ms becomes 1234) and is
                // empty whenever dlid is absent, so the id and timestamp stay paired.
                timestamp = mdl.has("dlid") ? String.valueOf(System.currentTimeMillis() / 1000L) : "";

                // Both stored ids must be empty, so once an install id exists, later deferred
                // links never replace it. A deferred link without dlid stores empty strings, which
                // leaves the condition open for the next link.
                if ((getOriginalDlid().length() == 0) && (getInstallDlid().length() == 0) && isDeferred) {
                    storeInstallIds(deeplinkId, timestamp);
                }
            }
        } catch (JSONException ex) {
            ApproachLogger.debug("ApproachInstallDeeplinkIdManager", "JSON error.");
        }
    }

    /**
     * Public, so a caller can write ids directly without the first-deferred-link check. apply
     * updates the in-memory preferences at once and writes to disk in the background.
     */
    public void storeInstallIds(String dlid, String timestamp) {
        final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
        edit.putString("ap_dlidi", dlid);
        edit.putString("ap_tsi", timestamp);
        edit.apply();
    }
}
