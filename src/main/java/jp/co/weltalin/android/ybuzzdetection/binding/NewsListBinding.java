/*
 * Holds a list screen that includes the top_progress and top_error layouts and owns their
 * bindings. mapBindings builds 5 slots: the root, the two included bindings, the refresh layout
 * and the list. The private constructor registers the included bindings as children.
 * executeBindings, hasPendingBindings and invalidateAll all forward to both children after
 * handling this binding's own flag, so one pass or one invalidation covers the whole screen.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import jp.co.weltalin.android.ybuzzdetection.R;

public class NewsListBinding extends ListWithRefreshBinding {

    @SuppressWarnings("IncompleteDataBinding")
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @SuppressWarnings("IncompleteDataBinding")
    private static final SparseIntArray sViewsWithIds;

    static {
        // Five slots in all. setIncludes on slot 0 says the root includes top_progress into slot 1
        // and top_error into slot 2, so those slots hold bindings rather than views.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, new String[]{"top_progress", "top_error"}, new int[]{1, 2}, new int[]{R.layout.top_progress, R.layout.top_error});

        sViewsWithIds = new SparseIntArray();
        // The refresh layout and the list fill slots 3 and 4.
        sViewsWithIds.put(R.id.swipe_refresh_layout, 3);
        sViewsWithIds.put(R.id.listView, 4);
    }

    /**
     * Kept only so its tag can be cleared.
     */
    private final RelativeLayout rootLayout;
    private long mDirtyFlags = -1L;


    public NewsListBinding(DataBindingComponent bindingComponent, View root) {
        // バインディング対象のViewと、子Viewのうち、キーが付けられたviewのバインディング参照を保持する
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The own flag is cleared first. Then the included bindings run their own passes, so their
        // pending changes are written in the same call.
        synchronized (this) {
            mDirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(this.topProgress);
        ViewDataBinding.executeBindingsOn(this.topError);
    }

    @Override
    public boolean hasPendingBindings() {
        // True when this binding or either included binding still has work. Each child is asked
        // only if the one before it has none.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.topProgress.hasPendingBindings()) {
            return true;
        }
        if (this.topError.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        // インクルードしたバインディングも含めて無効化し、再バインドを要求する
        synchronized (this) {
            // The value is not read by bit. Any nonzero value keeps this binding pending.
            mDirtyFlags = 0x4L;
        }
        // Both children are invalidated as well, so the next pass rewrites them too.
        this.topProgress.invalidateAll();
        this.topError.invalidateAll();
        requestRebind();
    }

    private NewsListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 1 and 2 are cast to binding types, because setIncludes told mapBindings to put the
        // included layouts' bindings there.
        super(bindingComponent, root, 2
                // bindings配列の各位置に、各ローカル変数のviewを対応付ける。
                // バインディング対象のviewと、その子のうちユーザーからキーの設定された各viewが対象になる。
                , (TopErrorBindingBase) bindings[2]
                , (ListView) bindings[4]
                , (ButtonBarBinding) bindings[1]
                , (SwipeRefreshLayout) bindings[3]);

        rootLayout = (RelativeLayout) bindings[0];
        rootLayout.setTag(null);
        // インクルードしたバインディングを登録する
        setContainedBinding(this.topError);
        setContainedBinding(this.topProgress);

        // Viewのtagとしてこの実装クラスを保持する。
        setRootTag(root);
        // By this point the children are registered, so invalidating them here is done on fully
        // built objects.
        invalidateAll();
    }

}
