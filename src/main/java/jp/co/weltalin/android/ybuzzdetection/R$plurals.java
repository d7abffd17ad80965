/*
 * Empty holder class with no members; the private constructor blocks instantiation.
 */
package jp.co.weltalin.android.ybuzzdetection;

public final class R$plurals {
    private R$plurals() {
    }
}
