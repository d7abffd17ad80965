/*
 * Runs a two-step FIDO2 sign-in and reports each step through its own LiveData. The first step
 * checks that the device has a user-verifying platform authenticator and that the caller is logged
 * in. It then fetches a session and assertion options from the server and publishes a
 * PendingIntent for the UI to launch. The second step takes that activity's result, pulls out the
 * signed assertion, sends it to the server and publishes the redirect Uri it gets back. Each step
 * posts a loading state first, then a result or an error, so getSignPendingIntent and its launched
 * intent must come before sign.
 */
package jp.co.weltalin.yconnect.sso.fido

import android.app.Activity
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.android.gms.fido.fido2.api.common.ErrorCode
import jp.co.weltalin.yconnect.OneTimeEvent
import jp.co.weltalin.yconnect.YCResult
import jp.co.weltalin.yconnect.common.util.Logger
import jp.co.weltalin.yconnect.postError
import jp.co.weltalin.yconnect.postResult
import jp.co.weltalin.yconnect.startLoading
import jp.co.weltalin.yconnect.sso.PassportFlowType
import jp.co.weltalin.yconnect.sso.fido.request.AssertionInfo
import jp.co.weltalin.yconnect.sso.fido.request.AssertionInfoResponse
import jp.co.weltalin.yconnect.sso.fido.request.AssertionOptionsRequest
import jp.co.weltalin.yconnect.sso.fido.request.AssertionResultRequest
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

internal class FidoSignViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Writable backing field for the first step; observers get only the read-only
     * getPendingIntentStatus view, with each state wrapped in a OneTimeEvent.
     */
    private val mutablePendingIntentStatus = MutableLiveData<OneTimeEvent<YCResult<PendingIntent>>>()
    internal val getPendingIntentStatus: LiveData<OneTimeEvent<YCResult<PendingIntent>>> =
        mutablePendingIntentStatus

    /**
     * Backing field for the second step, exposed read-only as signStatus; it carries either the
     * redirect Uri or a FidoSignException.
     */
    private val mutableSignStatus = MutableLiveData<OneTimeEvent<YCResult<Uri>>>()
    internal val signStatus: LiveData<OneTimeEvent<YCResult<Uri>>> = mutableSignStatus

    /**
     * The context is used only to create the Fido2ApiClient. A null idTokenHint or cookies means
     * the user is not logged in, while serviceUrl may be null and is passed on to the session
     * fetch unchanged.
     */
    fun getSignPendingIntent(
        context: Context,
        idTokenHint: String?,
        cookies: String?,
        clientId: String,
        serviceUrl: String?
    ) {
        viewModelScope.launch {
            mutablePendingIntentStatus.startLoading()

            val fido2ApiClient = YJFido.createFido2ApiClient(context)
            // Suspends on the Play Services Task. If the Task itself fails, the exception is not
            // caught here, so no error is posted for that case.
            val isAvailable =
                fido2ApiClient.isUserVerifyingPlatformAuthenticatorAvailable().await()

            // The availability check runs before the login check, so a device without an
            // authenticator reports NOT_AVAILABLE_ERROR even when the user is also logged out.
            if (!isAvailable) {
                mutablePendingIntentStatus.postError(
                    FidoSignException(
                        FidoSignError.NOT_AVAILABLE_ERROR
                    )
                )
                return@launch
            }

            if (idTokenHint == null || cookies == null) {
                mutablePendingIntentStatus.postError(
                    FidoSignException(
                        FidoSignError.NOT_LOGGED_IN_ERROR
                    )
                )
                return@launch
            }

            // セッションID取得
            val session = try {
                // The session returned here is required input for the assertion options request
                // below. Any failure is logged by message only and reported as
                // FETCH_SESSION_ERROR.
                FidoRepository.fetchSession(
                    idTokenHint,
                    PassportFlowType.AUTH,
                    serviceUrl,
                    cookies
                )
            } catch (e: Throwable) {
                Logger.log(TAG, e.message)
                mutablePendingIntentStatus.postError(
                    FidoSignException(
                        FidoSignError.FETCH_SESSION_ERROR
                    )
                )
                return@launch
            }

            // FIDOアサーションオプションの取得
            val assertionOptionsRequest = AssertionOptionsRequest(
                clientId = clientId,
                session = session
            )

            val assertionOptionsResponse = try {
                FidoRepository.fetchAssertionOptions(assertionOptionsRequest, cookies)
            } catch (e: Throwable) {
                Logger.log(TAG, e.message)
                mutablePendingIntentStatus.postError(
                    FidoSignException(
                        FidoSignError.FETCH_ASSERTION_OPTIONS_ERROR
                    )
                )
                return@launch
            }

            // The server status is a string matched against the enum's raw codes. For example,
            // "P9001" selects the challenge-created branch, and any code not listed falls to
            // SYSTEM_ERROR.
            when (assertionOptionsResponse.status) {
                PassportStatusCode.CHALLENGE_CREATE_OK.raw -> {
                    // Without a registered key id there is nothing to sign with, so
                    // NOT_FOUND_KEYID_ERROR is posted and the FIDO API is never called.
                    if (assertionOptionsResponse.hasKeyId) {
                        val assertionOptions = try {
                            // Converting the server response into request options can throw; that
                            // failure is kept apart from the network failure above as
                            // PARSE_ASSERTION_OPTIONS_ERROR.
                            assertionOptionsResponse.toRequestOptions()
                        } catch (e: Throwable) {
                            Logger.log(TAG, e.message)
                            mutablePendingIntentStatus.postError(
                                FidoSignException(
                                    FidoSignError.PARSE_ASSERTION_OPTIONS_ERROR
                                )
                            )
                            return@launch
                        }

                        // The UI launches this PendingIntent and hands the activity's resultCode
                        // and Intent to sign.
                        val pendingIntent = try {
                            fido2ApiClient.getSignPendingIntent(assertionOptions).await()
                        } catch (e: Throwable) {
                            Logger.log(TAG, e.message)
                            mutablePendingIntentStatus.postError(
                                FidoSignException(
                                    FidoSignError.ISSUE_PENDING_INTENT_ERROR
                                )
                            )
                            return@launch
                        }

                        mutablePendingIntentStatus.postResult(pendingIntent)
                    } else {
                        // 認証鍵がない場合
                        mutablePendingIntentStatus.postError(
                            FidoSignException(
                                FidoSignError.NOT_FOUND_KEYID_ERROR
                            )
                        )
                    }
                }
                PassportStatusCode.F_INVALID_COOKIE.raw -> {
                    // Cookieが無効な場合
                    Logger.log(TAG, "invalid cookie")
                    mutablePendingIntentStatus.postError(
                        FidoSignException(
                            FidoSignError.INVALID_COOKIE_ERROR
                        )
                    )
                }
                PassportStatusCode.F_ANTISM_OVER_LIMIT.raw -> {
                    // 制限を超えた場合
                    Logger.log(TAG, "antism over limit")
                    mutablePendingIntentStatus.postError(
                        FidoSignException(
                            FidoSignError.LIMIT_ANTISM_OVER_ERROR
                        )
                    )
                }
                else -> {
                    // その他エラーの場合
                    mutablePendingIntentStatus.postError(
                        FidoSignException(
                            FidoSignError.SYSTEM_ERROR
                        )
                    )
                }
            }
        }
    }

    /**
     * Checks run in a fixed order: missing cookies, then a cancelled result, then a missing
     * intent, then the response type decoded from the intent.
     */
    fun sign(clientId: String, cookies: String?, resultCode: Int, intent: Intent?) {
        viewModelScope.launch {
            mutableSignStatus.startLoading()

            if (cookies == null) {
                mutableSignStatus.postError(
                    FidoSignException(
                        FidoSignError.NOT_LOGGED_IN_ERROR
                    )
                )
                return@launch
            }

            // Cancellation is checked before the null-intent test, so a user backing out of the
            // system prompt is reported as SIGN_RESULT_CANCELED rather than SYSTEM_ERROR.
            if (resultCode == Activity.RESULT_CANCELED) {
                mutableSignStatus.postError(
                    FidoSignException(
                        FidoSignError.SIGN_RESULT_CANCELED
                    )
                )
                return@launch
            }

            if (intent == null) {
                mutableSignStatus.postError(
                    FidoSignException(
                        FidoSignError.SYSTEM_ERROR
                    )
                )
                return@launch
            }

            when (YJFido.decideAuthenticatorResponseType(intent)) {
                AuthenticatorResponseType.RESPONSE -> {
                    // handleSuccessResponse reports every failure by throwing a FidoSignException,
                    // and runCatching passes that exception to postError as it is.
                    runCatching {
                        handleSuccessResponse(clientId, cookies, intent)
                    }.onSuccess {
                        mutableSignStatus.postResult(it)
                    }.onFailure {
                        mutableSignStatus.postError(it)
                    }
                }
                AuthenticatorResponseType.ERROR -> {
                    // エラーレスポンス
                    val error = handleErrorResponse(intent)
                    mutableSignStatus.postError(FidoSignException(error))
                }
                AuthenticatorResponseType.UNDEFINED -> {
                    // 未知のエラーレスポンス
                    mutableSignStatus.postError(
                        FidoSignException(
                            FidoSignError.SYSTEM_ERROR
                        )
                    )
                }
            }
        }
    }

    /**
     * Turns the authenticator's error into a FidoSignError. If the error cannot be read from the
     * intent, the result is SYSTEM_ERROR.
     */
    private fun handleErrorResponse(intent: Intent): FidoSignError {
        val error = try {
            YJFido.retrieveAuthenticatorError(intent)
        } catch (e: Throwable) {
            return FidoSignError.SYSTEM_ERROR
        }

        return when (error.errorCode) {
            // NOT_ALLOWED_ERR covers two outcomes: isSignCancel separates a user cancel from a
            // refusal by the authenticator.
            ErrorCode.NOT_ALLOWED_ERR -> if (error.isSignCancel()) {
                FidoSignError.SIGN_CANCEL_ERROR
            } else {
                FidoSignError.SIGN_NOT_ALLOWED_ERROR
            }
            ErrorCode.CONSTRAINT_ERR -> FidoSignError.SIGN_CONSTRAINT_ERROR
            ErrorCode.TIMEOUT_ERR -> FidoSignError.SIGN_TIMEOUT_ERROR
            else -> FidoSignError.SYSTEM_ERROR
        }
    }

    /**
     * Returns a Uri only when the server answers B_BROWSER_AUTH_OK. Every other outcome, including
     * a failure to read the assertion, is thrown as a FidoSignException with a specific error.
     */
    private suspend fun handleSuccessResponse(
        clientId: String,
        cookies: String,
        intent: Intent
    ): Uri {
        // FIDOアサーションの取得
        val assertion = try {
            YJFido.retrieveAuthenticatorAssertion(intent)
        } catch (e: Throwable) {
            throw FidoSignException(FidoSignError.SYSTEM_ERROR)
        }

        // FIDOアサーション結果の送信
        val request = AssertionResultRequest(
            assertionInfo = AssertionInfo(
                keyHandle = assertion.keyHandle,
                response = AssertionInfoResponse(
                    attestationObject = assertion.authenticatorData,
                    signature = assertion.signature,
                    clientDataJSON = assertion.clientDataJSON
                )
            ),
            clientId = clientId
        )

        val assertionResultResponse = try {
            // Any network or parse failure here becomes REQUEST_ASSERTION_RESULT_ERROR, and the
            // cause is neither logged nor kept.
            FidoRepository.requestAssertionResult(request, cookies)
        } catch (e: Throwable) {
            throw FidoSignException(FidoSignError.REQUEST_ASSERTION_RESULT_ERROR)
        }

        return when (assertionResultResponse.status) {
            PassportStatusCode.B_BROWSER_AUTH_OK.raw -> {
                // 成功時
                Uri.parse(assertionResultResponse.url)
            }
            // The cookie and limit codes map to the same errors as in the first step, so the UI
            // can handle them the same way in both steps.
            PassportStatusCode.F_INVALID_COOKIE.raw -> {
                // Cookieが無効な場合
                throw FidoSignException(FidoSignError.INVALID_COOKIE_ERROR)
            }
            PassportStatusCode.F_ANTISM_OVER_LIMIT.raw -> {
                // 制限を超えた場合
                throw FidoSignException(FidoSignError.LIMIT_ANTISM_OVER_ERROR)
            }
            else -> {
                // その他エラーの場合
                throw FidoSignException(FidoSignError.SYSTEM_ERROR)
            }
        }
    }

    companion object {
        private val TAG = FidoSignViewModel::class.java.simpleName

        /**
         * The server's status codes, which are compared through raw. The first step accepts only
         * CHALLENGE_CREATE_OK as success and the second only B_BROWSER_AUTH_OK.
         */
        enum class PassportStatusCode(val raw: String) {
            CHALLENGE_CREATE_OK("P9001"), // チャレンジ生成に成功した場合
            B_BROWSER_AUTH_OK("P9023"), // リダイレクト情報を返却した場合
            F_INVALID_COOKIE("P1253"), // Cookieが無効な場合
            F_ANTISM_OVER_LIMIT("P2000") // 制限を超えた場合
        }
    }
}
