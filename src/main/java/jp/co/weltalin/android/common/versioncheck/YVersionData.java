/*
 * A Parcelable holding a version-check result: texts, URLs, two flags, a notification type and a
 * list of button maps. writeToParcel and readFromParcel must keep the same field order, with
 * booleans written as 1 or 0. CREATOR rebuilds instances through the private parcel constructor.
 */
package jp.co.weltalin.android.common.versioncheck;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YVersionData implements Parcelable {
	public String title = "";
	public String message = "";
	public String updateUrl = "";
	public String storeUrl = "";
	public String detail = "";
	public boolean skippable = false;
	public boolean forceUpdate = false;
	/**
	 * The dialog reacts to types 0, 1 and 2; -1 means unset.
	 */
	public int notificationType = -1;
	/**
	 * The dialog reads each map for the keys "title", "action", "order" and "type".
	 */
	public List<Map<String,String>> buttons = new ArrayList<Map<String,String>>();
	public String note = "";

	/**
	 * Parcelからのデータを各フィールドに読み込む
	 */
	private void readFromParcel(Parcel in) {
		title = in.readString();
		message = in.readString();
		updateUrl = in.readString();
		storeUrl = in.readString();
		detail = in.readString();
		// Only a stored 1 reads as true; any other int gives false.
		skippable = in.readInt() == 1 ? true : false;
		forceUpdate = in.readInt() == 1 ? true : false;
		notificationType = in.readInt();
		// readList appends to the existing list, which is still empty here because field
		// initializers run before the constructor body.
		in.readList(buttons, YVersionData.class.getClassLoader());
		note = in.readString();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int arg1) {
		out.writeString(title);
		out.writeString(message);
		out.writeString(updateUrl);
		out.writeString(storeUrl);
		out.writeString(detail);
		out.writeInt(skippable ? 1 : 0);
		out.writeInt(forceUpdate ? 1 : 0);
		out.writeInt(notificationType);
		out.writeList(buttons);
		out.writeString(note);
	}

	/**
	 * パーセルから作成
	 */
	private YVersionData(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * 空のデータを作成
	 */
	YVersionData() {
	}

	public static final Parcelable.Creator<YVersionData> CREATOR =
	new Parcelable.Creator<YVersionData>() {

		@Override
		public YVersionData createFromParcel(Parcel in) {
			return new YVersionData(in);
		}

		@Override
		public YVersionData[] newArray(int size) {
			return new YVersionData[size];
		}
	};
}
