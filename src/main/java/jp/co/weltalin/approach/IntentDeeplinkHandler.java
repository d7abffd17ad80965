/*
 * Turns an incoming Intent's deep-link JSON into an analytics event and sends it through the
 * inherited SDK bridge, so constructing this class runs the bridge's reflective SDK loading.
 * handleIntent sends a history event when the intent carries history. Otherwise it sends a
 * deferred event that also carries install and original dlid data from InstallDeeplinkIdManager.
 * An intent with no deep-link JSON sends nothing.
 */
package jp.co.weltalin.approach;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import jp.co.weltalin.approach.request.DestinationRequest;
import jp.co.weltalin.approach.request.HistoryRequest;
import jp.co.weltalin.approach.util.IntentUtil;

public class IntentDeeplinkHandler extends AnalyticsSdkBridge {
    public IntentDeeplinkHandler(Context ctx) {
        super(ctx);
    }

    public void handleIntent(Intent intent, InstallDeeplinkIdManager installDeeplinkIdManager) {
        if (intent == null) return;

        if (IntentUtil.hasHistory(intent)) {
            handleDlidIntent(intent);
        } else {
            handleDeferredIntent(intent, installDeeplinkIdManager);
        }
    }
    
    public void handleDeferredIntent(Intent intent, InstallDeeplinkIdManager installDeeplinkIdManager) {
        JSONObject json = IntentUtil.getMdlJson(intent);
        if (json == null) return;

        // optString returns an empty string when a key is missing, so the request is still built
        // and sent.
        String dlid = json.optString("dlid");
        boolean hasLinkToken = IntentUtil.hasLinkToken(intent);
        String isDefferred = json.optString("is_deferred");

        // The install and original values are read from the passed manager on each call, so the
        // manager must not be null.
        String installDlid = installDeeplinkIdManager.getInstallDlid();
        String installTime = installDeeplinkIdManager.getInstallTimestamp();
        String originalDlid = installDeeplinkIdManager.getOriginalDlid();
        String originalTime = installDeeplinkIdManager.getOriginalTimestamp();
        DestinationRequest destinationRequest = new DestinationRequest(dlid, hasLinkToken, isDefferred,
        installDlid, installTime, originalDlid, originalTime);
        // sendEvent may still drop this event if it repeats the previous non-custom event.
        sendEvent(destinationRequest.toEventMap());
    }
    
    public void handleDlidIntent(Intent intent) {
        JSONObject json = IntentUtil.getMdlJson(intent);
        if (json == null) {
            return;
        }
        String dlid = json.optString("dlid");
        HistoryRequest historyReq = new HistoryRequest(dlid);
        sendEvent(historyReq.toEventMap());
    }
}
