package jp.co.weltalin.yconnect.sso;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * The look of the SDK's promotion screen, made by its {@link Builder}; colours are given as
 * resources and kept as colour values.
 */
public class CustomViewConfig {

    private final CustomizeViewInfo info;

    private CustomViewConfig(CustomizeViewInfo info) {
        this.info = info;
    }

    public CustomizeViewInfo getInfo() {
        return info;
    }

    public static class Builder {
        private final Context context;
        private final CustomizeViewInfo info = new CustomizeViewInfo();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setHeaderText(String text) {
            info.setHeaderText(text);
            return this;
        }

        public Builder setImage(String url, int width, int height, int scaleX, int scaleY) {
            info.setImage(url, width, height, scaleX, scaleY);
            return this;
        }

        public Builder setHeaderBackgroundColor(int colorRes) {
            info.setHeaderBackgroundColor(ContextCompat.getColor(context, colorRes));
            return this;
        }

        public Builder setSubText(String text) {
            info.setSubText(text);
            return this;
        }

        public Builder setSubTextColor(int colorRes) {
            info.setSubTextColor(ContextCompat.getColor(context, colorRes));
            return this;
        }

        public Builder setButtonColor(int colorRes) {
            info.setButtonColor(ContextCompat.getColor(context, colorRes));
            return this;
        }

        public CustomViewConfig build() {
            return new CustomViewConfig(info);
        }
    }
}
