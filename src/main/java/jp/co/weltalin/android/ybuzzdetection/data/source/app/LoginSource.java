package jp.co.weltalin.android.ybuzzdetection.data.source.app;

import android.content.Context;

import java.util.Optional;

import jp.co.weltalin.yconnect.YJLoginManager;

public final class LoginSource {

    private final Context context;
    private final YJLoginManager yjLoginManager;

    public LoginSource(
            Context context,
            YJLoginManager yjLoginManager
    ) {
        this.context = context;
        this.yjLoginManager = yjLoginManager;
    }

    /**
     * 現在のアクセストークンを取得する<br>
     * 取得できない場合は空文字を返す
     */
    public final String getAccessToken() {
        // Never returns null: an empty string comes back when nobody is fully logged in or no access token is stored.
        return YJLoginManager.isFullyLoggedIn(context)
                ? Optional.ofNullable(yjLoginManager.getAccessToken(context)).orElse("")
                : "";
    }

}
