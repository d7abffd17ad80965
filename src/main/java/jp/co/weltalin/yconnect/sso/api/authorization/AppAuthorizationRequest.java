/*
 * Builds the authorization URI for the in-app code and ID-token flow from YJLoginManager settings
 * and the optional arguments. As side effects it records, on the manager and in StateNonceStore,
 * the values needed to check the reply. Each call creates a fresh code verifier, state and nonce,
 * overwriting those from earlier calls, while the snonce is reused once set. The short generateUri
 * overloads pass null for every optional argument, and generateParameters turns the same URI into
 * HttpParameters.
 */
package jp.co.weltalin.yconnect.sso.api.authorization;

import android.net.Uri;
import android.text.TextUtils;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.core.http.HttpParameters;
import jp.co.weltalin.yconnect.core.oauth2.AuthorizationRequest;
import jp.co.weltalin.yconnect.data.util.PKCEUtil;
import jp.co.weltalin.yconnect.data.util.StateNonceGenerator;
import jp.co.weltalin.yconnect.data.util.StateNonceStore;
import jp.co.weltalin.yconnect.sso.AmrValues;
import jp.co.weltalin.yconnect.sso.PassportFlowType;
import jp.co.weltalin.yconnect.sso.ResponseMode;
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;
import jp.co.weltalin.yconnect.sso.SnonceGenerator;

public final class AppAuthorizationRequest {
    
    /**
     * Sent as code_challenge_method whenever a challenge was produced.
     */
    private static final String CODE_CHALLENGE_METHOD_S256 = "S256";
    
    public static final AppAuthorizationRequest INSTANCE = new AppAuthorizationRequest();
    
    private AppAuthorizationRequest() {
        super();
    }
    
    public static final Uri generateUri(String prompt, SSOLoginTypeDetail loginTypeDetail, String serviceUrl,
            String idTokenHint, AmrValues amrValues, ResponseMode responseMode, PassportFlowType passportFlowType) {
        YJLoginManager yjLoginManager = YJLoginManager.getInstance();
        AuthorizationRequest authorizationRequest = new AuthorizationRequest(
                "https://yjapp.auth.login.weltalin.co.jp/yconnect/v2/authorization", yjLoginManager.getClientId());
        authorizationRequest.setRedirectUri(yjLoginManager.getCustomUriScheme());
        authorizationRequest.setResponseType("code id_token");
        authorizationRequest.setParameter("display", "inapp");
        authorizationRequest.setParameter("prompt", prompt);
        authorizationRequest.setParameter("login_type", "suggest");
        if (serviceUrl != null) {
            authorizationRequest.setParameter("service_url", serviceUrl);
        }
        // A snonce is generated only when the manager holds none, so repeated requests share one
        // snonce until the manager's value becomes empty again.
        if (TextUtils.isEmpty(yjLoginManager.getSnonce())) {
            yjLoginManager.setSnonce(SnonceGenerator.generate());
        }
        authorizationRequest.setParameter("snonce", yjLoginManager.getSnonce());
        // Clearing first means a failed verifier or challenge generation leaves an empty verifier
        // instead of one from an earlier request.
        yjLoginManager.setCodeVerifier("");
        // PKCE: the code verifier is stored only when a challenge could be derived from it
        PKCEUtil.Companion pkce = PKCEUtil.Companion;
        String codeVerifier = pkce.generateCodeVerifier();
        if (!TextUtils.isEmpty(codeVerifier)) {
            String codeChallenge = pkce.generateCodeChallenge(codeVerifier);
            if (!TextUtils.isEmpty(codeChallenge)) {
                yjLoginManager.setCodeVerifier(codeVerifier);
                authorizationRequest.setParameter("code_challenge", codeChallenge);
                authorizationRequest.setParameter("code_challenge_method", CODE_CHALLENGE_METHOD_S256);
            }
        }
        // The SDK version is sent with the letter a appended.
        authorizationRequest.setParameter("sdk", YJLoginManager.getVersion() + "a");
        authorizationRequest.setParameter("login_type_detail", loginTypeDetail.getValue());
        authorizationRequest.setParameter("scope", yjLoginManager.getScope());
        // When c_auth is disabled the parameter is left out entirely rather than sent as another
        // value.
        if (yjLoginManager.isCAuthEnabled()) {
            authorizationRequest.setParameter("c_auth", "1");
        }
        // Each optional argument is added only when non-null, so a null argument omits its query
        // parameter.
        if (idTokenHint != null) {
            authorizationRequest.setParameter("id_token_hint", idTokenHint);
        }
        if (amrValues != null) {
            authorizationRequest.setParameter("amr_values", amrValues.getValue());
        }
        if (responseMode != null) {
            authorizationRequest.setParameter("response_mode", responseMode.getValue());
        }
        if (passportFlowType != null) {
            authorizationRequest.setParameter("passport_flow_type", passportFlowType.getValue());
        }
        // State and nonce are saved before returning; the WebView client later reads the state
        // back to parse the redirect, so a second call before that redirect replaces the expected
        // state.
        StateNonceGenerator generator = new StateNonceGenerator();
        String state = generator.getState();
        String nonce = generator.getNonce();
        authorizationRequest.setState(state);
        authorizationRequest.setParameter("nonce", nonce);
        StateNonceStore.saveState(state);
        StateNonceStore.saveNonce(nonce);
        return authorizationRequest.generateAuthorizationUri();
    }
    
    public static final Uri generateUri(String prompt, SSOLoginTypeDetail loginTypeDetail) {
        return generateUri(prompt, loginTypeDetail, null, null, null, null, null);
    }
    
    public static final Uri generateUri(String prompt, SSOLoginTypeDetail loginTypeDetail, String serviceUrl) {
        return generateUri(prompt, loginTypeDetail, serviceUrl, null, null, null, null);
    }
    
    /**
     * Goes through generateUri, so it has the same side effects, including a new state, nonce and
     * code verifier; getQueryParameter yields the decoded first value for each name.
     */
    public static final HttpParameters generateParameters(String prompt, SSOLoginTypeDetail loginTypeDetail,
            String serviceUrl, String idTokenHint, AmrValues amrValues, ResponseMode responseMode,
            PassportFlowType passportFlowType) {
        Uri uri = generateUri(prompt, loginTypeDetail, serviceUrl, idTokenHint, amrValues, responseMode,
                passportFlowType);
        HttpParameters parameters = new HttpParameters();
        for (String name : uri.getQueryParameterNames()) {
            parameters.put(name, uri.getQueryParameter(name));
        }
        return parameters;
    }
}
