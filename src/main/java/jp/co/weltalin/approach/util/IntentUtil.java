/*
 * Builds VIEW intents and reads link data from an incoming Intent, checking the extras first and
 * then the query of the data URI. hasHistory and hasMdlPayload both depend on getMdlJson, which
 * parses the "mdl" value or returns null. openInPackage falls back to an unrestricted launch when
 * the preferred package cannot handle the uri.
 */
package jp.co.weltalin.approach.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

import jp.co.weltalin.approach.ApproachLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class IntentUtil {

    public static Intent createViewIntent(Uri uri) {
        Intent intent = new Intent();
        intent.setData(uri);
        intent.setAction(Intent.ACTION_VIEW);
        return intent;
    }

    /**
     * Unlike createViewIntent, this rejects a null uri with IllegalArgumentException.
     */
    public static Intent createValidViewIntent(Uri uri) {
        if (uri == null) {
            throw new IllegalArgumentException("Invalid uri has given!");
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    public static boolean hasLinkToken(Intent intent) {
        if (intent == null) {
            return false;
        }

        Bundle extras = intent.getExtras();
        if (extras != null) {
            Object token = extras.get("dltoken");
            Object nonce = extras.get("snonce");
            // Both values must come from the same source. A token in the extras with a nonce only
            // in the URI query gives false.
            if (token != null && nonce != null) {
                return true;
            }
        }

        Uri uri = intent.getData();
        if (uri == null) {
            return false;
        }

        String encodedToken = uri.getQueryParameter("dltoken");
        String encodedNonce = uri.getQueryParameter("snonce");
        return encodedToken != null && encodedNonce != null;
    }

    public static boolean hasHistory(Intent intent) {
        JSONObject mdl = getMdlJson(intent);
        if (mdl != null) {
            try {
                // An absent, empty or "0" history value means false; any other string means true.
                if (mdl.optString("history").isEmpty()) {
                    return false;
                }
                else {
                    if (mdl.optString("history").equals("0")) {
                        return false;
                    }
                }
            } catch(Exception e) {
                ApproachLogger.debug("IntentUtil", "hasHistory() failed.");
            }
            // An exception while reading history also falls through to true.
            return true;
        }
        else {
            return false;
        }
    }

    public static  boolean hasMdlPayload(Intent intent) {
        try {
            JSONObject mdl = getMdlJson(intent);
            if (mdl == null) {
                return false;
            }
            else {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static JSONObject getMdlJson(Intent intent) {
        if (intent == null) {
            return null;
        }

        // An "mdl" extra takes priority over the URI query. With neither present, parsing the
        // empty string throws JSONException and null is returned.
        String json = "";
        Bundle extras = intent.getExtras();
        if (extras != null && extras.get("mdl") != null) {
            json = extras.get("mdl").toString();
        } else {
            // Fall back to the "mdl" query parameter of the intent's data URI
            Uri uri = intent.getData();
            json = uri != null ? uri.getQueryParameter("mdl") : "";
            if (json == null) {
                json = "";
            }
        }

        try {
            return new JSONObject(json);
        }
        catch (JSONException e) {
            ApproachLogger.debug("IntentUtil", "json parse failed.");
        }

        return null;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // Walks the installed applications and matches packageName exactly.
        List<ApplicationInfo> appInfoList = context.getPackageManager().getInstalledApplications(0);
        for(ApplicationInfo info : appInfoList){
            if(packageName.equals(info.packageName)){
                return true;
            }
        }
        return false;
    }

    public static void openInPackage(Uri uri, Context context, String preferencePackage) {
        // パッケージ指定で開く
        try {
            Intent i = IntentUtil.createValidViewIntent(uri);
            // An empty preferencePackage leaves the intent unrestricted.
            if (!preferencePackage.equals("")) i.setPackage(preferencePackage);
            // NEW_TASK allows the launch from a context that is not an Activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
        // 指定パッケージで開けない場合はパッケージ指定なしで開く
        catch(ActivityNotFoundException e) {
            // The retry builds a fresh intent without setPackage. A second
            // ActivityNotFoundException propagates to the caller.
            Intent i = IntentUtil.createValidViewIntent(uri);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    public static void openUri(Uri uri, Context context) {
        Intent intent = IntentUtil.createViewIntent(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
