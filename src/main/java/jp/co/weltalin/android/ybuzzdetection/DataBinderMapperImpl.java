/*
 * Resolves data-binding objects for the app's layouts. getDataBinder looks a layout resource id up
 * in LAYOUT_ID_TO_INDEX to get a dense index from 1 to 58. It then checks that the root view's tag
 * is the exact "layout/<name>_0" string for that layout and constructs the binding class chosen
 * for that index. getLayoutId goes the other way, turning such a tag string back into a resource
 * id through the lazily built LayoutTagMap table, and convertBrIdToString names a BR id through
 * BR_KEYS. The index map, the switch cases and the tag map list the same 58 layouts and must
 * change together, since a layout missing from one of them yields null or an exception instead of
 * a binding.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.ybuzzdetection.binding.ActionButtonBindingImpl;
import jp.co.weltalin.android.ybuzzdetection.binding.ArticleBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.ArticleCardBinding3;
import jp.co.weltalin.android.ybuzzdetection.binding.ArticleCardBindingImpl;
import jp.co.weltalin.android.ybuzzdetection.binding.ArticleCardBindingImpl2;
import jp.co.weltalin.android.ybuzzdetection.binding.ArticleFooterBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.ButtonBarBindingImpl;
import jp.co.weltalin.android.ybuzzdetection.binding.CardLayoutBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.CheckableRowsDetailBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.ContainerFragmentBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.DetailBindingImpl;
import jp.co.weltalin.android.ybuzzdetection.binding.BrowserPopupAddedBinding2;
import jp.co.weltalin.android.ybuzzdetection.binding.BrowserPopupRecommendBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.RailBrowserBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.EmptyViewBindingImpl;
import jp.co.weltalin.android.ybuzzdetection.binding.FlagTextBindingImpl;
import jp.co.weltalin.android.ybuzzdetection.binding.ImageTextImageItemBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.ImageTextItemBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.ItemContainerBindingImpl;
import jp.co.weltalin.android.ybuzzdetection.binding.LabelBindingImpl;
import jp.co.weltalin.android.ybuzzdetection.binding.LinearContainerBindingImpl;
import jp.co.weltalin.android.ybuzzdetection.binding.ListBindingImpl;
import jp.co.weltalin.android.ybuzzdetection.binding.ListPageBindingImpl;
import jp.co.weltalin.android.ybuzzdetection.binding.NewsItemBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.NewsListBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.NotificationListBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.NotificationItemBindingImpl;
import jp.co.weltalin.android.ybuzzdetection.binding.PlaceholderBindingImpl;
import jp.co.weltalin.android.ybuzzdetection.binding.PushHistoryErrorBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.RailConstraintItemBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.RailItemBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.RecyclerBindingImpl;
import jp.co.weltalin.android.ybuzzdetection.binding.RecyclerPageBindingImpl;
import jp.co.weltalin.android.ybuzzdetection.binding.ResultItemBindingImpl;
import jp.co.weltalin.android.ybuzzdetection.binding.ScrollFormFragmentBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.ScrollListBindingImpl;
import jp.co.weltalin.android.ybuzzdetection.binding.ScrollTextFragmentBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.SeparatedItemBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.SettingsBindingImpl;
import jp.co.weltalin.android.ybuzzdetection.binding.SettingsWatchNotificationBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.WatchItemBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.SingleTextBindingImpl;
import jp.co.weltalin.android.ybuzzdetection.binding.SortOptionsBindingImpl;
import jp.co.weltalin.android.ybuzzdetection.binding.SwipeListBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.TextCaptionBindingImpl;
import jp.co.weltalin.android.ybuzzdetection.binding.TextItemBinding2;
import jp.co.weltalin.android.ybuzzdetection.binding.TextItemBindingImpl;
import jp.co.weltalin.android.ybuzzdetection.binding.TextLayoutBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.ToolbarFrameBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.ToolbarListBindingImpl;
import jp.co.weltalin.android.ybuzzdetection.binding.TopErrorBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.NoNewsBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.RecentItemBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.WatchThemeBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.WatchCategoryItemBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.WatchTopFragmentBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.WebBrowserBindingImpl;
import jp.co.weltalin.android.ybuzzdetection.binding.WebContentBindingImpl;

/**
 * Holds no instance state: every table is static and filled once, when this class or, for tags,
 * its nested holder is initialized. After that, lookups only read the tables, so one instance or
 * many behave the same.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps an R.layout id to a private index whose only use is as a switch label in
   * getDataBinder(View). SparseIntArray.get returns 0 for a missing key, which is why the indices
   * start at 1: 0 is kept free to mean "not one of these layouts". The capacity of 58 equals the
   * number of puts below, so the array need not grow while the static block runs.
   */
  private static final SparseIntArray LAYOUT_ID_TO_INDEX = new SparseIntArray(58);

  static {
    // Indices follow the alphabetical order of the layout names, from 1 to 58 with no gaps or
    // repeats, and each value must equal a case label further down: browser_fragment gives 1, then
    // case 1. Adding a layout takes three matching edits: a put here, a case with its tag literal,
    // and a LayoutTagMap entry with the same literal.
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.browser_fragment, 1);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.browser_popup_added, 2);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.browser_popup_recommend, 3);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.browser_rail_fragment, 4);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.browser_theme_fragment, 5);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.buzz_trend_fragment, 6);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.buzz_url_adapter, 7);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.buzz_url_fragment, 8);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.favorite_adapter, 9);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.favorite_fragment, 10);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.favorite_settings_activity, 11);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.favorite_settings_adapter, 12);
    // Worked example: R.layout.license gives 13, and case 13 accepts only the tag
    // "layout/license_0", answering with a new ScrollTextFragmentBinding.
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.license, 13);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.notification_adapter, 14);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.notification_adapter_title, 15);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.notification_fragment, 16);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.push_history_error, 17);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.rail_adapter_title, 18);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.rail_fragment, 19);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.rail_search_querylist, 20);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.rail_select_chlidlist, 21);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.rail_select_expand_parentlist, 22);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.rail_select_shinkansen_activity, 23);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.rail_select_title, 24);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.rail_select_top_region, 25);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.settings_activity, 26);
    // The binding class is fixed by the case for this index, not by the layout name: index 27,
    // settings_night_mode, is answered with SortOptionsBindingImpl. Read the switch rather than
    // inferring the class from the name.
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.settings_night_mode, 27);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.settings_notification_activity, 28);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.settings_watch_notification_activity, 29);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.settings_watch_notification_adapter, 30);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.theme_genre_fragment, 31);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.top_adapter, 32);
    // Index 33 is the target of the trace under getLayoutId: the tag "layout/top_error_0" leads
    // back to this id and then to TopErrorBinding.
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.top_error, 33);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.top_list_unaginobori_header, 34);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.top_progress, 35);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.watch_category_list_activity, 36);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.watch_category_list_adapter, 37);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.watch_category_list_sorry, 38);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.watch_detail_activity, 39);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.watch_detail_news, 40);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.watch_detail_news_header, 41);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.watch_detail_news_nodata, 42);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.watch_detail_recent_topics, 43);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.watch_detail_recent_topics_header, 44);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.watch_detail_retry, 45);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.watch_detail_topics, 46);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.watch_detail_topics_header, 47);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.watch_detail_topics_nodata, 48);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.watch_edit_activity, 49);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.watch_edit_adapter, 50);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.watch_error_card, 51);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.watch_progress, 52);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.watch_progress_card, 53);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.watch_theme, 54);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.watch_top_category_adapter, 55);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.watch_top_fragment, 56);
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.watch_top_pager_add_fragment, 57);
    // The highest index, and the last of the 58 entries counted by the constructor hint above. A
    // 59th layout would push the count past that hint, which costs only a resize of the array.
    LAYOUT_ID_TO_INDEX.put(jp.co.weltalin.android.ybuzzdetection.R.layout.watch_top_pickup_adapter, 58);
  }

  /**
   * Returns a new one-element list on every call, so a caller that keeps or changes its list does
   * not affect another caller's.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single add below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The one dependency is the base adapters library's own mapper. A fresh one is built on each
    // call and no reference to it is kept in this class.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Builds the binding for one inflated root view. An unknown layout id returns null without
   * reading the view at all. A known id needs a non-null tag equal to that layout's literal:
   * layoutId R.layout.license with tag "layout/license_0" gives a ScrollTextFragmentBinding, while
   * the same id with tag "layout/top_error_0" throws IllegalArgumentException naming license. Each
   * successful call constructs a new binding, with nothing cached between calls.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // 0 here means the id was never put in LAYOUT_ID_TO_INDEX, because that is SparseIntArray's
    // result for a missing key.
    int localizedLayoutId = LAYOUT_ID_TO_INDEX.get(layoutId);
    // The > 0 test rejects the missing-key result and leaves the view unread for ids outside the
    // table. A view without a tag is therefore an error only when its layout id is one listed
    // above.
    if(localizedLayoutId > 0) {
      // Read once and held final so every comparison below sees the same object. The tag is typed
      // Object, and because the string literal is the receiver of equals, a non-String tag simply
      // fails the match and reaches the IllegalArgumentException rather than a ClassCastException.
      final Object tag = view.getTag();
      if(tag == null) {
        // A missing tag raises a plain RuntimeException, while a present but unexpected tag raises
        // IllegalArgumentException further down. The exception type therefore tells "no tag" apart
        // from "tag of another layout".
        throw new RuntimeException("view must have a tag");
      }
      // There is no default branch. Every index put in the static block has a case here, and an
      // index without one would drop out of the switch and return null at the end, as an unknown
      // layout does.
      switch(localizedLayoutId) {
        // Every case has the same shape: accept one exact tag and throw otherwise. The literal
        // must stay identical to this layout's key in LayoutTagMap, or a view tagged with that key
        // would be rejected here for the very id getLayoutId produced from it.
        case  1: {
          if ("layout/browser_fragment_0".equals(tag)) {
            return new WebBrowserBindingImpl(component, view);
          }
          // The message carries both the expected layout's name and the received tag. A view
          // inflated from one layout but passed with another layout's id shows up here with both
          // names in the message.
          throw new IllegalArgumentException("The tag for browser_fragment is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/browser_popup_added_0".equals(tag)) {
            return new BrowserPopupAddedBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for browser_popup_added is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/browser_popup_recommend_0".equals(tag)) {
            return new BrowserPopupRecommendBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for browser_popup_recommend is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/browser_rail_fragment_0".equals(tag)) {
            return new RailBrowserBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for browser_rail_fragment is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/browser_theme_fragment_0".equals(tag)) {
            return new ItemContainerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for browser_theme_fragment is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/buzz_trend_fragment_0".equals(tag)) {
            return new NewsListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for buzz_trend_fragment is invalid. Received: " + tag);
        }
        // Three distinct classes, ArticleCardBinding3 here, ArticleCardBindingImpl2 at index 32
        // and ArticleCardBindingImpl at index 40, answer three different layouts. Each class
        // appears in only one case, so changing which class a layout gets means editing only that
        // layout's case.
        case  7: {
          if ("layout/buzz_url_adapter_0".equals(tag)) {
            return new ArticleCardBinding3(component, view);
          }
          throw new IllegalArgumentException("The tag for buzz_url_adapter is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/buzz_url_fragment_0".equals(tag)) {
            return new SwipeListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for buzz_url_fragment is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/favorite_adapter_0".equals(tag)) {
            return new ResultItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for favorite_adapter is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/favorite_fragment_0".equals(tag)) {
            return new DetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for favorite_fragment is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/favorite_settings_activity_0".equals(tag)) {
            return new ScrollListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for favorite_settings_activity is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/favorite_settings_adapter_0".equals(tag)) {
            return new CheckableRowsDetailBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for favorite_settings_adapter is invalid. Received: " + tag);
        }
        // Completes the example from the static block: index 13 comes only from R.layout.license,
        // and its tag literal equals the LayoutTagMap key that maps back to R.layout.license.
        case  13: {
          if ("layout/license_0".equals(tag)) {
            return new ScrollTextFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for license is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/notification_adapter_0".equals(tag)) {
            return new NotificationItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for notification_adapter is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/notification_adapter_title_0".equals(tag)) {
            return new FlagTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for notification_adapter_title is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/notification_fragment_0".equals(tag)) {
            return new NotificationListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for notification_fragment is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/push_history_error_0".equals(tag)) {
            return new PushHistoryErrorBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for push_history_error is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/rail_adapter_title_0".equals(tag)) {
            return new TextCaptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for rail_adapter_title is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/rail_fragment_0".equals(tag)) {
            return new ListPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for rail_fragment is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/rail_search_querylist_0".equals(tag)) {
            return new RailItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for rail_search_querylist is invalid. Received: " + tag);
        }
        case  21: {
          if ("layout/rail_select_chlidlist_0".equals(tag)) {
            return new RailConstraintItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for rail_select_chlidlist is invalid. Received: " + tag);
        }
        case  22: {
          if ("layout/rail_select_expand_parentlist_0".equals(tag)) {
            return new TextItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for rail_select_expand_parentlist is invalid. Received: " + tag);
        }
        case  23: {
          if ("layout/rail_select_shinkansen_activity_0".equals(tag)) {
            return new ListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for rail_select_shinkansen_activity is invalid. Received: " + tag);
        }
        case  24: {
          if ("layout/rail_select_title_0".equals(tag)) {
            return new LabelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for rail_select_title is invalid. Received: " + tag);
        }
        case  25: {
          if ("layout/rail_select_top_region_0".equals(tag)) {
            return new TextItemBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for rail_select_top_region is invalid. Received: " + tag);
        }
        case  26: {
          if ("layout/settings_activity_0".equals(tag)) {
            return new ScrollFormFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for settings_activity is invalid. Received: " + tag);
        }
        // Index 27 pairs settings_night_mode with SortOptionsBindingImpl; as the static block
        // notes, the class name does not echo the layout name.
        case  27: {
          if ("layout/settings_night_mode_0".equals(tag)) {
            return new SortOptionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for settings_night_mode is invalid. Received: " + tag);
        }
        case  28: {
          if ("layout/settings_notification_activity_0".equals(tag)) {
            return new SettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for settings_notification_activity is invalid. Received: " + tag);
        }
        case  29: {
          if ("layout/settings_watch_notification_activity_0".equals(tag)) {
            return new SettingsWatchNotificationBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for settings_watch_notification_activity is invalid. Received: " + tag);
        }
        case  30: {
          if ("layout/settings_watch_notification_adapter_0".equals(tag)) {
            return new WatchItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for settings_watch_notification_adapter is invalid. Received: " + tag);
        }
        case  31: {
          if ("layout/theme_genre_fragment_0".equals(tag)) {
            return new WebContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for theme_genre_fragment is invalid. Received: " + tag);
        }
        case  32: {
          if ("layout/top_adapter_0".equals(tag)) {
            return new ArticleCardBindingImpl2(component, view);
          }
          throw new IllegalArgumentException("The tag for top_adapter is invalid. Received: " + tag);
        }
        // Reached, for example, after getLayoutId("layout/top_error_0") returned
        // R.layout.top_error and that id was passed back in with a view carrying the same tag.
        case  33: {
          if ("layout/top_error_0".equals(tag)) {
            return new TopErrorBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for top_error is invalid. Received: " + tag);
        }
        case  34: {
          if ("layout/top_list_unaginobori_header_0".equals(tag)) {
            return new ArticleBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for top_list_unaginobori_header is invalid. Received: " + tag);
        }
        case  35: {
          if ("layout/top_progress_0".equals(tag)) {
            return new ButtonBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for top_progress is invalid. Received: " + tag);
        }
        case  36: {
          if ("layout/watch_category_list_activity_0".equals(tag)) {
            return new ToolbarListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for watch_category_list_activity is invalid. Received: " + tag);
        }
        case  37: {
          if ("layout/watch_category_list_adapter_0".equals(tag)) {
            return new ImageTextItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for watch_category_list_adapter is invalid. Received: " + tag);
        }
        case  38: {
          if ("layout/watch_category_list_sorry_0".equals(tag)) {
            return new TextLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for watch_category_list_sorry is invalid. Received: " + tag);
        }
        case  39: {
          if ("layout/watch_detail_activity_0".equals(tag)) {
            return new ToolbarFrameBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for watch_detail_activity is invalid. Received: " + tag);
        }
        case  40: {
          if ("layout/watch_detail_news_0".equals(tag)) {
            return new ArticleCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for watch_detail_news is invalid. Received: " + tag);
        }
        case  41: {
          if ("layout/watch_detail_news_header_0".equals(tag)) {
            return new EmptyViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for watch_detail_news_header is invalid. Received: " + tag);
        }
        case  42: {
          if ("layout/watch_detail_news_nodata_0".equals(tag)) {
            return new NoNewsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for watch_detail_news_nodata is invalid. Received: " + tag);
        }
        case  43: {
          if ("layout/watch_detail_recent_topics_0".equals(tag)) {
            return new RecentItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for watch_detail_recent_topics is invalid. Received: " + tag);
        }
        case  44: {
          if ("layout/watch_detail_recent_topics_header_0".equals(tag)) {
            return new SingleTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for watch_detail_recent_topics_header is invalid. Received: " + tag);
        }
        case  45: {
          if ("layout/watch_detail_retry_0".equals(tag)) {
            return new ActionButtonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for watch_detail_retry is invalid. Received: " + tag);
        }
        case  46: {
          if ("layout/watch_detail_topics_0".equals(tag)) {
            return new ArticleFooterBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for watch_detail_topics is invalid. Received: " + tag);
        }
        case  47: {
          if ("layout/watch_detail_topics_header_0".equals(tag)) {
            return new SeparatedItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for watch_detail_topics_header is invalid. Received: " + tag);
        }
        case  48: {
          if ("layout/watch_detail_topics_nodata_0".equals(tag)) {
            return new PlaceholderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for watch_detail_topics_nodata is invalid. Received: " + tag);
        }
        case  49: {
          if ("layout/watch_edit_activity_0".equals(tag)) {
            return new RecyclerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for watch_edit_activity is invalid. Received: " + tag);
        }
        case  50: {
          if ("layout/watch_edit_adapter_0".equals(tag)) {
            return new ImageTextImageItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for watch_edit_adapter is invalid. Received: " + tag);
        }
        case  51: {
          if ("layout/watch_error_card_0".equals(tag)) {
            return new CardLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for watch_error_card is invalid. Received: " + tag);
        }
        case  52: {
          if ("layout/watch_progress_0".equals(tag)) {
            return new ContainerFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for watch_progress is invalid. Received: " + tag);
        }
        case  53: {
          if ("layout/watch_progress_card_0".equals(tag)) {
            return new LinearContainerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for watch_progress_card is invalid. Received: " + tag);
        }
        case  54: {
          if ("layout/watch_theme_0".equals(tag)) {
            return new WatchThemeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for watch_theme is invalid. Received: " + tag);
        }
        case  55: {
          if ("layout/watch_top_category_adapter_0".equals(tag)) {
            return new WatchCategoryItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for watch_top_category_adapter is invalid. Received: " + tag);
        }
        case  56: {
          if ("layout/watch_top_fragment_0".equals(tag)) {
            return new WatchTopFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for watch_top_fragment is invalid. Received: " + tag);
        }
        case  57: {
          if ("layout/watch_top_pager_add_fragment_0".equals(tag)) {
            return new RecyclerPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for watch_top_pager_add_fragment is invalid. Received: " + tag);
        }
        // The last case, matching the highest index, 58. Any index added to the static block needs
        // a case after this one.
        case  58: {
          if ("layout/watch_top_pickup_adapter_0".equals(tag)) {
            return new NewsItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for watch_top_pickup_adapter is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the lookup gave 0, or by an index that has no case. Every listed id has by
    // now either returned its binding or thrown because of a missing or unexpected tag.
    return null;
  }

  /**
   * Variant that receives the root of a layout as an array of views. A null or empty array returns
   * null before any lookup. For a listed id only the first view's tag is checked, and only for
   * presence, and no binding is constructed, so every call that does not throw returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Checked first so that views[0] below never indexes an empty array; a null array gets the
    // same null result as an empty one.
    if(views == null || views.length == 0) {
      return null;
    }
    // The same lookup as the single-view variant, where 0 again means an id not in the table.
    int localizedLayoutId = LAYOUT_ID_TO_INDEX.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first element is read; the tag's value is not compared with any layout literal,
      // and the other views are never examined.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Returned for unknown ids and for known ids with a tagged first view alike.
    return null;
  }

  /**
   * Names the BR id, as in BR: for example 1 gives "article". An id outside BR gives null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // BR_KEYS has 7 entries, so only 0 through 6 pass both bounds. An id of 7 fails the length
    // test and -1 fails the lower bound, and both give null instead of an
    // ArrayIndexOutOfBoundsException.
    return localId >= 0 && localId < BR_KEYS.length ? BR_KEYS[localId] : null;
  }

  /**
   * Array position is the BR id: 0 is "_all", 1 is "article", and so on up to 6, "flag". It is
   * declared after convertBrIdToString, which only matters for initialization order and not here,
   * since the method reads the array at call time, after the class is initialized.
   */
  private static final String[] BR_KEYS = {"_all", "article", "expanded", "item", "notification", "rail", "flag"};

  /**
   * Reverse lookup from a root-view tag to a layout id. "layout/top_error_0" returns
   * R.layout.top_error, which getDataBinder maps to index 33 and TopErrorBinding. A null tag and
   * an unknown tag both return 0, the same "not found" value that the index table yields for
   * missing keys.
   */
  @Override
  public int getLayoutId(String tag) {
    // HashMap.get accepts null and would just miss, but returning here skips any access to
    // LayoutTagMap, so a null tag never triggers building that table.
    if (tag == null) {
      return 0;
    }
    // The first read of LayoutTagMap.LAYOUT_TAG_IDS runs the holder's static block and builds the
    // table on demand. The JVM runs a class initializer once, even when several threads make their
    // first call at the same time.
    Integer tmpVal = LayoutTagMap.LAYOUT_TAG_IDS.get(tag);
    // The null test comes before unboxing, because unboxing a null Integer would throw
    // NullPointerException instead of returning 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Holder class: putting the tag table in a nested class defers building its 58 entries until
   * getLayoutId first needs them. The index table, by contrast, is built when the outer class is
   * initialized.
   */
  private static class LayoutTagMap {
    /**
     * Keys are exactly the tag literals tested in getDataBinder(View), and values are R.layout
     * ids, the keys of LAYOUT_ID_TO_INDEX. The argument 58 is only an initial capacity: HashMap
     * rounds it up to 64 buckets with a threshold of 48 at the default load factor of 0.75, so the
     * 49th put below resizes the table to 128.
     */
    static final HashMap<String, Integer> LAYOUT_TAG_IDS = new HashMap<String, Integer>(58);
    static {
      // Entries follow the index table's alphabetical order. Each key must match its case literal
      // character for character, because both lookups use exact string equality and a near miss
      // such as a different suffix finds nothing.
      LAYOUT_TAG_IDS.put("layout/browser_fragment_0", jp.co.weltalin.android.ybuzzdetection.R.layout.browser_fragment);
      LAYOUT_TAG_IDS.put("layout/browser_popup_added_0", jp.co.weltalin.android.ybuzzdetection.R.layout.browser_popup_added);
      LAYOUT_TAG_IDS.put("layout/browser_popup_recommend_0", jp.co.weltalin.android.ybuzzdetection.R.layout.browser_popup_recommend);
      LAYOUT_TAG_IDS.put("layout/browser_rail_fragment_0", jp.co.weltalin.android.ybuzzdetection.R.layout.browser_rail_fragment);
      LAYOUT_TAG_IDS.put("layout/browser_theme_fragment_0", jp.co.weltalin.android.ybuzzdetection.R.layout.browser_theme_fragment);
      LAYOUT_TAG_IDS.put("layout/buzz_trend_fragment_0", jp.co.weltalin.android.ybuzzdetection.R.layout.buzz_trend_fragment);
      LAYOUT_TAG_IDS.put("layout/buzz_url_adapter_0", jp.co.weltalin.android.ybuzzdetection.R.layout.buzz_url_adapter);
      LAYOUT_TAG_IDS.put("layout/buzz_url_fragment_0", jp.co.weltalin.android.ybuzzdetection.R.layout.buzz_url_fragment);
      LAYOUT_TAG_IDS.put("layout/favorite_adapter_0", jp.co.weltalin.android.ybuzzdetection.R.layout.favorite_adapter);
      LAYOUT_TAG_IDS.put("layout/favorite_fragment_0", jp.co.weltalin.android.ybuzzdetection.R.layout.favorite_fragment);
      LAYOUT_TAG_IDS.put("layout/favorite_settings_activity_0", jp.co.weltalin.android.ybuzzdetection.R.layout.favorite_settings_activity);
      LAYOUT_TAG_IDS.put("layout/favorite_settings_adapter_0", jp.co.weltalin.android.ybuzzdetection.R.layout.favorite_settings_adapter);
      // Worked example: "layout/license_0" maps to R.layout.license, which the index table maps to
      // 13, and case 13 accepts this same string. The round trip holds only while all three places
      // spell it the same way.
      LAYOUT_TAG_IDS.put("layout/license_0", jp.co.weltalin.android.ybuzzdetection.R.layout.license);
      LAYOUT_TAG_IDS.put("layout/notification_adapter_0", jp.co.weltalin.android.ybuzzdetection.R.layout.notification_adapter);
      LAYOUT_TAG_IDS.put("layout/notification_adapter_title_0", jp.co.weltalin.android.ybuzzdetection.R.layout.notification_adapter_title);
      LAYOUT_TAG_IDS.put("layout/notification_fragment_0", jp.co.weltalin.android.ybuzzdetection.R.layout.notification_fragment);
      LAYOUT_TAG_IDS.put("layout/push_history_error_0", jp.co.weltalin.android.ybuzzdetection.R.layout.push_history_error);
      LAYOUT_TAG_IDS.put("layout/rail_adapter_title_0", jp.co.weltalin.android.ybuzzdetection.R.layout.rail_adapter_title);
      LAYOUT_TAG_IDS.put("layout/rail_fragment_0", jp.co.weltalin.android.ybuzzdetection.R.layout.rail_fragment);
      LAYOUT_TAG_IDS.put("layout/rail_search_querylist_0", jp.co.weltalin.android.ybuzzdetection.R.layout.rail_search_querylist);
      LAYOUT_TAG_IDS.put("layout/rail_select_chlidlist_0", jp.co.weltalin.android.ybuzzdetection.R.layout.rail_select_chlidlist);
      LAYOUT_TAG_IDS.put("layout/rail_select_expand_parentlist_0", jp.co.weltalin.android.ybuzzdetection.R.layout.rail_select_expand_parentlist);
      LAYOUT_TAG_IDS.put("layout/rail_select_shinkansen_activity_0", jp.co.weltalin.android.ybuzzdetection.R.layout.rail_select_shinkansen_activity);
      LAYOUT_TAG_IDS.put("layout/rail_select_title_0", jp.co.weltalin.android.ybuzzdetection.R.layout.rail_select_title);
      LAYOUT_TAG_IDS.put("layout/rail_select_top_region_0", jp.co.weltalin.android.ybuzzdetection.R.layout.rail_select_top_region);
      LAYOUT_TAG_IDS.put("layout/settings_activity_0", jp.co.weltalin.android.ybuzzdetection.R.layout.settings_activity);
      LAYOUT_TAG_IDS.put("layout/settings_night_mode_0", jp.co.weltalin.android.ybuzzdetection.R.layout.settings_night_mode);
      LAYOUT_TAG_IDS.put("layout/settings_notification_activity_0", jp.co.weltalin.android.ybuzzdetection.R.layout.settings_notification_activity);
      LAYOUT_TAG_IDS.put("layout/settings_watch_notification_activity_0", jp.co.weltalin.android.ybuzzdetection.R.layout.settings_watch_notification_activity);
      LAYOUT_TAG_IDS.put("layout/settings_watch_notification_adapter_0", jp.co.weltalin.android.ybuzzdetection.R.layout.settings_watch_notification_adapter);
      LAYOUT_TAG_IDS.put("layout/theme_genre_fragment_0", jp.co.weltalin.android.ybuzzdetection.R.layout.theme_genre_fragment);
      LAYOUT_TAG_IDS.put("layout/top_adapter_0", jp.co.weltalin.android.ybuzzdetection.R.layout.top_adapter);
      // The entry behind the getLayoutId example: this key returns R.layout.top_error, which leads
      // to index 33.
      LAYOUT_TAG_IDS.put("layout/top_error_0", jp.co.weltalin.android.ybuzzdetection.R.layout.top_error);
      LAYOUT_TAG_IDS.put("layout/top_list_unaginobori_header_0", jp.co.weltalin.android.ybuzzdetection.R.layout.top_list_unaginobori_header);
      LAYOUT_TAG_IDS.put("layout/top_progress_0", jp.co.weltalin.android.ybuzzdetection.R.layout.top_progress);
      LAYOUT_TAG_IDS.put("layout/watch_category_list_activity_0", jp.co.weltalin.android.ybuzzdetection.R.layout.watch_category_list_activity);
      LAYOUT_TAG_IDS.put("layout/watch_category_list_adapter_0", jp.co.weltalin.android.ybuzzdetection.R.layout.watch_category_list_adapter);
      LAYOUT_TAG_IDS.put("layout/watch_category_list_sorry_0", jp.co.weltalin.android.ybuzzdetection.R.layout.watch_category_list_sorry);
      LAYOUT_TAG_IDS.put("layout/watch_detail_activity_0", jp.co.weltalin.android.ybuzzdetection.R.layout.watch_detail_activity);
      LAYOUT_TAG_IDS.put("layout/watch_detail_news_0", jp.co.weltalin.android.ybuzzdetection.R.layout.watch_detail_news);
      LAYOUT_TAG_IDS.put("layout/watch_detail_news_header_0", jp.co.weltalin.android.ybuzzdetection.R.layout.watch_detail_news_header);
      LAYOUT_TAG_IDS.put("layout/watch_detail_news_nodata_0", jp.co.weltalin.android.ybuzzdetection.R.layout.watch_detail_news_nodata);
      LAYOUT_TAG_IDS.put("layout/watch_detail_recent_topics_0", jp.co.weltalin.android.ybuzzdetection.R.layout.watch_detail_recent_topics);
      LAYOUT_TAG_IDS.put("layout/watch_detail_recent_topics_header_0", jp.co.weltalin.android.ybuzzdetection.R.layout.watch_detail_recent_topics_header);
      LAYOUT_TAG_IDS.put("layout/watch_detail_retry_0", jp.co.weltalin.android.ybuzzdetection.R.layout.watch_detail_retry);
      LAYOUT_TAG_IDS.put("layout/watch_detail_topics_0", jp.co.weltalin.android.ybuzzdetection.R.layout.watch_detail_topics);
      LAYOUT_TAG_IDS.put("layout/watch_detail_topics_header_0", jp.co.weltalin.android.ybuzzdetection.R.layout.watch_detail_topics_header);
      LAYOUT_TAG_IDS.put("layout/watch_detail_topics_nodata_0", jp.co.weltalin.android.ybuzzdetection.R.layout.watch_detail_topics_nodata);
      LAYOUT_TAG_IDS.put("layout/watch_edit_activity_0", jp.co.weltalin.android.ybuzzdetection.R.layout.watch_edit_activity);
      LAYOUT_TAG_IDS.put("layout/watch_edit_adapter_0", jp.co.weltalin.android.ybuzzdetection.R.layout.watch_edit_adapter);
      LAYOUT_TAG_IDS.put("layout/watch_error_card_0", jp.co.weltalin.android.ybuzzdetection.R.layout.watch_error_card);
      LAYOUT_TAG_IDS.put("layout/watch_progress_0", jp.co.weltalin.android.ybuzzdetection.R.layout.watch_progress);
      LAYOUT_TAG_IDS.put("layout/watch_progress_card_0", jp.co.weltalin.android.ybuzzdetection.R.layout.watch_progress_card);
      LAYOUT_TAG_IDS.put("layout/watch_theme_0", jp.co.weltalin.android.ybuzzdetection.R.layout.watch_theme);
      LAYOUT_TAG_IDS.put("layout/watch_top_category_adapter_0", jp.co.weltalin.android.ybuzzdetection.R.layout.watch_top_category_adapter);
      LAYOUT_TAG_IDS.put("layout/watch_top_fragment_0", jp.co.weltalin.android.ybuzzdetection.R.layout.watch_top_fragment);
      LAYOUT_TAG_IDS.put("layout/watch_top_pager_add_fragment_0", jp.co.weltalin.android.ybuzzdetection.R.layout.watch_top_pager_add_fragment);
      // The last of 58 entries. The keys are distinct and the values are the same 58 layout ids as
      // in the index table, so each tag leads to one layout id and that id's case accepts that
      // same tag.
      LAYOUT_TAG_IDS.put("layout/watch_top_pickup_adapter_0", jp.co.weltalin.android.ybuzzdetection.R.layout.watch_top_pickup_adapter);
    }
  }
}
