package jp.co.weltalin.android.ybuzzdetection.domain.service;

import android.app.NotificationManager;
import android.os.Build;

import androidx.activity.result.ActivityResultLauncher;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import jp.co.weltalin.android.ybuzzdetection.presentation.service.NotificationService;

@Metadata(
   mv = {1, 6, 0},
   k = 1,
   d1 = {"\u0000(\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0000\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\u0010\u000e\n\u0000\u0018\u00002\u00020\u0001B\u000f\b\u0007\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\b\u0010\u0005\u001a\u00020\u0006H\u0016J\u0016\u0010\u0007\u001a\u00020\b2\f\u0010\t\u001a\b\u0012\u0004\u0012\u00020\u000b0\nH\u0016R\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004\u00a2\u0006\u0002\n\u0000\u00a8\u0006\f"},
   d2 = {"Ljp/co/weltalin/android/ybuzzdetection/domain/service/NotificationServiceImpl;", "Ljp/co/weltalin/android/ybuzzdetection/presentation/service/NotificationService;", "notificationManager", "Landroid/app/NotificationManager;", "(Landroid/app/NotificationManager;)V", "isSystemEnabled", "", "requestPermission", "", "launcher", "Landroidx/activity/result/ActivityResultLauncher;", "", "YBuzzDetection_upload"},
   xi = 48
)
public final class NotificationServiceImpl implements NotificationService {
   private final NotificationManager notificationManager;

   public NotificationServiceImpl(NotificationManager notificationManager) {
      Intrinsics.checkNotNullParameter(notificationManager, "notificationManager");
      this.notificationManager = notificationManager;
   }

   @Override
   public boolean isSystemEnabled() {
      return this.notificationManager.areNotificationsEnabled();
   }

   @Override
   public void requestPermission(ActivityResultLauncher<String> launcher) {
      Intrinsics.checkNotNullParameter(launcher, "launcher");
      if (!this.isSystemEnabled()) {
         if (Build.VERSION.SDK_INT >= 33) {
            launcher.launch("android.permission.POST_NOTIFICATIONS");
         }
      }

   }
}
