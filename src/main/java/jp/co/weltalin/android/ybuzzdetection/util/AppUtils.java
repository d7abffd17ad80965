/*
 * Static helpers used across the app: pixel conversion, clipboard and share intents, HTML to text,
 * stream reading, date formatting, cursor and connectivity checks, and railway search URLs built
 * from a template on the search host. The methods keep no state of their own. formatTimeForDisplay
 * parses with the date format taken from RailDelayUtil. Timestamps passed to isToday and
 * formatTimestamp are in seconds, not milliseconds.
 */
package jp.co.weltalin.android.ybuzzdetection.util;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.text.Html;
import android.text.Spanned;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jp.co.weltalin.android.ybuzzdetection.rail.RailDelayUtil;
import jp.co.weltalin.android.ybuzzdetection.search.UrlUtils;

public class AppUtils {

    /**
     * This is RailDelayUtil's shared instance, and formatTimeForDisplay parses incoming times with
     * it, so its pattern decides which strings parse.
     */
    protected static final SimpleDateFormat timeFormat = RailDelayUtil.dateFormat;
    /**
     * buildRailwayUrl replaces {RID} and {FR}; the host is read once, when the class loads.
     */
    private static final String railwayUrlTemplate = "https://" + UrlUtils.getSearchHost() + "/realtime/search/railway/{RID}?fr={FR}&ei=utf-8&rkf=1";

    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
        // 0.5 = 5.0, so 5 px.
        return (int)(dp * density + 0.5f);
    }

    @SuppressLint("NewApi")
    public static void copyToClipboard(Context context, String text) {
        ClipData.Item item = new ClipData.Item(text);
        String[] mimeType = {"text/plain"};
        ClipData clip = new ClipData(new ClipDescription("text_data", mimeType), item);

        ClipboardManager clipboardmgr = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardmgr.setPrimaryClip(clip);
    }

    @SuppressLint("NewApi")
    public static Spanned fromHtml(String html) {
        // From API 24 the two-argument form is used in legacy mode; older releases have only the
        // one-argument form.
        if (Build.VERSION_CODES.N <= Build.VERSION.SDK_INT) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * ストリームから全バイトを読み込む
     *
     * @param stream 読み込み対象のストリーム
     * @return ストリームの全バイト配列。読み込みに失敗した場合はそれまでに読み込んだバイト配列を返却する。
     */
    public static byte[] readAllBytes(final InputStream stream) {
        // The buffered stream writes into baos, so it must be flushed in finally before
        // toByteArray, or bytes still in its buffer would be lost. On a read error the loop stops
        // and the bytes read so far are returned. The caller's stream is closed here.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        OutputStream os = new BufferedOutputStream(baos);

        try {
            int c;
            while ((c = stream.read()) != -1) {
                os.write(c);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                os.flush();
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (stream != null) {
                try {
                    stream.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return baos.toByteArray();
    }

    public static String formatDate(Calendar calendar, String format) {
        return new SimpleDateFormat(format, Locale.JAPANESE).format(calendar.getTime());
    }

    public static String buildRailwayUrl(final String recordId,
                                         final String searchword,
                                         final boolean split,
                                         final boolean enablePlaces) {
        // recordId and searchword are inserted unchanged into the path and the fr parameter, with
        // no URL encoding here.
        String result = railwayUrlTemplate.replace("{RID}", recordId).replace("{FR}", searchword);

        final String placesString = "&po=1";
        final String splitString = "&md=h";

        // With enablePlaces true and split false the URL ends in &po=1&md=h; md=h is added only
        // when split is false.
        result += enablePlaces ? placesString : "";
        result += !split ? splitString : "";

        return result;
    }

    public static String buildRailwayUrlWithTimes(final String recordId,
                                                  final String searchword,
                                                  final boolean split,
                                                  final boolean enablePlaces,
                                                  final String lts,
                                                  final String uts) {
        String result = buildRailwayUrl(recordId, searchword, split, enablePlaces);

        // Times are added only when both are given, and uts is sent twice, as uts and as guts.
        if (lts != null && uts != null) {
            result += "&lts=" + lts + "&uts=" + uts + "&guts=" + uts;
        }
        return result;
    }

    public static String htmlToText(String html) {
        return fromHtml(html).toString();
    }

    public static boolean isCursorEmpty(Cursor cursor) {
        // Null counts as empty. An empty cursor is closed here, while a non-empty one stays open
        // on its first row for the caller to read and close.
        if (cursor == null) {
            return true;
        }
        if (!cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        boolean result = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isScreenOn(PowerManager manager) {
        boolean isScreenOn = false;
        if (manager.isInteractive()) {
            isScreenOn = true;
        }
        return isScreenOn;
    }

    public static boolean isToday(long timestamp) {
        // Despite the names, calThen holds the current time and calNow holds the given timestamp,
        // converted from seconds. Both use the default time zone, and matching year and day of
        // year means today.
        Calendar calThen = Calendar.getInstance();
        calThen.setTime(new Date(System.currentTimeMillis()));
        Calendar calNow = Calendar.getInstance();
        calNow.setTime(new Date(timestamp * 1000));
        return calThen.get(Calendar.YEAR) == calNow.get(Calendar.YEAR) && calThen.get(Calendar.DAY_OF_YEAR) == calNow.get(Calendar.DAY_OF_YEAR) ;
    }

    public static String formatTimeForDisplay(String time) {
        String result = "";
        // Any string that timeFormat cannot parse yields an empty string.
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(timeFormat.parse(time));

            Calendar today = Calendar.getInstance();
            // This is midnight at the start of today. A time of 23:10 on the previous day shows as
            // 23:10 followed by that day's month and day in parentheses, while a time from today
            // shows only HH:mm.
            today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 0, 0, 0);

            result = formatDate(cal, "HH:mm");
            if (cal.before(today)) {
                result += new SimpleDateFormat(" (M月d日)", Locale.JAPANESE).format(cal.getTime());
            }
        } catch (ParseException e) {
            // no-op
        }
        return result;
    }

    public static String formatTimestamp(long timestamp, String format) {
        try {
            Calendar calendar = Calendar.getInstance();
            // 60 formats as one minute past the epoch in the default time zone. Any exception,
            // such as a bad pattern, yields an empty string.
            calendar.setTime(new Date(timestamp * 1000));
            return formatDate(calendar, format);
        } catch (Exception e) {
            // no-op
        }
        return "";
    }

    public static Point getScreenSize(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    public static void shareText(final Context context, String text) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // NEW_TASK lets the send start from a non-activity context. A failure, such as no app
        // handling the intent, is printed and ignored.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        try {
            context.startActivity(intent);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

}
