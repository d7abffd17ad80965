package jp.co.weltalin.android.customlog;

import java.util.ArrayList;

/**
 * ビューログで送るモジュールとリンクの一覧
 */
class ViewLinkList extends ArrayList<ViewLinkBuilder.ViewLink> {
}
