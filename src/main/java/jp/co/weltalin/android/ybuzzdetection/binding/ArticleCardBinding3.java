/*
 * Holds the views of an article card layout that declares no variables. The public constructor
 * finds 11 views with mapBindings, and the private one passes them to ArticleCardBindingBase by
 * slot. The dirty flag only tracks whether a pass has run since the last invalidateAll, because
 * executeBindings writes no view and only clears the flag.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;

import jp.co.weltalin.android.ybuzzdetection.R;

public class ArticleCardBinding3 extends ArticleCardBindingBase {

    @SuppressWarnings("IncompleteDataBinding")
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @SuppressWarnings("IncompleteDataBinding")
    private static final SparseIntArray sViewsWithIds;

    static {
        // The ids fill slots 1 to 10 of the 11-element array. Slot 0 is the layout's root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.card, 1);
        sViewsWithIds.put(R.id.headerLayout, 2);
        sViewsWithIds.put(R.id.header, 3);
        sViewsWithIds.put(R.id.timeText, 4);
        sViewsWithIds.put(R.id.sourceText, 5);
        sViewsWithIds.put(R.id.dateText, 6);
        sViewsWithIds.put(R.id.titleText, 7);
        sViewsWithIds.put(R.id.cardFooterLayout, 8);
        sViewsWithIds.put(R.id.commentCountText, 9);
        sViewsWithIds.put(R.id.cardThumbnail, 10);
    }

    /**
     * Starts at -1L, so hasPendingBindings is true until the first pass.
     */
    private long mDirtyFlags = -1L;

    public ArticleCardBinding3(DataBindingComponent bindingComponent, View root) {
        // バインディング対象のViewと、子Viewのうち、キーが付けられたviewのバインディング参照を保持する
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout has no variables, so every id is rejected and false is returned.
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
            // Clearing the flag is the whole pass. Nothing is copied into the views.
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
            // Any nonzero value works here, because executeBindings never tests individual bits.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    private ArticleCardBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0, the root, becomes actionLayout. The title, source and date texts come from slots
        // 7, 5 and 6, and the thumbnail comes from slot 10.
        super(bindingComponent, root, 0
                // bindings配列の各位置に、各ローカル変数のviewを対応付ける。
                // バインディング対象のviewと、その子のうちユーザーからキーの設定された各viewが対象になる。
                , (MaterialCardView) bindings[1]
                , (LinearLayout) bindings[2]
                , (LinearLayout) bindings[3]
                , (TextView) bindings[7]
                , (TextView) bindings[5]
                , (TextView) bindings[6]
                , (ImageView) bindings[10]
                , (RelativeLayout) bindings[8]
                , (TextView) bindings[9]
                , (TextView) bindings[4]
                , (LinearLayout) bindings[0]);

        // root ==bindings[0]
        actionLayout.setTag(null);

        // Viewのtagとしてこの実装クラスを保持する。
        setRootTag(root);
        // This runs last, so hasPendingBindings reports work until the first pass clears the flag.
        invalidateAll();
    }

}
