/*
 * Declares the view fields and the article slot shared by article-row bindings. A subclass passes
 * the views it found into the constructor and implements setArticle to store an item and schedule
 * a binding pass.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

import jp.co.weltalin.android.ybuzzdetection.model.BuzzItem;
import jp.co.weltalin.android.ybuzzdetection.view.YEllipsizingTextView;

public abstract class ArticleBindingBase extends ViewDataBinding {

    public final MaterialCardView card;

    public final LinearLayout container;

    public final YEllipsizingTextView summary;

    public final RelativeLayout footerLayout;

    public final ShapeableImageView thumbnail;

    public final TextView title;

    /**
     * Written by the subclass's setArticle and read during its binding pass. It stays null until
     * an item is set.
     */
    protected BuzzItem article;

    /**
     * The argument order must match the slot casts in the subclass. Each view is kept in a public
     * final field, so callers can reach it directly.
     */
    protected ArticleBindingBase(Object bindingComponent, View root, int localFieldCount, MaterialCardView card, LinearLayout container, YEllipsizingTextView summary, RelativeLayout footerLayout, ShapeableImageView thumbnail, TextView title) {
        super(bindingComponent, root, localFieldCount);
        this.card = card;
        this.container = container;
        this.summary = summary;
        this.footerLayout = footerLayout;
        this.thumbnail = thumbnail;
        this.title = title;
    }

    /**
     * An implementation must store the item in article and mark itself dirty, or the next pass
     * will not write it.
     */
    public abstract void setArticle(BuzzItem article);

}
