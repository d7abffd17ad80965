/*
 * Starts the area availability check through one shared instance. The static mask-taking setup
 * fills in a default configuration and a default handler for the flagged arguments, then calls the
 * three-argument setup. That setup forwards only the handler to the varargs setup. The varargs
 * setup builds an AreaChecker over the single static CurrentAreaEvent and runs its check against
 * the application. Because the event is static, every AreaChecker made by repeated setup calls
 * shares it, and getCurrentAreaEvent returns that same object.
 */
package jp.co.weltalin.android.yrequiredcondition;

import android.app.Application;

import jp.co.weltalin.android.yrequiredcondition.areachecker.AreaChangeHandler;
import jp.co.weltalin.android.yrequiredcondition.areachecker.AreaChecker;
import jp.co.weltalin.android.yrequiredcondition.areachecker.CurrentAreaEvent;
import jp.co.weltalin.android.yrequiredcondition.areachecker.DefaultAreaChangeHandler;
import jp.co.weltalin.android.yrequiredcondition.config.AvailableAreaCheckConfiguration;

/**
 * An Object which drives checking availability region for running SDK.
 */
public final class YRequiredCondition {
    public static final YRequiredCondition INSTANCE = new YRequiredCondition();
    private static final CurrentAreaEvent currentAreaEvent = new CurrentAreaEvent();

    private YRequiredCondition() {}

    /**
     * Returns the event holding the current area.
     */
    public final CurrentAreaEvent getCurrentAreaEvent() {
        return currentAreaEvent;
    }

    /**
     * Setup for checking available area.
     * Arguments flagged in the mask are replaced by their defaults.
     */
    public static /* synthetic */ void setup(YRequiredCondition yRequiredCondition, Application application, AvailableAreaCheckConfiguration availableAreaCheckConfiguration, AreaChangeHandler areaChangeHandler, int i, Object obj) {
        // This step has to come before the handler default, because the default handler below is
        // built from whichever configuration is chosen here.
        if ((i & 2) != 0) {
            availableAreaCheckConfiguration = new AvailableAreaCheckConfiguration(application);
        }
        if ((i & 4) != 0) {
            // The mask 2 makes DefaultAreaChangeHandler ignore the null presenter and create a
            // DefaultDialogPresenter.
            areaChangeHandler = new DefaultAreaChangeHandler(availableAreaCheckConfiguration, null, 2, null);
        }
        yRequiredCondition.setup(application, availableAreaCheckConfiguration, areaChangeHandler);
    }

    /**
     * Setup for checking available area.
     *
     */
    public final void setup(Application application, AvailableAreaCheckConfiguration areaCheckConfig, AreaChangeHandler areaChangeHandler) {
        setup(application, areaChangeHandler);
    }

    public final void setup(Application application, AreaChangeHandler... areaChangeHandlers) {
        // A new AreaChecker is created on each call, but each one gets the same static event.
        AreaChecker areaChecker = new AreaChecker(currentAreaEvent, areaChangeHandlers);
        areaChecker.check(application);
    }
}
