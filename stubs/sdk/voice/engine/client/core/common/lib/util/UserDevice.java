package voice.engine.client.core.common.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import app.audio.calc.NetworkInfo2;

/**
 * Stand-in for the voice SDK's device description (its library can't be had): the model, the OS
 * version and the current connection, read from the platform.
 */
public final class UserDevice implements NetworkInfo2 {
    private final Context context;

    public UserDevice(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public ConnectionType getConnectionType() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return ConnectionType.NO_CONNECTION;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? ConnectionType.WIFI : ConnectionType.CELLULAR;
    }

    @Override
    public String getDisplayName() {
        return Build.MODEL;
    }

    @Override
    public String getStatus() {
        return "Android " + Build.VERSION.RELEASE;
    }
}
