package jp.co.weltalin.android.customlog;

import java.util.ArrayList;

/**
 * ログに渡すリスト (リンクデータのモジュール一覧、モジュール内のリンク一覧)
 */
public class ParamList<E> extends ArrayList<E> {
}
