/*
 * Builds the browser screen's binding from a 21-slot array that holds plain views, the two
 * included popup bindings and a ViewStub. The included bindings are registered as children, so
 * invalidating, checking for pending work and executing bindings all carry on to them. Execution
 * also reaches the stub's binding once the stub has been inflated. The screen itself binds no
 * variables; its own dirty flag only drives these steps.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import jp.co.weltalin.android.ybuzzdetection.R;

public class WebBrowserBindingImpl extends WebBrowserBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    // Twenty-one slots in all. The included layouts also take slots, so their bindings come back in
    // the array.
    sIncludes = new ViewDataBinding.IncludedLayouts(21);
    // Slot 1 is the popup container; its two includes are bound into slots 2 and 3 with the named
    // layouts, so bindings[2] and bindings[3] hold binding objects, not views.
    sIncludes.setIncludes(1,  new String[] {"browser_popup_added", "browser_popup_recommend"}, new int[] {2, 3}, new int[] {R.layout.browser_popup_added, R.layout.browser_popup_recommend});
    sViewsWithIds = new SparseIntArray();
    // Views that have ids but no expressions take slots 4 to 20. The popup stub is slot 14.
    sViewsWithIds.put(R.id.web_view, 4);
    sViewsWithIds.put(R.id.close_button, 5);
    sViewsWithIds.put(R.id.back_button, 6);
    sViewsWithIds.put(R.id.back_icon, 7);
    sViewsWithIds.put(R.id.forward_button, 8);
    sViewsWithIds.put(R.id.forward_icon, 9);
    sViewsWithIds.put(R.id.reload_button, 10);
    sViewsWithIds.put(R.id.reload_icon, 11);
    sViewsWithIds.put(R.id.share_button, 12);
    sViewsWithIds.put(R.id.share_icon, 13);
    sViewsWithIds.put(R.id.popup_container, 14);
    sViewsWithIds.put(R.id.loading_progress, 15);
    sViewsWithIds.put(R.id.content_frame, 16);
    sViewsWithIds.put(R.id.close_button_v2, 17);
    sViewsWithIds.put(R.id.browser_outer_menu, 18);
    sViewsWithIds.put(R.id.navi_favorite_imgbtn, 19);
    sViewsWithIds.put(R.id.favorite_icon, 20);
  }

  // views
  private final RelativeLayout mboundView0;

  public WebBrowserBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
  }

  private WebBrowserBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The raw ViewStub at slot 14 is wrapped in a ViewStubProxy so its later inflation can be
    // followed; the included popups arrive as bindings from slots 2 and 3.
    super(bindingComponent, root, 2
        , (ImageView) bindings[7]
        , (RelativeLayout) bindings[6]
        , (RelativeLayout) bindings[1]
        , (FrameLayout) bindings[18]
        , (ImageView) bindings[17]
        , (RelativeLayout) bindings[16]
        , (BrowserPopupAddedBinding) bindings[2]
        , (BrowserPopupRecommendBinding) bindings[3]
        , new ViewStubProxy((ViewStub) bindings[14])
        , (RelativeLayout) bindings[5]
        , (ImageView) bindings[20]
        , (RelativeLayout) bindings[19]
        , (ImageView) bindings[9]
        , (RelativeLayout) bindings[8]
        , (ImageView) bindings[11]
        , (RelativeLayout) bindings[10]
        , (ImageView) bindings[13]
        , (RelativeLayout) bindings[12]
        , (ProgressBar) bindings[15]
        , (WebView) bindings[4]
    );
    this.popupLayout.setTag(null);
    // Marks each included binding as contained in this one, so a rebind it requests is routed
    // through this binding instead of running on its own.
    setContainedBinding(popupAddedBinding);
    setContainedBinding(popupRecommendBinding);
    // Lets the proxy attach the binding it creates when the stub is inflated to this binding.
    popupStub.setContainingBinding(this);
    mboundView0 = (RelativeLayout) bindings[0];
    mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Here bit 0x4 stands for a full rebind; the child bindings keep their own flags, so each
      // one is invalidated explicitly.
      mDirtyFlags = 0x4L;
    }
    popupAddedBinding.invalidateAll();
    popupRecommendBinding.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Pending work in either included layout counts as pending here, because this binding's pass
    // is what runs theirs.
    if (popupAddedBinding.hasPendingBindings()) {
      return true;
    }
    if (popupRecommendBinding.hasPendingBindings()) {
      return true;
    }
    return false;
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
    synchronized(this) {
      mDirtyFlags = 0;
    }
    // Each child's pass is invoked even when this binding had nothing dirty; executeBindingsOn
    // lets each child return early when it has nothing pending.
    ViewDataBinding.executeBindingsOn(this.popupAddedBinding);
    ViewDataBinding.executeBindingsOn(this.popupRecommendBinding);
      // the stub's binding exists only once the stub has been inflated
      if (this.popupStub.getBinding() != null) {
        ViewDataBinding.executeBindingsOn(this.popupStub.getBinding());
      }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 2 (0x4L): null
    flag mapping end*/
}
