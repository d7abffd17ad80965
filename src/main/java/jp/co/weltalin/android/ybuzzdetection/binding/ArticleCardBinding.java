/*
 * Holds direct references to the views of an article card: the card itself, a title and a
 * thumbnail, an image container, and source and date texts. A subclass finds each view and passes
 * it to the protected constructor. The constructor stores each one in a public final field, so
 * callers can fill the card without looking views up by id.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

public abstract class ArticleCardBinding extends ViewDataBinding {

  public final MaterialCardView cardView;

  public final TextView dateText;

  public final FrameLayout imageContainer;

  public final TextView sourceText;

  public final ShapeableImageView thumbnailView;

  public final TextView titleView;

  protected ArticleCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleView, ShapeableImageView thumbnailView, FrameLayout imageContainer,
      TextView sourceText, TextView dateText, MaterialCardView cardView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
    this.thumbnailView = thumbnailView;
    this.imageContainer = imageContainer;
    this.sourceText = sourceText;
    this.dateText = dateText;
    this.cardView = cardView;
  }
}
