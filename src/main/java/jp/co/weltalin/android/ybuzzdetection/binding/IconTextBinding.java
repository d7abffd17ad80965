/*
 * Abstract binding exposing an icon image and a text view, which a subclass supplies through the
 * protected constructor and which stay fixed in final public fields.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class IconTextBinding extends ViewDataBinding {
    protected IconTextBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView icon, TextView text) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.text = text;
    }
    public final ImageView icon;
    public final TextView text;
}
