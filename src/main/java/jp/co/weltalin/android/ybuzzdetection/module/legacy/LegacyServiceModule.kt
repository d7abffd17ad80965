/*
 * Builds a NightModeService by hand for code outside dependency injection, stacking the service on
 * a repository over the preference manager. Each call creates new objects, and the given context
 * is passed on as is.
 */
package jp.co.weltalin.android.ybuzzdetection.module.legacy

import android.content.Context
import jp.co.weltalin.android.ybuzzdetection.di.PreferenceManagerFactory
import jp.co.weltalin.android.ybuzzdetection.domain.service.NightModeServiceImpl
import jp.co.weltalin.android.ybuzzdetection.presentation.service.NightModeService
import jp.co.weltalin.android.ybuzzdetection.repository.impl.NightModeRepositoryImpl

/**
 * 注入を受けないクラスにサービスを渡す。中身は DI と同じ実装
 */
object LegacyServiceModule {

    @JvmStatic
    fun provideNightModeService(context: Context): NightModeService =
        NightModeServiceImpl(NightModeRepositoryImpl(PreferenceManagerFactory.providePreferenceManager(context), context))
}
