/*
 * Abstract binding for a list screen: two included layouts are held as their own binding objects
 * and a RecyclerView is held directly, all supplied once by a subclass through the protected
 * constructor.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ListBinding extends ViewDataBinding {
    protected ListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TopErrorBindingBase progress, ButtonBarBinding error, RecyclerView list) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progress = progress;
        this.error = error;
        this.list = list;
    }
    public final TopErrorBindingBase progress;
    public final ButtonBarBinding error;
    public final RecyclerView list;
}
