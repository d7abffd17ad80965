/*
 * Feeds API models built from short JSON texts to the app's converters and checks what they keep,
 * drop and compute. It then checks rail id parsing and parceling, and the night mode and
 * notification services, against Robolectric's system services. parse swaps single quotes for
 * double quotes before Gson reads the text, so the JSON can be written inline; nothing is escaped,
 * so no test text may hold a quote in its data.
 */
package jp.co.weltalin.android.ybuzzdetection.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Parcel;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.core.app.ActivityOptionsCompat;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import jp.co.weltalin.android.ybuzzdetection.data.source.api.model.BuzzApiDataModel;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.model.PopularTweetApiDataModel;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.model.RailConvertApiDataModel;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.news.WatchNewsApiDataModel;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.rail.RailwayApiDataModel;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.transit.TransitDiainfoApiDataModel;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.transit.TransitRailSearchApiDataModel;
import jp.co.weltalin.android.ybuzzdetection.data.source.pref.PreferenceManager;
import jp.co.weltalin.android.ybuzzdetection.domain.model.theme.NightModeSetting;
import jp.co.weltalin.android.ybuzzdetection.domain.service.NightModeServiceImpl;
import jp.co.weltalin.android.ybuzzdetection.domain.service.NotificationServiceImpl;
import jp.co.weltalin.android.ybuzzdetection.repository.impl.NightModeRepositoryImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The converters' rules, the rail id, and the night mode and notification services. */
@RunWith(RobolectricTestRunner.class)
public class ModelConverterTest {
    private static final Gson GSON = new Gson();

    private static <T> T parse(String json, Class<T> type) {
        return GSON.fromJson(json.replace('\'', '"'), type);
    }

    @Test
    public void popularPostsSkipEmptyOnesAndKeepUpToFourPhotosOrOneVideo() {
        PopularTweetDataConverter converter = new PopularTweetDataConverter();
        // With updateTime 0, even an entry with an id and text gives an empty list.
        assertTrue(converter.convert(parse("{'head':{'updateTime':0},'entry':[{'id':'1','displayText':'a'}]}",
                PopularTweetApiDataModel.class)).isEmpty());

        String photo = "{'resizedUrl':'r','originalUrl':'o'}";
        // Of four entries, the one with blank text is dropped and the text-only one kept; five
        // photos are cut to four; of three videos, the first with no videoUrl is passed over and
        // only the next is kept.
        LinkedList<BuzzItem2> posts = converter.convert(parse("{'head':{'updateTime':1700000000},'entry':["
                + "{'id':'','displayText':'  '},"
                + "{'id':'','displayText':'text only'},"
                + "{'id':'7','displayText':'photos','likesCount':5,'mediaType':'photo','media':[" + photo + "," + photo + "," + photo + "," + photo + "," + photo + "]},"
                + "{'id':'8','mediaType':'video','media':[{'resizedUrl':'r'},{'resizedUrl':'r2','videoUrl':'v2'},{'resizedUrl':'r3','videoUrl':'v3'}]}]}",
                PopularTweetApiDataModel.class));
        assertEquals(3, posts.size());
        assertEquals("text only", posts.get(0).getDescription());
        // The post's URL is built from its id on a fixed search path.
        assertEquals("https://search.weltalin.co.jp/realtime/search/tweet/7", posts.get(1).getUrl());
        // createdAt is the head's updateTime taken as is for each post.
        assertEquals(1700000000L, posts.get(1).getCreatedAt());
        assertEquals(4, posts.get(1).getMediaList().size());
        // A photo carries no movie URL.
        assertNull(posts.get(1).getMediaList().get(0).movieUrl);
        assertEquals(1, posts.get(2).getMediaList().size());
        assertEquals("v2", posts.get(2).getMediaList().get(0).movieUrl);
    }

    @Test
    public void aPopularPostWithNullMediaIsKeptWithoutMedia() {
        // A null media list becomes an empty list, and the entry after it still converts.
        LinkedList<BuzzItem2> posts = new PopularTweetDataConverter().convert(parse("{'head':{'updateTime':1700000000},'entry':["
                + "{'id':'9','displayText':'no media','media':null},{'id':'10','displayText':'next'}]}",
                PopularTweetApiDataModel.class));
        assertEquals(2, posts.size());
        assertTrue(posts.get(0).getMediaList().isEmpty());
    }

    @Test
    public void railDelaysPutSelectedFirstAndParseCounts() {
        RailDataConverter converter = new RailDataConverter();
        // Counts come as strings and buzz flags as numbers; each rail is filled in through
        // String.format.
        String rail = "{'railName':'%s','rescueId':'%s','delayStatus':'Delayed','restartTweetsCount':'%s','restartBuzzFlag':%d,'lateTweetsCount':'3','lateBuzzFlag':0}";
        List<DelayData> delays = converter.convert(parse("{'selectedRailList':{'delayList':[" + String.format(rail, "A", "01-0002-0003", "12", 2)
                + "]},'delayRailList':{'delayList':[" + String.format(rail, "B", "04-0005-0006", "0", 0) + "]}}",
                RailwayApiDataModel.class)).getRailDelayDataList();
        // Selected rails come before the other delayed rails, and each one records whether it was
        // selected.
        assertEquals(2, delays.size());
        DelayData a = delays.get(0);
        assertEquals("01-0002-0003", a.getRailId());
        // delayStatus Delayed sets delayed; restartBuzzFlag 2 sets restartBuzz, while lateBuzzFlag
        // 0 leaves lateBuzz false.
        assertTrue(a.selected && a.delayed && a.restartBuzz && !a.lateBuzz);
        assertEquals(12, a.restartTweetsCount);
        assertFalse(delays.get(1).selected || delays.get(1).restartBuzz);

        // A count that is not a number is not skipped: the parse error leaves convert as
        // NumberFormatException.
        try {
            converter.convert(parse("{'selectedRailList':{'delayList':[" + String.format(rail, "A", "x", "many", 0) + "]}}",
                    RailwayApiDataModel.class));
            fail("a count that is no number");
        } catch (NumberFormatException expected) {
        }

        // An empty diainfo model gives an empty list, not null.
        assertTrue(converter.convert(parse("{}", TransitDiainfoApiDataModel.class)).isEmpty());
        // The result with an empty name is dropped; the codes are zero-padded into the id, area 3
        // to two digits and company 12, rail 34 and range 2 to four each, giving
        // 03-0012-0034-0002.
        List<RailData> found = converter.convert(parse("{'result':[{'name':''},{'name':'Loop','areaCode':3,'companyCode':12,"
                + "'railCode':34,'railRangeCode':2}]}", TransitRailSearchApiDataModel.class));
        assertEquals(1, found.size());
        assertEquals("03-0012-0034-0002", found.get(0).getRailId());
        assertEquals("Loop", found.get(0).railName);
    }

    @Test
    public void railIdParsesAndFormatsTheLineCodes() {
        RailData rail = new RailData();
        // parseNumber drops the leading zeros of each part, 01 to 1, 0020 to 20 and 0300 to 300,
        // and getRailId pads them back.
        rail.parseNumber("01-0020-0300");
        assertEquals("1", rail.railAreaCode);
        assertEquals("20", rail.companyCode);
        assertEquals("300", rail.railCode);
        // Three parts mean no range code, and the id is written back with three parts.
        assertFalse(rail.hasRangeCode());
        assertEquals("01-0020-0300", rail.getRailId());
        rail.parseNumber("01-0020-0300-0004");
        assertTrue(rail.hasRangeCode());
        assertEquals("01-0020-0300-0004", rail.getRailId());

        rail.railName = "Loop";
        rail.registeredAt = 1234L;
        Parcel parcel = Parcel.obtain();
        rail.writeToParcel(parcel, 0);
        // Rewinding to position 0 lets CREATOR read what writeToParcel wrote.
        parcel.setDataPosition(0);
        RailData copy = RailData.CREATOR.createFromParcel(parcel);
        assertEquals("01-0020-0300-0004", copy.getRailId());
        assertEquals("Loop", copy.railName);
        assertEquals(1234L, copy.registeredAt);
    }

    @Test
    public void railConversionsCarryIdAndNameAndCompareByThem() {
        String json = "{'start':1,'convert':[{'before':{'data':[{'rid':'01-0002-0003','name':'Old'}]},"
                + "'after':{'data':[{'rid':'01-0002-0004','name':'New'},{'rid':'01-0002-0005','name':'New 2'}]}}]}";
        RailConverterDataConverter converter = new RailConverterDataConverter();
        List<RailConvertData> converts = converter.convert(parse(json, RailConvertApiDataModel.class));
        RailData before = converts.get(0).getRailList(RailConvertData.ConvertType.BEFORE).get(0);
        assertEquals("01-0002-0003", before.getRailId());
        assertEquals("Old", before.railName);
        assertEquals(2, converts.get(0).getRailList(RailConvertData.ConvertType.AFTER).size());
        // Two conversions of the same text are equal, and changing one after-name alone makes them
        // differ, so equals takes the names into account.
        assertEquals(converts.get(0), converter.convert(parse(json, RailConvertApiDataModel.class)).get(0));
        assertNotEquals(converts.get(0), converter.convert(parse(json.replace("New 2", "Other"), RailConvertApiDataModel.class)).get(0));
    }

    @Test
    public void buzzRankingNeedsItsTimeAndTheCountAskedAndRanksFromTheStart() {
        BuzzWordTopicConverter converter = new BuzzWordTopicConverter();
        // Entry a has 7 arrows and b has -1; the ranking is asked to start at 11 with 2 topics.
        String entries = "'entry':[{'query':'a','url':'u','ascendingArrowCount':7},{'query':'b','ascendingArrowCount':-1}]}";
        TimeZone zone = TimeZone.getDefault();
        // The default zone is set to UTC so the head time formats the same on every machine, and
        // it is restored in finally so other tests keep their own.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        BuzzListResponse ranking;
        try {
            ranking = converter.convert(parse("{'head':{'updateTime':1700000000},'ascendingQueryData':{'query':'up'},"
                    + entries, BuzzApiDataModel.class), 11, 2);
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals("202311142213", ranking.buzzHead.createdAt);
        assertEquals("up", ranking.buzzHead.ascendingQuery);
        BuzzItem first = ranking.buzzItems.get(0);
        // An arrow count of 7 maps to THREE, and the first entry takes the starting rank 11.
        assertEquals(Arrays.asList("a", 11, "u", BuzzItem.ArrowDirection.THREE), Arrays.asList(first.buzzWord, first.ranking, first.pageUrl, first.arrow));
        // Ranks count up from the start given, so the second entry is 12, and its count of -1 maps
        // to NONE.
        assertEquals(12, ranking.buzzItems.get(1).ranking);
        assertEquals(BuzzItem.ArrowDirection.NONE, ranking.buzzItems.get(1).arrow);

        // Asking for 3 topics when the answer has 2 throws with both counts in the message; a head
        // without updateTime throws buzz_time nothing.
        assertEquals("topic count unmatch: req=3 res=2", assertThrows(Exception.class, () -> converter.convert(
                parse("{'head':{'updateTime':1700000000}," + entries, BuzzApiDataModel.class), 1, 3)).getMessage());
        assertEquals("buzz_time nothing", assertThrows(Exception.class, () -> converter.convert(
                parse("{" + entries, BuzzApiDataModel.class), 1, 2)).getMessage());
    }

    @Test
    public void arrowsAndNewsFallBack() {
        // An unknown value such as 9 falls back to NONE, and a known value maps back to its own
        // direction.
        assertEquals(BuzzItem.ArrowDirection.NONE, BuzzItem.ArrowDirection.fromValue(9));
        assertEquals(BuzzItem.ArrowDirection.TWO, BuzzItem.ArrowDirection.fromValue(BuzzItem.ArrowDirection.TWO.getValue()));

        // url comes from link and the image from the first spider:image; a missing duration reads
        // as an empty string, not null.
        WatchNewsApiDataModel.Entry news = parse("{'entry':[{'link':'l','spider:article':{'spider:image':[{'url':'i'}]}}]}",
                WatchNewsApiDataModel.class).getEntry().get(0);
        assertEquals("l", news.getUrl());
        assertEquals("i", news.getImageUrl());
        assertEquals("", news.getDuration());
    }

    @Test
    @Config(qualifiers = "night")
    public void nightModeKeepsItsCodesAndFollowsTheSystem() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager prefs = new PreferenceManager(context);
        NightModeServiceImpl service = new NightModeServiceImpl(new NightModeRepositoryImpl(prefs, context));
        assertEquals(NightModeSetting.SYSTEM, service.getNightModeSetting());
        assertTrue(service.getShowNightMode());
        service.setNightModeSetting(NightModeSetting.LIGHT);
        // LIGHT is stored as code 1 under pref_key_night_mode_setting.
        assertEquals(1, prefs.getInt("pref_key_night_mode_setting", -1));
        assertFalse(service.getShowNightMode());
        // An unknown stored code such as 5 reads back as SYSTEM.
        prefs.setInt("pref_key_night_mode_setting", 5);
        assertEquals(NightModeSetting.SYSTEM, service.getNightModeSetting());
    }

    @Test
    public void notificationPermissionIsAskedOnlyWhenOff() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        List<String> asked = new ArrayList<>();
        // The launcher records what it is asked to launch; the service is only seen calling
        // launch.
        ActivityResultLauncher<String> launcher = new ActivityResultLauncher<String>() {
            @Override
            public void launch(String input, ActivityOptionsCompat options) {
                asked.add(input);
            }

            @Override
            public void unregister() {
            }

            @Override
            public ActivityResultContract<String, ?> getContract() {
                return null;
            }
        };
        NotificationServiceImpl service = new NotificationServiceImpl(manager);
        // Notifications are on as the test starts, so nothing is asked.
        service.requestPermission(launcher);
        assertTrue(asked.isEmpty());
        // Once notifications are off, the service reports it and asks for POST_NOTIFICATIONS.
        shadowOf(manager).setNotificationsEnabled(false);
        assertFalse(service.isSystemEnabled());
        service.requestPermission(launcher);
        assertEquals("android.permission.POST_NOTIFICATIONS", asked.get(0));
    }
}
