/*
 * Abstract binding exposing a NonScrollListView and its ScrollView root, both passed in by a
 * subclass through the protected constructor.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.ybuzzdetection.NonScrollListView;

public abstract class ScrollListBinding extends ViewDataBinding {
    protected ScrollListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , NonScrollListView list, ScrollView root, TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.list = list;
        // The root argument is stored under the name scroll.
        this.scroll = root;
    }
    public final NonScrollListView list;
    public final ScrollView scroll;
}
