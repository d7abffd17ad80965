/*
 * Builds its alert settings once, in the constructor, and the getter hands back that same object
 * each time. AlertConfig can be written to a Parcel and read back field by field in a fixed order,
 * so it can travel in an Intent or a Bundle.
 */
package jp.co.weltalin.android.yrequiredcondition.config;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import jp.co.weltalin.android.yrequiredcondition.R;

/**
 * What the area dialog shows. Title and message stay null so that the dialog uses its own strings;
 * the button opens the page named by the string resource yrequiredcondition_available_area_url.
 */
public final class AvailableAreaCheckConfiguration {
    private final AlertConfig alertConfig;

    public AvailableAreaCheckConfiguration(Context context) {
        // The fourth argument sets keepOpen to true for this dialog.
        alertConfig = new AlertConfig(null, null,
                context.getString(R.string.yrequiredcondition_available_area_url), true);
    }

    public AlertConfig getAlertConfig() {
        return alertConfig;
    }

    public static final class AlertConfig implements Parcelable {
        private final String title;
        private final String message;
        private final String url;
        private final boolean keepOpen;

        public AlertConfig(String title, String message, String url, boolean keepOpen) {
            this.title = title;
            this.message = message;
            this.url = url;
            this.keepOpen = keepOpen;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getUrl() {
            return url;
        }

        public boolean getKeepOpen() {
            return keepOpen;
        }

        @Override
        public int describeContents() {
            // Zero means the parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the read order in createFromParcel; swapping two strings
            // here would mix them up without any error.
            dest.writeString(title);
            dest.writeString(message);
            dest.writeString(url);
            // A boolean is written as the int 1 or 0.
            dest.writeInt(keepOpen ? 1 : 0);
        }

        public static final Creator<AlertConfig> CREATOR = new Creator<AlertConfig>() {
            @Override
            public AlertConfig createFromParcel(Parcel in) {
                // Java evaluates arguments left to right, so the reads follow the write order; any
                // nonzero int reads back as true.
                return new AlertConfig(in.readString(), in.readString(), in.readString(), in.readInt() != 0);
            }

            @Override
            public AlertConfig[] newArray(int size) {
                // Returns an array of the given size in which every slot is null.
                return new AlertConfig[size];
            }
        };
    }
}
