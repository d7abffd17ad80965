/*
 * Holds a list item with an icon, a label and two separator views, for a layout with no variables.
 * The public constructor finds 5 views with mapBindings, and the private one passes them to
 * SeparatedItemBindingBase. Binding passes only clear the dirty flag, so the views are driven
 * through the public fields.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.ybuzzdetection.R;

public class SeparatedItemBinding extends SeparatedItemBindingBase {

    @SuppressWarnings("IncompleteDataBinding")
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @SuppressWarnings("IncompleteDataBinding")
    private static final SparseIntArray sViewsWithIds;
    
    static {
        // The ids fill slots 1 to 4. Slot 0 is the root, which becomes container.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.outside, 1);
        sViewsWithIds.put(R.id.inside, 2);
        sViewsWithIds.put(R.id.itemIcon, 3);
        sViewsWithIds.put(R.id.label, 4);
    }

    /**
     * Starts at -1L, so hasPendingBindings is true until the first pass.
     */
    private long mDirtyFlags = -1L;
    
    public SeparatedItemBinding(DataBindingComponent bindingComponent, View root) {
        // バインディング対象のViewと、子Viewのうち、キーが付けられたviewのバインディング参照を保持する
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // variableがない場合、ほぼ何もしないだけ
        synchronized (this) {
            // The pass writes no views. It only marks the binding as up to date.
            mDirtyFlags = 0;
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
            // Any nonzero value marks the binding pending. No individual bit is read.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    private SeparatedItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order (3, 0, 2, 1, 4) follows SeparatedItemBindingBase's parameters. The inside view
        // from slot 2 becomes divider, and the outside view from slot 1 becomes bottomDivider.
        super(bindingComponent, root, 0
                // bindings配列の各位置に、各ローカル変数のviewを対応付ける。
                // バインディング対象のviewと、その子のうちユーザーからキーの設定された各viewが対象になる。
                , (ImageView) bindings[3]
                , (LinearLayout) bindings[0]
                , (View) bindings[2]
                , (View) bindings[1]
                , (TextView) bindings[4]);
        // The root is the only view whose tag is cleared here.
        container.setTag(null);

        // Viewのtagとしてこの実装クラスを保持する。
        setRootTag(root);
        // This is called last, so the binding starts pending.
        invalidateAll();
    }

}
