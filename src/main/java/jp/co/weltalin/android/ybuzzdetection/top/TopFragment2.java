/*
 * Shows a ranked list of buzz topics, with an optional highlighted header card, and pages in more
 * rows as the user scrolls. onCreate starts a background HandlerThread: its handler reads cached
 * buzz from BuzzCacheStore and passes the result to a main-thread handler. If the cache is empty,
 * that handler starts a network request through BuzzRequestLauncher, and results come back through
 * onResponse, which reads the latest list back from the store. Two view layers are driven by state
 * codes: setViewState switches the whole screen between list, loading, error and expired, while
 * showState controls an inline status row below the list. Analytics page ids and views are logged
 * on resume and after each load.
 */
package jp.co.weltalin.android.ybuzzdetection.top;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.ybuzzdetection.BuzzCacheStore;
import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.ScreenItemFactory;
import jp.co.weltalin.android.ybuzzdetection.TopicSelectionListener;
import jp.co.weltalin.android.ybuzzdetection.binding.ArticleBindingBase;
import jp.co.weltalin.android.ybuzzdetection.binding.ArticleCardBinding2;
import jp.co.weltalin.android.ybuzzdetection.binding.ListWithRefreshBinding;
import jp.co.weltalin.android.ybuzzdetection.communication.BuzzRequestLauncher;
import jp.co.weltalin.android.ybuzzdetection.communication.ResponseReceiver;
import jp.co.weltalin.android.ybuzzdetection.data.source.pref.PreferenceManager;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.model.BuzzHead;
import jp.co.weltalin.android.ybuzzdetection.model.BuzzItem;
import jp.co.weltalin.android.ybuzzdetection.model.BuzzListResponse;
import jp.co.weltalin.android.ybuzzdetection.presentation.util.PicassoUtil;
import jp.co.weltalin.android.ybuzzdetection.useractionlogger.UserActionLoggerUtil;
import jp.co.weltalin.android.ybuzzdetection.util.AppUtils;
import jp.co.weltalin.android.ybuzzdetection.util.ServiceIds;

public class TopFragment2 extends HiltFragmentBaseA implements ResponseReceiver.ResponseListener, View.OnClickListener, Animation.AnimationListener {

  /**
   * Analytics sink used by every track method and by setViewState; getLogSender hands it to the
   * base class.
   */
  AnalyticsTracker tracker;

  /**
   * True while a buzz request is in flight. It blocks paging in loadMoreIfNeeded and the inline
   * error button, and makes reload() stop refreshing instead of starting another load.
   */
  private boolean loading;

  private PreferenceManager prefs;

  private BuzzCacheStore store;

  private ListWithRefreshBinding binding;

  private ArticleBindingBase headerBinding;

  private LinearLayout loadingLayout;

  private RelativeLayout statusLayout;

  private LinearLayout errorLayout;

  /**
   * Topic bound to the header card. It is null until selectTopItem finds a match, and resetList
   * sets it back to null.
   */
  private BuzzItem selectedItem;

  /**
   * Head of the currently shown response. Its createdAt is the key for getItemLabel, and it is
   * sent to the worker to save the ascending query.
   */
  private BuzzHead pageInfo = new BuzzHead();

  private boolean isLoading() {
    return loading;
  }

  private ResponseReceiver client = null;

  private TopListAdapter adapter = null;

  private Looper looper = null;

  private Handler workerHandler = null;

  private Handler uiHandler = null;

  private TopicSelectionListener listener = null;

  /**
   * Read from the fragment arguments by onPostRefresh; the worker loads the cached buzz stored for
   * this value.
   */
  private String widgetCreatedAt = null;

  /**
   * Launch-source codes from the arguments, 0 when absent. They pick the first-page id in
   * getScreenId, and a nonzero fromFcm skips page-1 logging in onResponse.
   */
  private int fromWidget = 0;

  private int fromFcm = 0;

  /**
   * onCreate and restart set this false and onResume sets it true afterwards, so the expiry check
   * runs only on resumes after the first one.
   */
  private boolean firstLoad = true;

  // error reloading
  private boolean reloadRequested = false;

  /**
   * Looks up the label of the stored topic with the given rank.
   */
  private String getItemLabel(final String id, final int rank) {
    // Returns the stored topic's pageUrl, or null when the store has no topic for this id and
    // rank; callers then open nothing.
    BuzzItem topic = this.store.loadBuzzTopic(id, rank);
    return topic != null ? topic.pageUrl : null;
  }

  /**
   * Page name for the first page, depending on how the screen was opened.
   */
  private String getScreenId() {
    // Widget codes 1 and 2 share one page id and 3 has another; any other nonzero widget code
    // yields null. With no widget and no FCM source the default id is used, while an FCM launch
    // yields null.
    String screenId = null;
    if (this.fromWidget != 0) {
      long now = SystemClock.elapsedRealtime();
      // Widget launches restart the 24-hour window that isCacheExpired measures.
      this.prefs.setLong("final_top_access_time", now);
      switch (this.fromWidget) {
        case 1:
        case 2:
          screenId = "2080156929";
          break;
        case 3:
          screenId = "2080258155";
          break;
      }
    } else if (this.fromFcm == 0 && this.fromWidget == 0) {
      screenId = "2080156928";
    }
    return screenId;
  }

  private void bindThumbnail(final BuzzItem topic, final RelativeLayout footer, final ImageView thumbnail) {
    // Hides the whole footer when there is no thumbnail URL.
    if (!TextUtils.isEmpty(topic.thumbnailUrl)) {
      footer.setVisibility(View.VISIBLE);
      PicassoUtil.INSTANCE.loadImage(thumbnail, topic.thumbnailUrl);
    } else {
      footer.setVisibility(View.GONE);
    }

  }

  private void onReadMoreClick(final View container) {
    // Header clicks do nothing while no item is selected.
    if (this.selectedItem == null) {
      return;
    }
    String label = getItemLabel(this.pageInfo.createdAt, this.selectedItem.ranking);
    if (label != null) {
      this.listener.onTitleSelected(label);
    }

    // The header card is hidden once it has been opened.
    showProgress(false);

    // ページアクセスリクエスト
    this.pageInfo.ascendingQueryValid = true;
    // The save runs on the worker thread as message 2 of StoreHandlerCallback, not on the UI
    // thread.
    this.workerHandler.obtainMessage(2, this.pageInfo).sendToTarget();

    sendEvent("rt_burs", "text");
  }

  private void loadNextPage() {
    // Clearing the refresh flag keeps onResponse from resetting the list, so it treats the reply
    // as a later page.
    this.refreshRequested = false;
    setLoading(true);
    // Example: with 20 rows loaded, 21 is passed as the start together with the limit of 100, and
    // the inline loading row is shown.
    int currentCount = this.adapter.getCount();
    int maxItems = getMaxItems();
    if (currentCount < maxItems) {
      // 次のページにはスタートIDが必要
      BuzzRequestLauncher.startBuzzRequest(this.activity, currentCount + 1, maxItems, "buzzTop", false);
      showState(1);
    }
  }

  private void resetList() {
    // The adapter is detached, emptied (or created if none exists) and reattached. The header
    // selection and page head start over empty.
    this.binding.listView.setAdapter(null);
    this.selectedItem = null;
    this.pageInfo = new BuzzHead();
    if (this.adapter != null) {
      this.adapter.clearItems();
    } else {
      this.adapter = new TopListAdapter(this.activity);
    }
    this.binding.listView.setAdapter(this.adapter);
  }

  private void trackPage(final int pageId) {
    // Page indexes unknown to ServiceIds keep the previous page id; the trend screen view is
    // logged either way.
    final String pageName = ServiceIds.getAltIdByIndex(pageId);
    if (pageName != null) {
      this.tracker.setPageId(pageName);
    }
    UserActionLoggerUtil.Companion.send(UserActionLoggerUtil.ScreenName.TREND);
    this.tracker.logView(null, getLogParams());
  }

  private void loadPageRange(final int page) {
    // Page 1 logs items 1 to 100. Pages 2 to 10 log a 100-item window starting at (page - 1) * 10
    // + 1, so page 3 logs 21 to 120. Any other page leaves end at 0 and logs nothing.
    int start = 0;
    int end = 0;
    switch (page) {
      case 1:
        start = 1;
        end = 100;
        break;
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
        end = start = (((page - 1) * 10) + 1);
        end += 99;
        break;
    }
    if (end != 0) {
      this.tracker.logView(ScreenItemFactory.popListItems(start, end), getLogParams());
    }
  }

  private void trackFirstPage() {
    // A null id from getScreenId (FCM launch or unknown widget code) keeps the current page id.
    String screenId = getScreenId();
    if (this.fromWidget != 0) {
      long now = SystemClock.elapsedRealtime();
      this.prefs.setLong("final_top_access_time", now);
    }
    if (screenId != null) {
      this.tracker.setPageId(screenId);
    }
    UserActionLoggerUtil.Companion.send(UserActionLoggerUtil.ScreenName.TREND);
    this.tracker.logView(null, getLogParams());
  }

  private void trackListCount() {
    // Logs rows 1 to the current count; skipped before an adapter exists.
    if (this.adapter == null) {
      return;
    }
    this.tracker.logView(ScreenItemFactory.popListItems(1, adapter.getCount()), getLogParams());
  }

  private void trackBursts() {
    this.tracker.logView(ScreenItemFactory.singleItemList("rt_burs", "text"), getLogParams());
  }

  private void showState(final int state) {
    // Inline status below the list: 0 hides it, 1 shows the loading row, 2 shows the error row
    // with its retry button; other values change nothing.
    switch (state) {
      case 0:
        this.statusLayout.setVisibility(View.GONE);
        this.errorLayout.setVisibility(View.GONE);
        this.loadingLayout.setVisibility(View.GONE);
        break;
      case 1:
        this.errorLayout.setVisibility(View.GONE);
        this.loadingLayout.setVisibility(View.VISIBLE);
        this.statusLayout.setVisibility(View.VISIBLE);
        break;
      case 2:
        this.errorLayout.setVisibility(View.VISIBLE);
        this.loadingLayout.setVisibility(View.GONE);
        this.statusLayout.setVisibility(View.VISIBLE);
        break;
    }
  }

  private void setLoading(final boolean status) {
    this.loading = status;
  }

  private void showList() {
    setViewState(0);
    setLoading(false);
  }

  /**
   * If rows are already shown, the list stays and only the inline error row appears. With no rows,
   * the full-screen error view replaces the list and an error/reload view is logged.
   */
  private void showError(final int loadedSofar) {
    if (loadedSofar > 0) {
      setViewState(0);
      showState(2);
    } else {
      setViewState(2);
      this.tracker.logView(ScreenItemFactory.singleItemList("error", "reload"), getLogParams());
    }

    setLoading(false);
  }

  protected void loadInitial() {
    // Shows the loading view and asks the worker for cached buzz (message 0); the result returns
    // as uiHandler message 1.
    setViewState(1);
    this.workerHandler.sendEmptyMessage(0);
  }

  public boolean isCacheExpired() {
    // elapsedRealtime restarts at boot, so a stored time later than now also counts as expired.
    // Example: stored 5,000 ms expires once now passes 86,405,000 ms. A stored 0 never expires. On
    // expiry the screen switches to view state 3, so callers only need the boolean to stop.
    final long now = SystemClock.elapsedRealtime();
    if (this.prefs == null) {
      this.prefs = new PreferenceManager(this.activity);
    }
    final long access = prefs.getLong("final_top_access_time");
    final long expired = 24L * 60L * 60L * 1000L;
    final boolean isExpired = access != 0 && (now < access || (access + expired) < now);
    if (isExpired) {
      this.setViewState(3);
      return true;
    }
    return false;
  }

  protected void setupViews() {

    // The header is inflated without a parent and added as a selectable list header. This needs
    // the binding from onCreateView and a non-null getView(), so it runs from onActivityCreated.
    headerBinding = DataBindingUtil.inflate(this.inflater, R.layout.top_list_unaginobori_header, null, false);

    this.headerBinding.card.setOnClickListener(view -> onReadMoreClick(view));

    this.binding.listView.addHeaderView(this.headerBinding.getRoot(), null, true);

    View footerAppears = this.inflater.inflate(R.layout.footer_appears, null);
    // The footer is added as a non-selectable row.
    this.binding.listView.addFooterView(footerAppears, null, false);

    this.statusLayout = getView().findViewById(R.id.top_loading_status);
    this.errorLayout = getView().findViewById(R.id.top_error_container);
    this.loadingLayout = getView().findViewById(R.id.top_loading_container);

    // error reloading btn
    errorLayout.findViewById(R.id.top_error_email_btn).setOnClickListener(this);
    // The header card and inline status both start hidden until a load decides otherwise.
    showProgress(false);
    showState(0);
  }

  @Override
  protected AnalyticsTracker getLogSender() {
    return tracker;
  }

  public void trackScreen() {
    // The page number is rows / 10, so fewer than 20 rows counts as the first page and 35 rows
    // gives page 3. This uses adapter, which onActivityCreated creates.
    int nextPage = adapter.getCount() / 10;
    if (nextPage < 2) {
      // 初回ページ
      trackFirstPage();
    } else {
      // ２ページ目以降
      trackPage(nextPage);
    }
    // 急上昇トピクリック数
    trackBursts();
    // リスト表示数
    trackListCount();
  }

  @Override
  protected HashMap<String, String> getLogParams() {
    return ScreenItemFactory.analyticsParamsWithType(this.activity, "list", "topicnow");
  }

  //
  // ResponseReceiverからのコールバック
  //
  @Override
  public void onResponse(final int resultCode, final String responseBody, final String requestType, final String backgroundLaunch) {
    // The list is read from the store via loadLatestBuzz, not parsed from responseBody.
    stopRefreshing();

    // The row count before this response decides between a first load (0) and a later page.
    int loadedSofar = this.adapter.getCount();

    // Responses tagged with any other request type are ignored.
    if (resultCode == 200 && "buzzTop".equals(requestType)) {
      showState(0);
      // A pending refresh empties the list first, so the response is handled as a first load.
      if (this.refreshRequested) {
        resetList();
        loadedSofar = 0;
        this.refreshRequested = false;
      }

      try {
        BuzzListResponse response = this.store.loadLatestBuzz();

        if (response == null) {
          this.showError(loadedSofar);
          return;
        }

        List<BuzzItem> topics = response.buzzItems;
        BuzzHead pageInfo = response.buzzHead;

        if (topics.size() == 0) {
          this.showError(loadedSofar);
          return;
        }

        // A header selection is attempted only on a first load.
        if (loadedSofar == 0) {
          selectTopItem(response, true);
        }

        // The stored list replaces the rows each time rather than being appended.
        this.adapter.clearItems();
        this.adapter.addItems(topics);
        this.pageInfo = pageInfo;

        if (loadedSofar > 0) {
          // Example: 20 rows before the response give page 3 for both the range log and page
          // tracking.
          int nextPage = loadedSofar / 10 + 1;
          loadPageRange(nextPage);
          trackPage(nextPage);
        } else {
          this.binding.listView.setSelection(0);
          // FCM launches skip page-1 logging. Every first load records the access time that
          // isCacheExpired measures from.
          if (this.fromFcm == 0) {
            loadPageRange(1);
            trackPage(1);
          }
          long now = SystemClock.elapsedRealtime();
          prefs.setLong("final_top_access_time", now);
        }

        showList();
      } catch (Exception err) {
        err.printStackTrace();
        this.showError(loadedSofar);
      }
    } else if ("buzzTop".equals(requestType)) {
      // For a failed buzzTop request with rows already shown, the base refresh error is added to
      // the inline error.
      this.showError(loadedSofar);
      // error reloading handling
      if (loadedSofar > 0) {
        this.showRefreshError();
      }
    }
  }

  @Override
  public void reload() {
    super.reload();
    // While a load is running, only the refresh indicator stops and the refresh flag is cleared.
    // Otherwise the views are reset and the loading view shown. uiHandler message 1 with a null
    // response then starts a new request for items 1 to 100.
    if (isLoading()) {
      stopRefreshing();
      this.refreshRequested = false;
    } else {
      showState(0); // stateをリセット
      showProgress(false);
      setViewState(1);
      // 読み込み中状態で記事を再読み込み
      this.uiHandler.obtainMessage(1, null).sendToTarget();
    }
  }

  public void attachActivity(Activity activity) {
    // With the new empty adapter, the list count logged here is 0 and trackPage receives page 0.
    this.activity = activity;
    this.adapter = new TopListAdapter(this.activity);
    // logging
    trackBursts();
    // リスト表示数
    trackListCount();
    trackPage(adapter.getCount() / 10);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // The full-screen retry button and the inline error button both go to onClick.
    this.binding.topProgress.retryButton.setOnClickListener(this);

    this.adapter = new TopListAdapter(this.activity);

    // Created once; it delivers results to onResponse, and onDestroy unregisters it.
    if (this.client == null) {
      this.client = new ResponseReceiver(this.activity, this);
    }

    // Header and footer are added before setAdapter, an order older ListView versions require.
    this.setupViews();
    this.binding.listView.setAdapter(this.adapter);
    this.binding.listView.setNestedScrollingEnabled(true);

    this.loadInitial();
  }

  @Override
  public void onAnimationEnd(Animation animation) {
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void onAnimationStart(Animation animation) {
    // The header card becomes visible as its enter animation starts.
    showProgress(true);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // The host must implement TopicSelectionListener, which receives opened page URLs, and must be
    // an Activity; otherwise attaching throws.
    if (!(context instanceof TopicSelectionListener)) {
      throw new ClassCastException("error YBuzzDetectionFragmentListener not implemented");
    }
    if (!(context instanceof Activity)) {
      throw new ClassCastException("error Activity not extended");
    }
    this.listener = (TopicSelectionListener) context;
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // The inline error button retries the next page unless a load is running. The retry button
    // marks a user reload, which updateReloadView uses to show the topError button.
    if (R.id.top_error_email_btn == id) {
      if (isLoading()) {
        return;
      }
      loadNextPage();
    } else if (R.id.retryButton == id) { // error
      // reloading
      sendEvent("error", "reload");
      this.reloadRequested = true;
      reload(); // refresh
    }
  }

  @Override
  public void onConfigurationChanged(Configuration config) {
    super.onConfigurationChanged(config);
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    // Reads the launch arguments first. The worker HandlerThread's looper runs
    // StoreHandlerCallback, while uiHandler, built without a looper, binds to the calling main
    // thread. onDestroy quits the worker looper.
    super.onCreate(savedInstanceState);
    onPostRefresh();
    this.firstLoad = false;

    final HandlerThread worker = new HandlerThread("TopHandlerThread", Process.THREAD_PRIORITY_BACKGROUND);
    worker.start();
    StoreHandlerCallback stoCallback = new StoreHandlerCallback();
    this.looper = worker.getLooper();
    this.workerHandler = new Handler(this.looper, stoCallback);

    LoadHandlerCallback stcallback = new LoadHandlerCallback();
    this.uiHandler = new Handler(stcallback);

    this.prefs = new PreferenceManager(this.activity);
    this.store = new BuzzCacheStore(this.activity, 1);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated without a parent; every later view access goes through this binding.
    this.binding = DataBindingUtil.inflate(inflater, R.layout.buzz_trend_fragment, null, false);
    return this.binding.getRoot();
  }

  @Override
  public void onDestroy() {

    // ハンドラーの破棄
    this.looper.quit();

    // 通信系のリソースを破棄
    if (this.client != null) {
      this.client.unregister(this.activity);
    }

    // アクティビティ系のリソースを破棄
    if (this.listener != null) {
      this.listener = null;
    }

    if (this.activity != null) {
      // With activity null, both handler callbacks drop any message still queued.
      this.activity = null;
    }

    // Views are reset only if they were created, since showState and showProgress dereference
    // them.
    if (this.statusLayout != null) {
      showState(0);
    }

    if (this.headerBinding != null) {
      this.headerBinding.getRoot().clearAnimation();
      showProgress(false);
    }

    // リソースを破棄
    if (this.adapter != null) {
      this.adapter.clearItems();
    }

    super.onDestroy();
  }

  @Override
  public void onResume() {
    // Every resume records tab 0 as the last viewed tab and logs screen tracking.
    super.onResume();
    if (firstLoad) {
      isCacheExpired();
    }
    this.firstLoad = true;
    this.prefs.setInt("last_view_tab", 0);
    // アナリティクス測定
    trackScreen();
  }

  protected void updateReloadView() {
    // The topError button is shown only after a user-triggered retry.
    if (reloadRequested) {
      binding.topError.button.setVisibility(View.VISIBLE);
    } else {
      binding.topError.button.setVisibility(View.GONE);
    }
  }

  @Override
  public void onPostRefresh() {
    // Requires non-null fragment arguments. Missing int keys read as 0, which means a plain
    // launch.
    this.widgetCreatedAt = getArguments().getString("from_widget_createdat");
    this.fromWidget = getArguments().getInt("from_widget");
    this.fromFcm = getArguments().getInt("from_fcm");
  }

  protected void setViewState(final int mode) {
    // the error and expired states are tracked as the error page
    boolean isError = (mode == 2 || mode == 3);
    switch (mode) {
      case 0:
        reloadRequested = false;
        this.binding.topProgress.container.setVisibility(View.GONE);
        this.binding.listView.setVisibility(View.VISIBLE);
        this.binding.topError.container.setVisibility(View.GONE);
        setLoading(false);
        break;
      case 1:
        updateReloadView();
        this.binding.topError.container.setVisibility(View.VISIBLE);
        this.binding.listView.setVisibility(View.GONE);
        this.binding.topProgress.container.setVisibility(View.GONE);
        break;
      case 2:
        reloadRequested = false;
        updateReloadView();
        this.binding.topProgress.container.setVisibility(View.VISIBLE);
        this.binding.listView.setVisibility(View.GONE);
        this.binding.topError.container.setVisibility(View.GONE);
        this.binding.topProgress.message.setText(R.string.trend_error);
        setLoading(false);
        showRefreshError();
        break;
      case 3:
        reloadRequested = false;
        updateReloadView();
        this.binding.topProgress.container.setVisibility(View.VISIBLE);
        this.binding.listView.setVisibility(View.GONE);
        this.binding.topError.container.setVisibility(View.GONE);
        setLoading(false);
        break;
    }
    if (isError) {
      tracker.setPageId("2080163791");
    }
  }

  protected void selectTopItem(final BuzzListResponse response, final boolean useAnimation) {
    // Hides the header, then returns unless the head has a non-empty ascending query not yet
    // marked valid. Among the first 20 items, or fewer on a shorter list, the first one with a
    // description whose buzzWord equals the query becomes selectedItem. If none matches, a
    // previously selected item is kept.
    showProgress(false);
    if (TextUtils.isEmpty(response.buzzHead.ascendingQuery)) {
      return;
    }
    if (response.buzzHead.ascendingQueryValid) {
      return;
    }
    int bursts = Math.min(response.buzzItems.size(), 20);
    for (int i = 0; i < bursts; i++) {
      BuzzItem item = response.buzzItems.get(i);
      if (TextUtils.isEmpty(item.description)) {
        continue;
      }
      if (item.buzzWord.equals(response.buzzHead.ascendingQuery)) {
        this.selectedItem = item;
        break;
      }
    }
    if (this.selectedItem == null) {
      return;
    }
    if (TextUtils.isEmpty(this.selectedItem.buzzWord)) {
      return;
    }

    // Animated callers post uiHandler message 3, and the enter animation then reveals the header;
    // other callers show it at once.
    if (useAnimation) {
      this.uiHandler.sendEmptyMessage(3);
    } else {
      showProgress(true);
    }

    bindSelectedItem(this.selectedItem);

  }

  @Override
  public void restart() {
    // Does nothing before the view exists. Otherwise it rereads the arguments, clears the list and
    // loads from cache as on a new open. firstLoad becomes false, so the next resume skips the
    // expiry check.
    if (this.getView() == null) {
      return;
    }
    this.onPostRefresh();
    this.firstLoad = false;
    this.resetList();
    this.reloadRequested = false;
    this.loadInitial();
  }

  protected void showProgress(final boolean status) {
    // Shows or hides the header card, giving its container 4 dp of top padding when shown and a
    // context is available.
    if (status) {
      this.headerBinding.card.setVisibility(View.VISIBLE);
      Context context = this.getContext();
      if (context != null) {
        this.headerBinding.container.setPadding(0, AppUtils.dpToPx(context, 4), 0, 0);
      }
    } else {
      this.headerBinding.card.setVisibility(View.GONE);
      this.headerBinding.container.setPadding(0, 0, 0, 0);
    }
  }

  @Override
  public void scrollToTop() {
    // Does nothing before onCreateView has set the binding.
    if (this.binding == null) {
      return;
    }
    if (this.binding.listView != null) {
      this.binding.listView.smoothScrollToPosition(0);
    }
  }

  protected void bindSelectedItem(final BuzzItem topic) {
    this.headerBinding.setArticle(topic);
    bindThumbnail(topic, this.headerBinding.footerLayout, this.headerBinding.thumbnail);
  }

  protected void playEnterAnimation() {
    // The fragment is the listener, so onAnimationStart reveals the header card.
    Animation enter = AnimationUtils.loadAnimation(this.activity, R.anim.article_enter);
    enter.setAnimationListener(TopFragment2.this);
    this.headerBinding.getRoot().startAnimation(enter);
  }

  private class LoadHandlerCallback implements Handler.Callback {
    //
    // メインスレッドのコールバック
    //
    @Override
    public boolean handleMessage(final Message msg) {
      // Messages are dropped once the activity is gone or finishing. Message 1 carries a cached
      // response or null: null starts a request for items 1 to getMaxItems(), otherwise the cached
      // list is shown without the header animation. Message 3 plays the header enter animation.
      if (TopFragment2.this.activity == null || TopFragment2.this.activity.isFinishing()) {
        return false;
      }

      switch (msg.what) {
        case 1:
          // Topを表示する
          BuzzListResponse response = (BuzzListResponse) msg.obj;
          if (response == null) {
            // リクエスト開始！
            setLoading(true);
            BuzzRequestLauncher.startBuzzRequest(TopFragment2.this.activity, 1, getMaxItems(), "buzzTop", false);
          } else {
            if (adapter != null) {
              binding.listView.setSelection(0);
              adapter.clearItems();
              adapter.addItems(response.buzzItems);
              pageInfo = response.buzzHead;
            }
            selectTopItem(response, false);
            showList();
          }
          break;
        case 3:
          playEnterAnimation();
          break;
      }
      return false;
    }
  }

  private int getMaxItems() {
    // Upper bound on rows; paging stops once the adapter holds this many.
    return 100;
  }

  /**
   * Rows animate in until any entrance animation ends, and clearItems turns the animation back on.
   */
  class TopListAdapter extends BaseAdapter {

    protected Context context = null;

    protected ArrayList<BuzzItem> items = new ArrayList<>();

    private boolean animate = true;

    public TopListAdapter(final Context context) {
      this.context = context;
      enableAnimation();
    }

    private void enableAnimation() {
      animate = true;
    }

    public void addItems(final Collection<BuzzItem> newItems) {
      items.addAll(newItems);
      notifyDataSetChanged();
    }

    public void clearItems() {
      items.clear();
      animate = true;
      notifyDataSetChanged();
    }

    private void onItemClick(final BuzzItem topic, final int position, final View v) {
      // An expired cache switches to the expired view and swallows the click. Otherwise the row
      // position is logged and its pageUrl passed to the host.
      if (isCacheExpired()) {
        return;
      }
      if (topic == null) {
        return;
      }
      TopFragment2.this.tracker.logClickWithPosition("poplist", "text", position);
      String label = topic.pageUrl;
      listener.onTitleSelected(label);
    }

    @Override
    public long getItemId(final int position) {
      return position;
    }

    @Override
    public BuzzItem getItem(final int position) {
      return items.get(position);
    }

    @Override
    public int getCount() {
      return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View rowView = convertView;
      ArticleCardBinding2 binding = null;

      // A recycled row reuses the binding stored in its tag.
      if (rowView == null) {
        binding = DataBindingUtil.inflate(TopFragment2.this.inflater, R.layout.top_adapter, parent, false);
        rowView = binding.getRoot();
        rowView.setTag(binding);
      } else {
        binding = (ArticleCardBinding2) convertView.getTag();
      }
      BuzzItem topic = getItem(position);
      binding.setModel(topic);

      // onTitleSelected
      binding.cardView.setOnClickListener(v -> onItemClick(topic, position, v));

      // 順位
      bindItemStyle(binding, topic.ranking);
      bindThumbnail(topic, binding.footer, binding.thumbnail);

      // item load monitor
      if (getCount() - 1 == position) {
        loadMoreIfNeeded();
      }

      // top item is loaded as header
      if (position == 0 && selectedItem == null) {
        binding.metaLayout.setPadding(0, AppUtils.dpToPx(context, 4), 0, 0);
      }

      return rowView;
    }

    public void loadMoreIfNeeded() {
      // isCacheExpired is checked last because it may switch to the expired view, so it runs only
      // below the limit and when not loading.
      if (getCount() >= getMaxItems() || isLoading() || isCacheExpired()) {
        return;
      }

      loadNextPage();
    }

    public void bindItemStyle(final ArticleCardBinding2 binding, final int ranking) {
      // Clears any animation still running on a recycled row. Ranks 1 to 3 get their own colours
      // and the rest gray, and the text shrinks at ranks 10 and 100. The entrance delay is ranking
      // * 50 ms, so rank 4 starts after 200 ms.
      binding.cardView.clearAnimation();
      switch (ranking) {
        case 1:
          binding.countText.setTextColor(ContextCompat.getColor(this.context, R.color.primary_yellow));
          break;
        case 2:
          binding.countText.setTextColor(ContextCompat.getColor(this.context, R.color.lightgreen));
          break;
        case 3:
          binding.countText.setTextColor(ContextCompat.getColor(this.context, R.color.primary_blue));
          break;
        default:
          binding.countText.setTextColor(ContextCompat.getColor(this.context, R.color.darkgray));
          break;
      }

      if (ranking < 10) {
        binding.countText.setTextSize(22);
        binding.countText.setPadding(0, 0, 0, AppUtils.dpToPx(TopFragment2.this.getContext(), 2));
      } else if (ranking < 100) {
        binding.countText.setTextSize(18);
        binding.countText.setPadding(0, 0, 0, AppUtils.dpToPx(TopFragment2.this.getContext(), 1));
      } else {
        binding.countText.setTextSize(14);
        binding.countText.setPadding(0, 0, 0, AppUtils.dpToPx(TopFragment2.this.getContext(), 1));
      }

      if (animate) {
        Animation slideDownAnimation = AnimationUtils.loadAnimation(TopFragment2.this.activity, R.anim.article_card_entrance_v);
        slideDownAnimation.setAnimationListener(new ItemAnimationListener());
        slideDownAnimation.setStartOffset(ranking * 50);
        binding.cardView.startAnimation(slideDownAnimation);
      }
    }

    private class ItemAnimationListener implements Animation.AnimationListener {

      @Override
      public void onAnimationEnd(final Animation animation) {
        // Rows bound after the first finished entrance animation no longer animate.
        animate = false;
      }

      @Override
      public void onAnimationRepeat(final Animation animation) {
      }

      @Override
      public void onAnimationStart(final Animation animation) {
      }
    }

  }

  // 保存やタッチ時の記録のためのハンドラー
  private class StoreHandlerCallback implements Handler.Callback {

    @Override
    public boolean handleMessage(Message msg) {
      // Runs on the worker thread. Message 0 loads the cached buzz for the widget date and passes
      // it, or null, to uiHandler message 1, then trims old entries. Message 2 saves the given
      // head's ascending query.
      if (TopFragment2.this.activity == null || TopFragment2.this.activity.isFinishing()) {
        return false;
      }

      switch (msg.what) {
        case 0:
          // DBなどに保存されてる急上昇ワードを表示
          BuzzListResponse buzz = TopFragment2.this.store.loadBuzzByDate(TopFragment2.this.widgetCreatedAt);
          TopFragment2.this.uiHandler.obtainMessage(1, buzz).sendToTarget();
          TopFragment2.this.store.trimOldBuzz();
          break;
        case 2:
          BuzzHead head = (BuzzHead) msg.obj;
          TopFragment2.this.store.saveAscendingQuery(head);
          break;
      }
      return false;
    }
  }
}
