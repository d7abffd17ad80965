package jp.co.weltalin.android.ybuzzdetection;

/**
 * Ids of the layouts' binding variables, as the bindings pass them to notifyPropertyChanged. 0 is
 * every property at once.
 */
public class BR {
    public static final int _all = 0;
    public static final int article = 1;
    public static final int expanded = 2;
    public static final int item = 3;
    public static final int notification = 4;
    public static final int rail = 5;
    public static final int flag = 6;
}
