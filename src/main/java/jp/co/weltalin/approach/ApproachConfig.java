/*
 * Holds SDK settings read once from a Properties object: the mode, the app id and an optional host
 * override, with built-in defaults for the scheme, hosts and expiry. Host getters prefer the
 * override. Without one, they pick the staging, dev or production host by mode. A mode that is
 * unset or not recognized resolves to PROD through getMode.
 */
package jp.co.weltalin.approach;

import java.util.Properties;

public final class ApproachConfig {
    private String scheme = "https://";
    private String prodHost = "api.service.example";
    private String stgHost = "stg-api.service.example";
    private String devHost = "api.service.example";
    private String prodWebHost = "www.service.example";
    private String stgWebHost = "stg-www.service.example";
    private String devWebHost = "www.service.example";
    private String modeProd = "PROD";
    private String modeTest = "TEST";
    private String modeDev = "DEV";
    private Integer expireTime = 600;
    private String customScheme = null;
    private String customWebScheme = null;
    private String customHost = null;
    private String customWebHost = null;
    private String appId = null;
    private String mode = null;

    @SuppressWarnings("unused")
    public ApproachConfig(Properties props) {
        // With null properties, every field keeps its default; mode stays null and reads as PROD.
        if (props != null) {
            setMode(props.getProperty("CONFIG_KEY_MODE"));
            setAppId(props.getProperty("CONFIG_KEY_APPID"));
            setLogging(props.getProperty("CONFIG_KEY_LOGGING"));
            setCustomHost(props.getProperty("CONFIG_KEY_API_HOST"));
            // The web host override is read from the same property key as the API host override,
            // so one value redirects both getHost and getWebHost.
            setCustomWebHost(props.getProperty("CONFIG_KEY_API_HOST"));
            setDefaultReferer(props.getProperty("CONFIG_KEY_DEFAULT_REFERER"));
        }
    }

    @SuppressWarnings("unused")
    public String getHost() {
        if (customHost != null) {
            return customHost;
        } else {
            // Example: mode TEST with no override gives the staging host. Any other stored value
            // falls to the production branch.
            if (getMode().equals(modeTest)) {
                return stgHost;
            } else if(getMode().equals(modeDev)) {
                return devHost;
            } else {
                return prodHost;
            }
        }
    }

    @SuppressWarnings("unused")
    public String getScheme() {
        if (customScheme != null) {
            return customScheme;
        } else {
            return scheme;
        }
    }

    @SuppressWarnings("unused")
    public String getAppId() {
        return this.appId;
    }

    @SuppressWarnings("unused")
    public Integer getExpireTime() {
        return this.expireTime;
    }

    @SuppressWarnings("unused")
    public String getMode() {
        if (mode != null) {
            return mode;
        } else {
            return modeProd;
        }
    }

    @SuppressWarnings("unused")
    public String getWebHost() {
        if (customWebHost != null) {
            return customWebHost;
        } else {
            if (getMode().equals(modeTest)) {
                return stgWebHost;
            } else if(getMode().equals(modeDev)) {
                return devWebHost;
            } else {
                return prodWebHost;
            }
        }
    }

    @SuppressWarnings("unused")
    public String getWebScheme() {
        if (customWebScheme != null) {
            return customWebScheme;
        } else {
            return scheme;
        }
    }

    private void setLogging(String logging) {
    }

    /**
     * A null value leaves the override unset, so mode-based host selection stays in effect.
     */
    private void setCustomHost(String custom_host) {
        if (custom_host != null) {
            customHost = custom_host;
        }
    }

    private void setAppId(String app_id) {
        appId = app_id;
    }

    /**
     * Null selects PROD explicitly. Any value other than the three exact, case-sensitive names is
     * dropped and mode keeps its previous value, so "prod" still ends up as PROD via getMode.
     */
    private void setMode(String new_mode) {
        if (new_mode == null) {
            mode = modeProd;
        } else {
            if (new_mode.equals(modeProd) || new_mode.equals(modeTest) || new_mode.equals(modeDev)) {
                mode = new_mode;
            }
        }
    }

    private void setCustomWebHost(String custom_host) {
        if (custom_host != null) {
            customWebHost = custom_host;
        }
    }

    public void setDefaultReferer(String referer) {

    }
}
