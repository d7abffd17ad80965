/*
 * Abstract binding exposing an icon image and a text view; a subclass passes the views to the
 * protected constructor, which stores the icon and text once in final public fields.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class IconTextHeaderBinding extends ViewDataBinding {
    protected IconTextHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView icon, TextView text, ImageView header_icon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.text = text;
    }
    public final ImageView icon;
    public final TextView text;
}
