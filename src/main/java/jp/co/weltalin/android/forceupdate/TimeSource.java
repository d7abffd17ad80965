/*
 * Gives UpdateChecker a replaceable clock; SystemTimeSource reads the system time.
 */
package jp.co.weltalin.android.forceupdate;

interface TimeSource {
    long getCurrentTimeMillis();
}
