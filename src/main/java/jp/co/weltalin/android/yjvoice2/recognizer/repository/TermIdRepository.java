package jp.co.weltalin.android.yjvoice2.recognizer.repository;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the terminal id that the recognizer server hands out, so the next session sends it back.
 */
public final class TermIdRepository {
    private static final String KEY_TERM_ID = "termId";
    private final SharedPreferences preferences;

    public TermIdRepository(Context context) {
        this.preferences = context.getSharedPreferences("yjvoice2_recognizer", Context.MODE_PRIVATE);
    }

    /**
     * Null until the server has given one.
     */
    public final String getTermId() {
        return preferences.getString(KEY_TERM_ID, null);
    }

    public final void setTermId(String termId) {
        preferences.edit().putString(KEY_TERM_ID, termId).apply();
    }
}
