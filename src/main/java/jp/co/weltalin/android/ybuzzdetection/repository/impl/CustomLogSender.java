/*
 * Implements AnalyticsTracker on top of the customlog SDK. Each screen sets its page id, which
 * creates a fresh SDK sender, and the log methods forward to whichever sender is current. The EI
 * cookie request runs inside sender creation, so while no cookie is stored it happens before the
 * log that needed the sender.
 */
package jp.co.weltalin.android.ybuzzdetection.repository.impl;

import android.content.Context;

import java.util.HashMap;

import jp.co.weltalin.android.customlog.CustomLogPvRequest;
import jp.co.weltalin.android.customlog.ParamList;
import jp.co.weltalin.android.customlog.ParamMap;
import jp.co.weltalin.android.ybuzzdetection.data.source.app.LoginSource;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;

/**
 * 画面のカスタムログを customlog SDK で送る。ページIDごとに SDK の送信元 (画面のセッション) を作り直す。
 * 最初の送信元を作る時にEIクッキーがまだなければ、ページビューのリクエストでサーバーから取得する
 * (ログイン中ならアクセストークンを付ける)。
 */
public final class CustomLogSender implements AnalyticsTracker {
    private final Context context;
    private final LoginSource loginSource;
    private final CustomLogPvRequest pvRequest;
    /**
     * Starts empty, and getSender creates a sender lazily, so logging before setPageId goes out
     * with no hierarchy id.
     */
    private String pageId = "";
    private jp.co.weltalin.android.customlog.CustomLogSender sender;

    public CustomLogSender(Context context, LoginSource loginSource, CustomLogPvRequest pvRequest) {
        this.context = context;
        this.loginSource = loginSource;
        this.pvRequest = pvRequest;
    }

    @Override
    public void setPageId(String pageId) {
        this.pageId = pageId;
        // The sender is replaced even when the id is unchanged, so every call starts a new screen
        // session.
        sender = createSender();
    }

    private jp.co.weltalin.android.customlog.CustomLogSender getSender() {
        if (sender == null) {
            sender = createSender();
        }
        return sender;
    }

    private jp.co.weltalin.android.customlog.CustomLogSender createSender() {
        if (pvRequest.getEICookie() == null) {
            pvRequest.pvRequest(pageId, loginSource.getAccessToken());
        }
        // The SDK takes a numeric hierarchy id: a page id that is no number (the tree's placeholders,
        // such as YOUR_PAGE_ID) goes without one.
        String hierarchyId = pageId != null && pageId.matches("\\d+") ? pageId : "";
        return new jp.co.weltalin.android.customlog.CustomLogSender(context, "", hierarchyId);
    }

    @Override
    public void logView(ParamList<ParamMap> links, HashMap<String, String> params) {
        // A null links list is replaced by an empty ParamList so the SDK always receives a list.
        getSender().trackViewWithPage("", links != null ? links : new ParamList<ParamMap>(), params);
    }

    @Override
    public void logClick(String section, String link) {
        getSender().trackClick("", section, link, null, null);
    }

    @Override
    public void logClickWithPosition(String section, String link, int position) {
        // The position is sent as decimal text, so position 3 goes out as "3".
        getSender().trackClick("", section, link, String.valueOf(position), null);
    }

    @Override
    public void logEvent(String action, HashMap<String, String> params) {
        getSender().trackEvent(action, params);
    }
}
