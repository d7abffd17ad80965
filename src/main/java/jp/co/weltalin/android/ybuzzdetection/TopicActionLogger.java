package jp.co.weltalin.android.ybuzzdetection;

import android.app.Application;

import dagger.hilt.android.internal.managers.d_2;
import dagger.hilt.android.internal.managers.f_2;

import f.a.b.d.e.a;
import f.a.c.c_2;
import f.a.c.e_2;

abstract class TopicActionLogger extends Application implements c_2 {

    /**
     * The supplier builds DaggerAppComponent bound to this application.
     */
    private final d_2 componentManager =
            new d_2(new f_2() {
                @Override
                public Object get() {
                    DaggerAppComponent.Builder builder = DaggerAppComponent.builder();
                    builder.applicationContextModule(new a(TopicActionLogger.this));
                    return builder.build();
                }
            });

    public final d_2 getComponentManager() {
        return componentManager;
    }

    @Override
    public final Object o() {
        return getComponentManager().o();
    }

    @Override
    public void onCreate() {
        // Injection runs before super.onCreate(). The cast requires the subclass to be
        // YBuzzDetectionApplication.
        ApplicationInjector injector = (ApplicationInjector) o();
        e_2.a(this);
        injector.inject((YBuzzDetectionApplication) this);
        super.onCreate();
    }
}
