/*
 * Abstract binding exposing one RecyclerView as recycler, supplied by a subclass through the
 * protected constructor and fixed in a final field.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerBinding extends ViewDataBinding {
    protected RecyclerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RecyclerView recycler) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recycler = recycler;
    }
    public final RecyclerView recycler;
}
