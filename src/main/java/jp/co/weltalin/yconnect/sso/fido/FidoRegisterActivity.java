package jp.co.weltalin.yconnect.sso.fido;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import jp.co.weltalin.yconnect.EventObserver;
import jp.co.weltalin.yconnect.YCResult;
import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.common.util.Logger;
import jp.co.weltalin.yconnect.data.util.SsoDeviceUtil;
import jp.co.weltalin.yconnect.sso.LoginBaseActivity;
import jp.co.weltalin.yconnect.sso.LoginResult;
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;
import jp.co.weltalin.yconnect.sso.SSOProgressDialog;
import jp.co.weltalin.yconnect.sso.TokenFetchTask;
import jp.co.weltalin.yconnect.sso.YJLoginException;

/**
 * FIDO登録画面。
 */
@Metadata(
   mv = {1, 7, 1},
   xi = 48,
   d1 = "\0l\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0003\n\u0002\b\u0003\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\0 ,2\u00020\u0001:\u0001,B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0010\u0010\r\u001a\u00020\u000e2\u0006\u0010\u000f\u001a\u00020\u0010H\u0002J\u0012\u0010\u0011\u001a\u00020\u000e2\b\u0010\u0012\u001a\u0004\u0018\u00010\u0013H\u0002J\u0012\u0010\u0014\u001a\u00020\u000e2\b\u0010\u0007\u001a\u0004\u0018\u00010\bH\u0002J\u001a\u0010\u0015\u001a\u00020\u000e2\u0006\u0010\u0016\u001a\u00020\u00172\b\u0010\u0018\u001a\u0004\u0018\u00010\u0019H\u0002J\b\u0010\u001a\u001a\u00020\u001bH\u0014J\"\u0010\u001c\u001a\u00020\u000e2\u0006\u0010\u001d\u001a\u00020\u00172\u0006\u0010\u0016\u001a\u00020\u00172\b\u0010\u0018\u001a\u0004\u0018\u00010\u0019H\u0014J\u0012\u0010\u001e\u001a\u00020\u000e2\b\u0010\u001f\u001a\u0004\u0018\u00010 H\u0016J\u0010\u0010!\u001a\u00020\u000e2\u0006\u0010\"\u001a\u00020#H\u0016J\u0010\u0010$\u001a\u00020\u000e2\u0006\u0010%\u001a\u00020 H\u0014J\b\u0010&\u001a\u00020\u000eH\u0016J\u0010\u0010'\u001a\u00020\u000e2\u0006\u0010\u0007\u001a\u00020\bH\u0016J\b\u0010(\u001a\u00020\u000eH\u0014J\u0010\u0010)\u001a\u00020\u000e2\u0006\u0010*\u001a\u00020+H\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0005\u001a\u0004\u0018\u00010\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0007\u001a\u0004\u0018\u00010\bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\t\u001a\u0004\u0018\u00010\nX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\fX\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006-",
   d2 = {"Ljp/co/weltalin/yconnect/sso/fido/FidoRegisterActivity;",
        "Ljp/co/weltalin/yconnect/sso/LoginBaseActivity;", "()V", "isHandleActivityResult", "", "progressDialog",
        "Ljp/co/weltalin/yconnect/sso/SSOProgressDialog;", "serviceUrl", "", "viewModel",
        "Ljp/co/weltalin/yconnect/sso/fido/FidoRegisterViewModel;", "yjLoginManager",
        "Ljp/co/weltalin/yconnect/YJLoginManager;", "continueAuthorization", "", "reloginUrl", "Landroid/net/Uri;",
        "finishWithFailure", "error", "", "finishWithSuccess", "getFidoApiResult", "resultCode", "", "data",
        "Landroid/content/Intent;", "getLoginTypeDetail", "Ljp/co/weltalin/yconnect/sso/SSOLoginTypeDetail;",
        "onActivityResult", "requestCode", "onCreate", "savedInstanceState", "Landroid/os/Bundle;", "onFailureLogin",
        "e", "Ljp/co/weltalin/yconnect/sso/YJLoginException;", "onSaveInstanceState", "outState", "onSuccessLogin",
        "onSuccessLoginForWebView", "showProgressDialog", "startFido2RegistrationRequest", "pendingIntent",
        "Landroid/app/PendingIntent;", "Companion", "library_release"}
)
public final class FidoRegisterActivity extends LoginBaseActivity {
   public static final FidoRegisterActivity.Companion Companion = new FidoRegisterActivity.Companion((DefaultConstructorMarker)null);
   private static final String TAG;
   private final YJLoginManager yjLoginManager;
   private FidoRegisterViewModel viewModel;
   private SSOProgressDialog progressDialog;
   private String serviceUrl;
   private boolean isHandleActivityResult;

   public FidoRegisterActivity() {
      YJLoginManager loginManager = YJLoginManager.getInstance();
      Intrinsics.checkNotNullExpressionValue(loginManager, "getInstance()");
      this.yjLoginManager = loginManager;
   }

   @Override
   protected SSOLoginTypeDetail getLoginTypeDetail() {
      return SSOLoginTypeDetail.FIDO;
   }

   @Override
   public void onSuccessLoginForWebView() {
      SSOProgressDialog dialog = this.progressDialog;
      if (dialog != null) {
         dialog.dismissDialog();
      }

      FidoUtil fidoUtil = FidoUtil.INSTANCE;
      Context applicationContext = this.getApplicationContext();
      Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
      FidoUtil.saveLastRegisterTime$default(fidoUtil, applicationContext, 0L, null, 4, null);
      this.finishWithSuccess((String)null);
   }

   @Override
   public void onSuccessLogin(String serviceUrl) {
      Intrinsics.checkNotNullParameter(serviceUrl, "serviceUrl");
      SSOProgressDialog dialog = this.progressDialog;
      if (dialog != null) {
         dialog.dismissDialog();
      }

      FidoUtil fidoUtil = FidoUtil.INSTANCE;
      Context applicationContext = this.getApplicationContext();
      Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
      FidoUtil.saveLastRegisterTime$default(fidoUtil, applicationContext, 0L, null, 4, null);
      this.finishWithSuccess(serviceUrl);
   }

   @Override
   protected void showProgressDialog() {
      SSOProgressDialog dialog = this.progressDialog;
      if (dialog != null) {
         dialog.showDialog();
      }

   }

   @Override
   public void onFailureLogin(YJLoginException e) {
      Intrinsics.checkNotNullParameter(e, "e");
      SSOProgressDialog dialog = this.progressDialog;
      if (dialog != null) {
         dialog.dismissDialog();
      }

      this.finishWithFailure((Throwable)e);
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if (requestCode == 100) {
         this.getFidoApiResult(resultCode, data);
      }

   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if (savedInstanceState != null) {
         this.serviceUrl = savedInstanceState.getString("service_url");
         this.isHandleActivityResult = savedInstanceState.getBoolean("is_handle_activity_result");
         this.finishActivity(100);
      } else {
         this.viewModel = (FidoRegisterViewModel)(new ViewModelProvider(this)).get(FidoRegisterViewModel.class);
         String tag = TAG;
         Intrinsics.checkNotNullExpressionValue(tag, "TAG");
         this.progressDialog = new SSOProgressDialog(this, tag);
         this.serviceUrl = this.getIntent().getStringExtra("service_url");
         this.isHandleActivityResult = this.getIntent().getBooleanExtra("is_handle_activity_result", false);
         FidoRegisterViewModel model = this.viewModel;
         Intrinsics.checkNotNull(model);
         model.getPendingIntentStatus().observe(this, new EventObserver(new Function1() {
            public final void handle(YCResult<PendingIntent> it) {
               Intrinsics.checkNotNullParameter(it, "it");
               if (it instanceof YCResult.Loading) {
                  SSOProgressDialog dialog = FidoRegisterActivity.access$getProgressDialog$p(FidoRegisterActivity.this);
                  if (dialog != null) {
                     dialog.showDialog();
                  }
               } else if (it instanceof YCResult.Success) {
                  SSOProgressDialog dialog = FidoRegisterActivity.access$getProgressDialog$p(FidoRegisterActivity.this);
                  if (dialog != null) {
                     dialog.dismissDialog();
                  }

                  FidoRegisterActivity.access$startFido2RegistrationRequest(FidoRegisterActivity.this, (PendingIntent)((YCResult.Success)it).getData());
               } else if (it instanceof YCResult.Error) {
                  Logger.error(FidoRegisterActivity.TAG, ((Throwable)((YCResult.Error)it).getError()).getMessage());
                  SSOProgressDialog dialog = FidoRegisterActivity.access$getProgressDialog$p(FidoRegisterActivity.this);
                  if (dialog != null) {
                     dialog.dismissDialog();
                  }

                  FidoRegisterActivity.access$finishWithFailure(FidoRegisterActivity.this, (Throwable)((YCResult.Error)it).getError());
               }

            }

            public Object invoke(Object result) {
               this.handle((YCResult)result);
               return Unit.INSTANCE;
            }
         }));
         model = this.viewModel;
         Intrinsics.checkNotNull(model);
         model.getRegisterStatus().observe(this, new EventObserver(new Function1() {
            public final void handle(YCResult<Uri> it) {
               Intrinsics.checkNotNullParameter(it, "it");
               if (it instanceof YCResult.Loading) {
                  SSOProgressDialog dialog = FidoRegisterActivity.access$getProgressDialog$p(FidoRegisterActivity.this);
                  if (dialog != null) {
                     dialog.showDialog();
                  }
               } else if (it instanceof YCResult.Success) {
                  FidoRegisterActivity.access$continueAuthorization(FidoRegisterActivity.this, (Uri)((YCResult.Success)it).getData());
               } else if (it instanceof YCResult.Error) {
                  Logger.error(FidoRegisterActivity.TAG, ((Throwable)((YCResult.Error)it).getError()).getMessage());
                  SSOProgressDialog dialog = FidoRegisterActivity.access$getProgressDialog$p(FidoRegisterActivity.this);
                  if (dialog != null) {
                     dialog.dismissDialog();
                  }

                  FidoRegisterActivity.access$finishWithFailure(FidoRegisterActivity.this, (Throwable)((YCResult.Error)it).getError());
               }

            }

            public Object invoke(Object result) {
               this.handle((YCResult)result);
               return Unit.INSTANCE;
            }
         }));
         model = this.viewModel;
         Intrinsics.checkNotNull(model);
         Context applicationContext = this.getApplicationContext();
         Intrinsics.checkNotNullExpressionValue(applicationContext, "this.applicationContext");
         String idToken = this.yjLoginManager.getIdTokenString(this);
         String deviceId = SsoDeviceUtil.getDeviceId(this);
         String clientId = this.yjLoginManager.getClientId();
         Intrinsics.checkNotNull(clientId);
         model.getRegisterPendingIntent(applicationContext, idToken, deviceId, clientId, this.serviceUrl);
      }

   }

   @Override
   protected void onSaveInstanceState(Bundle outState) {
      Intrinsics.checkNotNullParameter(outState, "outState");
      super.onSaveInstanceState(outState);
      outState.putString("service_url", this.serviceUrl);
      outState.putBoolean("is_handle_activity_result", this.isHandleActivityResult);
   }

   private final void startFido2RegistrationRequest(PendingIntent pendingIntent) {
      try {
         this.startIntentSenderForResult(pendingIntent.getIntentSender(), 100, (Intent)null, 0, 0, 0);
      } catch (IntentSender.SendIntentException e) {
         // reported through the failure path
         Logger.error(TAG, e.getMessage());
         this.finishWithFailure((Throwable)e);
      }
   }

   private final void getFidoApiResult(int resultCode, Intent data) {
      Logger.debug(TAG, "The result was returned from FIDO API");
      FidoRegisterViewModel model = this.viewModel;
      if (model == null) {
         Exception e = (Exception)(new FidoRegisterException(FidoRegisterError.LIFECYCLE_ERROR, (Throwable)null, 2, (DefaultConstructorMarker)null));
         Logger.error(TAG, e.getMessage());
         this.finishWithFailure((Throwable)e);
      } else {
         String clientId = this.yjLoginManager.getClientId();
         Intrinsics.checkNotNull(clientId);
         Context context = this.getApplicationContext();
         String deviceId = SsoDeviceUtil.getDeviceId(context);
         model.register(clientId, deviceId, resultCode, data);
      }
   }

   private final void continueAuthorization(Uri reloginUrl) {
      (new TokenFetchTask(this, this, "none", this.getLoginTypeDetail())).fetch(reloginUrl);
   }

   private final void finishWithSuccess(String serviceUrl) {
      if (this.isHandleActivityResult) {
         LoginResult.Companion.setSuccessResult(this, serviceUrl);
      } else {
         this.completeLoginSuccess(true, true, serviceUrl);
      }

   }

   private final void finishWithFailure(Throwable error) {
      if (error instanceof FidoRegisterException && ((FidoRegisterException)error).isResetRequired()) {
         FidoUtil fidoUtil = FidoUtil.INSTANCE;
         Context applicationContext = this.getApplicationContext();
         Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
         FidoUtil.saveLastRegisterTime$default(fidoUtil, applicationContext, 0L, null, 4, null);
      }

      if (this.isHandleActivityResult) {
         LoginResult.Companion.setFailureResult(this, error);
      } else {
         this.completeLoginFailure(true, false);
      }

   }

   public static final void access$continueAuthorization(final FidoRegisterActivity $this, Uri reloginUrl) {
      $this.continueAuthorization(reloginUrl);
   }

   public static final void access$finishWithFailure(final FidoRegisterActivity $this, Throwable error) {
      $this.finishWithFailure(error);
   }

   public static final SSOProgressDialog access$getProgressDialog$p(FidoRegisterActivity $this) {
      return $this.progressDialog;
   }

   public static final String getTAG$cp() {
      return TAG;
   }

   public static final void access$startFido2RegistrationRequest(final FidoRegisterActivity $this, PendingIntent pendingIntent) {
      $this.startFido2RegistrationRequest(pendingIntent);
   }

   static {
      TAG = FidoRegisterActivity.class.getSimpleName();
   }

   @Metadata(
      mv = {1, 7, 1},
      xi = 48,
      d1 = "\u00000\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\"\u0010\n\u001a\u00020\u000b2\u0006\u0010\f\u001a\u00020\r2\b\u0010\u000e\u001a\u0004\u0018\u00010\u00042\b\b\u0002\u0010\u000f\u001a\u00020\u0010R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0007X\u0082T\u00a2\u0006\u0002\n\0R\u0016\u0010\b\u001a\n \t*\u0004\u0018\u00010\u00040\u0004X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u0011",
      d2 = {"Ljp/co/weltalin/yconnect/sso/fido/FidoRegisterActivity$Companion;",
            "", "()V", "EXTRA_IS_HANDLE_ACTIVITY_RESULT", "", "EXTRA_SERVICE_URL", "REQUEST_CODE_FIDO_API", "", "TAG",
            "kotlin.jvm.PlatformType", "createIntent", "Landroid/content/Intent;", "context",
            "Landroid/content/Context;", "serviceUrl", "isHandleActivityResult", "", "library_release"}
   )
   public static final class Companion {
      private Companion() {
      }

      public final Intent createIntent(Context context, String serviceUrl, boolean isHandleActivityResult) {
         Intrinsics.checkNotNullParameter(context, "context");
         Intent intent = new Intent(context, FidoRegisterActivity.class);
         intent.putExtra("service_url", serviceUrl);
         intent.putExtra("is_handle_activity_result", isHandleActivityResult);
         return intent;
      }

      public Companion(DefaultConstructorMarker $constructor_marker) {
         this();
      }
   }
}
