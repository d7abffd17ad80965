package jp.co.weltalin.android.voice.ui.callback;

/**
 * Work that the voice screen runs when it shows its result rows.
 */
public interface PendingTask {

    void run();
}
