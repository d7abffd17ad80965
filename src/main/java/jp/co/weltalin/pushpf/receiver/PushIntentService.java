/*
 * Runs push intents as JobIntentService work in whichever subclass the host app declares. enqueue
 * finds that subclass once by scanning the package's declared services, caches it in a static
 * field, then queues the intent. onHandleWork routes RECEIVE intents to onPushReceived and DELETE
 * intents to dispatchDelete.
 */
package jp.co.weltalin.pushpf.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import androidx.core.app.JobIntentService;

import jp.co.weltalin.pushpf.util.Logger;

public abstract class PushIntentService extends JobIntentService {
    private static final String TAG = PushIntentService.class.getSimpleName();
    /**
     * Resolved service class shared by every enqueue call; once set, it is reused for the life of
     * the process and the package is not scanned again.
     */
    private static Class serviceClass = null;

    public static void enqueue(Context context, Intent intent) {
        // Dynamic resolution of service class.
        // The service class is determined at runtime from the services declared in the package.
        if (serviceClass == null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), PackageManager.GET_SERVICES);
                serviceClass = findLeafService(info.services, PushIntentService.class);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.warn(TAG, "package name is not found" + e.getMessage());
            }
        }

        // Enqueue the intent to the resolved service.
        JobIntentService.enqueueWork(context, serviceClass, 10221, intent);
    }

    // this method does Depth-First Search
    private static Class findLeafService(ServiceInfo[] services, Class baseClass) {
        // For each declared service whose direct superclass is baseClass, the method recurses with
        // that class, and each such branch overwrites leaf, so the last branch wins. For example,
        // with A extends PushIntentService and B extends A both declared, the call for
        // PushIntentService reaches A, and the call for A returns B. Classes that cannot be loaded
        // are skipped. baseClass itself is returned when no direct subclass is found.
        Class leaf = null;
        for (ServiceInfo s : services) {
            try {
                Class clazz = Class.forName(s.name);
                if (clazz.getSuperclass() != baseClass) {
                    continue;
                }
                leaf = findLeafService(services, clazz);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (leaf != null) {
            return leaf;
        }
        return baseClass;
    }

    /**
     * Final, so subclasses customize handling through handlePush, dispatchReceive, dispatchDelete
     * and onPushReceived instead.
     */
    @Override
    protected final void onHandleWork(Intent intent) {
        handlePush(intent);
    }

    protected void handlePush(Intent intent) {
        Logger.verbose(TAG, "onHandlePush start");

        String intentAction = intent.getAction();
        Logger.verbose(TAG, "Action: " + intentAction);
        if (intent.getExtras() != null) Logger.verbose(TAG, "body:" + intent.getExtras().toString());

        Context context = getApplicationContext();
        // push receive
        if ("jp.co.weltalin.pushpf.RECEIVE".equals(intentAction)) {
            Logger.verbose(TAG, "push receive service");
            dispatchReceive(context, intent);

        } else if ("jp.co.weltalin.pushpf.DELETE".equals(intentAction)) {
            // push delete
            Logger.verbose(TAG, "push delete service");
            dispatchDelete(context, intent);
        }

        Logger.verbose(TAG, "onHandleIntent end");
    }

    protected void dispatchReceive(Context context, Intent intent) {
        onPushReceived(intent);
    }
    /**
     * Does nothing by default; a subclass overrides it to react to DELETE intents.
     */
    protected void dispatchDelete(Context context, Intent intent) {

    }

    abstract public void onPushReceived(Intent intent);
}
