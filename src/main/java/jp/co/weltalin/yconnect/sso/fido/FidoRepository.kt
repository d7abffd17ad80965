/*
 * Runs the server calls behind FIDO registration and sign-in. The four attestation and assertion
 * methods turn a serializable request into a JSON POST body and decode the JSON reply into a
 * response object. Sign-in then continues through fetchSession, whose returned session value is
 * the input to continueAuthorizationFromSession. That method follows two redirects by reading
 * Location headers and parses the last one into an AuthorizationResult. Every call sends the
 * caller's cookie string as a Cookie header, runs its network request on Dispatchers.IO, and
 * reports failure as a FidoRepositoryException carrying a FidoRepositoryError.
 */
package jp.co.weltalin.yconnect.sso.fido

import android.net.Uri
import jp.co.weltalin.yconnect.core.http.HttpClient
import jp.co.weltalin.yconnect.core.http.HttpHeaders
import jp.co.weltalin.yconnect.core.http.HttpParameters
import jp.co.weltalin.yconnect.sso.AmrValues
import jp.co.weltalin.yconnect.sso.PassportFlowType
import jp.co.weltalin.yconnect.sso.ResponseMode
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail
import jp.co.weltalin.yconnect.sso.api.authorization.AppAuthorizationRequest
import jp.co.weltalin.yconnect.sso.api.authorization.AuthorizationFragment
import jp.co.weltalin.yconnect.sso.api.authorization.AuthorizationResult
import jp.co.weltalin.yconnect.sso.fido.request.AssertionOptionsRequest
import jp.co.weltalin.yconnect.sso.fido.request.AssertionResultRequest
import jp.co.weltalin.yconnect.sso.fido.request.AttestationOptionsRequest
import jp.co.weltalin.yconnect.sso.fido.request.AttestationResultRequest
import jp.co.weltalin.yconnect.sso.fido.response.AssertionOptionsResponse
import jp.co.weltalin.yconnect.sso.fido.response.AssertionResultResponse
import jp.co.weltalin.yconnect.sso.fido.response.AttestationOptionsResponse
import jp.co.weltalin.yconnect.sso.fido.response.AttestationResultResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

internal object FidoRepository {
    /**
     * Shared by every encode and decode here. ignoreUnknownKeys lets replies carry fields the
     * response classes lack. coerceInputValues turns a null or unknown enum value for a non-null
     * property that has a default into that default instead of failing. isLenient accepts unquoted
     * keys and strings.
     */
    private val configuration = Json {
        isLenient = true
        ignoreUnknownKeys = true
        coerceInputValues = true
    }

    /**
     * Posts the serialized request through requestPassport, where request failures become
     * REQUEST_ERROR. Any throwable while decoding the reply, including a body that is not JSON,
     * becomes PARSE_RESPONSE_ERROR.
     */
    internal suspend fun fetchAttestationOptions(request: AttestationOptionsRequest, cookies: String): AttestationOptionsResponse {
        val requestBody = configuration.encodeToString(AttestationOptionsRequest.serializer(), request)
        val response = requestPassport(url = "https://login.example/passport/v1/attestation/options", body = requestBody, cookies = cookies)
        return try {
            configuration.decodeFromString(AttestationOptionsResponse.serializer(), response)
        } catch (_: Throwable) {
            throw FidoRepositoryException(FidoRepositoryError.PARSE_RESPONSE_ERROR)
        }
    }

    /**
     * Same post-and-decode path as fetchAttestationOptions, against the attestation result
     * endpoint.
     */
    internal suspend fun requestAttestationResult(request: AttestationResultRequest, cookies: String): AttestationResultResponse {
        val requestBody = configuration.encodeToString(AttestationResultRequest.serializer(), request)
        val response = requestPassport(url = "https://login.example/passport/v1/attestation/result", body = requestBody, cookies = cookies)
        return try {
            configuration.decodeFromString(AttestationResultResponse.serializer(), response)
        } catch (_: Throwable) {
            throw FidoRepositoryException(FidoRepositoryError.PARSE_RESPONSE_ERROR)
        }
    }

    /**
     * Same post-and-decode path, against the assertion options endpoint.
     */
    internal suspend fun fetchAssertionOptions(request: AssertionOptionsRequest, cookies: String): AssertionOptionsResponse {
        val requestBody = configuration.encodeToString(AssertionOptionsRequest.serializer(), request)
        val response = requestPassport(url = "https://login.example/passport/v1/assertion/options", body = requestBody, cookies = cookies)
        return try {
            configuration.decodeFromString(AssertionOptionsResponse.serializer(), response)
        } catch (_: Throwable) {
            throw FidoRepositoryException(FidoRepositoryError.PARSE_RESPONSE_ERROR)
        }
    }

    /**
     * Same post-and-decode path, against the assertion result endpoint.
     */
    internal suspend fun requestAssertionResult(request: AssertionResultRequest, cookies: String): AssertionResultResponse {
        val requestBody = configuration.encodeToString(AssertionResultRequest.serializer(), request)
        val response = requestPassport(url = "https://login.example/passport/v1/assertion/result", body = requestBody, cookies = cookies)
        return try {
            configuration.decodeFromString(AssertionResultResponse.serializer(), response)
        } catch (_: Throwable) {
            throw FidoRepositoryException(FidoRepositoryError.PARSE_RESPONSE_ERROR)
        }
    }

    /**
     * Posts a prompt=none authorization request for a FIDO login with JSON response mode, using
     * the passport id token as the hint and serviceUrl as the failure URL. The reply is not read
     * for a body; only its Location header is used.
     */
    internal suspend fun fetchSession(idTokenHint: String, passportFlowType: PassportFlowType, serviceUrl: String, cookies: String): String {
        // Each call creates its own client because the response headers are read back from this
        // same instance after the request finishes.
        val httpClient = HttpClient()
        val parameters = AppAuthorizationRequest.generateParameters(
            prompt = "none",
            ssoLoginTypeDetail = SSOLoginTypeDetail.FIDO,
            ssoLoginFailureUrl = serviceUrl,
            passportIdTokenHint = idTokenHint,
            amrValue = AmrValues.SWK,
            responseMode = ResponseMode.JSON,
            passportFlowType = passportFlowType,
        )
        val headers = HttpHeaders().apply {
            put("Cookie", cookies)
        }
        try {
            withContext(Dispatchers.IO) {
                httpClient.requestPost("https://app.auth.example/yconnect/v2/authorization", parameters, headers)
            }
        } catch (_: Throwable) {
            throw FidoRepositoryException(FidoRepositoryError.REQUEST_ERROR)
        }
        val locationHeader = httpClient.responseHeaders["Location"] ?: throw FidoRepositoryException(FidoRepositoryError.NOT_FOUND_LOCATION_HEADER_ERROR)
        // The session is taken from the redirect's query string. For example, a Location ending in
        // ?session=abc&x=1 yields abc.
        return Uri.parse(locationHeader).getQueryParameter("session") ?: throw FidoRepositoryException(FidoRepositoryError.NOT_FOUND_SESSION_ERROR)
    }

    /**
     * Expects the session returned by fetchSession and the cookies used there. Both requests share
     * one client, so each read of responseHeaders reflects only the latest response.
     */
    internal suspend fun continueAuthorizationFromSession(session: String, state: String, scheme: String, cookies: String): AuthorizationResult {
        val httpClient = HttpClient()
        val sessionParameters = HttpParameters().apply {
            put("session", session)
        }
        val headers = HttpHeaders().apply {
            put("Cookie", cookies)
        }
        try {
            withContext(Dispatchers.IO) {
                httpClient.requestGet("https://app.auth.example/yconnect/v2/authorization", sessionParameters, headers)
            }
        } catch (_: Throwable) {
            throw FidoRepositoryException(FidoRepositoryError.REQUEST_ERROR)
        }
        // The grant check below only looks for the grant path anywhere in this string. The value
        // is then appended to the host unchanged, so it is expected to be a path such as
        // /yconnect/v2/grant?x=1.
        val sessionLocationHeader = httpClient.responseHeaders["Location"] ?: throw FidoRepositoryException(FidoRepositoryError.NOT_FOUND_LOCATION_HEADER_ERROR)
        if (!sessionLocationHeader.contains("/yconnect/v2/grant")) {
            throw FidoRepositoryException(FidoRepositoryError.NOT_GRANT_URL)
        }
        // Follow the grant redirect with the same cookies
        try {
            withContext(Dispatchers.IO) {
                // Parameters are null because any query is already part of the Location value.
                httpClient.requestGet("https://app.auth.example${sessionLocationHeader}", null, headers)
            }
        } catch (_: Throwable) {
            throw FidoRepositoryException(FidoRepositoryError.REQUEST_ERROR)
        }
        // This Location belongs to the grant response, not the earlier one, and is treated as the
        // app callback URI.
        val grantLocationHeader = httpClient.responseHeaders["Location"] ?: throw FidoRepositoryException(FidoRepositoryError.NOT_FOUND_LOCATION_HEADER_ERROR)
        // Parsing is delegated to AuthorizationFragment with the expected scheme and state. Any
        // throwable raised there becomes PARSE_CALLBACK_URI_ERROR.
        return try {
            AuthorizationFragment.parseAuthorizationResult(Uri.parse(grantLocationHeader), scheme, state)
        } catch (_: Throwable) {
            throw FidoRepositoryException(FidoRepositoryError.PARSE_CALLBACK_URI_ERROR)
        }
    }

    /**
     * Sends body as the raw POST payload together with the cookies, and returns the response body
     * text that the client holds after the call. Any throwable from the request becomes
     * REQUEST_ERROR, so callers only need to handle decode failures themselves.
     */
    private suspend fun requestPassport(url: String, body: String, cookies: String): String {
        val httpClient = HttpClient()

        val headers = HttpHeaders().apply {
            put("Cookie", cookies)
        }
        try {
            withContext(Dispatchers.IO) {
                httpClient.requestPostBody(url, body, headers)
            }
        } catch (_: Throwable) {
            throw FidoRepositoryException(FidoRepositoryError.REQUEST_ERROR)
        }
        return httpClient.responseBody
    }
}
