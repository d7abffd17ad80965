package jp.co.weltalin.android.ybuzzdetection.useractionlogger;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import jp.co.weltalin.android.yas.useractionlogger.UserActionLogger;

import kotlin.Metadata;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Metadata(d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0004\u0018\0 \u00032\u00020\u0001:\u0002\u0003\u0004B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0005", d2 = {"Ljp/co/weltalin/android/ybuzzdetection/useractionlogger/UserActionLoggerUtil;",
        "", "()V", "Companion", "ScreenName", "YBuzzDetection_upload"}, mv = {1, 6, 0}, xi = 48)
public final class UserActionLoggerUtil {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    @Metadata(d1 = "\0 \n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006J\u000e\u0010\u0007\u001a\u00020\u00042\u0006\u0010\b\u001a\u00020\t\u00a8\u0006\n", d2 = {"Ljp/co/weltalin/android/ybuzzdetection/useractionlogger/UserActionLoggerUtil$Companion;",
            "", "()V", "send", "", "screenName",
            "Ljp/co/weltalin/android/ybuzzdetection/useractionlogger/UserActionLoggerUtil$ScreenName;", "start", "context",
            "Landroid/content/Context;", "YBuzzDetection_upload"}, mv = {1, 6, 0}, xi = 48)
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final void send(ScreenName screenName) {
            Intrinsics.checkNotNullParameter(screenName, "screenName");
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put("screen_name", screenName.getKey());
            UserActionLogger.sendScreenView(hashMap, ScreenName.Companion.getSpaceId(screenName));
        }

        public final void start(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            UserActionLogger.start(context, "YOUR_APP_ID", (String) null);
            UserActionLogger.setService("realtimesearch");
            UserActionLogger.setDevice("smartphone");
        }
    }

    @Metadata(d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\u0010\n\0\n\u0002\u0010\u000e\n\u0002\b\r\b\u0086\u0001\u0018\0 \u000f2\b\u0012\u0004\u0012\u00020\u00000\u0001:\u0001\u000fB\u000f\b\u0002\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006j\u0002\b\u0007j\u0002\b\bj\u0002\b\tj\u0002\b\nj\u0002\b\u000bj\u0002\b\fj\u0002\b\rj\u0002\b\u000e\u00a8\u0006\u0010", d2 = {"Ljp/co/weltalin/android/ybuzzdetection/useractionlogger/UserActionLoggerUtil$ScreenName;",
            "", "key", "", "(Ljava/lang/String;ILjava/lang/String;)V", "getKey", "()Ljava/lang/String;", "TREND",
            "POPTW", "WATCH", "TRAIN", "NOTIFICATION", "FAVORITE", "SETTING", "ERROR", "Companion",
            "YBuzzDetection_upload"}, mv = {1, 6, 0}, xi = 48)
    public enum ScreenName {
        TREND("trend"),
        POPTW("poptw"),
        WATCH("watch"),
        TRAIN("train"),
        NOTIFICATION("notification"),
        FAVORITE("favorite"),
        SETTING("setting"),
        ERROR("error");

        public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
        private final String key;

        @Metadata(d1 = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006\u00a8\u0006\u0007", d2 = {"Ljp/co/weltalin/android/ybuzzdetection/useractionlogger/UserActionLoggerUtil$ScreenName$Companion;",
                "", "()V", "getSpaceId", "", "screenName",
                "Ljp/co/weltalin/android/ybuzzdetection/useractionlogger/UserActionLoggerUtil$ScreenName;",
                "YBuzzDetection_upload"}, mv = {1, 6, 0}, xi = 48)
        public static final class Companion {
            private Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public final String getSpaceId(ScreenName screenName) {
                String str;
                Intrinsics.checkNotNullParameter(screenName, "screenName");
                switch (screenName) {
                    case TREND:
                        str = "2080156925";
                        break;
                    case POPTW:
                        str = "2080219581";
                        break;
                    case WATCH:
                        str = "2080483013";
                        break;
                    case TRAIN:
                        str = "2080359301";
                        break;
                    case NOTIFICATION:
                        str = "2080468073";
                        break;
                    case FAVORITE:
                        str = "2080319558";
                        break;
                    case SETTING:
                        str = "2080156945";
                        break;
                    case ERROR:
                        str = "2080163791";
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                return str;
            }
        }

        private ScreenName(String str) {
            this.key = str;
        }

        public final String getKey() {
            return this.key;
        }
    }
}
