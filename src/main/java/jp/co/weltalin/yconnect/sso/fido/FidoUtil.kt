/*
 * Decides whether FIDO verification is usable and whether the FIDO promotion should be shown, and
 * records when FIDO last failed or was promoted. Both check functions await the platform
 * authenticator query from the FIDO2 API client and check login state. shouldDisplayPromotion also
 * compares the stored per-YID FIDO log against the configured promotion interval.
 * updateAndShareFidoLog writes that same log through LoginDataManager and then hands it, with the
 * current tokens, to SharedDataSender.
 */
package jp.co.weltalin.yconnect.sso.fido

import android.content.Context
import jp.co.weltalin.yconnect.YJLoginManager
import jp.co.weltalin.yconnect.common.util.ClockUtil
import jp.co.weltalin.yconnect.common.util.Logger
import jp.co.weltalin.yconnect.data.storage.FidoLogList
import jp.co.weltalin.yconnect.data.util.SsoDeviceUtil
import jp.co.weltalin.yconnect.manager.LoginDataManager
import jp.co.weltalin.yconnect.sdk.SharedData
import jp.co.weltalin.yconnect.sso.share.SharedDataSender
import kotlinx.coroutines.tasks.await

object FidoUtil {

    private val TAG = FidoUtil::class.java.simpleName

    /**
     * Returns true only when a user-verifying platform authenticator exists and the user is fully
     * logged in with both an ID token and a device ID. If the awaited task fails, await rethrows
     * its exception to the caller.
     */
    suspend fun mayVerifyAvailable(context: Context): Boolean {
        val loginManager = YJLoginManager.getInstance()
        // check fido Authenticator available or not
        if (!YJFido.createFido2ApiClient(context).isUserVerifyingPlatformAuthenticatorAvailable()
                .await()
        ) {
            Logger.debug(TAG, "[isVerifyAvailable] authenticator not available ")
            return false
        }

        if (!YJLoginManager.isFullyLoggedIn(context) ||
            loginManager.getIdTokenString(context) == null ||
            SsoDeviceUtil.getDeviceId(context) == null
        ) {
            Logger.debug(TAG, "[isVerifyAvailable] not login")
            return false
        }
        return true
    }

    /**
     * Checks run in order: promotion enabled, authenticator available, logged in with a YID, then
     * the stored log. The first failing check returns false.
     */
    suspend fun shouldDisplayPromotion(context: Context): Boolean {
        val micClient = YJLoginManager.getInstance()
        if (!micClient.getLocalAuthPromotionOptions().isPromotionEnabled) {
            Logger.debug(TAG, "[isPromotionTarget] unable promotion.")
            return false
        }
        if (!YJFido.createFido2ApiClient(context).isUserVerifyingPlatformAuthenticatorAvailable()
                .await()
        ) {
            Logger.debug(TAG, "[isPromotionTarget] authenticator not available.")
            return false
        }
        val yid = LoginDataManager.getInstance().loadLoginYID(context)
        if (!YJLoginManager.isFullyLoggedIn(context) || yid == null) {
            Logger.debug(TAG, "[isPromotionTarget] not login.")
            return false
        }

        val loginDataManager = LoginDataManager.getInstance()
        val fidoLog = loginDataManager.getFidoLog(context, yid)
        // No stored log for this YID means FIDO was never used, so promotion is shown without
        // checking the interval.
        if (fidoLog == null) {
            Logger.debug(TAG, "[isPromotionTarget] promotion target. never used fido.")
            return true
        }
        // A stored log whose lastFailureTime is exactly 0 suppresses promotion, regardless of the
        // interval.
        if (fidoLog.lastFailureTime == 0L) {
            Logger.debug(TAG, "[isPromotionTarget] lastFailureTime is 0.")
            return false
        }
        val currentTime = ClockUtil.now()
        // A zero or negative interval becomes 0. Example: lastPromotionTime 1000 and interval 500
        // give a next time of 1500, so now 1400 returns false and now 1500 returns true.
        val promotionInterval =
            if (micClient.getLocalAuthPromotionOptions().promotionInterval > 0) { micClient.getLocalAuthPromotionOptions().promotionInterval } else { 0L }
        val nextPromotionTime = fidoLog.lastPromotionTime + promotionInterval

        if (currentTime < nextPromotionTime) {
            Logger.debug(
                TAG,
                "[isPromotionTarget] now:$currentTime next promotion time:$nextPromotionTime.",
            )
            return false
        }
        Logger.debug(TAG, "[isPromotionTarget] promotion target. next promotion time is satisfied.")
        return true
    }

    fun updateAndShareFidoLog(
        applicationContext: Context,
        lastFailureTime: Long? = null,
        lastPromotionTime: Long? = null,
    ) {
        // With both times null there is nothing to change, so nothing is saved or shared.
        if (lastFailureTime == null && lastPromotionTime == null) return
        val loginDataManager = LoginDataManager.getInstance()
        // Without a logged-in YID the update is silently skipped.
        val yid = loginDataManager.loadLoginYID(applicationContext) ?: return
        val currentFidoLog = loginDataManager.getFidoLog(applicationContext, yid)
        val currentTime = ClockUtil.now()
        val updatedFidoLog =
            currentFidoLog?.copy() ?: FidoLogList.FidoLog(currentTime, currentTime)
        if (lastFailureTime != null) {
            updatedFidoLog.lastFailureTime = lastFailureTime
        }
        if (lastPromotionTime != null) {
            updatedFidoLog.lastPromotionTime = lastPromotionTime
        }

        // The log is saved locally before it is shared, so the stored value is updated whatever
        // the sharing outcome.
        loginDataManager.saveFidoLog(applicationContext, yid, updatedFidoLog)
        // The FIDO log travels as its toString text, next to the current access, refresh and ID
        // tokens.
        val sharedData = SharedData(
            loginDataManager.loadAccessToken(applicationContext),
            loginDataManager.loadRefreshToken(applicationContext),
            loginDataManager.loadIdToken(applicationContext),
            updatedFidoLog.toString(),
        )
        val sharedDataSender = SharedDataSender(applicationContext)
        sharedDataSender.share(sharedData) { logUpdatedFidoLog(updatedFidoLog) }
    }

    private fun logUpdatedFidoLog(updatedFidoLog: FidoLogList.FidoLog) {
        Logger.debug(TAG, "[updateAndShareFidoLog] updated:$updatedFidoLog")
    }
}
