/*
 * Holds the single AdjustSwitchWrapper attribute id array; the private constructor blocks
 * instantiation.
 */
package jp.co.weltalin.android.ybuzzdetection;

public final class R$styleable {
    public static final int[] AdjustSwitchWrapper = {2130969499, 2130969501, 2130969574};

    private R$styleable() {
    }
}
