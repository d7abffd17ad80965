/*
 * Abstract binding for a card with a shaped thumbnail inside a frame, a headline, an icon and
 * source and time texts, all exposed as public final fields. Subclasses locate these views and
 * pass them in the constructor's parameter order, so callers can set images and texts directly.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;

public abstract class ThumbnailCardBinding extends ViewDataBinding {
  public final ShapeableImageView thumbnail;

  public final FrameLayout thumbnailFrame;

  public final TextView headlineText;

  public final ImageView iconView;

  public final TextView sourceText;

  public final TextView timeText;

  protected ThumbnailCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ShapeableImageView thumbnail, FrameLayout thumbnailFrame, TextView headlineText,
      ImageView iconView, TextView sourceText, TextView timeText, TextView extraText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.thumbnail = thumbnail;
    this.thumbnailFrame = thumbnailFrame;
    this.headlineText = headlineText;
    this.iconView = iconView;
    this.sourceText = sourceText;
    this.timeText = timeText;
  }
}
