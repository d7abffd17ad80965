/*
 * Declares the public view fields of the article card layout and the static entry points that
 * attach a binding to an already inflated view. bind uses the default component, and
 * bindWithComponent lets the caller pass one. Both ask ViewDataBinding for the binding of layout
 * buzz_url_adapter and cast the result to this type.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;

import jp.co.weltalin.android.ybuzzdetection.R;

public abstract class ArticleCardBindingBase extends ViewDataBinding {

    /**
     * The default component comes from DataBindingUtil. It is the one used when no component was
     * set for the app.
     */
    public static ArticleCardBindingBase bind(View view) {
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ArticleCardBindingBase bindWithComponent(View view,
                                                           Object component) {
        // ViewDataBinding.bind picks the binding class from the layout id. The cast holds only for
        // views inflated from buzz_url_adapter.
        return (ArticleCardBindingBase)ViewDataBinding.bind(component, view, R.layout.buzz_url_adapter);
    }

    public final MaterialCardView card;

    public final LinearLayout headerLayout;

    public final TextView titleText;

    public final TextView sourceText;

    public final TextView dateText;

    public final ImageView thumbnail;

    public final RelativeLayout footerLayout;

    public final TextView commentCountText;

    public final TextView timeText;

    public final LinearLayout actionLayout;

    /**
     * The arguments arrive in the order the subclass casts its slots. The view fields are final,
     * so the views are fixed for the binding's lifetime.
     */
    protected ArticleCardBindingBase(Object bindingComponent, View root, int localFieldCount, MaterialCardView card, LinearLayout innerLayout, LinearLayout headerLayout, TextView titleText, TextView sourceText, TextView dateText, ImageView thumbnail, RelativeLayout footerLayout, TextView commentCountText, TextView timeText, LinearLayout actionLayout) {
        super(bindingComponent, root, localFieldCount);
        this.card = card;
        this.headerLayout = headerLayout;
        this.titleText = titleText;
        this.sourceText = sourceText;
        this.dateText = dateText;
        this.thumbnail = thumbnail;
        this.footerLayout = footerLayout;
        this.commentCountText = commentCountText;
        this.timeText = timeText;
        this.actionLayout = actionLayout;
    }

}
