/*
 * An activity that shows a version-check result as an AlertDialog. It is built from the
 * YVersionData in the "version_info" extra and has up to three buttons, laid out either as custom
 * vertical buttons or as the dialog's standard buttons. A button click records its action, order
 * and type in resultIntent and updates VersionCheckPrefs. After a dismissal and a 200 ms delay,
 * the activity brings the calling activity to the front if one was named, then finishes. onDestroy
 * then opens the clicked URL when its scheme allows, and may move the task to the back.
 */
package jp.co.weltalin.android.common.versioncheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.common.R;

/**
 * バージョンチェック時に結果を知らせるダイアログをだすActivity
 */
public class YVersionCheckDialogActivity extends Activity {

	/**
	 * Starts as true and is overwritten from VersionCheckPrefs in onCreate once version data is
	 * present.
	 */
	private boolean moveToBackOnDestroy = true;
	/**
	 * Set only when a dialog of notification type 0 is dismissed; onDestroy combines it with
	 * moveToBackOnDestroy.
	 */
	private boolean dismissed = false;
	/**
	 * Shared by the button handlers, the delayed runnable and onDestroy, so whatever a click
	 * stores here is both delivered to the caller and read back when the activity is destroyed.
	 */
	private Intent resultIntent = new Intent();
	private YVersionData versionData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// バージョンチェックの結果をパース
		versionData = getIntent().getParcelableExtra("version_info");
		// Without version data, no dialog is built and no listeners are set.
		if (versionData == null) {
			return;
		}

		// ダイアログを閉じた後、アプリをバックグラウンドに移動するか
		moveToBackOnDestroy = (new VersionCheckPrefs(getApplicationContext())).isMoveTaskToBack();

		// ダイアログを作成
		AlertDialog dialog;
		// When the extra is absent, the horizontal layout is used.
		boolean isVertical = getIntent().getBooleanExtra("is_vertical", false);
		if (isVertical) {
			dialog = createVerticalDialog();
		} else {
			dialog = createHorizontalDialog();
		}

		// 検索ボタンで閉じない
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
				// Consuming the search key keeps it from reaching the dialog; returning false lets
				// every other key through.
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		});

		// ダイアログを閉じたときにこのActivityも閉じる
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Only notification type 0 marks the dialog as dismissed, which is what allows
				// moveTaskToBack in onDestroy.
				if (versionData.notificationType == 0) {
					dismissed = true;
				}
				Handler handler = new Handler();
				// The relaunch and finish() run 200 ms after the dismissal rather than inside the
				// listener.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent i = getIntent();
						if (i.hasExtra("calling_activity_name")) {
							// Sends the clicked-button extras back to the named activity.
							// REORDER_TO_FRONT brings its existing instance forward, and the
							// action string lets it recognise a dialog close.
							resultIntent.setClassName(
									getApplicationContext(),
									i.getStringExtra("calling_activity_name"));
							resultIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							resultIntent.setAction("jp.co.weltalin.android.common.YVersionCheckDialogActivity.closedialog");
							startActivity(resultIntent);
						}
						// finish() leads to onDestroy, where the stored button action is carried
						// out.
						finish();
					}
				}, 200);
			}
		});

		dialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		String url = resultIntent.getStringExtra("clicked_button_action");
		if (!getIntent().getBooleanExtra("skip_button_action", false) && url != null
			&& (url.startsWith("market://") || url.startsWith("http://") || url.startsWith("https://"))) {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}

		if (dismissed && moveToBackOnDestroy) {
			moveTaskToBack(true);
		}
	}

	/**
	 * タイトル+本文+縦並びのボタン
	 */
	private AlertDialog createVerticalDialog() {
		// Inflates a layout holding three buttons and fills them from versionData.buttons. Each
		// used button dismisses the dialog itself after updating prefs, because these custom views
		// do not close the dialog on their own.
		final List<Map<String,String>> buttons = versionData.buttons;

		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.common_dialog_update_vertical, null);

		Button[] b = new Button[]{
				(Button) view.findViewById(R.id.YVersionCheckDialogButton1),
				(Button) view.findViewById(R.id.YVersionCheckDialogButton2),
				(Button) view.findViewById(R.id.YVersionCheckDialogButton3) };
		// All three buttons start hidden, so only the slots assigned below become visible.
		for (Button btn : b) {
			btn.setVisibility(View.GONE);
		}
		final AlertDialog dialog = new AlertDialog.Builder(YVersionCheckDialogActivity.this)
				.setTitle(this.versionData.title)
				.setMessage(this.versionData.message)
				.setView(view)
				.setCancelable(false)
				.create();

		// Order keys are honoured only when every button has one; a single missing key switches
		// all buttons to placement by list position. For example, orders "2" then "1" put the
		// first entry in the second slot, but if the second entry drops its key they fill the
		// slots in list order.
		boolean ordered = true;
		int buttonCount = buttons.size();
		for (int i=0; i < buttonCount; i++) {
			if (!buttons.get(i).containsKey("order")) {
				ordered = false;
			}
		}
		for (int i=0; i < buttonCount; i++) {
			int index;
			final Map<String,String> entry = buttons.get(i);
			// Without an "order" key, the 1-based list position is used as the order string.
			final String order = (entry.containsKey("order")) ?
					entry.get("order").trim() :
					""+(i+1);
			final String type = (entry.containsKey("type")) ?
					entry.get("type").trim() :
					null;
			final boolean isCancel = (type != null) ? "cancel".equalsIgnoreCase(type) : false;

			// Orders other than "1", "2" or "3" are skipped. Two entries with the same order share
			// one slot, and the later one's text and listener replace the earlier one's.
			if (ordered) {
				if ("1".equals(order)) {
					index = 0;
					b[0].setVisibility(View.VISIBLE);
				} else if ("2".equals(order)) {
					index = 1;
					b[1].setVisibility(View.VISIBLE);
				} else if ("3".equals(order)) {
					index = 2;
					b[2].setVisibility(View.VISIBLE);
				} else {
					// 1,2,3以外は無視して次のボタンへ
					continue;
				}
			} else {
				// In positional mode the fourth and later entries end the loop.
				if (i == 0) {
					index = 0;
					b[0].setVisibility(View.VISIBLE);
				} else if (i == 1) {
					index = 1;
					b[1].setVisibility(View.VISIBLE);
				} else if (i == 2) {
					index = 2;
					b[2].setVisibility(View.VISIBLE);
				} else {
					// 3つ以上のボタンが指定された場合、無視
					break;
				}
			}
			b[index].setText(entry.get("title"));
			b[index].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String url = entry.get("action");
					resultIntent.putExtra("clicked_button_action", url);
					resultIntent.putExtra("clicked_button_order", order);
					resultIntent.putExtra("clicked_button_type", type);

					VersionCheckPrefs prefs = new VersionCheckPrefs(getApplicationContext());
					// Type 2 plus a cancel-type button records the store URL as skipped; type 1
					// restarts the display interval. Every click also sets the button-clicked
					// flag.
					if (versionData.notificationType == 2 && isCancel) {
						// アプリダウンロード⇒利用しない⇒次回も表示しない
						prefs.saveSkippedStoreUrl(versionData.storeUrl);
					} else if (versionData.notificationType == 1) {
						// 次回からの表示間隔の財設定
						long now = new Date().getTime();
						prefs.setIntervalStartTime(now);
					}
					prefs.setButtonClicked(true);
					// The dismissal triggers the OnDismissListener from onCreate, which finishes
					// the activity.
					dialog.dismiss();
				}
			});
		}
		return dialog;
	}

	/**
	 * タイトル+本文+横並びのボタン
	 */
	private AlertDialog createHorizontalDialog() {
		// Same button selection as the vertical form, but here the message is parsed as HTML and
		// the entries map to the dialog's positive, negative and neutral buttons.
		final List<Map<String,String>> buttons = versionData.buttons;
		final AlertDialog dialog = new AlertDialog.Builder(YVersionCheckDialogActivity.this)
				.setTitle(this.versionData.title)
				.setMessage(Html.fromHtml(this.versionData.message))
				.setCancelable(false)
				.create();

		boolean ordered = true;
		int buttonCount = buttons.size();
		for (int i=0; i < buttonCount; i++) {
			if (!buttons.get(i).containsKey("order")) {
				ordered = false;
			}
		}
		for (int i=0; i < buttonCount; i++) {
			int listener;
			final Map<String,String> entry = buttons.get(i);
			final String order = (entry.containsKey("order")) ?
					entry.get("order").trim() :
					""+(i+1);
			final String type = (entry.containsKey("type")) ?
					entry.get("type").trim() :
					null;
			final boolean isCancel = (type != null) ? "cancel".equalsIgnoreCase(type) : false;
			// Order 1 maps to the positive button, 2 to negative and 3 to neutral; in positional
			// mode list index 0, 1 and 2 are mapped the same way.
			if (ordered) {
				if ("1".equals(order)) {
					listener = DialogInterface.BUTTON_POSITIVE;
				} else if ("2".equals(order)) {
					listener = DialogInterface.BUTTON_NEGATIVE;
				} else if ("3".equals(order)) {
					listener = DialogInterface.BUTTON_NEUTRAL;
				} else {
					// 1,2,3以外は無視して次のボタンへ
					continue;
				}
			} else {
				if (i == 0) {
					listener = DialogInterface.BUTTON_POSITIVE;
				} else if (i == 1) {
					listener = DialogInterface.BUTTON_NEGATIVE;
				} else if (i == 2) {
					listener = DialogInterface.BUTTON_NEUTRAL;
				} else {
					// 3つ以上のボタンが指定された場合、無視
					break;
				}
			}
			// Standard AlertDialog buttons dismiss the dialog after their click handler runs, so
			// the handler below does not call dismiss.
			dialog.setButton(listener, entry.get("title"),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String url = entry.get("action");
					resultIntent.putExtra("clicked_button_action", url);
					resultIntent.putExtra("clicked_button_order", order);
					resultIntent.putExtra("clicked_button_type", type);
					// Unlike the vertical form, the notification type is also passed back to the
					// caller.
					resultIntent.putExtra("extra_notification_type", versionData.notificationType);

					VersionCheckPrefs prefs = new VersionCheckPrefs(getApplicationContext());
					// Here the button-clicked flag is set only for type 2, and the last-shown time
					// is recorded on every click.
					if (versionData.notificationType == 1) {
						// 次回からの表示間隔の財設定
						long now = new Date().getTime();
						prefs.setIntervalStartTime(now);
					} else if (versionData.notificationType == 2) {
						prefs.setButtonClicked(true);
						if (isCancel) {
							// 次回も表示しないを選択
							prefs.saveSkippedStoreUrl(versionData.storeUrl);
						}
					}
					// 最新バージョンチェック表示日時を記録
					long now = new Date().getTime();
					prefs.setLastShownTime(now);
				}
			});
		}
		return dialog;
	}

	/**
	 * ダイアログを開くActivityを開く
	 *
	 * @param context コンテキスト
	 * @param extras バージョンチェックした時にもらったExtraをいれたBundle
	 */
	public static void start(Context context, Bundle extras) {
		// The application context cannot start an activity without FLAG_ACTIVITY_NEW_TASK.
		// REORDER_TO_FRONT reuses an existing instance of this activity rather than stacking a new
		// one.
		Intent i = new Intent(context.getApplicationContext(), YVersionCheckDialogActivity.class);
		i.putExtras(extras);
		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
}
