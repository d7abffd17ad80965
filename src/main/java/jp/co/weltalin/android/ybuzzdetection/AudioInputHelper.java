/*
 * Fills a VoiceScreen with randomly chosen example and hint phrases from two static pools, then
 * opens it over a given view. When the screen reports a spoken query or a tapped example, the
 * interceptor turns the query into a search URL, logs a "vsearch" exec event tagged voice or hint,
 * and starts a browser activity for it. A "vsearch" start event is logged once showAtView has been
 * called.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.content.Intent;
import android.view.View;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.voice.ui.ScreenInterceptor;
import jp.co.weltalin.android.voice.ui.VoiceScreen;

public final class AudioInputHelper {
    //The length of suggested phrases.
    public static int suggestionCount = 3;

    //The size of featured phrases.
    public static int featuredCount = 1;

    //The phrases for example phrases.
    public static String[] suggestionPool = new String[]{
            "人気のスニーカー",
            "沖縄のホテル",
            "おもしろ画像",
            "猫の動画",
            "インフルエンサーとは",
            "今日は何の日",
            "1＋1=",
            "今日の天気",
            "カレンダー",
            "ハンバーグのレシピ",
            "新宿 ランチ",
            "今日のニュース",
            "ノロウイルス",
            "鳥の鳴き声",
            "北海道の地図",
            "東京から名古屋まで",
            "1ドルいくら",
            "雨雲レーダー",
            "アメリカは今何時",
            "京都 グルメ",
            "牛を英語で",
            "映画ランキング",
            "格安航空券",
            "交通情報",
            "日経平均",
    };

    //The phrases for "Featured Phrases."
    public static String[] featuredPool = new String[]{
            "人気のスニーカー",
            "沖縄のホテル",
            "おもしろ画像",
            "猫の動画",
            "人気の観光スポット",
            "日経平均"
    };

    /**
     * Arrays.asList wraps the static arrays without copying, so each shuffle reorders the pools
     * themselves. The first suggestionCount and featuredCount entries after shuffling become the
     * examples and hints; with the defaults that is 3 of 25 suggestions and 1 of 6 featured
     * phrases. Returns the same screen for chaining.
     */
    public static VoiceScreen applyRandomPhrases(VoiceScreen screen) {
        List<String> suggestions = Arrays.asList(suggestionPool);
        List<String> featured = Arrays.asList(featuredPool);
        Collections.shuffle(suggestions);
        Collections.shuffle(featured);
        screen.setExamples(suggestions.subList(0, suggestionCount));
        screen.setHints(featured.subList(0, featuredCount));
        return screen;
    }

    /**
     * referrer is carried into every search URL built from a result or an example, and hookView is
     * the anchor passed to showAtView.
     */
    public static void startVoiceSearch(final BaseLogActivity activity, View hookView, final String referrer) {
        final VoiceScreen screen =
                new VoiceScreen(activity, "YOUR_VOICE_APP_ID", "7.21.0");
        AudioInputHelper.applyRandomPhrases(screen);
        screen.setInterceptor(new ScreenInterceptor() {
            @Override
            public boolean onSettingsClick(VoiceScreen screen) {
                return false;
            }

            @Override
            public boolean onClose(VoiceScreen screen) {
                return false;
            }

            @Override
            public boolean onResult(VoiceScreen screen, String query) {
                String url = BrowserLinks.buildSearchUrl(query, referrer);
                Intent intent = BrowserLinks.browserIntent(activity, url);

                // Same event name and act_id as the example path; act_type "voice" separates
                // spoken queries from tapped hints.
                activity.logEventWithParams("vsearch", new HashMap<String, String>() {{
                    put("act_id", "exec");
                    put("act_type", "voice");
                    put("query", query);
                }});

                activity.startActivity(intent);
                return false;
            }

            @Override
            public boolean onExampleClick(VoiceScreen screen, String query) {
                String url = BrowserLinks.buildSearchUrl(query, referrer);
                Intent intent = BrowserLinks.browserIntent(activity, url);

                activity.logEventWithParams("vsearch", new HashMap<String, String>() {{
                    put("act_id", "exec");
                    put("act_type", "hint");
                    put("query", query);
                }});

                activity.startActivity(intent);
                return false;
            }
        });

        screen.showAtView(hookView);
        // Logged after showAtView, so the start event follows the call that shows the screen.
        activity.logEventWithParams("vsearch", new HashMap<String, String>() {{
            put("act_id", "start");
        }});
    }
}
