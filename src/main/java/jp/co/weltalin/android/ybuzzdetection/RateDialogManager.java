/*
 * Decides when to ask the user for an app rating and shows the rating dialog. While rating prompts
 * are on, taps are added to a preference counter, and shouldShowRateDialog returns the preference
 * flag once that counter reaches 30 and no dialog from this manager is on screen. showRateDialog
 * writes false to the show-flag preference, then builds a non-cancelable dialog with one of five
 * images chosen at random per instance. It logs the view and each button tap under the matching
 * dialog1 to dialog5 name. One instance is shared through getInstance.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.ybuzzdetection.browser.YBuzzDetectionUrlLinkBrowserActivity;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.data.source.pref.PreferenceManager;
import jp.co.weltalin.android.ybuzzdetection.module.legacy.LegacyRepositoryModule;

public class RateDialogManager {

    private static final String DIALOG_KEY_TAP_COUNT = "rate_dialog_tap_count";
    /**
     * The stored tap count must be at least this before the dialog may be offered.
     */
    private static final long TAP_COUNT_CONDITION = 30;
    private static final String DIALOG_KEY_SHOW_FLAG = "rate_dialog_show_flag";

    /**
     * シングルトンインスタンス
     */
    private static RateDialogManager instance;

    private PreferenceManager preferenceManager = null;
    /**
     * Chosen once in the constructor as 0 to 4; it selects both the image and the log name, so the
     * two always agree.
     */
    private int dialogVariant = 0;
    private AnalyticsTracker logger;
    /**
     * The last dialog shown; shouldShowRateDialog checks it so a second dialog is not stacked on
     * top.
     */
    private AlertDialog dialog = null;

    /**
     * シングルトンインスタンスを取得します。
     */
    public static synchronized RateDialogManager getInstance(final Activity activity) {
        // Built from the first caller's activity; activities passed by later callers are ignored.
        if (instance == null) {
            instance = new RateDialogManager(activity);
        }
        return instance;
    }

    /**
     * コンストラクタ<br>
     * プリファレンスとログ送信を初期化し、表示パターンをランダムに決定します。
     */
    RateDialogManager(final Activity activity) {
        preferenceManager =
                new PreferenceManager(activity);
        logger =
                LegacyRepositoryModule.INSTANCE.provideCustomLogSenderRepository(activity);
        // Math.random() is in [0, 1), so multiplying by 5 and truncating gives 0 through 4 with
        // equal chance.
        dialogVariant = (int) (Math.random() * 5);
    }

    /**
     * ダイアログのビューを生成して返却します。
     */
    private View createDialogView(final Context context) {
        // The null parent is used because AlertDialog supplies the container.
        final View v = LayoutInflater.from(context).inflate(R.layout.dialog_rate_view, null);
        ((ImageView) v.findViewById(R.id.image_view_dialog_rate))
                .setImageResource(getDialogImageResId());
        return v;
    }

    /**
     * dialogVariant に応じたダイアログのリソースIDを返却します。
     */
    private int getDialogImageResId() {
        switch (dialogVariant) {
            case 1:
                return R.drawable.rate_dialog_2;
            case 2:
                return R.drawable.rate_dialog_3;
            case 3:
                return R.drawable.rate_dialog_4;
            case 4:
                return R.drawable.rate_dialog_5;
            case 0:
            default:
                return R.drawable.rate_dialog_1;
        }
    }

    /**
     * dialogVariant に応じたカスタムログ上での名称を返却します。
     *
     * @return 種類名が定義されていない場合は "dialog" を返却します。
     */
    private String getDialogTypeName() {
        String result = "dialog";
        // Because the constructor keeps dialogVariant within 0 to 4, the default branch is not
        // reached from there.
        switch (dialogVariant) {
            case 0:
                result = "dialog1";
                break;
            case 1:
                result = "dialog2";
                break;
            case 2:
                result = "dialog3";
                break;
            case 3:
                result = "dialog4";
                break;
            case 4:
                result = "dialog5";
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * ダイアログ表示に送信するカスタムログ
     */
    private void sendDialogViewLog(Activity activity) {
        String screenName = "confirmation";
        String sectionName = "review";

        List<String> labels = new ArrayList<>();
        labels.add("ok");
        labels.add("cancel");
        labels.add("report");

        HashMap<String, String> logParams = ScreenItemFactory.analyticsParams(activity,
                screenName, sectionName, true);

        // Reports one view with three item labels, matching the three buttons built in
        // showRateDialog.
        logger.logView(
                ScreenItemFactory.itemListFromStrings(
                        getDialogTypeName(),
                        labels
                ),
                logParams
        );
    }

    /**
     * 「なにかを報告」をタップされた際に、URLリンクを開きます。
     *
     * @param url     開くURL
     */
    private void openUrlLinkBrowser(Context context, String url) {
        Intent intent = new Intent(context, YBuzzDetectionUrlLinkBrowserActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("EXTRA_YBROWSER_URL", url);
        context.startActivity(intent);
    }

    /**
     * タップ数をリセットします。
     */
    public void resetTapCount() {
        preferenceManager.setLong(DIALOG_KEY_TAP_COUNT, 0);
    }

    /**
     * タップ数を加算して保存します。
     */
    public void countUpTapCount(long tapCount) {
        // Taps are not counted while prompting is off, so the stored count stays unchanged.
        if (!preferenceManager.isShowRateDialog()) {
            // Rate Dialog を表示しないので処理不要
            return;
        }

        // Adds tapCount to the stored value; for example, 28 stored plus 3 gives 31, which passes
        // the 30-tap check.
        preferenceManager.countUpLongValue(DIALOG_KEY_TAP_COUNT, tapCount);
    }

    /**
     * preference 保存されているタップ数が条件を満たしている場合、trueを返します。
     */
    public boolean shouldShowRateDialog() {
        long tapCount = preferenceManager.getLong(DIALOG_KEY_TAP_COUNT);
        boolean isShow = preferenceManager.isShowRateDialog();
        String status = "tapCount:" + tapCount;

        // For example, 29 taps returns false, while 30 returns the flag unless the dialog is still
        // showing.
        if (tapCount < TAP_COUNT_CONDITION) {
            // 表示回数不足
            return false;
        } else if (dialog != null && dialog.isShowing()) {
            // ダイアログが存在し、現在も表示中
            return false;
        }

        // Reaching here means only that there are enough taps and no visible dialog; the final
        // answer comes from the preference flag.
        return isShow;
    }

    /**
     * フラグをセットします。
     */
    public void setShowRateDialogFlag(boolean shouldShow) {
        preferenceManager.setBoolean(DIALOG_KEY_SHOW_FLAG, shouldShow);
    }

    /**
     * ダイアログを表示します。
     */
    synchronized public void showRateDialog(final Activity activity) {
        setShowRateDialogFlag(false); // ダイアログ表示フラグをfalse
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        // The dialog closes only through one of the three buttons, and each button logs its
        // choice.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(createDialogView(activity));
        dialogBuilder.setPositiveButton(R.string.rate_dialog_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                openMarketPage(activity);
                logger.logClick(getDialogTypeName(), "ok");
            }
        });
        dialogBuilder.setNeutralButton(R.string.rate_dialog_neutral, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                openUrlLinkBrowser(activity, activity.getString(R.string.contact_us_url));
                logger.logClick(getDialogTypeName(), "report");
            }
        });
        dialogBuilder.setNegativeButton(R.string.rate_dialog_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                logger.logClick(getDialogTypeName(), "cancel");
            }
        });
        // Stored so shouldShowRateDialog can tell whether it is still showing.
        dialog = dialogBuilder.create();
        dialog.show();

        // The view log is sent after show(), once for each display.
        sendDialogViewLog(activity);
    }

    /**
     * Play Store アプリを起動します。
     */
    public void openMarketPage(Context context) {
        String packageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
