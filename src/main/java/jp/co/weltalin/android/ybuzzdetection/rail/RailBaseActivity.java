/*
 * Shared base for rail screens: it checks whether a rail is in a list by rail id, builds the
 * confirmation dialog for removing a rail, and styles a row's name and register icon. Subclasses
 * supply onRemoveRequested and onKeepRequested, which the dialog calls back with the same RailData
 * it was built for. applyStatusStyle relies on containsLine to decide the registered state.
 */
package jp.co.weltalin.android.ybuzzdetection.rail;

import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.util.List;

import jp.co.weltalin.android.ybuzzdetection.BaseLogActivity2;
import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.model.RailData;

/**
 * 鉄道系Activityの共通処理を担当するクラス
 */
abstract class RailBaseActivity extends BaseLogActivity2 {

    /**
     * 指定した路線が指定したグループの中に含まれるかどうかを返す
     *
     * @param data 対象とする路線
     * @param railList 検索対象の路線集合
     * @return 含まれていればtrue、そうでなければfalse
     */
    protected boolean containsLine(RailData data, List<RailData> railList) {
        // A null list counts as containing nothing. Ids are compared with equals, so the first
        // rail with the same id ends the scan whatever its other fields hold.
        if (railList == null) return false;
        for (RailData tmp : railList) {
            if (tmp.getRailId().equals(data.getRailId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 該当の路線を登録リストから削除することをユーザーに確認するための
     * ダイアログを構築する
     *
     * @param data 該当の路線のモデル
     * @return 構築済みのダイアログ
     */
    protected AlertDialog buildConfirmDialog(final RailData data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.detection_rail_help_delete_confirmation, data.railName));
        builder.setPositiveButton(getText(R.string.rc_confirmation_complete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Dialog 経由での解除の場合
                onRemoveRequested(data);
            }
        });
        builder.setNegativeButton(getText(R.string.rc_confirmation_keep), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Dialog 経由でのキャンセルの場合
                onKeepRequested(data);
            }
        });
        // Being cancelable lets a back press or an outside tap dismiss the dialog, and the cancel
        // listener then reports keep just as the negative button does, so only the positive button
        // ever leads to onRemoveRequested.
        builder.setCancelable(true);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Dialog 経由でのキャンセルの場合
                onKeepRequested(data);
            }
        });

        return builder.create();
    }

    /**
     * 解除ボタンが押されたことに対する処理
     *
     * @param data 該当の路線について、登録情報のモデルデータ
     */
    abstract void onRemoveRequested(RailData data);

    /**
     * キャンセルボタンが押されたことに対する処理
     *
     * @param data 該当の路線について、登録情報のモデルデータ
     */
    abstract void onKeepRequested(RailData data);

    /**
     * 登録済みかどうかの状態表示を行う
     *
     * @param nameText 鉄道路線名の表示項目
     * @param registerImage 登録、登録解除のボタン画像
     * @param data 該当の路線データ
     * @param favoriteList 検索対象のリスト
     */
    protected void applyStatusStyle(TextView nameText, ImageView registerImage, RailData data, List<RailData> favoriteList) {
        // The delayed state is checked first, so a delayed rail shows the red checked icon even
        // when it is not in favoriteList; registration only decides the style when there is no
        // delay.
        if (data.delayed) {
            // 遅延中
            registerImage.setImageResource(R.drawable.over_image_rail_register_checked);
            // mutate() gives this view's drawable its own state, so the tint is not shared with
            // other views that load the same resource.
            registerImage.getDrawable().mutate().setTint(ContextCompat.getColor(this, R.color.detection_red));
            nameText.setTextColor(ContextCompat.getColor(this, R.color.detection_text_light));

        } else if (containsLine(data, favoriteList)) {
            // 登録済み
            registerImage.setImageResource(R.drawable.over_image_rail_register_checked);
            registerImage.getDrawable().mutate().setTint(ContextCompat.getColor(this, R.color.detection_light_blue_B1E4F2));
            nameText.setTextColor(ContextCompat.getColor(this, R.color.detection_text_black));
        } else {
            // 未登録
            registerImage.setImageResource(R.drawable.over_image_rail_register_add);
            nameText.setTextColor(ContextCompat.getColor(this, R.color.detection_text_light));
        }
    }

    /**
     * Every rail screen extending this class reports the options menu as enabled.
     */
    @Override
    protected boolean isOptionsMenuEnabled() {
        return true;
    }
}
