package jp.co.weltalin.android.ybuzzdetection;

import f.a.b.c.e_2;
import f.a.b.d.d.c_2;
import f.a.c.a;

/**
 * Abstract and empty, so each subclass must supply every method the three interfaces declare.
 */
public abstract class DetectionBaseActivity implements e_2, c_2.b_2, a {
}
