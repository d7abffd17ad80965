package jp.co.weltalin.yconnect.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import jp.co.weltalin.yconnect.core.oauth2.OAuthTokens;
import jp.co.weltalin.yconnect.core.oidc.UserInfoObject;
import jp.co.weltalin.yconnect.core.oidc.idtoken.IdTokenData;
import jp.co.weltalin.yconnect.security.keystore.KeyStoreGenerator;

/**
 * The SDK's store of login data: the signed-in YIDs, the current one, and each YID's tokens, ID
 * token and user info. Kept in a preferences file, each value sealed with the Keystore key once it
 * exists, and held in memory from the first read (load) until reset.
 */
public final class LoginDataManager {

    private static final String FILE = "yconnect_login_data";
    private static final int CURRENT_VERSION = 2;
    private static final String VERSION = "version";
    private static final String UPDATED = "updated";
    private static final String LOGIN_YID = "login_yid";
    private static final String YID_LIST = "yid_list";
    private static final String TOKENS = "tokens.";
    private static final String ID_TOKEN = "id_token.";
    private static final String USER_INFO = "user_info.";

    private static final LoginDataManager instance = new LoginDataManager();

    private Map<String, String> data;

    private LoginDataManager() {
    }

    public static LoginDataManager getInstance() {
        return instance;
    }

    /** Reads the stored data into memory. */
    public synchronized void load(Context context) {
        data = new HashMap<>();
        for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
            String value = open(String.valueOf(entry.getValue()));
            if (value != null) {
                data.put(entry.getKey(), value);
            }
        }
    }

    /** Drops what is held in memory; the next call reads the file again. */
    public synchronized void reset() {
        data = null;
    }

    public boolean hasSecretKey(Context context) {
        return KeyStoreGenerator.getKey() != null;
    }

    /** Writes every value again, sealed with the key that now exists. */
    public synchronized void updateSecretKey(Context context) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (Map.Entry<String, String> entry : data(context).entrySet()) {
            editor.putString(entry.getKey(), seal(entry.getValue()));
        }
        editor.apply();
    }

    public synchronized String getLoginYid(Context context) {
        return data(context).get(LOGIN_YID);
    }

    /** The signed-in YIDs; empty, never null, when there are none. */
    public synchronized List<String> getYidList(Context context) {
        List<String> list = new ArrayList<>();
        String json = data(context).get(YID_LIST);
        if (json != null) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getString(i));
                }
            } catch (JSONException e) {
                return list;
            }
        }
        return list;
    }

    /** Records a login: the YID joins the list, becomes the current one and keeps its ID token. */
    public synchronized void saveLogin(Context context, String yid, String idToken) {
        List<String> list = getYidList(context);
        if (!list.contains(yid)) {
            list.add(yid);
        }
        put(context, YID_LIST, new JSONArray(list).toString());
        put(context, LOGIN_YID, yid);
        put(context, ID_TOKEN + yid, idToken);
    }

    public synchronized String getIdTokenString(Context context) {
        return data(context).get(ID_TOKEN + getLoginYid(context));
    }

    public synchronized IdTokenData getIdTokenData(Context context) {
        return IdTokenData.parse(getIdTokenString(context));
    }

    public synchronized OAuthTokens getCurrentTokens(Context context) {
        String yid = getLoginYid(context);
        return yid == null ? null : getTokens(context, yid);
    }

    public synchronized OAuthTokens getTokens(Context context, String yid) {
        String json = data(context).get(TOKENS + yid);
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            return new OAuthTokens(object.getString("access_token"),
                    object.isNull("refresh_token") ? null : object.getString("refresh_token"),
                    object.getLong("expiry"));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Stores the YID's tokens with their absolute expiry. Tokens without a refresh token keep the
     * one already stored, so a refresh answer that carries none does not lose it.
     */
    public synchronized void saveTokens(Context context, String yid, OAuthTokens tokens) {
        String refreshToken = tokens.getRefreshToken();
        if (refreshToken == null) {
            OAuthTokens stored = getTokens(context, yid);
            refreshToken = stored == null ? null : stored.getRefreshToken();
        }
        try {
            put(context, TOKENS + yid, new JSONObject()
                    .put("access_token", tokens.getAccessToken())
                    .put("refresh_token", refreshToken == null ? JSONObject.NULL : refreshToken)
                    .put("expiry", tokens.getExpiresIn())
                    .toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public synchronized void removeTokens(Context context, String yid) {
        remove(context, TOKENS + yid);
    }

    /** Signs the YID out of the store: its ID token and user info go, and so does the list entry. */
    public synchronized void removeYidData(Context context, String yid) {
        List<String> list = getYidList(context);
        list.remove(yid);
        put(context, YID_LIST, new JSONArray(list).toString());
        if (yid.equals(getLoginYid(context))) {
            remove(context, LOGIN_YID);
        }
        remove(context, ID_TOKEN + yid);
        remove(context, USER_INFO + yid);
    }

    public synchronized UserInfoObject getUserInfo(Context context) {
        String json = data(context).get(USER_INFO + getLoginYid(context));
        try {
            return json == null ? null : new UserInfoObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public synchronized void saveUserInfo(Context context, UserInfoObject userInfoObject) {
        put(context, USER_INFO + getLoginYid(context), userInfoObject.toString());
    }

    public synchronized boolean isUpdated(Context context) {
        return Boolean.parseBoolean(data(context).get(UPDATED));
    }

    public synchronized void setUpdated(Context context, boolean updated) {
        put(context, UPDATED, String.valueOf(updated));
    }

    /** The format version of the stored data: data from before versions were kept counts as 1. */
    public synchronized int getStoredVersion(Context context) {
        Map<String, String> stored = data(context);
        if (stored.isEmpty()) {
            return CURRENT_VERSION;
        }
        return stored.containsKey(VERSION) ? Integer.parseInt(stored.get(VERSION)) : 1;
    }

    public int getCurrentVersion(Context context) {
        return CURRENT_VERSION;
    }

    public synchronized void clear(Context context) {
        prefs(context).edit().clear().apply();
        data = new HashMap<>();
    }

    private Map<String, String> data(Context context) {
        if (data == null) {
            load(context.getApplicationContext());
        }
        return data;
    }

    private void put(Context context, String key, String value) {
        Map<String, String> stored = data(context);
        SharedPreferences.Editor editor = prefs(context).edit();
        if (stored.isEmpty()) {
            stored.put(VERSION, String.valueOf(CURRENT_VERSION));
            editor.putString(VERSION, seal(String.valueOf(CURRENT_VERSION)));
        }
        stored.put(key, value);
        editor.putString(key, seal(value)).apply();
    }

    private void remove(Context context, String key) {
        data(context).remove(key);
        prefs(context).edit().remove(key).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** "e:" and the IV and cipher text under the Keystore key, or "p:" and the value before the key exists. */
    private static String seal(String value) {
        SecretKey key = KeyStoreGenerator.getKey();
        if (key == null) {
            return "p:" + value;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] iv = cipher.getIV();
            byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return "e:" + Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return "p:" + value;
        }
    }

    /** The value of a sealed string, or null when it cannot be opened. */
    private static String open(String stored) {
        if (stored.startsWith("p:")) {
            return stored.substring(2);
        }
        SecretKey key = KeyStoreGenerator.getKey();
        if (!stored.startsWith("e:") || key == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(stored.substring(2), Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, in, 0, 12));
            return new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
