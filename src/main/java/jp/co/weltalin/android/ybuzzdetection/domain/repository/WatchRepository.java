package jp.co.weltalin.android.ybuzzdetection.domain.repository;

import kotlin.Metadata;

import jp.co.weltalin.android.ybuzzdetection.data.source.api.category.WatchCategoryApiDataModel;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.news.WatchNewsApiDataModel;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.theme.WatchPickupThemeApiDataModel;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.theme.WatchThemeCategoryApiDataModel;

@Metadata(
   mv = {1, 6, 0},
   k = 1,
   d1 = {"\u00002\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\bf\u0018\u00002\u00020\u0001:\u0004\u000f\u0010\u0011\u0012J\u0010\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H&J\u0018\u0010\u0006\u001a\u00020\u00032\u0006\u0010\u0007\u001a\u00020\b2\u0006\u0010\u0004\u001a\u00020\tH&J\u0010\u0010\n\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u000bH&J\u0018\u0010\f\u001a\u00020\u00032\u0006\u0010\r\u001a\u00020\b2\u0006\u0010\u0004\u001a\u00020\u000eH&\u00a8\u0006\u0013"},
   d2 = {"Ljp/co/weltalin/android/ybuzzdetection/domain/repository/WatchRepository;", "", "getAllCategory", "", "listener", "Ljp/co/weltalin/android/ybuzzdetection/domain/repository/WatchRepository$AllCategoryListener;", "getNewsFromTheme", "themeId", "", "Ljp/co/weltalin/android/ybuzzdetection/domain/repository/WatchRepository$NewsListener;", "getPickupTheme", "Ljp/co/weltalin/android/ybuzzdetection/domain/repository/WatchRepository$PickupListener;", "getThemeFromCategory", "categoryId", "Ljp/co/weltalin/android/ybuzzdetection/domain/repository/WatchRepository$CategoryListener;", "AllCategoryListener", "CategoryListener", "NewsListener", "PickupListener", "YBuzzDetection_upload"},
   xi = 48
)
public interface WatchRepository {
   void getPickupTheme(PickupListener listener);

   void getAllCategory(AllCategoryListener listener);

   void getNewsFromTheme(String themeId, NewsListener listener);

   void getThemeFromCategory(String categoryId, CategoryListener listener);

   @Metadata(
      mv = {1, 6, 0},
      k = 1,
      d1 = {"\u0000\u0016\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0000\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\bf\u0018\u00002\u00020\u0001J\u0012\u0010\u0002\u001a\u00020\u00032\b\u0010\u0004\u001a\u0004\u0018\u00010\u0005H&\u00a8\u0006\u0006"},
      d2 = {"Ljp/co/weltalin/android/ybuzzdetection/domain/repository/WatchRepository$NewsListener;", "", "onComplete", "", "apiDataModel", "Ljp/co/weltalin/android/ybuzzdetection/data/source/api/news/WatchNewsApiDataModel;", "YBuzzDetection_upload"},
      xi = 48
   )
   public interface NewsListener {
      void onComplete(WatchNewsApiDataModel apiDataModel);
   }

   @Metadata(
      mv = {1, 6, 0},
      k = 1,
      d1 = {"\u0000\u0016\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0000\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\bf\u0018\u00002\u00020\u0001J\u0012\u0010\u0002\u001a\u00020\u00032\b\u0010\u0004\u001a\u0004\u0018\u00010\u0005H&\u00a8\u0006\u0006"},
      d2 = {"Ljp/co/weltalin/android/ybuzzdetection/domain/repository/WatchRepository$PickupListener;", "", "onComplete", "", "apiDataModel", "Ljp/co/weltalin/android/ybuzzdetection/data/source/api/theme/WatchPickupThemeApiDataModel;", "YBuzzDetection_upload"},
      xi = 48
   )
   public interface PickupListener {
      void onComplete(WatchPickupThemeApiDataModel apiDataModel);
   }

   @Metadata(
      mv = {1, 6, 0},
      k = 1,
      d1 = {"\u0000\u0016\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0000\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\bf\u0018\u00002\u00020\u0001J\u0012\u0010\u0002\u001a\u00020\u00032\b\u0010\u0004\u001a\u0004\u0018\u00010\u0005H&\u00a8\u0006\u0006"},
      d2 = {"Ljp/co/weltalin/android/ybuzzdetection/domain/repository/WatchRepository$CategoryListener;", "", "onComplete", "", "container", "Ljp/co/weltalin/android/ybuzzdetection/data/source/api/theme/WatchThemeCategoryApiDataModel;", "YBuzzDetection_upload"},
      xi = 48
   )
   public interface CategoryListener {
      void onComplete(WatchThemeCategoryApiDataModel container);
   }

   @Metadata(
      mv = {1, 6, 0},
      k = 1,
      d1 = {"\u0000\u0016\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0000\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\bf\u0018\u00002\u00020\u0001J\u0012\u0010\u0002\u001a\u00020\u00032\b\u0010\u0004\u001a\u0004\u0018\u00010\u0005H&\u00a8\u0006\u0006"},
      d2 = {"Ljp/co/weltalin/android/ybuzzdetection/domain/repository/WatchRepository$AllCategoryListener;", "", "onComplete", "", "container", "Ljp/co/weltalin/android/ybuzzdetection/data/source/api/category/WatchCategoryApiDataModel;", "YBuzzDetection_upload"},
      xi = 48
   )
   public interface AllCategoryListener {
      void onComplete(WatchCategoryApiDataModel container);
   }
}
