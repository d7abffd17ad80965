/*
 * Abstract data binding base that exposes a layout's MaterialCardView as a public final field,
 * which a subclass sets once from its constructor.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;

public abstract class CardBinding extends ViewDataBinding {

    public final MaterialCardView cardView;

    protected CardBinding(Object bindingComponent, View root, int localFieldCount, MaterialCardView cardView) {

        super(bindingComponent, root, localFieldCount);

        this.cardView = cardView;
    }
}
