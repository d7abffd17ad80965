/*
 * Checks the repository implementations against local HTTP servers, with their Retrofit services
 * built through the app's DI factories. Asynchronous calls run through await, which idles the main
 * looper until the callback arrives and checks it arrives there; the tests then read the parsed
 * models and what each call returns when its host is unreachable (null, an empty list or
 * onFailure). down() swaps only the base URL to a closed local port to reach those failure paths.
 * Some calls are checked synchronously, and two responses are fetched with OkHttp and parsed with
 * Gson directly. The push-history test sets the default time zone and the shared watch list and
 * puts both back afterwards.
 */
package jp.co.weltalin.android.ybuzzdetection.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.ShareHelper;
import jp.co.weltalin.android.ybuzzdetection.communication.HttpClientFactory;
import jp.co.weltalin.android.ybuzzdetection.communication.TopicUriBuilder;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.buzz.BuzzApiService;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.buzz.ThemeBuzzApiDataModel;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.category.CategoryApiService;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.model.BuzzApiDataModel;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.model.NotificationData;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.model.PopularTweetApiDataModel;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.news.NewsApiService;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.news.WatchNewsApiDataModel;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.push.PushApiService;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.push.PushHistoryApiDataModel;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.rail.RailwayApiService;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.search.SearchApiService;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.theme.ThemeApiService;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.theme.WatchPickupThemeApiDataModel;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.theme.WatchThemeCategoryApiDataModel;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.transit.TransitDiainfoApiService;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.transit.TransitRailSearchApiService;
import jp.co.weltalin.android.ybuzzdetection.data.source.app.AppIdSource;
import jp.co.weltalin.android.ybuzzdetection.di.ConverterFactoryFactory;
import jp.co.weltalin.android.ybuzzdetection.di.OkHttpClientFactory;
import jp.co.weltalin.android.ybuzzdetection.di.RetrofitFactory;
import jp.co.weltalin.android.ybuzzdetection.di.RetrofitFourthFactory;
import jp.co.weltalin.android.ybuzzdetection.di.RetrofitSecondFactory;
import jp.co.weltalin.android.ybuzzdetection.di.RetrofitThirdFactory;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.BuzzRepository;
import jp.co.weltalin.android.ybuzzdetection.model.ApiError;
import jp.co.weltalin.android.ybuzzdetection.model.BuzzItem2;
import jp.co.weltalin.android.ybuzzdetection.model.DelayContentData;
import jp.co.weltalin.android.ybuzzdetection.model.DelayData;
import jp.co.weltalin.android.ybuzzdetection.model.PopularTweetDataConverter;
import jp.co.weltalin.android.ybuzzdetection.model.RailData;
import jp.co.weltalin.android.ybuzzdetection.model.RailDataConverter;
import jp.co.weltalin.android.ybuzzdetection.model.SuggestHistoryConverter;
import jp.co.weltalin.android.ybuzzdetection.model.SuggestHistoryData;
import jp.co.weltalin.android.ybuzzdetection.repository.impl.BuzzRepositoryImpl;
import jp.co.weltalin.android.ybuzzdetection.repository.impl.PushRepositoryImpl;
import jp.co.weltalin.android.ybuzzdetection.repository.impl.RailRepositoryImpl;
import jp.co.weltalin.android.ybuzzdetection.repository.impl.SearchRepositoryImpl;
import jp.co.weltalin.android.ybuzzdetection.repository.impl.WatchRepositoryImpl;
import jp.co.weltalin.android.ybuzzdetection.watch.WatchListManager;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import retrofit2.Retrofit;
import stubs.ApiStandInServer;

/**
 * Each repository call a job uses, against the API stand-in: the models parsed from its data, the
 * callbacks on the main thread, and the error paths (404, host down).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ApiRepositoryTest {
    /**
     * One app id for every repository and hand-built URL here; its getAppId value goes into the
     * popular-posts query.
     */
    private static final AppIdSource APP_ID = new AppIdSource();

    @BeforeClass
    public static void startStandIn() throws Exception {
        // Starts the server, or reuses it if already running, once for the class.
        ApiStandInServer.shared();
    }

    /** The four Retrofit instances as the app's DI builds them. */
    private static Retrofit buzz() {
        // The buzz, category, theme and railway services use this instance; news and push use the
        // fourth, the transit services the second, and search the first.
        return RetrofitThirdFactory.provideRetrofit(ConverterFactoryFactory.provideConverterFactory(), OkHttpClientFactory.provideOkHttpClient());
    }

    private static Retrofit news() {
        return RetrofitFourthFactory.provideRetrofit(ConverterFactoryFactory.provideConverterFactory(), OkHttpClientFactory.provideOkHttpClient());
    }

    private static Retrofit transit() {
        return RetrofitSecondFactory.provideRetrofit(ConverterFactoryFactory.provideConverterFactory(), OkHttpClientFactory.provideOkHttpClient());
    }

    private static Retrofit suggest() {
        return RetrofitFactory.provideRetrofit(ConverterFactoryFactory.provideConverterFactory(), OkHttpClientFactory.provideOkHttpClient());
    }

    /** A host where nothing listens. */
    private static Retrofit down(Retrofit retrofit) {
        // newBuilder keeps the converter and client and changes only the base URL, so calls fail
        // at connecting and the repositories' failure handling runs.
        return retrofit.newBuilder().baseUrl("https://127.0.0.1:9/").build();
    }

    private WatchRepositoryImpl watch(Retrofit buzz, Retrofit news) {
        // Categories and themes come from the buzz instance, news from the news instance.
        return new WatchRepositoryImpl(buzz.create(CategoryApiService.class), news.create(NewsApiService.class),
                buzz.create(ThemeApiService.class), APP_ID);
    }

    private RailRepositoryImpl rail(Retrofit buzz, Retrofit transit) {
        // Railway delays come from the buzz instance, line lists and line search from the transit
        // instance.
        return new RailRepositoryImpl(new RailDataConverter(), buzz.create(RailwayApiService.class),
                transit.create(TransitDiainfoApiService.class), transit.create(TransitRailSearchApiService.class), APP_ID);
    }

    /** Runs an asynchronous call and idles the main looper until its callback arrives there. */
    private static <T> T await(Consumer<Consumer<T>> call) throws InterruptedException {
        // The callback checks it runs on the main looper and stores its value; a null result is
        // stored as the string "null" so it can be told apart from no callback yet.
        AtomicReference<Object> result = new AtomicReference<>();
        call.accept(value -> {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            result.set(value != null ? value : "null");
        });
        // Idles the main looper and sleeps 10 ms per round for at most 1000 rounds, about 10
        // seconds plus idle time, stopping once a value arrives.
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no callback", result.get());
        @SuppressWarnings("unchecked")
        T value = "null".equals(result.get()) ? null : (T) result.get();
        return value;
    }

    private static String get(String url) throws Exception {
        // The response closes when the block ends; the body is read whole as a string.
        try (Response response = HttpClientFactory.create(false).newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void buzzRankingAndPopularPostsComeFromThePostsHeld() throws Exception {
        // The base URL of the realtime API comes from the realtime.url system property.
        String base = System.getProperty("realtime.url");
        // Fetched and parsed with Gson directly rather than through a repository, using the URL
        // TopicUriBuilder builds for these arguments.
        BuzzApiDataModel buzz = new Gson().fromJson(get(TopicUriBuilder.buildBuzzUri(base, 2, 2).toString()), BuzzApiDataModel.class);
        assertEquals("typhoon", buzz.getAscendingQueryData().getQuery());
        assertEquals(Arrays.asList("train delay", "festival"),
                Arrays.asList(buzz.getEntry().get(0).getQuery(), buzz.getEntry().get(1).getQuery()));
        assertEquals(1, buzz.getEntry().get(0).getAscendingArrowCount());
        assertEquals("https://img.example/p/1009.jpg?size=300x300", buzz.getEntry().get(1).getThumbnailUrl());

        // The image size 360,202 in the query shows up again in the media thumbnail URLs the
        // converter produces.
        PopularTweetApiDataModel popular = new Gson().fromJson(
                get(base + "/v1/app/tweet/popular?appid=" + APP_ID.getAppId() + "&imageSize=360,202&results=3&start=1"),
                PopularTweetApiDataModel.class);
        // The converter turns the parsed model into BuzzItem2 posts with their media lists.
        LinkedList<BuzzItem2> posts = new PopularTweetDataConverter().convert(popular);
        assertEquals(3, posts.size());
        assertEquals("https://search.weltalin.co.jp/realtime/search/tweet/1012", posts.get(0).getUrl());
        assertEquals(2100, posts.get(0).getLikesCount());
        assertEquals("https://img.example/p/1012.mp4", posts.get(0).getMediaList().get(0).movieUrl);
        assertEquals(2, posts.get(1).getMediaList().size());
        assertEquals("https://img.example/p/1001a.jpg?size=360x202", posts.get(1).getMediaList().get(0).thumbnailUrl);
    }

    @Test
    public void watchPickupCategoriesThemesAndNews() throws Exception {
        WatchRepositoryImpl repository = watch(buzz(), news());
        // The repository's callback is passed straight to await, which returns the model it
        // receives.
        WatchPickupThemeApiDataModel pickup = await(done -> repository.getPickupTheme(done::accept));
        assertEquals("t-typhoon", pickup.getEntry().get(0).getThemeId());
        assertEquals("Typhoon path moves east", pickup.getEntry().get(0).getTopicName());
        assertEquals("https://img.example/p/1001a.jpg?size=300x300",
                pickup.getEntry().get(0).getPost().get(1).getExtendedEntities().getMediaUrl());
        assertTrue(pickup.getEntry().get(1).getPost().get(0).getExtendedEntities().isMediaMovie());

        List<String> categories = new ArrayList<>();
        // The callback collects each category's id and name, then hands the model on so await
        // returns.
        await(done -> repository.getAllCategory(model -> {
            model.getEntry().forEach(c -> categories.add(c.getCategoryId() + ":" + c.getCategoryName()));
            done.accept(model);
        }));
        assertEquals(Arrays.asList("c-weather:Weather", "c-sports:Sports", "c-society:Society"), categories);

        WatchThemeCategoryApiDataModel themes = await(done -> repository.getThemeFromCategory("c-weather", done::accept));
        assertEquals(2, (int) themes.head.totalResultsAvailable);
        assertEquals("t-rain", themes.entry.get(1).themeId);
        // An unknown category delivers null to the callback.
        assertNull(await(done -> repository.getThemeFromCategory("c-none", done::accept)));

        WatchNewsApiDataModel news = await(done -> repository.getNewsFromTheme("t-typhoon", done::accept));
        WatchNewsApiDataModel.Entry first = news.getEntry().get(0);
        assertEquals("https://news.example/a/1", first.getUrl());
        assertEquals("Example News", first.getProvideInfo());
        assertEquals("https://img.example/n/1.jpg", first.getImageUrl());
        // A news entry without an image gives an empty string rather than null.
        assertEquals("", news.getEntry().get(1).getImageUrl());

        // With both hosts down, both calls deliver null.
        WatchRepositoryImpl unreachable = watch(down(buzz()), down(news()));
        assertNull(await(done -> unreachable.getPickupTheme(done::accept)));
        assertNull(await(done -> unreachable.getNewsFromTheme("t-typhoon", done::accept)));
    }

    @Test
    public void themeBuzzSplitsRecentAndPagedHistory() throws Exception {
        BuzzRepositoryImpl repository = new BuzzRepositoryImpl(buzz().create(BuzzApiService.class), APP_ID);
        // listener() fails the test on onFailure, so an error response cannot pass as a null
        // model.
        ThemeBuzzApiDataModel theme = await(done -> repository.getThemeFromId("t-typhoon", 10, 1, listener(done)));
        assertEquals(3, theme.getHead().getHistoryResultsAvailable());
        assertEquals(2, theme.getEntry().getRecent().size());
        assertEquals(Arrays.asList("Typhoon forms", "Season outlook"),
                Arrays.asList(theme.getEntry().getHistory().get(0).getTopicName(), theme.getEntry().getHistory().get(1).getTopicName()));
        ThemeBuzzApiDataModel.Entry.Result.Post post = theme.getEntry().getRecent().get(0).getPost().get(0);
        assertEquals("Typhoon path moved east overnight", post.getContent());
        // A post without media gives an empty media URL.
        assertEquals("", post.getExtendedEntities().getMediaUrl());

        // An unknown theme reaches onResponse with a null model; onFailure would have thrown
        // through listener().
        assertNull(await(done -> repository.getThemeFromId("t-none", 10, 0, listener(done))));
        BuzzRepositoryImpl unreachable = new BuzzRepositoryImpl(down(buzz()).create(BuzzApiService.class), APP_ID);
        // The listener passes a string naming which path ran; an unreachable host must take
        // onFailure.
        assertEquals("failure", await(done -> unreachable.getThemeFromId("t-typhoon", 10, 0, new BuzzRepository.BuzzRepositoryListener() {
            @Override
            public void onFailure() {
                done.accept("failure");
            }

            @Override
            public void onResponse(ThemeBuzzApiDataModel container) {
                done.accept("response");
            }
        })));
    }

    /**
     * Wraps await's consumer; onFailure throws so that tests expecting a response fail at once on
     * an error.
     */
    private static BuzzRepository.BuzzRepositoryListener listener(Consumer<? super ThemeBuzzApiDataModel> done) {
        return new BuzzRepository.BuzzRepositoryListener() {
            @Override
            public void onFailure() {
                throw new AssertionError("failure");
            }

            @Override
            public void onResponse(ThemeBuzzApiDataModel container) {
                done.accept(container);
            }
        };
    }

    @Test
    public void railDelaysLinesAndSearch() throws Exception {
        RailRepositoryImpl repository = rail(buzz(), transit());
        RailData loop = new RailData();
        loop.parseNumber("03-0012-0034");
        RailData river = new RailData();
        river.parseNumber("03-0012-0035");

        // Two requested lines give four entries; the first is Loop Line, marked selected, delayed
        // and with late posts, while the second is not marked selected.
        DelayContentData delays = await(done -> repository.getDelayList(Arrays.asList(loop, river), done::accept));
        List<DelayData> list = delays.getRailDelayDataList();
        assertEquals(4, list.size());
        DelayData selected = list.get(0);
        assertEquals("03-0012-0034", selected.getRailId());
        assertTrue(selected.selected && selected.delayed && selected.lateBuzz && !selected.restartBuzz);
        assertEquals(37, selected.lateTweetsCount);
        // The update time is kept as the string the server sends.
        assertEquals("2026-12-31 23:42:00", selected.displayFlagUpdatedTime);
        assertFalse(list.get(1).selected);
        assertEquals("04-0020-0007-0002", list.get(2).getRailId());

        DelayData[] sync = new DelayData[1];
        // The result is read straight after the call, so the callback must run before
        // getDelayListSync returns; with River Line requested, the first entry is Loop Line and is
        // not marked selected.
        repository.getDelayListSync(Collections.singletonList(river), content -> sync[0] = content.getRailDelayDataList().get(0));
        assertEquals("Loop Line", sync[0].getRailName());
        assertFalse(sync[0].selected);

        // The arguments are passed as given; both returned lines share the 04-0020-0007 prefix.
        List<RailData> mountain = await(done -> repository.getDiainfo(1, 4, done::accept));
        assertEquals(Arrays.asList("04-0020-0007-0001", "04-0020-0007-0002"),
                Arrays.asList(mountain.get(0).getRailId(), mountain.get(1).getRailId()));
        List<RailData> shinkansen = await(done -> repository.getDiainfo(3, -1, done::accept));
        assertEquals("Coast Shinkansen", shinkansen.get(1).railName);

        // A synchronous search for "loop" finds one line with its company name.
        List<RailData> found = repository.getSearchSync("loop");
        assertEquals(1, found.size());
        assertEquals("East Rail", found.get(0).companyName);
        assertEquals("03-0012-0034", found.get(0).getRailId());

        // Against an unreachable host the delay list gives null, while line lists and search give
        // empty lists.
        RailRepositoryImpl unreachable = rail(down(buzz()), down(transit()));
        assertNull(await(done -> unreachable.getDelayList(Collections.singletonList(loop), done::accept)));
        // The consumer's type is written out so await's result is inferred as a list of lines.
        assertTrue(await((Consumer<List<RailData>> done) -> unreachable.getDiainfo(1, -1, done::accept)).isEmpty());
        assertTrue(unreachable.getSearchSync("loop").isEmpty());
    }

    @Test
    public void suggestPushHistoryAndShortUrl() throws Exception {
        SearchRepositoryImpl search = new SearchRepositoryImpl(new SuggestHistoryConverter(), suggest().create(SearchApiService.class), APP_ID);
        // Suggestions come back with their query and type, and an unreachable host gives an empty
        // list.
        List<SuggestHistoryData> words = search.getSuggestSync("train");
        assertEquals(Arrays.asList("train delay", "train delay loop line"), Arrays.asList(words.get(0).getQuery(), words.get(1).getQuery()));
        assertEquals(2, words.get(0).getType());
        assertTrue(new SearchRepositoryImpl(new SuggestHistoryConverter(), down(suggest()).create(SearchApiService.class), APP_ID)
                .getSuggestSync("train").isEmpty());

        TimeZone zone = TimeZone.getDefault();
        // Date and time strings are built in the default zone, so it is set to Tokyo and put back
        // once they have been read.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        // The watched themes go as the theme parameter: their notifications and those sent to all.
        WatchListManager.getWatchItems().add(new WatchListManager.WatchItem("t-final", "Final"));
        // The request is made while the watch item is in the shared list; the list is cleared once
        // the callback has arrived.
        PushHistoryApiDataModel history = await(done -> new PushRepositoryImpl(news().create(PushApiService.class), APP_ID)
                .getPushHistory(done::accept));
        WatchListManager.getWatchItems().clear();
        // Notifications come grouped by day, with the latest day first and the latest notification
        // first within it.
        List<List<NotificationData>> days = history.getEntry();
        assertEquals(2, days.size());
        NotificationData latest = days.get(0).get(0);
        assertEquals("Final goes to extra time", latest.getTitle());
        assertEquals("1/1", latest.getDateString());
        assertEquals("08:55", latest.getTimeString());
        TimeZone.setDefault(zone);
        // The icon follows each notification's type: rail for the older day, buzz for the second
        // of the latest day.
        assertEquals(R.drawable.ic_push_rail, days.get(1).get(0).getIconResIdFromType());
        assertEquals(R.drawable.ic_push_buzz, days.get(0).get(1).getIconResIdFromType());
        assertNull(await(done -> new PushRepositoryImpl(down(news()).create(PushApiService.class), APP_ID).getPushHistory(done::accept)));

        String longUrl = "https://search.weltalin.co.jp/realtime/search/tweet/1012?fr=rts_bz_and_share_oth&rkf=1";
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        ShareHelper[] helper = new ShareHelper[1];
        // ShareHelper reports through an ApiError: its code carries the title given and its detail
        // message the short URL.
        ApiError shared = await(done -> {
            helper[0] = new ShareHelper(activity, new Gson(), done::accept);
            helper[0].shortenUrl(longUrl, "Final game");
        });
        // The helper is stopped once its callback has arrived.
        helper[0].quit();
        assertEquals("Final game", shared.getCode());
        // Redirects are not followed, so the short URL's own response is read and its Location
        // header compared with the long URL.
        OkHttpClient client = HttpClientFactory.create(false).newBuilder().followRedirects(false).build();
        try (Response response = client.newCall(new Request.Builder().url(shared.getDetailMessage()).build()).execute()) {
            assertEquals(longUrl, response.header("Location"));
        }
    }
}
