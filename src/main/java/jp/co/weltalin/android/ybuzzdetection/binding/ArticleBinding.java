/*
 * Holds the views of an article row and copies a BuzzItem's buzzWord, description and thumbnailUrl
 * into them. setArticle, directly or through setVariable, stores the item, sets a dirty bit and
 * requests a rebind. executeBindings later takes and clears the bits under this object's lock and
 * writes the title, the summary and the summary's line limit. The public constructor finds the
 * views with mapBindings, and the private one hands them to ArticleBindingBase by array slot. The
 * private constructor ends with invalidateAll, so the first pass always writes all three views,
 * even before any item is set.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

import jp.co.weltalin.android.ybuzzdetection.BR;
import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.model.BuzzItem;
import jp.co.weltalin.android.ybuzzdetection.view.YEllipsizingTextView;

/**
 * Binds a BuzzItem's title and summary. The summary gets 3 lines when the item has a thumbnail
 * URL, and 2 otherwise.
 */
public class ArticleBinding extends ArticleBindingBase {

    /**
     * No included layouts, so mapBindings looks only at this layout's own views.
     */
    @SuppressWarnings("IncompleteDataBinding")
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @SuppressWarnings("IncompleteDataBinding")
    private static final SparseIntArray sViewsWithIds;

    static {
        // Each entry tells mapBindings which slot of the 6-element bindings array receives the
        // view with that id. Slots 0 to 2 are not listed here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.titleFlg, 3);
        sViewsWithIds.put(R.id.footerLayout, 4);
        sViewsWithIds.put(R.id.thumb, 5);
    }

    /**
     * Bit 0x1 is set by setArticle and bit 0x2 by invalidateAll. Starting at -1L sets every bit,
     * so the object counts as pending until the first binding pass runs.
     */
    private long mDirtyFlags = -1L;

    public ArticleBinding(DataBindingComponent bindingComponent, View root) {
        // バインディング対象のViewと、子Viewのうち、キーが付けられたviewのバインディング参照を保持する
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    @Override
    public void setArticle(BuzzItem article) {
        // The field is written before the bit is set, so a pass that sees the bit also sees this
        // item.
        this.article = article;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Any other variable id returns false and is ignored, so a caller can tell that the
        // variable is not part of this layout.
        if (BR.article == variableId) {
            setArticle((BuzzItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never schedules a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirty;
        // Copying and clearing the bits in one locked step means a setArticle that runs during the
        // pass sets fresh bits, which cause a later pass.
        synchronized (this) {
            dirty = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // 利用されるlocalVariables
        String text = null;
        int lines = 0;
        String tit = null;
        BuzzItem article = this.article;

        // 0x3 covers both the setArticle bit and the invalidateAll bit. For example, right after
        // construction the flags are 0x2, and 0x2 & 0x3 = 2, so the views are written with a null
        // article: null title, null summary and 2 lines.
        if ((dirty & 0x3L) != 0) {

            String summaryText = null;
            if (article != null) {
                text = article.thumbnailUrl;
                tit = article.buzzWord;
                summaryText = article.description;
            }

            // サムネイルがある場合はsummaryを3行、ない場合は2行まで表示する
            boolean hasSubText = !TextUtils.isEmpty(text);

            if ((dirty & 0x3L) != 0) {
                if (hasSubText) {
                    dirty |= 0x8L;
                    lines = 3;
                }
                else {
                    dirty |= 0x4L;
                    lines = 2;
                }
            }
            // text is reused here. It held the thumbnail URL for the line count and now holds the summary to
            // show.
            text = summaryText;
        }
        if ((dirty & 0x3L) != 0) {

            // Example: a thumbnail URL of "x" gives 3 lines, while a null or empty one gives 2,
            // because TextUtils.isEmpty treats both the same.
            this.summary.setMaxLines(lines);
            TextViewBindingAdapter.setText(this.summary, text);
            TextViewBindingAdapter.setText(this.title, tit);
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
            // This assigns the flags rather than ORing them, so a pending 0x1 is replaced. The
            // pass still binds, because 0x2 also falls inside the 0x3 mask and the pass reads
            // this.article directly.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    private ArticleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A localFieldCount of 0 means there are no observed fields. Slot 0 is the root, kept as
        // container. Slots 1 and 2 are the title and summary that executeBindings writes, and
        // slots 3 to 5 match the ids in sViewsWithIds.
        super(bindingComponent, root, 0
                // bindings配列の各位置に、各ローカル変数のviewを対応付ける。
                // バインディング対象のviewと、その子のうちユーザーからキーの設定された各viewが対象になる。
                , (MaterialCardView) bindings[3]
                , (LinearLayout) bindings[0]
                , (YEllipsizingTextView) bindings[2]
                , (RelativeLayout) bindings[4]
                , (ShapeableImageView) bindings[5]
                , (TextView) bindings[1]);

        // Tags are cleared on the root and on the two text views after mapBindings has used them
        // to find the views.
        container.setTag(null); // root
        summary.setTag(null);
        title.setTag(null);

        // Viewのtagとしてこの実装クラスを保持する。
        setRootTag(root);
        // This runs last, after every field is assigned, so the first pass has all the views it
        // writes.
        invalidateAll();
    }

}
