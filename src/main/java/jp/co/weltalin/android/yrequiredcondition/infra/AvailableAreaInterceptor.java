/*
 * OkHttp interceptor that passes each request down the chain unchanged and then classifies the
 * returned response into an area type. It records that type on a shared event object before
 * handing the response back. The checker and the recorder are injected, or built from defaults
 * when the no-argument constructor is used.
 */
package jp.co.weltalin.android.yrequiredcondition.infra;

import java.io.IOException;

import jp.co.weltalin.android.yrequiredcondition.areachecker.AreaType;
import jp.co.weltalin.android.yrequiredcondition.areachecker.CurrentAreaEvent;
import jp.co.weltalin.android.yrequiredcondition.areachecker.OkHttpResponseChecker;
import jp.co.weltalin.android.yrequiredcondition.YRequiredCondition;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public final class AvailableAreaInterceptor implements Interceptor {
    @NotNull private final OkHttpResponseChecker areaChecker;
    @NotNull private final CurrentAreaEvent currentAreaEvent;

    public AvailableAreaInterceptor(
            @NotNull OkHttpResponseChecker areaChecker,
            @NotNull CurrentAreaEvent currentAreaEvent) {
        this.areaChecker = areaChecker;
        this.currentAreaEvent = currentAreaEvent;
    }

    public AvailableAreaInterceptor() {
        // Default wiring uses a checker built from three nulls and the value 3, plus the area
        // event held by the YRequiredCondition singleton, so every default-built interceptor
        // records into the same event.
        this(new OkHttpResponseChecker(null, null, 3, null), YRequiredCondition.INSTANCE.getCurrentAreaEvent());
    }

    @NotNull
    @Override
    public Response intercept(@NotNull final Interceptor.Chain chain) throws IOException {
        final Request request = chain.request();
        // The area is classified only after proceed returns, so an IOException from the chain
        // propagates before anything is recorded.
        final Response response = chain.proceed(request);
        final AreaType areaType = areaChecker.getAvailableAreaType(response);
        currentAreaEvent.record(areaType);
        return response;
    }
}
