/*
 * Holds an immutable title, URL and type for one dialog button. It is built from a parsed
 * ButtonSpec or as a fixed close button, and it is parcelable so it can be passed in a Bundle.
 * UpdateDialogFragment reads the type to choose the click action, acting on "dismiss" and "link".
 */
package jp.co.weltalin.android.forceupdate.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import jp.co.weltalin.android.forceupdate.exception.UpdateException;
import jp.co.weltalin.android.forceupdate.parse.model.ButtonSpec;

/**
 * アップデートダイアログ上で表示されるボタンに関するデータクラスです。
 */
public class Button implements Parcelable {

    private final String title;

    private final String url;

    private final String type;


    public Button(String title, String url, String type) {
        this.title = title;
        this.url = url;
        this.type = type;
    }

    /**
     * The "dismiss" type makes UpdateDialogFragment close the dialog on click. The url is null
     * because that branch never reads it.
     */
    static Button createCloseButton() {
        return new Button("閉じる", null, "dismiss");
    }

    /**
     * Buttonオブジェクトを ButtonSpecから生成します。
     */
    static Button fromSpec(ButtonSpec modelObj) throws UpdateException {
        // A null spec gives null rather than an exception. Otherwise title, url and type are
        // copied as they are, with no check of type or url here.
        if (modelObj == null) {
            return null;
        }
        try {
            return new Button(modelObj.title, modelObj.url, modelObj.type);
        } catch (ClassCastException e) {
            throw UpdateException.formatError("button", modelObj.toString(), e);
        }
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Two buttons are equal when title, url and type all match, nulls included.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Button button = (Button) o;
        return Objects.equals(title, button.title) &&
                Objects.equals(url, button.url) &&
                Objects.equals(type, button.type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, url, type);
    }

    @Override
    public String toString() {
        return "Button{" +
                "title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

    // Parcelable methods

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings are written in the order title, url, type, which is the exact order the Parcel
        // constructor reads them. writeString accepts null, and readString returns it.
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.type);
    }

    protected Button(Parcel in) {
        this.title = in.readString();
        this.url = in.readString();
        this.type = in.readString();
    }

    public static final Parcelable.Creator<Button> CREATOR = new Parcelable.Creator<Button>() {
        @Override
        public Button createFromParcel(Parcel source) {
            return new Button(source);
        }

        @Override
        public Button[] newArray(int size) {
            return new Button[size];
        }
    };
}
