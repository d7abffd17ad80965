/*
 * Shows a RailData's railName in the title view of a LinearLayout row. Setting the rail, directly
 * or through setVariable, stores it, sets bit 0x1 and schedules a rebind. The binding pass swaps
 * the flags out under the lock and writes the name, or null when no rail is set. Construction
 * finds 3 views with mapBindings, gives the icon and title to RailItemBindingBase, and ends with
 * invalidateAll so the title is written once at startup.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import jp.co.weltalin.android.ybuzzdetection.BR;
import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.model.RailData;

public class RailItemBinding extends RailItemBindingBase {

    @SuppressWarnings("IncompleteDataBinding")
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @SuppressWarnings("IncompleteDataBinding")
    private static final SparseIntArray sViewsWithIds;

    static {
        // The icon fills slot 2. The title in slot 1 and the root in slot 0 have no id entry here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.icon, 2);
    }

    private final LinearLayout rootLayout; // this is a root component.
    /**
     * Bits 0x1 (rail set) and 0x2 (invalidateAll) are the only ones written after construction.
     */
    private long mDirtyFlags = -1L;

    public RailItemBinding(DataBindingComponent bindingComponent, View root) {
        // バインディング対象のViewと、子Viewのうち、キーが付けられたviewのバインディング参照を保持する
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    @Override
    public void setRail(RailData rail) {
        // The field is assigned before the flag, so the next pass reads the new rail.
        this.rail = rail;

        // railの変更フラグを立てる
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners are told about property id 5 before the rebind is requested.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Any id other than the rail returns false, and the variable is ignored.
        if (BR.rail == variableId) {
            setRail((RailData) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirty; // 変更フラグの値
        // 変更フラグ自体の変更を保護する
        synchronized (this) {
            dirty = mDirtyFlags;  // 今回の変更フラグの値を保持する
            mDirtyFlags = 0;      // 変更フラグを未変更扱いにする
        }

        String railTitle = null;
        RailData rail = this.rail;
        // Either bit inside 0x3 leads to a write. For example, a fresh binding has 0x2 from
        // invalidateAll, and with no rail the title gets null.
        if ( (dirty & 0x3L) != 0) {
            if (rail != null) {
                railTitle = rail.railName;
            }
        }
        // Title text is the only value this pass writes.
        if ((dirty & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.title, railTitle);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // 最初は-1なのでtrue
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        // 変更フラグを立てて再バインドを要求する
        synchronized (this) {
            // Replacing the flags rather than ORing drops a pending 0x1. That is harmless, because
            // the pass reads this.rail directly.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * localFieldCount 0 means nothing is observed. The icon in slot 2 and the title in slot 1
     * follow RailItemBindingBase's parameter order.
     */
    private RailItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {

        super(bindingComponent, root, 0
                // bindings配列の各位置に、各ローカル変数のviewを対応付ける。
                // バインディング対象のviewと、その子のうちユーザーからキーの設定された各viewが対象になる。
                , (ImageView) bindings[2]
                , (TextView) bindings[1]);

        rootLayout = (LinearLayout) bindings[0];
        // The tags are cleared once mapBindings has located the views.
        rootLayout.setTag(null);
        title.setTag(null);

        // Viewのtagとしてこの実装クラスを保持する。
        setRootTag(root);
        // This is called last, so the title is written on the first pass even without a rail.
        invalidateAll();
    }

}
