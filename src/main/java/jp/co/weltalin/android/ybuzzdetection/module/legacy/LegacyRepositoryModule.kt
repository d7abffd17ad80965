/*
 * Builds an AnalyticsTracker by hand for code outside dependency injection, wiring the app's
 * CustomLogSender to a login source and a page-view request. Each call returns a new tracker, so a
 * page id set on one is not shared with another.
 */
package jp.co.weltalin.android.ybuzzdetection.module.legacy

import android.content.Context
import jp.co.weltalin.android.ybuzzdetection.di.CustomLogPvRequestFactory
import jp.co.weltalin.android.ybuzzdetection.di.LoginSourceFactory
import jp.co.weltalin.android.ybuzzdetection.di.YJLoginManagerFactory
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker
import jp.co.weltalin.android.ybuzzdetection.repository.impl.CustomLogSender

/**
 * 注入を受けないクラス (ウィジェット、プッシュ、評価ダイアログ) にリポジトリを渡す。中身は DI と同じ実装
 */
object LegacyRepositoryModule {

    @JvmStatic
    fun provideCustomLogSenderRepository(context: Context): AnalyticsTracker {
        // Uses the application context so the tracker does not keep a passed Activity alive.
        val appContext = context.applicationContext
        return CustomLogSender(
            appContext,
            LoginSourceFactory.provideLoginSource(appContext, YJLoginManagerFactory.provideYJLoginManager()),
            CustomLogPvRequestFactory.provideCustomLogPvRequest(appContext)
        )
    }
}
