/*
 * Empty class whose private constructor stops anyone from creating instances.
 */
package jp.co.weltalin.android.forceupdate;

public final class R$attr {
	private R$attr(){}
}
