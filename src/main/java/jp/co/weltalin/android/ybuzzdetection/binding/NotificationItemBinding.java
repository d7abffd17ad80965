/*
 * Abstract binding for a notification row: it exposes the card, an icon, a thumbnail and four text
 * views, and holds the NotificationData being shown. The protected constructor only stores views
 * that a subclass has found. setNotification is left to the subclass, which keeps the value in the
 * protected field and rebinds the texts from it.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

import jp.co.weltalin.android.ybuzzdetection.data.source.api.model.NotificationData;

public abstract class NotificationItemBinding extends ViewDataBinding {

  public final MaterialCardView cardView;

  public final TextView detailText;

  public final ImageView iconView;

  public final TextView textView;

  public final ShapeableImageView thumbnailView;

  public final TextView timeText;

  public final TextView titleText;

  /**
   * Read by the subclass's rebind pass; it may be null, in which case the texts are cleared.
   */
  protected NotificationData notificationData;

  protected NotificationItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconView, MaterialCardView cardView, ShapeableImageView thumbnailView,
      TextView textView, TextView detailText, TextView timeText, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconView = iconView;
    this.cardView = cardView;
    this.thumbnailView = thumbnailView;
    this.textView = textView;
    this.detailText = detailText;
    this.timeText = timeText;
    this.titleText = titleText;
  }

  public abstract void setNotification(NotificationData notificationData);
}
