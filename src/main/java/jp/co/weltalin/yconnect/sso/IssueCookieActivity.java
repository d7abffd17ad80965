/*
 * Runs a cookie-issuing step as an activity and reports how it ended. onCreate takes an
 * IssueCookieViewModel from a ViewModelProvider, passes its result holder a ResultObserver wrapped
 * in an EventObserver, and asks the view model to issue the cookie. ResultObserver handles each
 * YCResult: Loading builds and stores an SSODialogFragment, while Success and Error dismiss any
 * stored dialog, tell the login manager's NotificationHub if one is set, and finish the activity.
 * The dialog field is the state the Loading branch hands to the later branches. Callers start the
 * screen with the Intent from Companion.createIntent.
 */
package jp.co.weltalin.yconnect.sso;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import jp.co.weltalin.yconnect.EventObserver;
import jp.co.weltalin.yconnect.YCResult;
import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.common.util.Logger;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class IssueCookieActivity extends FragmentActivity {
    public static final Companion Companion = new Companion();
    /**
     * Taken from YJLoginManager.getInstance() at construction and used only to reach the
     * NotificationHub.
     */
    private final YJLoginManager yjLoginManager;
    private IssueCookieViewModel viewModel;
    /**
     * Stays null until a Loading result arrives, so Success or Error with no earlier Loading skip
     * the dismissal.
     */
    private SSODialogFragment dialog;

    public IssueCookieActivity() {
        YJLoginManager yJLoginManager = YJLoginManager.getInstance();
        this.yjLoginManager = yJLoginManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewModelProvider androidViewModelProvider = new ViewModelProvider(this);
        // A provider scoped to this activity returns the same view model after recreation, so an
        // issue already under way carries on.
        IssueCookieViewModel issueCookieViewModel = androidViewModelProvider.get(IssueCookieViewModel.class);
        this.viewModel = issueCookieViewModel;
        // The holder gets this activity and a ResultObserver wrapped in an EventObserver.
        issueCookieViewModel.getResult().h(this, new EventObserver<>(new ResultObserver()));
        // Issue the cookie only on first creation, not when the activity is recreated
        if (savedInstanceState == null) {
            viewModel.issueCookie();
        }
    }

    /**
     * Shows a progress dialog while the cookie is being issued and reports the outcome.
     */
    private final class ResultObserver extends Lambda<Unit> implements Function1<YCResult<Unit>, Unit> {

        ResultObserver() {
            super(1);
        }

        @Override
        public Unit invoke(YCResult<Unit> result) {
            if (result instanceof YCResult.Loading) {
                IssueCookieActivity.this.dialog = SSODialogFragment.newInstance();
                Fragment dialogFragment = IssueCookieActivity.this.dialog;
                Bundle fragmentArguments = new Bundle();
                // The dialog reads its text from the "Message" argument key.
                fragmentArguments.putString("Message", "通信中...");
                dialogFragment.setArguments(fragmentArguments);
                androidx.fragment.app.s fragmentManager = IssueCookieActivity.this.E0().m();
                SSODialogFragment ssoDialogFragment = IssueCookieActivity.this.dialog;
                fragmentManager.e(ssoDialogFragment, "jp.co.weltalin.yconnect.sso.IssueCookieActivity.dialog");
                fragmentManager.i();
            } else if (result instanceof YCResult.Success) {
                DialogFragment dialogFragment2 = IssueCookieActivity.this.dialog;
                if (dialogFragment2 != null) {
                    // dismissAllowingStateLoss still dismisses after the activity state is saved,
                    // where dismiss() would throw.
                    dialogFragment2.dismissAllowingStateLoss();
                }
                final NotificationHub notification = IssueCookieActivity.this.yjLoginManager.getNotification();
                if (notification != null) {
                    notification.onIssueCookieSuccess();
                }
                IssueCookieActivity.this.finish();
            } else if (result instanceof YCResult.Error) {
                DialogFragment dialogFragment3 = IssueCookieActivity.this.dialog;
                if (dialogFragment3 != null) {
                    dialogFragment3.dismissAllowingStateLoss();
                }
                final Throwable error = ((YCResult.Error) result).getError();
                Logger.error("IssueCookieActivity", error.getMessage());
                // Only IssueCookieException errors reach the hub; any other throwable is just
                // logged before the activity finishes.
                if (error instanceof IssueCookieException) {
                    final NotificationHub notification2 = IssueCookieActivity.this.yjLoginManager.getNotification();
                    if (notification2 != null) {
                        notification2.onIssueCookieFailure(((IssueCookieException) error).getError());
                    }
                }
                IssueCookieActivity.this.finish();
            }
            // Result types other than Loading, Success and Error fall through here and change
            // nothing.
            return Unit.INSTANCE;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Builds an explicit Intent for this activity with no extras.
         */
        public final Intent createIntent(final Context context) {
            return new Intent(context, IssueCookieActivity.class);
        }
    }
}
