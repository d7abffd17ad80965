/*
 * Abstract binding for a result row: it exposes the title, inner container, action button and
 * description views, and declares setters for the item and the expanded flag that a subclass
 * implements.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.ybuzzdetection.model.FavoriteItem;

public abstract class ResultItemBinding extends ViewDataBinding {
    protected ResultItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView titleView, LinearLayout container, ImageButton actionButton
        , TextView descriptionView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.container = container;
        this.actionButton = actionButton;
        this.descriptionView = descriptionView;
    }
    /**
     * These hold the last values given to the setters; subclasses read them when binding the
     * views.
     */
    protected FavoriteItem item;
    protected boolean expanded;
    public final TextView titleView;
    public final LinearLayout container;
    public final ImageButton actionButton;
    public final TextView descriptionView;
    public abstract void setItem(jp.co.weltalin.android.ybuzzdetection.model.FavoriteItem item);
    public abstract void setExpanded(boolean expanded);
}
