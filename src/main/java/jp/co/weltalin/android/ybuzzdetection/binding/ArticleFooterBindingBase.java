/*
 * Holds the views of one topic card in public final fields so callers reach them without lookups.
 * A concrete subclass finds the views in the inflated layout and passes them to the constructor,
 * which stores each one once.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * A topic card: its title, its text and the media thumbnail with the movie mark.
 */
public abstract class ArticleFooterBindingBase extends ViewDataBinding {

    public final MaterialCardView cardView;

    public final ShapeableImageView thumbnailView;

    public final FrameLayout mediaContainer;

    public final View space;

    public final TextView titleText;

    public final ImageView movieIcon;

    public final TextView contentText;

    /**
     * Receives the views already cast by the subclass. Nothing is checked here, so whatever the
     * subclass passes, null included, is what the fields hold for the life of the binding.
     */
    protected ArticleFooterBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
            MaterialCardView cardView, ShapeableImageView thumbnailView, FrameLayout mediaContainer,
            View space, TextView titleText, ImageView movieIcon, TextView contentText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardView = cardView;
        this.thumbnailView = thumbnailView;
        this.mediaContainer = mediaContainer;
        this.space = space;
        this.titleText = titleText;
        this.movieIcon = movieIcon;
        this.contentText = contentText;
    }
}
