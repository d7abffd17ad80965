/*
 * Starts the shared CustomLogger once per process with a configuration built from the browser user
 * agent. When debug is requested, extra settings are added. Later calls return without touching
 * the logger. After starting, three common fields are attached to every log entry.
 */
package jp.co.weltalin.android.ybuzzdetection.repository.impl;

import android.content.Context;

import java.util.Properties;

import jp.co.weltalin.android.customlog.CustomLogger;
import jp.co.weltalin.android.ybuzzdetection.data.source.app.BrowserSource;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.CustomLogRepository;

public final class CustomLogStartRepositoryImpl implements CustomLogRepository {
    private final BrowserSource browserSource;

    public CustomLogStartRepositoryImpl(BrowserSource browserSource) {
        this.browserSource = browserSource;
    }

    @Override
    public void start(Context activity, boolean isDebug) {
        CustomLogger logger = CustomLogger.getInstance();
        // Makes start idempotent: a logger that is already running keeps its original
        // configuration and common data.
        if (logger.isStarted()) {
            return;
        }

        Properties properties = createStartConfig(isDebug);
        CustomLogger instance = CustomLogger.getInstance();
        instance.start(activity, properties);
        // Common data is set after start, so it is applied to the logger once it is running.
        instance.setValueToCommonData("service", "ybuzzdetection");
        instance.setValueToCommonData("opttype", "smartphone");
        instance.setValueToCommonData("acttype", "search");
    }

    /**
     * Every configuration has the user agent and compression level; debug adds four overrides, so
     * a non-debug configuration holds only those two keys.
     */
    public final Properties createStartConfig(boolean isDebug) {
        Properties config = new Properties();
        config.setProperty("CONFIG_KEY_CUSTOMUSERAGENT", browserSource.getUserAgent());
        config.setProperty("CONFIG_KEY_COMPRESSION", "9");
        // デバッグモード
        if (isDebug) {
            // 送信先
            config.setProperty("CONFIG_KEY_LOG_DESTINATION_PRODUCTION", "test");
            // db保存数
            config.setProperty("CONFIG_KEY_MAX_DATABASE_BUFFER_ROWS", "0");
            // 送信間隔
            config.setProperty("CONFIG_KEY_FLUSH_INTERVAL_SECONDS", "0");
            // コンソールログ
            config.setProperty("CONFIG_KEY_CONSOLE_LOG", "1");
        }
        return config;
    }
}
