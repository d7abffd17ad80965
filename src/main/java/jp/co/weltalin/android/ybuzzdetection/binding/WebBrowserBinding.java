/*
 * Gives typed access to a browser screen: a WebView, a loading ProgressBar, toolbar buttons with
 * their icons, a popup container, and two nested bindings for popup layouts included in that
 * container. A ViewStubProxy wraps a stub whose layout is inflated only on demand, so its views
 * are reached through the proxy after inflation. The protected constructor stores what a subclass
 * has found and binds no data.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

public abstract class WebBrowserBinding extends ViewDataBinding {

  public final RelativeLayout backButton;

  public final ImageView backIcon;

  public final FrameLayout browserOuterMenu;

  public final RelativeLayout closeButton;

  public final ImageView closeButtonV2;

  public final RelativeLayout contentFrame;

  public final RelativeLayout favoriteButton;

  public final ImageView favoriteIcon;

  public final RelativeLayout forwardButton;

  public final ImageView forwardIcon;

  public final ProgressBar loadingProgress;

  /**
   * Binding of the first included popup layout; its views are reached through this object rather
   * than as fields here.
   */
  public final BrowserPopupAddedBinding popupAddedBinding;

  public final RelativeLayout popupLayout;

  public final BrowserPopupRecommendBinding popupRecommendBinding;

  /**
   * Until the stub is inflated, getBinding on this proxy returns null, so callers must inflate it
   * before using its views.
   */
  public final ViewStubProxy popupStub;

  public final RelativeLayout reloadButton;

  public final ImageView reloadIcon;

  public final RelativeLayout shareButton;

  public final WebView webView;

  /**
   * The subclass passes views in this parameter order, and the slot each argument comes from
   * decides which view a field holds.
   */
  protected WebBrowserBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backIcon, RelativeLayout backButton, RelativeLayout popupLayout,
      FrameLayout browserOuterMenu, ImageView closeButtonV2, RelativeLayout contentFrame,
      BrowserPopupAddedBinding popupAddedBinding,
      BrowserPopupRecommendBinding popupRecommendBinding, ViewStubProxy popupStub,
      RelativeLayout closeButton, ImageView favoriteIcon, RelativeLayout favoriteButton,
      ImageView forwardIcon, RelativeLayout forwardButton,
      ImageView reloadIcon, RelativeLayout reloadButton, ImageView shareIcon,
      RelativeLayout shareButton, ProgressBar loadingProgress, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backIcon = backIcon;
    this.backButton = backButton;
    this.popupLayout = popupLayout;
    this.browserOuterMenu = browserOuterMenu;
    this.closeButtonV2 = closeButtonV2;
    this.contentFrame = contentFrame;
    this.popupAddedBinding = popupAddedBinding;
    this.popupRecommendBinding = popupRecommendBinding;
    this.popupStub = popupStub;
    this.closeButton = closeButton;
    this.favoriteIcon = favoriteIcon;
    this.favoriteButton = favoriteButton;
    this.forwardIcon = forwardIcon;
    this.forwardButton = forwardButton;
    this.reloadIcon = reloadIcon;
    this.reloadButton = reloadButton;
    this.shareButton = shareButton;
    this.loadingProgress = loadingProgress;
    this.webView = webView;
  }
}
