/*
 * Drives a FIDO2 credential registration in two phases, each reported through its own LiveData of
 * one-time results. getRegisterPendingIntent checks for a user-verifying platform authenticator
 * and for login data. It then fetches a session and attestation options through FidoRepository and
 * turns them into a PendingIntent for the caller to launch. The caller passes the activity result
 * into register, which sorts the authenticator's reply into success or error; on success it posts
 * the attestation to the server and yields the returned URL. The session from the first phase is
 * kept in a field and attached to authenticator errors in the second, so register is meant to
 * follow getRegisterPendingIntent on the same instance.
 */
package jp.co.weltalin.yconnect.sso.fido

import android.app.Activity
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.android.gms.fido.fido2.api.common.AuthenticatorErrorResponse
import com.google.android.gms.fido.fido2.api.common.ErrorCode
import jp.co.weltalin.yconnect.OneTimeEvent
import jp.co.weltalin.yconnect.YCResult
import jp.co.weltalin.yconnect.failure
import jp.co.weltalin.yconnect.loading
import jp.co.weltalin.yconnect.success
import jp.co.weltalin.yconnect.common.util.Logger
import jp.co.weltalin.yconnect.sso.PassportFlowType
import jp.co.weltalin.yconnect.sso.fido.request.AttestationOptionsRequest
import jp.co.weltalin.yconnect.sso.fido.request.AttestationResultRequest
import jp.co.weltalin.yconnect.sso.fido.request.CredentialInfo
import jp.co.weltalin.yconnect.sso.fido.request.CredentialInfoResponse
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * As an AndroidViewModel, work launched in viewModelScope is cancelled when the model is cleared,
 * so both phases stop if the owning screen goes away for good.
 */
internal class FidoRegisterViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Private mutable source; observers read it only through getPendingIntentStatus, so only this
     * class can post phase-one results.
     */
    private val pendingIntentStatusData = MutableLiveData<OneTimeEvent<YCResult<PendingIntent>>>()
    internal val getPendingIntentStatus: LiveData<OneTimeEvent<YCResult<PendingIntent>>> = pendingIntentStatusData

    /**
     * Carries the server-returned Uri on success or a FidoRegisterException on failure, each
     * wrapped in OneTimeEvent.
     */
    private val registerStatusData = MutableLiveData<OneTimeEvent<YCResult<Uri>>>()
    internal val registerStatus: LiveData<OneTimeEvent<YCResult<Uri>>> = registerStatusData

    /**
     * Stays null until a session fetch succeeds, so errors reported by register before that point
     * carry a null session.
     */
    private var session: String? = null

    /**
     * Posts loading first, then exactly one success or failure per call; each early exit below
     * posts its failure and ends the coroutine.
     */
    fun getRegisterPendingIntent(context: Context, idTokenHint: String?, cookies: String?, clientId: String, serviceUrl: String?) {
        viewModelScope.launch {
            pendingIntentStatusData.loading()

            val fidoClient = YJFido.createFido2ApiClient(context)
            // The authenticator check runs before the login check, so a device without one reports
            // NOT_AVAILABLE_ERROR even when idTokenHint or cookies is null.
            val hasAuthenticator = fidoClient.isUserVerifyingPlatformAuthenticatorAvailable().await()

            if (!hasAuthenticator) {
                pendingIntentStatusData.failure(FidoRegisterException(FidoRegisterError.NOT_AVAILABLE_ERROR))
                return@launch
            }
            if (idTokenHint == null || cookies == null) {
                pendingIntentStatusData.failure(FidoRegisterException(FidoRegisterError.NOT_LOGGED_IN_ERROR))
                return@launch
            }

            // onFailure is inline, so return@launch inside it ends the whole coroutine after
            // posting the failure; getOrThrow therefore runs only on success and never rethrows
            // here.
            val fetchedSession = runCatching {
                FidoRepository.instance.fetchSession(idTokenHint, PassportFlowType.REG, serviceUrl, cookies)
            }.onFailure {
                Logger.error(TAG, it.message)
                pendingIntentStatusData.failure(FidoRegisterException(FidoRegisterError.FETCH_SESSION_ERROR))
                return@launch
            }.getOrThrow()
            // Stored before the options request so that it is already set if a later step or
            // register fails.
            session = fetchedSession

            val response = runCatching {
                FidoRepository.instance.fetchAttestationOptions(AttestationOptionsRequest(session = fetchedSession, clientId = clientId), cookies)
            }.onFailure {
                Logger.error(TAG, it.message)
                pendingIntentStatusData.failure(FidoRegisterException(FidoRegisterError.FETCH_ATTESTATION_OPTIONS_ERROR))
                return@launch
            }.getOrThrow()

            // Any status other than CHALLENGE_CREATE_OK stops the flow; for example "P1253" maps
            // to INVALID_COOKIE_ERROR, "P2000" to LIMIT_ANTISM_OVER_ERROR, and an unlisted code to
            // SYSTEM_ERROR.
            if (response.status != PassportStatusCode.CHALLENGE_CREATE_OK.raw) {
                when (response.status) {
                    PassportStatusCode.F_INVALID_COOKIE.raw -> {
                        Logger.error(TAG, "invalid cookie")
                        pendingIntentStatusData.failure(FidoRegisterException(FidoRegisterError.INVALID_COOKIE_ERROR))
                    }
                    PassportStatusCode.F_ANTISM_OVER_LIMIT.raw -> {
                        Logger.error(TAG, "antism over limit")
                        pendingIntentStatusData.failure(FidoRegisterException(FidoRegisterError.LIMIT_ANTISM_OVER_ERROR))
                    }
                    else -> pendingIntentStatusData.failure(FidoRegisterException(FidoRegisterError.SYSTEM_ERROR))
                }
                return@launch
            }

            // Guarded separately so that a malformed response is reported as
            // PARSE_ATTESTATION_OPTIONS_ERROR rather than as a fetch error.
            val options = runCatching {
                response.toCreationOptions()
            }.onFailure {
                Logger.error(TAG, it.message)
                pendingIntentStatusData.failure(FidoRegisterException(FidoRegisterError.PARSE_ATTESTATION_OPTIONS_ERROR))
                return@launch
            }.getOrThrow()

            // The only place phase one posts success; the PendingIntent must be launched by the
            // caller, whose result comes back through register.
            runCatching {
                fidoClient.getRegisterPendingIntent(options).await()
            }.onSuccess {
                pendingIntentStatusData.success(it)
            }.onFailure {
                Logger.error(TAG, it.message)
                pendingIntentStatusData.failure(FidoRegisterException(FidoRegisterError.ISSUE_PENDING_INTENT_ERROR))
            }
        }
    }

    /**
     * Turns the result of the launched PendingIntent into one registerStatus outcome; posts
     * loading first.
     */
    fun register(clientId: String, cookies: String?, resultCode: Int, data: Intent?) {
        viewModelScope.launch {
            registerStatusData.loading()

            if (cookies == null) {
                registerStatusData.failure(FidoRegisterException(FidoRegisterError.NOT_LOGGED_IN_ERROR))
                return@launch
            }
            // Only RESULT_CANCELED counts as a cancel here; every other result code, RESULT_OK
            // included, goes on to inspect data.
            when (resultCode) {
                Activity.RESULT_CANCELED -> {
                    registerStatusData.failure(FidoRegisterException(FidoRegisterError.REGISTER_RESULT_CANCELED))
                    return@launch
                }
                else -> {
                    if (data == null) {
                        registerStatusData.failure(FidoRegisterException(FidoRegisterError.SYSTEM_ERROR))
                        return@launch
                    }
                    when (YJFido.decideAuthenticatorResponseType(data)) {
                        AuthenticatorResponseType.RESPONSE -> {
                            // handleSuccessResponse signals failure by throwing
                            // FidoRegisterException, so onFailure posts that exception unchanged,
                            // keeping its specific error; unlike the ERROR branch, no session is
                            // attached.
                            runCatching {
                                handleSuccessResponse(clientId, cookies, data)
                            }.onSuccess {
                                registerStatusData.success(it)
                            }.onFailure {
                                registerStatusData.failure(it)
                            }
                        }

                        // The session from phase one is attached here so the error can be tied to
                        // the server session that issued the options.
                        AuthenticatorResponseType.ERROR -> registerStatusData.failure(FidoRegisterException(handleErrorResponse(data), session))

                        AuthenticatorResponseType.UNDEFINED -> registerStatusData.failure(FidoRegisterException(FidoRegisterError.SYSTEM_ERROR))

                        else -> return@launch
                    }
                }
            }

        }
    }

    /**
     * Maps the authenticator's error code to a FidoRegisterError and never throws; if the error
     * cannot be read from data, it falls back to SYSTEM_ERROR.
     */
    private fun handleErrorResponse(data: Intent): FidoRegisterError {
        val authenticatorErrorResponse: AuthenticatorErrorResponse
        try {
            authenticatorErrorResponse = YJFido.retrieveAuthenticatorError(data)
        } catch (e: Throwable) {
            return FidoRegisterError.SYSTEM_ERROR
        }
        return when (authenticatorErrorResponse.errorCode) {
            // Both NOT_ALLOWED_ERR and UNKNOWN_ERR are checked with isRegisterCancel, so a user
            // cancel shows up as REGISTER_CANCEL_ERROR under either code.
            ErrorCode.NOT_ALLOWED_ERR -> {
                // ユーザーによるキャンセルかどうかを判定
                if (authenticatorErrorResponse.isRegisterCancel()) FidoRegisterError.REGISTER_CANCEL_ERROR
                else FidoRegisterError.REGISTER_NOT_ALLOWED_ERROR
            }

            ErrorCode.CONSTRAINT_ERR -> FidoRegisterError.REGISTER_CONSTRAINT_ERROR

            ErrorCode.TIMEOUT_ERR -> FidoRegisterError.REGISTER_TIMEOUT_ERROR

            ErrorCode.INVALID_STATE_ERR -> FidoRegisterError.REGISTER_INVALID_STATE_ERROR

            ErrorCode.UNKNOWN_ERR -> {
                if (authenticatorErrorResponse.isRegisterCancel()) FidoRegisterError.REGISTER_CANCEL_ERROR
                else FidoRegisterError.UNKNOWN_ERROR
            }

            else -> FidoRegisterError.SYSTEM_ERROR
        }
    }

    /**
     * Suspends while posting the attestation to the server; every failure is thrown as
     * FidoRegisterException, which register relies on to post the specific error.
     */
    @Throws(FidoRegisterException::class)
    private suspend fun handleSuccessResponse(clientId: String, cookies: String, data: Intent): Uri {
        val attestationResponse: AuthenticatorAttestationResponse = try {
            YJFido.retrieveAuthenticatorAttestation(data)
        } catch (e: Throwable) {
            throw FidoRegisterException(FidoRegisterError.SYSTEM_ERROR)
        }
        val requestBody = AttestationResultRequest(
            credentialInfo = CredentialInfo(
                attestationResponse.credentialId,
                attestationResponse.credentialId,
                CredentialInfoResponse(attestationResponse.clientDataJson, attestationResponse.attestationObject)
            ),
            deviceName = Build.MODEL,
            clientId = clientId
        )

        // Throwing inside onFailure replaces the repository's exception, and its message, with
        // REQUEST_ATTESTATION_RESULT_ERROR; unlike phase one, nothing is logged.
        val response = runCatching {
            FidoRepository.instance.fetchAttestationResult(requestBody, cookies)
        }.onFailure {
            throw FidoRegisterException(FidoRegisterError.REQUEST_ATTESTATION_RESULT_ERROR)
        }.getOrThrow()

        // Only B_BROWSER_REGKEY_OK returns a value, the parsed response.url; for example "P1000"
        // throws LIMIT_OVER_ERROR and any unlisted status throws SYSTEM_ERROR.
        return when (response.status) {
            PassportStatusCode.B_BROWSER_REGKEY_OK.raw -> Uri.parse(response.url)
            PassportStatusCode.F_INVALID_COOKIE.raw -> throw FidoRegisterException(FidoRegisterError.INVALID_COOKIE_ERROR)
            PassportStatusCode.B_LIMIT_OVER_REGKEY.raw -> throw FidoRegisterException(FidoRegisterError.LIMIT_OVER_ERROR)
            PassportStatusCode.F_ANTISM_OVER_LIMIT.raw -> throw FidoRegisterException(FidoRegisterError.LIMIT_ANTISM_OVER_ERROR)
            else -> throw FidoRegisterException(FidoRegisterError.SYSTEM_ERROR)
        }
    }

    companion object {
        /**
         * Log tag for every Logger.error call in this class.
         */
        private val TAG = FidoRegisterViewModel::class.java.simpleName

        /**
         * Compared against response.status by its raw string; F_INVALID_COOKIE and
         * F_ANTISM_OVER_LIMIT are checked in both phases, the others in only one.
         */
        internal enum class PassportStatusCode(val raw: String) {
            CHALLENGE_CREATE_OK("P9001"),
            B_BROWSER_REGKEY_OK("P9022"),
            B_LIMIT_OVER_REGKEY("P1000"),
            F_INVALID_COOKIE("P1253"),
            F_ANTISM_OVER_LIMIT("P2000")
        }
    }
}
