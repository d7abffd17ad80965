/*
 * Holds four integer identifiers for the title, message, cancel and OK strings, each set once in a
 * static initializer block.
 */
package jp.co.weltalin.android.forceupdate;

public final class R$string {
	public static final int updateTitle;
	public static final int updateMessage;
	public static final int cancelLabel;
	public static final int okLabel;
	private R$string(){}

	static {
		updateTitle = 2131820663;
		updateMessage = 2131820664;
		cancelLabel = 2131820913;
		okLabel = 2131820914;
	}
}
