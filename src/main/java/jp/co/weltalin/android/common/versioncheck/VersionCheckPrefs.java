package jp.co.weltalin.android.common.versioncheck;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The version check's state, kept in its own preferences.
 */
class VersionCheckPrefs {
	private final SharedPreferences prefs;

	VersionCheckPrefs(Context context) {
		prefs = context.getSharedPreferences("yversioncheck", Context.MODE_PRIVATE);
	}

	/** Whether the app goes to the background once the dialog is closed; the activity's own default is true. */
	boolean isMoveTaskToBack() {
		return prefs.getBoolean("move_task_to_back", true);
	}

	void saveSkippedStoreUrl(String url) {
		prefs.edit().putString("skipped_store_url", url).apply();
	}

	void setIntervalStartTime(long time) {
		prefs.edit().putLong("interval_start_time", time).apply();
	}

	void setButtonClicked(boolean clicked) {
		prefs.edit().putBoolean("button_clicked", clicked).apply();
	}

	void setLastShownTime(long time) {
		prefs.edit().putLong("last_shown_time", time).apply();
	}
}
