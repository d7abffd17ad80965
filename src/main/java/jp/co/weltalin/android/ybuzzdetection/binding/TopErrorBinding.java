/*
 * Holds an error panel with a message and a retry button, for a layout with no variables. The
 * public constructor finds 3 views with mapBindings and passes them to TopErrorBindingBase. A
 * binding pass only clears the dirty flag, so the message and button are driven through the public
 * fields.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import jp.co.weltalin.android.ybuzzdetection.R;

public class TopErrorBinding extends TopErrorBindingBase {

    @SuppressWarnings("IncompleteDataBinding")
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @SuppressWarnings("IncompleteDataBinding")
    private static final SparseIntArray sViewsWithIds;

    static {
        // The message and the retry button fill slots 1 and 2. Slot 0 is the root container.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.message, 1);
        sViewsWithIds.put(R.id.retryButton, 2);
    }

    /**
     * Starts at -1L, so the panel is pending until its first pass.
     */
    private long mDirtyFlags = -1L;


    public TopErrorBinding(DataBindingComponent bindingComponent, View root) {
        // バインディング対象のViewと、子Viewのうち、キーが付けられたviewのバインディング参照を保持する
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every id is refused because the layout has no variables.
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
            // Clearing the flag is the whole pass. Nothing is written to the message or the
            // button.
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
            // Any nonzero value marks it pending. No bit is read individually.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    private TopErrorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 0 means no observed fields. The root, button and message slots follow
        // TopErrorBindingBase's parameter order.
        super(bindingComponent, root, 0
                // bindings配列の各位置に、各ローカル変数のviewを対応付ける。
                // バインディング対象のviewと、その子のうちユーザーからキーの設定された各viewが対象になる。
                , (LinearLayout) bindings[0]
                , (MaterialButton) bindings[2]
                , (TextView) bindings[1]);

        // root
        container.setTag(null);

        // Viewのtagとしてこの実装クラスを保持する。
        setRootTag(root);
        // This is called last, so a parent's hasPendingBindings sees this panel as pending until a
        // pass runs.
        invalidateAll();
    }

}
