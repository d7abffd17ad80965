/*
 * Abstract binding for an article card that holds the card's icons, title, thumbnail, footer and
 * meta text views as public final fields and declares setModel for the BuzzItem they display.
 * Subclasses locate the views, pass them in the constructor's parameter order and turn a BuzzItem
 * into visibility, line-limit and text updates on these views.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

import jp.co.weltalin.android.ybuzzdetection.model.BuzzItem;
import jp.co.weltalin.android.ybuzzdetection.view.YEllipsizingTextView;

public abstract class ArticleCardBinding2 extends ViewDataBinding {
    public final ImageView leadingIcon;
    public final ImageView trailingIcon;
    public final ImageView badgeIcon;
    public final MaterialCardView cardView;
    public final YEllipsizingTextView titleText;
    public final RelativeLayout footer;
    public final ShapeableImageView thumbnail;
    public final LinearLayout metaLayout;
    public final TextView countText;
    public final TextView dateText;
    /**
     * Current item, written by setModel implementations and read when bindings execute; null until
     * a model is set.
     */
    protected BuzzItem item;

    protected ArticleCardBinding2(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView leadingIcon, ImageView trailingIcon, ImageView badgeIcon,
            LinearLayout contentLayout, MaterialCardView cardView, YEllipsizingTextView titleText,
            RelativeLayout footer, ShapeableImageView thumbnail, LinearLayout metaLayout,
            TextView countText, TextView dateText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leadingIcon = leadingIcon;
        this.trailingIcon = trailingIcon;
        this.badgeIcon = badgeIcon;
        this.cardView = cardView;
        this.titleText = titleText;
        this.footer = footer;
        this.thumbnail = thumbnail;
        this.metaLayout = metaLayout;
        this.countText = countText;
        this.dateText = dateText;
    }

    /**
     * Implementations store the item and schedule a rebind instead of updating the views
     * immediately.
     */
    public abstract void setModel(BuzzItem item);
}
