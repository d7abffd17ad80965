/*
 * Maps integer area codes to area kinds: 0 is AVAILABLE, 1 is GDPR and -1 is UNKNOWN.
 * Companion.fromValue scans values() linearly for a matching code and never returns null, so an
 * unlisted code such as 5 yields UNKNOWN.
 */
package jp.co.weltalin.android.yrequiredcondition.areachecker;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum AreaType {
    AVAILABLE(0),
    GDPR(1),
    UNKNOWN(-1);

    public static final Companion Companion = new Companion(null);
    private final int value;

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored; this overload only delegates to the private constructor.
         */
        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final AreaType fromValue(int i) {
            AreaType areaType;
            AreaType[] values = AreaType.values();
            int i2 = 0;
            while (true) {
                if (i2 >= values.length) {
                    areaType = null;
                    break;
                }
                areaType = values[i2];
                if (areaType.getValue() == i) {
                    break;
                }
                i2++;
            }
            return areaType == null ? AreaType.UNKNOWN : areaType;
        }
    }

    AreaType(int i) {
        this.value = i;
    }

    public final int getValue() {
        return this.value;
    }
}
