/*
 * Abstract binding for a detail screen: a header text and span, divider, list, left and right
 * panels, footer text and empty-state text under a RelativeLayout root. A subclass resolves the
 * views and passes them up through the protected constructor, which stores them once in final
 * public fields.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class DetailBinding extends ViewDataBinding {
    /**
     * Each view argument is stored as given, so the caller must resolve every view before calling.
     */
    protected DetailBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView headerText, ImageView headerIcon, View divider, TextView headerSpan
        , ListView listView, RelativeLayout root, LinearLayout leftPanel, LinearLayout rightPanel
        , TextView footerText, TextView emptyText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerText = headerText;
        this.divider = divider;
        this.headerSpan = headerSpan;
        this.listView = listView;
        this.root = root;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.footerText = footerText;
        this.emptyText = emptyText;
    }
    public final TextView headerText;
    public final View divider;
    public final TextView headerSpan;
    public final ListView listView;
    public final RelativeLayout root;
    public final LinearLayout leftPanel;
    public final LinearLayout rightPanel;
    public final TextView footerText;
    public final TextView emptyText;
}
