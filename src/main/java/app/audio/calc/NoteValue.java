/*
 * Enumerates note values, each carrying two lazily computed doubles: seconds per unit and a ratio
 * to First. Each value is selected by a switch on the owning constant. Every secondsPerUnit value
 * is two thirds of the matching wholeRatio; for example, Second gives 0.125 and 0.0833.
 */
package app.audio.calc;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public enum NoteValue {
    First, Second, Third, Half, Quarter, OneEighth;

    private final Lazy secondsPerUnit;
    private final Lazy wholeRatio;

    /**
     * Kotlin lazy computes each value once, on first access, and caches it for that constant.
     */
    NoteValue() {
        this.secondsPerUnit = LazyKt.lazy(new SecondsPerUnitCalc());
        this.wholeRatio = LazyKt.lazy(new WholeRatioCalc());
    }

    /**
     * Declared as an inner class so that compute can switch on the enclosing constant through
     * NoteValue.this.
     */
    final class SecondsPerUnitCalc extends Lambda implements Function0 {
        SecondsPerUnitCalc() {
            super(0);
        }

        public final double compute() {
            switch (NoteValue.this) {
                case First:
                    return 0.6666666666666666d;
                case Second:
                    return 0.08333333333333333d;
                case Third:
                    return 0.008333333333333333d;
                case Half:
                    return 0.004166666666666667d;
                case Quarter:
                    return 0.0020833333333333333d;
                case OneEighth:
                    return 0.0010416666666666667d;
                // Unreachable while the switch covers all six constants; a new constant without a
                // case throws here.
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }

        @Override
        public Object invoke() {
            return compute();
        }
    }

    final class WholeRatioCalc extends Lambda implements Function0 {
        WholeRatioCalc() {
            super(0);
        }

        public final double compute() {
            switch (NoteValue.this) {
                case First:
                    return 1.0d;
                case Second:
                    return 0.125d;
                case Third:
                    return 0.0125d;
                case Half:
                    return 0.00625d;
                case Quarter:
                    return 0.003125d;
                case OneEighth:
                    return 0.0015625d;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }

        @Override
        public Object invoke() {
            return compute();
        }
    }
}
