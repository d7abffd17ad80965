/*
 * Selects the production or development environment; the constructor argument is accepted but not
 * stored.
 */
package jp.co.weltalin.android.mfn;

public enum Environment2 {
    Production("production"),
    Develop("development");

    Environment2(String url) {
    }
}
