/*
 * Holds the views of a news item card that has no variables. The public constructor finds 8 views
 * with mapBindings. The private one passes seven of them to ThumbnailCardBinding and keeps the
 * root card privately. A binding pass only clears the dirty flag, so it never changes what the
 * views show.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

import jp.co.weltalin.android.ybuzzdetection.R;

public class NewsItemBinding extends ThumbnailCardBinding {

    @SuppressWarnings("IncompleteDataBinding")
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @SuppressWarnings("IncompleteDataBinding")
    private static final SparseIntArray sViewsWithIds;

    static {
        // The ids fill slots 1 to 7. Slot 0 is the root MaterialCardView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.newsTitle, 1);
        sViewsWithIds.put(R.id.thumbnailFooter, 2);
        sViewsWithIds.put(R.id.footerCommentCount, 3);
        sViewsWithIds.put(R.id.thumbnail, 4);
        sViewsWithIds.put(R.id.thumbnailImage, 5);
        sViewsWithIds.put(R.id.shareIcon, 6);
        sViewsWithIds.put(R.id.protectedHost, 7);
    }

    /**
     * Kept only to clear its tag. Callers reach the other views through ThumbnailCardBinding.
     */
    private final MaterialCardView rootCard;
    /**
     * Starts at -1L, so the binding is pending until its first pass.
     */
    private long mDirtyFlags = -1L;

    public NewsItemBinding(DataBindingComponent bindingComponent, View root) {
        // バインディング対象のViewと、子Viewのうち、キーが付けられたviewのバインディング参照を保持する
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is rejected because the layout declares none.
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
            // Nothing is written to the views. The pass just marks itself done.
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
            // Any nonzero value makes hasPendingBindings true. executeBindings does not look at
            // individual bits.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    private NewsItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order here (5, 4, 2, 6, 3, 1, 7) must match ThumbnailCardBinding's constructor
        // parameters. localFieldCount 0 means no observed fields.
        super(bindingComponent, root, 0
                // bindings配列の各位置に、各ローカル変数のviewを対応付ける。
                // バインディング対象のviewと、その子のうちユーザーからキーの設定された各viewが対象になる。
                , (ShapeableImageView) bindings[5]
                , (FrameLayout) bindings[4]
                , (TextView) bindings[2]
                , (ImageView) bindings[6]
                , (TextView) bindings[3]
                , (TextView) bindings[1]
                , (TextView) bindings[7]);

        // A root that is not a MaterialCardView would fail this cast when the binding is built.
        rootCard = (MaterialCardView) bindings[0];
        rootCard.setTag(null);

        // Viewのtagとしてこの実装クラスを保持する。
        setRootTag(root);
        // This is called after all fields are set, so the binding starts out pending.
        invalidateAll();
    }

}
