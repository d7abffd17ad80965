/*
 * Fills a notification row's caption, detail, time and title texts from a NotificationData value.
 * setNotification stores the object and raises dirty bit 0x1, and invalidateAll raises bit 0x2.
 * executeBindings then reads the four getters once and writes each result to its TextView. Only
 * the icon and the thumbnail are found by id; the card root and the text views take slots 0 to 4
 * of a seven-slot array.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

import jp.co.weltalin.android.ybuzzdetection.BR;
import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.model.NotificationData;

public class NotificationItemBindingImpl extends NotificationItemBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.icon_view, 5);
    // The icon and thumbnail take slots 5 and 6; the card root is slot 0, and the four text views,
    // which carry expressions, take slots 1 to 4.
    sViewsWithIds.put(R.id.thumbnail_view, 6);
  }

  public NotificationItemBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private NotificationItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[5]
        , (MaterialCardView) bindings[0]
        , (ShapeableImageView) bindings[6]
        , (TextView) bindings[1]
        , (TextView) bindings[4]
        , (TextView) bindings[2]
        , (TextView) bindings[3]
    );
    // These five views carry expressions, so their tags were needed only while mapBindings located
    // them.
    cardView.setTag(null);
    textView.setTag(null);
    detailText.setTag(null);
    timeText.setTag(null);
    titleText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void setNotification(NotificationData Notification) {
    this.notificationData = Notification;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    if (BR.notification == variableId) {
      // A value of another type throws ClassCastException; null is accepted, and the next pass
      // then clears the texts.
      setNotification((NotificationData) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Taking and clearing the flags in one locked step keeps a setNotification call made during
      // this pass from being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    NotificationData notification = notificationData;
    java.lang.String notificationDetail = null;
    java.lang.String notificationTimeString = null;
    boolean notificationDetailNotNull = false;
    java.lang.String notificationCaption = null;
    java.lang.String notificationTitle = null;
    java.lang.String notificationDetailNotificationDetailString = null;

    if ((dirtyFlags & 0x3L) != 0) {

	// A null notification leaves all four strings null, so the caption, time and title are set to
	// null and the detail to the empty string.
	if (notification != null) {
	  // read notification.detail
	  notificationDetail = notification.getDetail();

	  // read notification.timeString
	  notificationTimeString = notification.getTimeString();

	  // read notification.caption
	  notificationCaption = notification.getCaption();

	  // read notification.title
	  notificationTitle = notification.getTitle();
	}

	// read notification.detail != null
	notificationDetailNotNull = notificationDetail != null;
	if((dirtyFlags & 0x3L) != 0) {
	  if(notificationDetailNotNull) {
	    dirtyFlags |= 0x8L;
	  }
	  else {
	    dirtyFlags |= 0x4L;
	  }
	}
    }
    if ((dirtyFlags & 0x3L) != 0) {

		// read notification.detail ?? ""
	  notificationDetailNotificationDetailString = notificationDetailNotNull ? notificationDetail : "";
    }
    if ((dirtyFlags & 0x3L) != 0) {
      // All four texts are rewritten whenever either bit is set, because one bit covers the whole
      // notification object.
      TextViewBindingAdapter.setText(this.textView, notificationCaption);
      TextViewBindingAdapter.setText(this.detailText, notificationDetailNotificationDetailString);
      TextViewBindingAdapter.setText(this.timeText, notificationTimeString);
      TextViewBindingAdapter.setText(this.titleText, notificationTitle);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): notification
      flag 1 (0x2L): null
      flag 2 (0x4L): notification.detail != null ? notification.detail : "" == false
      flag 3 (0x8L): notification.detail != null ? notification.detail : "" == true
    flag mapping end*/
}
