/*
 * Abstract binding for a toolbar screen with a list: it holds an included progress layout as a
 * ContainerBinding, a RecyclerView and a Toolbar, all supplied once by a subclass through the
 * protected constructor.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ToolbarListBinding extends ViewDataBinding {
    protected ToolbarListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ContainerBinding watchProgress, RecyclerView recycler, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.watchProgress = watchProgress;
        this.recycler = recycler;
        this.toolbar = toolbar;
    }
    public final ContainerBinding watchProgress;
    public final RecyclerView recycler;
    public final Toolbar toolbar;
}
