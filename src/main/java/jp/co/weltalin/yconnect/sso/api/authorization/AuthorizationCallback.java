/*
 * Reports an authorization attempt's outcome: a possibly null error string or the parsed result.
 */
package jp.co.weltalin.yconnect.sso.api.authorization;

import java.util.EventListener;

public interface AuthorizationCallback extends EventListener {

    void onError(String error);

    void onSuccess(AuthorizationResult result);
}
