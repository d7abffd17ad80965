/*
 * Forwards deep-link events to whichever of two analytics SDKs can be loaded, reaching both only
 * through reflection, so neither SDK is referenced at compile time. The constructor tries the
 * Custom Logger SDK first and returns once all of its classes, instances and methods resolve. If
 * any step fails, it falls through and tries the Smart Sensor SDK. The resolved instances and
 * Method handles are kept in fields for sendEvent. sendEvent drops an event that repeats the last
 * one, checks that the chosen SDK has started, and sends the event under the name "deeplink". When
 * no cookie exists yet, it first issues a page-view request and delays the send by 3000 ms.
 */
package jp.co.weltalin.approach;

import android.content.Context;
import android.os.Handler;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import jp.co.weltalin.approach.request.ApTypes;

public class AnalyticsSdkBridge {
    /**
     * Smart Sensor SDK handles, set by the second half of the constructor. They stay null when
     * that SDK is absent or when the Custom Logger SDK loaded fully.
     */
    private Class<?> sensorClass = null;
    private Class<?> beaconerClass = null;
    private Class<?> pvRequestClass = null;
    private Object sensorInstance = null;
    private Object beaconer = null;
    private Object pvRequestInstance = null;

    private Method isStartedMethod = null;
    private Method doEventBeaconMethod = null;
    private Method pvRequestMethod = null;
    private Method getBcookieMethod = null;

    /**
     * Custom Logger SDK handles. getEICookieMethod is assigned last, so a non-null
     * getEICookieMethod means every step before it succeeded.
     */
    private Class<?> customLoggerClass = null;
    private Class<?> customLogSenderClass = null;
    private Class<?> customLogPvRequestClass = null;
    private Object customLoggerInstance = null;
    private Object customLogSenderInstance = null;
    private Object customLogPvRequestInstance = null;

    private Method customIsStartedMethod = null;
    private Method logEventMethod = null;
    private Method customPvRequestMethod = null;
    private Method getEICookieMethod = null;

    private Context context = null;

    private ClassLoader classLoader = null;

    /**
     * The ap_type and ap_dlid of the last non-custom event that passed the duplicate check. Both
     * start as empty strings, which an event matches only if both of its values are empty.
     */
    private String lastDlid = "";
    private String lastApType = "";

    /**
     * Gives the SDK its own map, so changes the caller makes to its map afterwards, even during
     * the 3000 ms delay, do not change what is sent. A null event becomes an empty map.
     */
    private static HashMap<String, String> copyEvent(HashMap<String, String> event) {
        return (event != null) ? new HashMap<String, String>(event) : new HashMap<String, String>();
    }

    public AnalyticsSdkBridge(Context ctx) {
        context = ctx;
        // Both SDKs are looked up through the given context's own class loader.
        classLoader = context.getClassLoader();
        // Reflection for Custom Logger SDK
        try {
            // Any of the five caught exceptions below leaves the fields set so far in place and
            // falls through to the Smart Sensor attempt. Each catch logs one fixed message,
            // whichever step threw.
            customLoggerClass = classLoader.loadClass("jp.co.weltalin.android.customlog.CustomLogger");
            if (customLoggerClass == null) return;

            // Get CustomLogger instance (CustomLogger.getInstance())
            Method customGetInstanceMethod = customLoggerClass.getMethod("getInstance");

            // getInstance is static, so invoke takes a null receiver.
            customLoggerInstance = customGetInstanceMethod.invoke(null);
            customIsStartedMethod = customLoggerClass.getMethod("isStarted");

            customLogSenderClass = classLoader.loadClass("jp.co.weltalin.android.customlog.CustomLogSender");
            if (customLogSenderClass == null) return;

            Constructor customLogSenderConstructor = customLogSenderClass.getConstructor(Context.class, String.class, String.class);
            // The SDK takes a numeric hierarchy id: the tree's placeholder (YOUR_APP_ID) is none, so
            // the sender goes without one, as the app's own tracker does.
            customLogSenderInstance = customLogSenderConstructor.newInstance(context, "", "");
            // trackEvent(String, HashMap) is the handle sendEvent calls with the name "deeplink"
            // and a copy of the event.
            logEventMethod = customLogSenderClass.getMethod("trackEvent", String.class, HashMap.class);

            customLogPvRequestClass = classLoader.loadClass("jp.co.weltalin.android.customlog.CustomLogPvRequest");
            if (customLogPvRequestClass == null) return;

            Constructor customPvRequestConstructor = customLogPvRequestClass.getConstructor(Context.class);
            customLogPvRequestInstance = customPvRequestConstructor.newInstance(context);
            customPvRequestMethod = customLogPvRequestClass.getMethod("pvRequest", String.class, String.class);
            // Resolved last. sendEvent chooses this SDK only when this handle and the pv request
            // instance are both non-null.
            getEICookieMethod = customLogPvRequestClass.getMethod("getEICookie");
            // Custom Logger SDK is available, so Smart Sensor SDK is not loaded
            return;

        } catch (InvocationTargetException e) {
            ApproachLogger.debug("ApproachSmartSensor", "Invocation error.(constructor)");
        } catch (IllegalAccessException e) {
            ApproachLogger.debug("ApproachSmartSensor", "Illegal access error.(constructor)");
        } catch (InstantiationException e) {
            ApproachLogger.debug("ApproachSmartSensor", "No such class: CustomLogSender");
        } catch (NoSuchMethodException e) {
            ApproachLogger.debug("ApproachSmartSensor", "Not such method: trackEvent");
        } catch (ClassNotFoundException e) {
            ApproachLogger.debug("ApproachSmartSensor", "CustomLogger SDK class not exists.");
        }
        // Reflection for Smart Sensor SDK
        try {
            // Reached only when some Custom Logger step failed. Custom Logger fields set before
            // the failure stay set, but without getEICookieMethod, sendEvent still uses this SDK.
            sensorClass = classLoader.loadClass("jp.co.weltalin.android.yssens.YSmartSensor");

            if (sensorClass == null) return;

            // Get SmartSensor instance (YSmartSensor.getInstance())
            Method ssGetInstanceMethod = sensorClass.getMethod("getInstance");
            sensorInstance = ssGetInstanceMethod.invoke(null);
            isStartedMethod = sensorClass.getMethod("isStarted");

            beaconerClass = classLoader.loadClass("jp.co.weltalin.android.yssens.YSSensBeaconer");

            if (beaconerClass == null) return;
            // Get YSSensBeaconer instance
            Constructor beaconerConstructor = beaconerClass.getConstructor(Context.class, String.class, String.class);
            beaconer = beaconerConstructor.newInstance(context, "", "YOUR_APP_ID");
            doEventBeaconMethod = beaconerClass.getMethod("doEventBeacon", String.class, HashMap.class);

            // If any step from here on fails, the later fields stay null and the Smart Sensor
            // branch of sendEvent skips the send without logging.
            pvRequestClass = classLoader.loadClass("jp.co.weltalin.android.yssens.YSSensPvRequest");
            if (pvRequestClass == null) return; 

            Constructor pvRequestConstructor = pvRequestClass.getConstructor(Context.class);
            pvRequestInstance = pvRequestConstructor.newInstance(context);
            pvRequestMethod = pvRequestClass.getMethod("pvRequest", String.class, String.class);
            getBcookieMethod = pvRequestClass.getMethod("getBcookie");
        } catch (InvocationTargetException e) {
            ApproachLogger.debug("ApproachSmartSensor", "Invocation error.(constructor)");
        } catch (IllegalAccessException e) {
            ApproachLogger.debug("ApproachSmartSensor", "Illegal access error.(constructor)");
        } catch (InstantiationException e) {
            ApproachLogger.debug("ApproachSmartSensor", "No such class: YSSensBeaconer");
        } catch (NoSuchMethodException e) {
            ApproachLogger.debug("ApproachSmartSensor", "Not such method: doEventBeacon");
        } catch (ClassNotFoundException e) {
            ApproachLogger.debug("ApproachSmartSensor", "Smart Sensor SDK class not exists.");
        }
    }

    /**
     * Sends one event map through the loaded SDK, and only logs failures. Non-custom events are
     * first checked against the last recorded pair. Next, the chosen SDK's isStarted must be true.
     * If no cookie exists, a page-view request is made and the event is posted 3000 ms later on a
     * Handler created on the calling thread; otherwise it is sent at once. new Handler() needs a
     * Looper on the calling thread.
     */
    public void sendEvent(final HashMap<String, String> event) {
        if ((event != null)) {
            String apType = event.get("ap_type");
            // Custom events skip the duplicate check and never update the last pair. The
            // comparison uses CUSTOM's ordinal as a decimal string, the same form ap_type takes in
            // the map.
            if (!String.valueOf(ApTypes.ApType.CUSTOM.ordinal()).equals(apType)) {
                // Skip an event identical to the last one sent
                String dlid = event.get("ap_dlid");
                // Events missing either key are sent but not recorded. Example: a non-custom event
                // with ap_type T and dlid A passes and is recorded. A second event with T and A is
                // dropped. One with T and B passes and replaces the recorded pair.
                if ((apType != null) && (dlid != null)) {
                    if ((lastApType != null) && (lastDlid != null)) {
                        if (apType.equals(lastApType) && dlid.equals(lastDlid)) return;
                    }
                    // Recorded before any SDK check below, so this pair counts as the last one
                    // even when a later check returns without sending.
                    lastApType = apType;
                    lastDlid = dlid;
                }
            }
        }
        // Use the Custom Logger SDK when it was loaded, otherwise the Smart Sensor SDK
        if ((customLogPvRequestInstance != null) && (getEICookieMethod != null)) {
            try {
                if ((customLoggerInstance != null) && (customIsStartedMethod != null)) {
                    Boolean res;
                    // isStarted returns a boxed Boolean. False ends the call without sending and
                    // without queuing the event.
                    res = (Boolean)customIsStartedMethod.invoke(customLoggerInstance);
                    if (!res) {
                        ApproachLogger.debug("ApproachSmartSensor", "CustomLogger has not yet started.");
                        return;
                    }   
                }
                if ((customLogPvRequestInstance != null) && (customPvRequestMethod != null)) {
                    if (getEICookieMethod != null) {
                        // A null cookie means none is held yet, so the page-view request below is
                        // issued first and the event waits.
                        Object ei_cookie = getEICookieMethod.invoke(customLogPvRequestInstance);
                        if (ei_cookie == null) {
                            // Get EI cookie
                            customPvRequestMethod.invoke(customLogPvRequestInstance, new String("YOUR_APP_ID"), new String(""));
                            // The runnable holds the event from this call and copies it only when
                            // it runs, 3000 ms later. By then the outer try has returned, so the
                            // runnable's own catches handle its errors.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    try {
                                        if ((customLogSenderInstance != null) && (logEventMethod != null)) {
                                            logEventMethod.invoke(customLogSenderInstance, new String("deeplink"), copyEvent(event));
                                        }
                                    } catch (InvocationTargetException e) {
                                        ApproachLogger.debug("ApproachSmartSensor", "Invocation error.(CustomLogger sendEvent)");
                                    } catch (IllegalAccessException e) {
                                        ApproachLogger.debug("ApproachSmartSensor", "Illegal access error.(CustomLogger sendEvent)");
                                    }
                                }
                            }, 3000);
                        } else {
                            if ((customLogSenderInstance != null) && (logEventMethod != null)) {
                                // The cookie is present, so the event is sent at once on the
                                // calling thread.
                                logEventMethod.invoke(customLogSenderInstance, new String("deeplink"), copyEvent(event));
                            }
                        }
                    }
                }
            } catch (InvocationTargetException e) {
                ApproachLogger.debug("ApproachSmartSensor", "Invocation error.(CustomLogger sendEventBeacon)");
            } catch (IllegalAccessException e) {
                ApproachLogger.debug("ApproachSmartSensor", "Illegal access error.(CustomLogger sendEventBeacon)");
            }
        } else {
            // The Smart Sensor path mirrors the Custom Logger one. It checks that the sensor has
            // started, then checks for a bcookie. With no bcookie, it makes a page-view request
            // and calls doEventBeacon 3000 ms later; otherwise it calls doEventBeacon at once.
            try {
                if ((sensorInstance != null) && (isStartedMethod != null)) {
                    Boolean res;
                    res = (Boolean)isStartedMethod.invoke(sensorInstance);
                    if (!res) {
                        ApproachLogger.debug("ApproachSmartSensor", "Smart Sensor has not yet started.");
                        return;
                    }
                }
                // Skipped without a log when the Smart Sensor setup did not reach pvRequest,
                // including when neither SDK loaded.
                if ((pvRequestInstance != null) && (pvRequestMethod != null)) {
                    if (getBcookieMethod != null) {
                        Object bcookie = getBcookieMethod.invoke(pvRequestInstance);
                        if (bcookie == null) {
                            // Get bcookie
                            pvRequestMethod.invoke(pvRequestInstance, new String("YOUR_APP_ID"), new String(""));
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    try {
                                        if ((beaconer != null) && (doEventBeaconMethod != null)) {
                                            doEventBeaconMethod.invoke(beaconer, new String("deeplink"), copyEvent(event));
                                        }
                                    } catch (InvocationTargetException e) {
                                        ApproachLogger.debug("ApproachSmartSensor", "Invocation error.(SmartSensor sendEventBeacon)");
                                    } catch (IllegalAccessException e) {
                                        ApproachLogger.debug("ApproachSmartSensor", "Illegal access error.(SmartSensor sendEventBeacon)");
                                    }
                                }
                            }, 3000);
                        } else {
                            if ((beaconer != null) && (doEventBeaconMethod != null)) {
                                doEventBeaconMethod.invoke(beaconer, new String("deeplink"), copyEvent(event));
                            }
                        }
                    }
                }   
            } catch (InvocationTargetException e) {
                ApproachLogger.debug("ApproachSmartSensor", "Invocation error.(SmartSensor sendEventBeacon)");
            } catch (IllegalAccessException e) {
                ApproachLogger.debug("ApproachSmartSensor", "Illegal access error.(SmartSensor sendEventBeacon)");
            }
        }
    }
}
