/*
 * Holds one ranked entry as public mutable fields, with the rise arrow kept as an enum whose int
 * value is both what gets stored and what decides which rise icons the card shows.
 */
package jp.co.weltalin.android.ybuzzdetection.model;

/**
 * バズワードのランキングの1件
 */
public class BuzzItem {
    public String buzzWord;
    public int ranking;
    public String description;
    public String thumbnailUrl;
    public String pageUrl;
    public ArrowDirection arrow;

    public BuzzItem(String buzzWord, int ranking, String description, String thumbnailUrl, String pageUrl, ArrowDirection arrow) {
        this.buzzWord = buzzWord;
        this.ranking = ranking;
        this.description = description;
        this.thumbnailUrl = thumbnailUrl;
        this.pageUrl = pageUrl;
        this.arrow = arrow;
    }

    /**
     * 上昇矢印。値は矢印の数で、キャッシュDBにもこの値で保存します
     */
    public enum ArrowDirection {
        NONE(0),
        ONE(1),
        TWO(2),
        THREE(3);

        /**
         * Single shared instance through which the count-based factory fromCount is reached.
         */
        public static final Companion Companion = new Companion();

        private final int value;

        ArrowDirection(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * The ranking card's three rise icons: the first from one arrow, the second from two, the
         * third from three.
         */
        public boolean showsLeadingIcon() {
            // The thresholds are cumulative: TWO (value 2) shows the leading and trailing icons
            // but not the badge, and NONE shows no icon.
            return value >= 1;
        }

        public boolean showsTrailingIcon() {
            return value >= 2;
        }

        public boolean showsBadgeIcon() {
            return value >= 3;
        }

        /**
         * 保存した値から。知らない値は NONE
         */
        public static ArrowDirection fromValue(int value) {
            // Linear search over the four constants; because fromCount clamps first, its values
            // always match, and the NONE fallback only catches raw stored values outside 0 to 3.
            for (ArrowDirection direction : values()) {
                if (direction.value == value) {
                    return direction;
                }
            }
            return NONE;
        }

        public static final class Companion {
            private Companion() {
            }

            /**
             * APIの矢印の数から。3を超える数は THREE、0以下は NONE
             */
            public ArrowDirection fromCount(int count) {
                // Clamps before the lookup: fromCount(5) gives min(5, 3) = 3 and so THREE, and
                // fromCount(-2) gives max(0, -2) = 0 and so NONE.
                return fromValue(Math.max(0, Math.min(count, 3)));
            }
        }
    }
}
