/*
 * Provides the app's shared objects through one singleton: a Gson converter, an OkHttp client,
 * four Retrofit instances, and Android and library services. Each provide method builds a new
 * object per call, except provideYJLoginManager, which returns the library's own instance, so
 * callers that need sharing must keep what they get. The Retrofit methods differ only in base URL
 * and all go through buildRetrofit, which routes callbacks to the main thread.
 */
package jp.co.weltalin.android.ybuzzdetection.di;

import android.app.NotificationManager;
import android.content.Context;

import com.google.gson.Gson;

import jp.co.weltalin.android.customlog.CustomLogPvRequest;
import jp.co.weltalin.android.ybuzzdetection.communication.ApiHeaders;
import jp.co.weltalin.android.ybuzzdetection.communication.HttpClientFactory;
import jp.co.weltalin.android.ybuzzdetection.communication.MainThreadExecutor;
import jp.co.weltalin.android.ybuzzdetection.data.source.pref.PreferenceManager;
import jp.co.weltalin.yconnect.YJLoginManager;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * アプリ全体で使う部品を作ります。Retrofit は4つあり、ベースURLだけが違います。
 */
public final class AppModules {
    /**
     * Created eagerly when the class loads, and the private constructor keeps it the only
     * instance.
     */
    public static final AppModules instance = new AppModules();

    private AppModules() {
    }

    public final GsonConverterFactory provideConverterFactory() {
        return GsonConverterFactory.create();
    }

    public final OkHttpClient provideOkHttpClient() {
        return HttpClientFactory.create(false);
    }

    /**
     * サジェストAPI。ホストはシステムプロパティ suggest.url
     */
    public final Retrofit provideRetrofit(GsonConverterFactory converterFactory, OkHttpClient okHttpClient) {
        // System.getProperty returns the second argument when suggest.url is unset; Retrofit's
        // baseUrl needs a valid HTTP URL, and a base URL with a path must end in a slash or
        // Retrofit throws.
        return buildRetrofit(System.getProperty("suggest.url", "https://suggest.service.example"), converterFactory, okHttpClient);
    }

    /**
     * 路線API。ホストはシステムプロパティ transit.url
     */
    public final Retrofit provideRetrofitSecond(GsonConverterFactory converterFactory, OkHttpClient okHttpClient) {
        return buildRetrofit(System.getProperty("transit.url", "https://transit.yahooapis.jp"), converterFactory, okHttpClient);
    }

    /**
     * バズ・路線遅延・カテゴリ・テーマAPI
     */
    public final Retrofit provideRetrofitThird(GsonConverterFactory converterFactory, OkHttpClient okHttpClient) {
        return buildRetrofit(ApiHeaders.BASE_URL, converterFactory, okHttpClient);
    }

    /**
     * ニュース・プッシュ履歴API
     */
    public final Retrofit provideRetrofitFourth(GsonConverterFactory converterFactory, OkHttpClient okHttpClient) {
        // Same base URL as provideRetrofitThird, but a separate Retrofit object is built on each
        // call.
        return buildRetrofit(ApiHeaders.BASE_URL, converterFactory, okHttpClient);
    }

    public final Gson provideExternalLogger() {
        // A default Gson with no custom settings.
        return new Gson();
    }

    public final NotificationManager provideNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public final PreferenceManager providePreferenceManager(Context context) {
        return new PreferenceManager(context);
    }

    public final CustomLogPvRequest provideCustomLogPvRequest(Context context) {
        return new CustomLogPvRequest(context);
    }

    public final YJLoginManager provideYJLoginManager() {
        return YJLoginManager.getInstance();
    }

    /**
     * コールバックは端末と同じくメインスレッドで受けます
     */
    private Retrofit buildRetrofit(String baseUrl, GsonConverterFactory converterFactory, OkHttpClient okHttpClient) {
        // Giving each Retrofit a MainThreadExecutor makes Call.enqueue callbacks run on the main
        // thread, so they may touch views but must not block.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(converterFactory)
                .client(okHttpClient)
                .callbackExecutor(new MainThreadExecutor())
                .build();
    }
}
