/*
 * Holds one update dialog definition (id, display condition, title, message, buttons and area
 * type), built either from a JSON object or from a Parcel. shouldDisplay decides visibility by
 * first consulting an optional caller filter and then the display condition evaluated against an
 * AppVersion and a time. The Parcel read and write order must match field for field, and the area
 * type travels as its int value, so a null area type is written as UNKNOWN's value.
 */
package jp.co.weltalin.android.forceupdate.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import jp.co.weltalin.android.forceupdate.exception.UpdateException;
import jp.co.weltalin.android.forceupdate.parse.DialogInfo;
import jp.co.weltalin.android.forceupdate.parse.model.ButtonSpec;
import jp.co.weltalin.android.yrequiredcondition.areachecker.AreaType;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfo implements Parcelable {
    private final String updateId;
    private final DisplayCondition displayCondition;
    private final String title;
    private final String message;
    private final List<Button> buttons;
    // nullの場合があるため、getAreaTypeで取得すること
    private final AreaType areaType;

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side alone
     * misaligns every later field.
     */
    protected UpdateInfo(Parcel in) {
        updateId = in.readString();
        displayCondition = in.readParcelable(DisplayCondition.class.getClassLoader());
        title = in.readString();
        message = in.readString();
        buttons = new ArrayList<>();
        in.readList(buttons, Button.class.getClassLoader());
        areaType = AreaType.Companion.fromValue(in.readInt());
    }

    public AreaType getAreaType() {
        if (areaType != null) {
            return areaType;
        } else {
            return AreaType.UNKNOWN;
        }
    }

    public List<Button> getButtons() {
        return buttons;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A non-null filter that rejects this info decides outright; otherwise a missing display
     * condition means show, and a present one decides from the version and epochTime. Example:
     * filter accepts and displayCondition is null, so the result is true.
     */
    public boolean shouldDisplay(AppVersion versionCode, long epochTime, UpdateFilter filter) {
        boolean should = true;
        if (null != filter) {
            if (!filter.accept(this)) {
                return false;
            }
        }
        if (null != displayCondition) {
            should = displayCondition.shouldDisplay(versionCode, epochTime);
        }

        return should;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        boolean same = false;
        // Requires the exact same class rather than instanceof, so a subclass instance never
        // equals a base instance; all six fields take part, the same set hashCode uses.
        if (obj != null && UpdateInfo.class == obj.getClass()) {
            UpdateInfo other = (UpdateInfo) obj;
            same = Objects.equals(updateId, other.updateId)
                    && Objects.equals(displayCondition, other.displayCondition)
                    && Objects.equals(title, other.title)
                    && Objects.equals(message, other.message)
                    && Objects.equals(buttons, other.buttons)
                    && Objects.equals(areaType, other.areaType);
        }
        return same;
    }

    @Override
    public int hashCode() {
        return Objects.hash(updateId, displayCondition, title, message, buttons, areaType);
    }

    @Override
    public String toString() {
        return "UpdateInfo{" +
                "id='" + updateId + '\'' +
                ", areaType=" + areaType +
                ", displayCondition=" + displayCondition +
                ", title='" + title + '\'' +
                ", message='" + message + '\'' +
                ", buttons=" + buttons +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(updateId);
        parcel.writeParcelable(displayCondition, i);
        parcel.writeString(title);
        parcel.writeString(message);
        parcel.writeList(buttons);
        // Goes through getAreaType so a null areaType is written as UNKNOWN's value instead of
        // being dereferenced.
        parcel.writeInt(getAreaType().getValue());
    }

    public static final Creator<UpdateInfo> CREATOR = new Creator<UpdateInfo>() {
        @Override
        public UpdateInfo createFromParcel(Parcel in) {
            return new UpdateInfo(in);
        }

        @Override
        public UpdateInfo[] newArray(int size) {
            return new UpdateInfo[size];
        }
    };

    /**
     * Parses through DialogInfo and rethrows a JSONException as a format error carrying the
     * original JSON text. With no button specs a single button from Button.createCloseButton is
     * supplied; specs that Button.fromSpec turns into null are dropped, so a non-empty spec list
     * can still leave the button list empty.
     */
    public UpdateInfo(JSONObject origin, AreaType areaType) throws UpdateException {
        try {
            this.areaType = areaType;
            final DialogInfo info = new DialogInfo(origin);

            this.updateId = info.id;

            this.displayCondition = DisplayCondition.fromJson(info.displayCondition);

            this.title = info.title;
            this.message = info.message;
            this.buttons = new ArrayList<>();
            if (info.buttons.isEmpty()) {
                this.buttons.add(Button.createCloseButton());
            } else {
                for (ButtonSpec buttonSpec : info.buttons) {
                    final Button button = Button.fromSpec(buttonSpec);
                    if (null != button) {
                        this.buttons.add(button);
                    }
                }
            }
        } catch (JSONException e) {
            throw UpdateException.formatError("オブジェクト", origin.toString(), e);
        }
    }

    /**
     * Returning false hides the dialog whatever its display condition says.
     */
    public interface UpdateFilter {
        /**
         * @param updateInfo UpdateInfoのインスタンス
         * @return trueの場合は表示対象とする、falseの場合は表示しない
         */
        boolean accept(UpdateInfo updateInfo);
    }
}
