package jp.co.weltalin.android.ybuzzdetection;

import dagger.hilt.android.internal.managers.a;

import f.a.b.c.b_2;

// DaggerHiltで生成するComponentの基底クラス
public abstract class BaseInjectedComponent implements b_2, a.a_2, dagger.hilt.android.internal.managers.b_2.d_2, f.a.c.a
{
}
