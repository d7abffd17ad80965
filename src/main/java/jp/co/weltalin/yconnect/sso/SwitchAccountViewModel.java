/*
 * Switches the signed-in account to a stored one. switchAccount queues runSwitch on a single
 * background thread. runSwitch posts a loading state, gathers the stored ID token, snonce, client
 * ID and redirect scheme, then calls switchAnotherAccount to exchange them for cookies over two
 * network requests. Every outcome reaches observers through the result LiveData as a one-time
 * event holding loading, success or failure. The login yid and cookies are saved only after both
 * requests succeed.
 */
package jp.co.weltalin.yconnect.sso;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import jp.co.weltalin.yconnect.OneTimeEvent;
import jp.co.weltalin.yconnect.YCEventUtil;
import jp.co.weltalin.yconnect.YCResult;
import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.core.oidc.idtoken.IdTokenPayload;
import jp.co.weltalin.yconnect.manager.LoginDataManager;
import jp.co.weltalin.yconnect.data.util.SsoDeviceUtil;
import jp.co.weltalin.yconnect.sso.api.slogin.SloginUtil;
import kotlin.Unit;
import kotlin.text.StringsKt;

public final class SwitchAccountViewModel extends AndroidViewModel {

    public static final Companion Companion = new Companion();

    /**
     * Written only by runSwitch through YCEventUtil; observers read it through result, which is
     * the same object typed as LiveData so it cannot be set from outside.
     */
    private final MutableLiveData<OneTimeEvent<YCResult<Unit>>> _result = new MutableLiveData<>();

    private final LiveData<OneTimeEvent<YCResult<Unit>>> result = _result;

    private final Executor executor;

    private final LoginDataManager dataManager;

    private final YJLoginManager yjLoginManager;

    public SwitchAccountViewModel(Application app) {
        super(app);
        // With a single thread, concurrent switchAccount calls run one after another in submission
        // order instead of overlapping.
        executor = Executors.newSingleThreadExecutor();
        dataManager = LoginDataManager.getInstance();
        yjLoginManager = YJLoginManager.getInstance();
    }

    /**
     * Any missing input is thrown as a plain Exception and lands in the same catch as network and
     * server errors, so callers see one failure event carrying it; for example a yid of "  " fails
     * the blank check before any stored data is read.
     */
    private static void runSwitch(SwitchAccountViewModel this$0, String yid) {
        YCEventUtil.postLoading(this$0._result);
        try {
            if (yid == null || StringsKt.isBlank(yid)) {
                throw new Exception("yid is null or empty or consists solely of whitespace characters");
            }
            String idToken = this$0.dataManager.getIdToken(this$0.getApplication(), yid);
            if (idToken == null) {
                throw new Exception("IdToken is null");
            }
            String snonce = this$0.dataManager.getSnonce(this$0.getApplication());
            if (snonce == null) {
                throw new Exception("snonce is null");
            }
            String customUriScheme = this$0.yjLoginManager.getCustomUriScheme();
            String clientId = this$0.yjLoginManager.getClientId();
            if (clientId == null) {
                throw new Exception("ClientId is null");
            }
            String version = YJLoginManager.getVersion();
            // The token's issue time goes to SloginUtil together with the fixed login type
            // "suggest" and the SWITCH_ACCOUNT detail.
            int issuedAt = new IdTokenPayload(idToken).getIssuedAt();
            this$0.switchAnotherAccount(yid, new SloginUtil(idToken, snonce, "suggest", customUriScheme, clientId,
                    version, SSOLoginTypeDetail.SWITCH_ACCOUNT, issuedAt));
            // Reached only when switchAnotherAccount returned without throwing.
            YCEventUtil.postSuccess(this$0._result, Unit.INSTANCE);
        } catch (Exception e) {
            YCEventUtil.postFailure(this$0._result, e);
        }
    }

    public final LiveData<OneTimeEvent<YCResult<Unit>>> getResult() {
        return result;
    }

    public final void switchAccount(String yid) {
        executor.execute(() -> runSwitch(this, yid));
    }

    /**
     * Runs synchronously on the calling thread, including both network requests; switchAccount
     * keeps this off the caller's thread by running it on the executor.
     */
    public final void switchAnotherAccount(String yid, SloginUtil sloginUtil) throws SwitchAccountException {
        String response;
        try {
            response = sloginUtil.fetchResponse();
        } catch (Exception e) {
            // IOExceptions become NETWORK_ERROR; any other exception is rethrown unchanged.
            if (e instanceof IOException) {
                throw new SwitchAccountException(SwitchAccountError.NETWORK_ERROR);
            }
            throw e;
        }
        if (response == null || response.length() == 0) {
            throw new SwitchAccountException(SwitchAccountError.SYSTEM_SERVER_ERROR);
        }
        if (sloginUtil.isErrorResponse(response)) {
            // A code of "10500" yields NEED_RELOGIN_ERROR, while "12000" or a null code yields
            // SYSTEM_SERVER_ERROR; a non-numeric code makes Integer.parseInt throw
            // NumberFormatException, which runSwitch reports as a failure.
            String errorCode = sloginUtil.getErrorCode(response);
            // Error codes below 11000 require the user to log in again
            if (errorCode != null && Integer.parseInt(errorCode) < 11000) {
                throw new SwitchAccountException(SwitchAccountError.NEED_RELOGIN_ERROR);
            }
            throw new SwitchAccountException(SwitchAccountError.SYSTEM_SERVER_ERROR);
        }
        // The device ID is sent along with the slogin response to obtain session cookies.
        String deviceId = SsoDeviceUtil.getDeviceId(getApplication());
        List<String> cookies;
        try {
            cookies = sloginUtil.requestCookies(response, deviceId);
        } catch (Exception e) {
            if (e instanceof IOException) {
                throw new SwitchAccountException(SwitchAccountError.NETWORK_ERROR);
            }
            throw e;
        }
        // An empty cookie list is treated as a server error, so nothing is saved.
        if (cookies == null || cookies.isEmpty()) {
            throw new SwitchAccountException(SwitchAccountError.SYSTEM_SERVER_ERROR);
        }
        // Persisted last, so any failure above leaves the stored login yid and cookies as they
        // were.
        LoginDataManager.getInstance().setLoginYid(getApplication(), yid);
        SsoDeviceUtil.saveCookies(getApplication(), cookies);
    }

    /**
     * Has no members; it exists only to back the static Companion field.
     */
    public static final class Companion {

        private Companion() {
            super();
        }
    }
}
