package jp.co.weltalin.android.ybuzzdetection.domain.service;

import kotlin.Metadata;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import jp.co.weltalin.android.ybuzzdetection.domain.model.theme.NightModeSetting;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.NightModeRepository;
import jp.co.weltalin.android.ybuzzdetection.presentation.service.NightModeService;

@Metadata(
   mv = {1, 6, 0},
   k = 1,
   d1 = {"\u0000\"\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0010\u000b\n\u0002\b\u0003\u0018\u00002\u00020\u0001B\u000f\b\u0007\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004R\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004\u00a2\u0006\u0002\n\u0000R$\u0010\u0007\u001a\u00020\u00062\u0006\u0010\u0005\u001a\u00020\u00068V@VX\u0096\u000e\u00a2\u0006\f\u001a\u0004\b\b\u0010\t\"\u0004\b\n\u0010\u000bR\u0014\u0010\f\u001a\u00020\r8VX\u0096\u0004\u00a2\u0006\u0006\u001a\u0004\b\u000e\u0010\u000f\u00a8\u0006\u0010"},
   d2 = {"Ljp/co/weltalin/android/ybuzzdetection/domain/service/NightModeServiceImpl;", "Ljp/co/weltalin/android/ybuzzdetection/presentation/service/NightModeService;", "nightModeRepository", "Ljp/co/weltalin/android/ybuzzdetection/domain/repository/NightModeRepository;", "(Ljp/co/weltalin/android/ybuzzdetection/domain/repository/NightModeRepository;)V", "value", "Ljp/co/weltalin/android/ybuzzdetection/domain/model/theme/NightModeSetting;", "nightModeSetting", "getNightModeSetting", "()Ljp/co/weltalin/android/ybuzzdetection/domain/model/theme/NightModeSetting;", "setNightModeSetting", "(Ljp/co/weltalin/android/ybuzzdetection/domain/model/theme/NightModeSetting;)V", "showNightMode", "", "getShowNightMode", "()Z", "YBuzzDetection_upload"},
   xi = 48
)
public final class NightModeServiceImpl implements NightModeService {
   private final NightModeRepository nightModeRepository;

   public NightModeServiceImpl(NightModeRepository nightModeRepository) {
      Intrinsics.checkNotNullParameter(nightModeRepository, "nightModeRepository");
      this.nightModeRepository = nightModeRepository;
   }

   @Override
   public void setNightModeSetting(NightModeSetting value) {
      Intrinsics.checkNotNullParameter(value, "value");
      this.nightModeRepository.setNightModeSetting(value);
   }

   @Override
   public NightModeSetting getNightModeSetting() {
      return this.nightModeRepository.getNightModeSetting();
   }

   @Override
   public boolean getShowNightMode() {
      boolean showNightMode;
      switch (this.nightModeRepository.getNightModeSetting()) {
         case SYSTEM:
            showNightMode = this.nightModeRepository.isEnabledNightModeSystem();
            break;
         case LIGHT:
            showNightMode = false;
            break;
         case DARK:
            showNightMode = true;
            break;
         default:
            throw new NoWhenBranchMatchedException();
      }

      return showNightMode;
   }
}
