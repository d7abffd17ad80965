/*
 * Holds the views of an article footer layout that has no variables. The public constructor maps 8
 * slots, and the private one passes seven of them to ArticleFooterBindingBase. The root stays in a
 * private field. Binding passes only clear the dirty flag, so views are filled by whoever holds
 * the public fields.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

import jp.co.weltalin.android.ybuzzdetection.R;

public class ArticleFooterBinding extends ArticleFooterBindingBase {

    @SuppressWarnings("IncompleteDataBinding")
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @SuppressWarnings("IncompleteDataBinding")
    private static final SparseIntArray sViewsWithIds;

    static {
        // These ids fill slots 1 to 7. Slot 0 is the root LinearLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.space, 1);
        sViewsWithIds.put(R.id.footerCard, 2);
        sViewsWithIds.put(R.id.thumbnailFooter, 3);
        sViewsWithIds.put(R.id.footerCommentCount, 4);
        sViewsWithIds.put(R.id.thumbnail, 5);
        sViewsWithIds.put(R.id.thumbnailImage, 6);
        sViewsWithIds.put(R.id.shareIcon, 7);
    }

    /**
     * Kept only so its tag can be cleared. It is not exposed to callers.
     */
    private final LinearLayout rootLayout;
    /**
     * Starts at -1L, so hasPendingBindings is true before the first pass.
     */
    private long mDirtyFlags = -1L;

    public ArticleFooterBinding(DataBindingComponent bindingComponent, View root) {
        // バインディング対象のViewと、子Viewのうち、キーが付けられたviewのバインディング参照を保持する
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist in this layout, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so nothing ever triggers a rebind from here.
        return false;
    }

    @Override
    protected void executeBindings() {
        // variableがない場合、ほぼ何もしないだけ
        synchronized (this) {
            // The pass writes no views. Clearing the flag is what makes hasPendingBindings false
            // afterwards.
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
            // Any nonzero value marks the binding as pending. No individual bit is read.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    private ArticleFooterBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 0 means nothing is observed. The order here must match the parameter
        // order of ArticleFooterBindingBase. For example, slot 6 (thumbnailImage) goes first, as a
        // ShapeableImageView.
        super(bindingComponent, root, 0
                // bindings配列の各位置に、各ローカル変数のviewを対応付ける。
                // バインディング対象のviewと、その子のうちユーザーからキーの設定された各viewが対象になる。
                , (MaterialCardView) bindings[2]
                , (ShapeableImageView) bindings[6]
                , (FrameLayout) bindings[5]
                , (View) bindings[1]
                , (TextView) bindings[3]
                , (ImageView) bindings[7]
                , (TextView) bindings[4]);

        // Slot 0 is always the root view passed to mapBindings, so the LinearLayout cast assumes
        // the layout's root is one.
        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);

        // Viewのtagとしてこの実装クラスを保持する。
        setRootTag(root);
        // This is called last so the binding counts as pending from construction onward.
        invalidateAll();
    }

}
