package jp.co.weltalin.android.ybuzzdetection;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatDelegate;

import java.util.HashMap;

import jp.co.weltalin.android.ybuzzdetection.binding.SortOptionsBinding;
import jp.co.weltalin.android.ybuzzdetection.domain.model.theme.NightModeSetting;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.presentation.service.NightModeService;
import kotlin.Metadata;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

@Metadata(d1 = {"\0D\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0018\u0002\n\u0002\u0010\u000e\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\b\u0007\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0011\u001a\u00020\u0006H\u0014J$\u0010\u0012\u001a\u001e\u0012\u0004\u0012\u00020\u0014\u0012\u0004\u0012\u00020\u00140\u0013j\u000e\u0012\u0004\u0012\u00020\u0014\u0012\u0004\u0012\u00020\u0014`\u0015H\u0014J\u0012\u0010\u0016\u001a\u00020\u00172\b\u0010\u0018\u001a\u0004\u0018\u00010\u0019H\u0016J\u000e\u0010\u001a\u001a\u00020\u00172\u0006\u0010\u001b\u001a\u00020\u001cR\u000e\u0010\u0003\u001a\u00020\u0004X\u0082.\u00a2\u0006\u0002\n\0R\u001e\u0010\u0005\u001a\u00020\u00068\u0006@\u0006X\u0087.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0007\u0010\b\"\u0004\b\t\u0010\nR\u001e\u0010\u000b\u001a\u00020\f8\u0006@\u0006X\u0087.\u00a2\u0006\u000e\n\0\u001a\u0004\b\r\u0010\u000e\"\u0004\b\u000f\u0010\u0010\u00a8\u0006\u001d"}, d2 = {"Ljp/co/weltalin/android/ybuzzdetection/SettingsNightModeActivity;", "Ljp/co/weltalin/android/ybuzzdetection/SettingsBaseActivity;", "()V", "binding", "Ljp/co/weltalin/android/ybuzzdetection/databinding/SettingsNightModeBinding;", "customLogRepository", "Ljp/co/weltalin/android/ybuzzdetection/domain/repository/CustomLog$SenderRepository;", "getCustomLogRepository", "()Ljp/co/weltalin/android/ybuzzdetection/domain/repository/CustomLog$SenderRepository;", "setCustomLogRepository", "(Ljp/co/weltalin/android/ybuzzdetection/domain/repository/CustomLog$SenderRepository;)V", "nightModeService", "Ljp/co/weltalin/android/ybuzzdetection/presentation/service/NightModeService;", "getNightModeService", "()Ljp/co/weltalin/android/ybuzzdetection/presentation/service/NightModeService;", "setNightModeService", "(Ljp/co/weltalin/android/ybuzzdetection/presentation/service/NightModeService;)V", "getCustomLogSenderRepository", "getExtraParams", "Ljava/util/HashMap;", "", "Lkotlin/collections/HashMap;", "onCreate", "", "savedInstanceState", "Landroid/os/Bundle;", "onRadioButtonClicked", "view", "Landroid/view/View;", "YBuzzDetection_upload"}, mv = {1, 6, 0}, xi = 48)
public final class SettingsNightModeActivity extends CategoryThemeFragment {
    private SortOptionsBinding binding;

    public AnalyticsTracker customLogRepository;

    public NightModeService nightModeService;

    @Override // jp.co.weltalin.android.ybuzzdetection.BaseLogActivity2
    protected AnalyticsTracker getLogSender() {
        return getCustomLogRepository();
    }

    @Override // jp.co.weltalin.android.ybuzzdetection.BaseLogActivity2
    protected HashMap<String, String> getLogParams() {
        HashMap<String, String> params = ScreenItemFactory.analyticsParamsWithType(this, "configuration", "nightmode");
        Intrinsics.checkNotNullExpressionValue(params, "getExtraPageParameter(th\u2026.NIGHT_MODE\n            )");
        return params;
    }

    public final AnalyticsTracker getCustomLogRepository() {
        AnalyticsTracker analyticsTracker = this.customLogRepository;
        if (analyticsTracker != null) {
            return analyticsTracker;
        }
        Intrinsics.throwUninitializedPropertyAccessException("customLogRepository");
        throw null;
    }

    public final NightModeService getNightModeService() {
        NightModeService service = this.nightModeService;
        if (service != null) {
            return service;
        }
        Intrinsics.throwUninitializedPropertyAccessException("nightModeService");
        throw null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        SortOptionsBinding inflated = SortOptionsBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflated, "inflate(layoutInflater)");
        this.binding = inflated;
        if (inflated == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        setContentView(inflated.getRoot());
        int id;
        switch (getNightModeService().getNightModeSetting()) {
            case SYSTEM: {
                SortOptionsBinding systemBinding = this.binding;
                if (systemBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                id = systemBinding.systemMode.getId();
                break;
            }
            case LIGHT: {
                SortOptionsBinding lightBinding = this.binding;
                if (lightBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                id = lightBinding.lightMode.getId();
                break;
            }
            case DARK: {
                SortOptionsBinding darkBinding = this.binding;
                if (darkBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                id = darkBinding.darkMode.getId();
                break;
            }
            default:
                throw new NoWhenBranchMatchedException();
        }
        SortOptionsBinding currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        currentBinding.themeRadioGroup.check(id);
        getCustomLogRepository().logView(ScreenItemFactory.systemThemeItems(), getLogParams());
    }

    public final void onRadioButtonClicked(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        if (view instanceof RadioButton) {
            boolean checked = ((RadioButton) view).isChecked();
            int id = view.getId();
            if (id == R.id.system_mode) {
                if (checked) {
                    getNightModeService().setNightModeSetting(NightModeSetting.SYSTEM);
                    getCustomLogRepository().logClick("setting", "system");
                }
            } else if (id == R.id.light_mode) {
                if (checked) {
                    getNightModeService().setNightModeSetting(NightModeSetting.LIGHT);
                    getCustomLogRepository().logClick("setting", "light");
                }
            } else if (id == R.id.dark_mode && checked) {
                getNightModeService().setNightModeSetting(NightModeSetting.DARK);
                getCustomLogRepository().logClick("setting", "dark");
            }
            AppCompatDelegate.setDefaultNightMode(getNightModeService().getNightModeSetting().getAppCompatMode());
        }
    }
}
