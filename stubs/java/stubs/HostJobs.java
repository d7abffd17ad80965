package stubs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's job scheduler, which Robolectric does not run: each work item that the
 * app enqueues for a JobIntentService is handed to a created instance of that service on a worker
 * thread, one item after another, as the scheduler would. Used by the app start (stubs.Start,
 * AppStartTest) with instrumentedPackages "androidx.core.app".
 */
@Implements(value = JobIntentService.class, isInAndroidSdk = false)
public class HostJobs {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "host-jobs");
        thread.setDaemon(true);
        return thread;
    });

    @Implementation
    protected static void enqueueWork(Context context, ComponentName component, int jobId, Intent work)
            throws Exception {
        Class<? extends JobIntentService> type =
                Class.forName(component.getClassName()).asSubclass(JobIntentService.class);
        Method handle = null;
        for (Class<?> c = type; handle == null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals("onHandleWork") && m.getParameterCount() == 1 && !m.isBridge()) {
                    handle = m;
                }
            }
        }
        handle.setAccessible(true);
        Method onHandleWork = handle;
        // As on a device, the service is created on the main thread after the caller returns.
        new Handler(Looper.getMainLooper()).post(() -> {
            JobIntentService service = Robolectric.setupService(type);
            WORKER.execute(() -> {
                try {
                    onHandleWork.invoke(service, work);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
        });
    }
}
