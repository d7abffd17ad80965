/*
 * Implements AbTestRepository with a constructor taking a Context and AppIdSource; it stores
 * neither and declares no methods.
 */
package jp.co.weltalin.android.ybuzzdetection.repository.impl;

import android.content.Context;

import jp.co.weltalin.android.ybuzzdetection.data.source.app.AppIdSource;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AbTestRepository;

public final class AbTestRepositoryImpl implements AbTestRepository {

    public AbTestRepositoryImpl(Context context, AppIdSource appIdSource) {
    }
}
