/*
 * Exposes the outcome of fetching a FIDO service URL to the UI as one-shot LiveData events.
 * fetchServiceUrl starts a coroutine in the ViewModel scope and posts a loading event. It then
 * calls FidoRepository and posts either the returned URL or a fixed FETCH_SERVICE_URL_ERROR. Only
 * this class writes the mutable LiveData; observers read it through fetchServiceUrlStatus.
 */
package jp.co.weltalin.yconnect.sso.fido

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import jp.co.weltalin.yconnect.OneTimeEvent
import jp.co.weltalin.yconnect.YCEventUtil
import jp.co.weltalin.yconnect.YCResult
import jp.co.weltalin.yconnect.common.util.Logger
import kotlinx.coroutines.launch

class FidoPromotionViewModel internal constructor(app: Application) : AndroidViewModel(app) {

    private val _fetchServiceUrlStatus =
        MutableLiveData<OneTimeEvent<YCResult<String?>>>()
    internal val fetchServiceUrlStatus: LiveData<OneTimeEvent<YCResult<String?>>> =
        _fetchServiceUrlStatus

    fun fetchServiceUrl(
        session: String,
        state: String,
        scheme: String,
        cookies: String?,
    ) {
        viewModelScope.launch {
            // Loading is posted before the request starts, so observers see a pending state while
            // the repository call is in flight.
            YCEventUtil.postLoading(_fetchServiceUrlStatus)
            // runCatching turns any exception from the repository into a failure result, so the
            // coroutine does not crash and the error branch below always runs for it.
            val authorizationResult = runCatching {
                FidoRepository.fetchServiceUrl(
                    session,
                    state,
                    scheme,
                    cookies,
                )
            }
            authorizationResult
                .onSuccess {
                    YCEventUtil.postSuccess(
                        _fetchServiceUrlStatus,
                        it.serviceUrl,
                    )
                }
                .onFailure {
                    Logger.error(TAG, it.message)
                    // Observers receive only the fixed error code; the underlying cause is kept
                    // solely in the log line above.
                    YCEventUtil.postError(
                        _fetchServiceUrlStatus,
                        FidoPromotionException(FidoPromotionError.FETCH_SERVICE_URL_ERROR),
                    )
                }
        }
    }

    companion object {
        private val TAG = FidoPromotionViewModel::class.java.simpleName
    }
}
