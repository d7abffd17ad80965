/*
 * Asks a remote service for one theme's buzz detail and pages through its history on later calls.
 * request(themeId) resets paging and asks for 10 recent and 20 history results. Each later
 * request() asks for 0 recent and the next 20 history results, starting at mHistoryStart and
 * sending mHistoryUts. Each answer updates the paging fields and passes the container, or null, to
 * the listener. mIsRequest makes request() return early until the current call answers. The nested
 * classes give the response's typed shape, and Result turns its detection time into display text
 * and a color.
 */
package jp.co.weltalin.android.ybuzzdetection.api;

import android.content.Context;
import android.text.TextUtils;

import i.l;
import i.m;
import i.p.a.a_2;
import i.q.f_2;
import i.q.s;
import i.q.t;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.TimeFormatter;
import jp.co.weltalin.android.ybuzzdetection.communication.ApiHeaders;
import jp.co.weltalin.android.ybuzzdetection.communication.HttpClientFactory;

public class ThemeBuzzDetailApi {

    public class Result {

        public long detectedTime;
        public String topicName;
        public List<Post> post = new ArrayList<Post>();

        public String getTimeHourMinute() {
            return TimeFormatter.formatHourMinute(detectedTime);
        }

        /**
         * detectedTime is in seconds, so it is multiplied by 1000 for the Date. Calendar days are
         * compared in the default zone. The same day gives only the time, colored theme_bd_date.
         * The previous day gives the prefix string plus the time. Anything older gives month/day,
         * weekday and time. Both of these use theme_bd_date_other.
         */
        public TimeStringAndColor getTime(Context context) {
            TimeStringAndColor timeStringAndColor = new TimeStringAndColor();
            Calendar postDate = Calendar.getInstance();
            postDate.setTime(new Date(System.currentTimeMillis()));

            Calendar detectDate = Calendar.getInstance();
            detectDate.setTime(new Date(detectedTime * 1000L));

            int postYearDay = postDate.get(Calendar.DAY_OF_YEAR);
            int detectYearDay = detectDate.get(Calendar.DAY_OF_YEAR);
            boolean sameYear = postDate.get(Calendar.YEAR) == detectDate.get(Calendar.YEAR);
            // Subtracting a day lets Calendar roll the year: on January 1 this becomes December 31
            // of the previous year, which is why the yesterday test compares years as well as day
            // of year.
            Calendar yesterday = (Calendar) postDate.clone();
            yesterday.add(Calendar.DAY_OF_YEAR, -1);

            String min = TimeFormatter.formatHourMinute(detectedTime);

            if (sameYear && postYearDay == detectYearDay) {
                timeStringAndColor.text = min;
                timeStringAndColor.color = R.color.theme_bd_date;
            } else if (yesterday.get(Calendar.YEAR) == detectDate.get(Calendar.YEAR)
                    && yesterday.get(Calendar.DAY_OF_YEAR) == detectYearDay) {
                timeStringAndColor.text = context
                        .getString(R.string.ybd_theme_detail_date_time_prefix)
                        + min;
                timeStringAndColor.color = R.color.theme_bd_date_other;
            } else {
                // Calendar.MONTH counts from 0, so March arrives as 2 and is shown as 3.
                int mouth = detectDate
                        .get(Calendar.MONTH) + 1;

                int day = detectDate
                        .get(Calendar.DAY_OF_MONTH);

                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives an
                // index 0 to 6; the string array must hold seven names starting with Sunday.
                String dayOfWeek = getDayOfWeek(
                        detectDate.get(Calendar.DAY_OF_WEEK) - 1, context);

                String dateText = String.format("%d/%d(%s) %s", mouth, day, dayOfWeek, min);

                timeStringAndColor.text = dateText;
                timeStringAndColor.color = R.color.theme_bd_date_other;
            }

            return timeStringAndColor;
        }

        private String getDayOfWeek(int index, Context context) {
            String[] daysOfWeek = context.getResources().getStringArray(
                    R.array.ybd_days_of_week_array);

            return daysOfWeek[index];
        }

        /**
         * The checks stop at the first failure, so post.get(0) is reached only when the list has
         * at least one element.
         */
        public boolean isShow() {
            boolean isContentShow = !TextUtils.isEmpty(topicName)
                    && !post.isEmpty()
                    && !TextUtils.isEmpty(post.get(0).content)
                    && !TextUtils.isEmpty(post.get(0).id);

            return isContentShow;
        }

    }

    public class Entry {
        public List<Result> recent = new ArrayList<Result>();
        public List<Result> history = new ArrayList<Result>();
    }

    public class Head {
        public Integer historyResultsAvailable;
    }

    public class ThemeBuzzDetailContainer {
        public Head head;
        public Entry entry;
    }

    public class Post {
        public String id;
        public String content;
        public ExtendedEntities extendedEntities;
    }

    public class ExtendedEntities {
        public List<Media> media;

        /**
         * Only the first media item is used; a null or empty media list gives an empty string.
         */
        public String getMediaUrl() {
            if (media != null && !media.isEmpty()) {
                return media.get(0).media_url_thumbnail;
            }

            return "";
        }

        /**
         * Only the first media item is checked; "video" and "animated_gif" in any letter case
         * count as movies.
         */
        public boolean isMediaMovie() {
            if (media != null && !media.isEmpty()) {
                String type = media.get(0).type;

                if (type.equalsIgnoreCase("video")
                        || type.equalsIgnoreCase("animated_gif")) {
                    return true;
                }
            }

            return false;
        }
    }

    public class Media {
        public List<Integer> indices = new ArrayList<Integer>();
        public String media_url;
        public long id;
        public String type;
        public String url;
        public String id_str;
        public String display_url;
        public String expanded_url;
        public Sizes sizes;
        public String media_url_https;
        public String media_url_thumbnail;
    }

    public class Sizes {
        public Size medium;
        public Size small;
        public Size thumb;
        public Size large;
    }

    public class Size {
        public Integer w;
        public Integer h;
        public String resize;
    }

    public class TimeStringAndColor {
        public String text;
        public int color;
    }

    public interface ThemeBuzzDetailService {
        @f_2("buzz/theme/{themeId}")
        i.b_2<ThemeBuzzDetailContainer> getCategory(
                @s("themeId") String path,
                @t("appid") String appId,
                @t("themeId") String themeId,
                @t("history_start") int historyStart,
                @t("recent_results") int recentResults,
                @t("history_results") int historyResults,
                @t("history_uts") long history_uts,
                @t("thumb_x") int thumb_x,
                @t("thumb_y") int thumb_y);
    }

    public interface ThemeBuzzDetailListener {
        void onThemeBuzzDetail(ThemeBuzzDetailContainer container);
    }

    private static final int THUMBNAIL_WIDTH = 300;
    private static final int THUMBNAIL_HEIGHT = 300;

    /**
     * Recent results are asked for only on the first page, while HISTORY_RESULTS is the page size
     * of every request.
     */
    private static final int RECENT_RESULTS = 10;
    private static final int HISTORY_RESULTS = 20;

    private Context mContext;
    private ThemeBuzzDetailListener mListener;

    private String mThemeId;
    /**
     * Offset of the next history page, advanced by the size of each history list received.
     */
    private int mHistoryStart = 0;
    /**
     * Zero means not yet fixed; the first successful answer sets it in seconds and later pages
     * send it unchanged.
     */
    private long mHistoryUts = 0;
    private int mRecentResults = 0;
    /**
     * Total history count from the last answer; a failure sets it to mHistoryStart.
     */
    private int mHistoryResultsAvailable = 0;
    private boolean mIsRequest = false;

    public ThemeBuzzDetailApi(Context context,
                              ThemeBuzzDetailListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * True while fewer history items have been fetched than reported: with 45 available and 40
     * fetched it is true, at 45 of 45 it is false.
     */
    public boolean isAutoPager() {
        return mHistoryStart < mHistoryResultsAvailable;
    }

    /**
     * Only the theme, offset and recent count change here; mHistoryUts and
     * mHistoryResultsAvailable keep earlier values, and if a call is still outstanding the
     * request() below returns without sending.
     */
    public void request(String themeId) {
        mThemeId = themeId;
        mHistoryStart = 0;
        mRecentResults = RECENT_RESULTS;
        request();
    }

    public void request() {
        // 頻繁にリクエストされないようにする
        if (mIsRequest) {
            return;
        }

        m.b_2 builder = new m.b_2();
        builder.a(ApiHeaders.BASE_URL);
        builder.a(a_2.a());
        builder.a(HttpClientFactory.create(false));
        m retrofit = builder.a();

        String appId = mContext.getString(R.string.ybuzzdetection_app_id);
        ThemeBuzzDetailService service = retrofit.a(ThemeBuzzDetailService.class);

        i.b_2<ThemeBuzzDetailContainer> call = service
                .getCategory(mThemeId, appId, mThemeId, mHistoryStart,
                        mRecentResults, HISTORY_RESULTS, mHistoryUts,
                        THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT);

        call.a(new i.d_2<ThemeBuzzDetailApi.ThemeBuzzDetailContainer>() {

            @Override
            public void onFailure(
                    i.b_2<ThemeBuzzDetailApi.ThemeBuzzDetailContainer> call,
                    Throwable throwable) {
                // Setting the total to the current offset makes isAutoPager false, so paging stops
                // after a failure.
                mHistoryResultsAvailable = mHistoryStart;

                // The listener gets null here and also from onResponse whenever the container is
                // null, so it must handle null.
                mListener.onThemeBuzzDetail(null);

                mIsRequest = false;
            }

            @Override
            public void onResponse(
                    i.b_2<ThemeBuzzDetailApi.ThemeBuzzDetailContainer> call,
                    l<ThemeBuzzDetailApi.ThemeBuzzDetailContainer> response) {
                ThemeBuzzDetailContainer container = response.a();

                if (container != null) {
                    mHistoryResultsAvailable = container.head.historyResultsAvailable;
                    // The offset advances by the items actually received: from 0 with a list of
                    // 20, the next request sends history_start 20.
                    mHistoryStart += container.entry.history.size();

                    // On the first answer the timestamp becomes the last recent item's
                    // detectedTime, or the current time in seconds when no recent items came back.
                    if (mHistoryUts == 0) {
                        List<Result> recent = container.entry.recent;
                        if (!recent.isEmpty()) {
                            mHistoryUts = recent.get(recent.size() - 1).detectedTime;
                        } else {
                            mHistoryUts = System.currentTimeMillis() / 1000L;
                        }
                    }

                }

                mListener.onThemeBuzzDetail(response.a());

                mIsRequest = false;
            }
        });

        // From here on request() asks for no recent items, only the next history page.
        mIsRequest = true;
        mRecentResults = 0;
    }
}
