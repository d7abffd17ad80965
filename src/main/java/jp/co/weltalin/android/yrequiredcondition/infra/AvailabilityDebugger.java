package jp.co.weltalin.android.yrequiredcondition.infra;

/**
 * Debug override of the area header: a non-null value replaces the received header.
 */
public interface AvailabilityDebugger {
    String getValue();
}
