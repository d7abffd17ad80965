package jp.co.weltalin.android.ybuzzdetection.watch;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The watch rules: reading a theme id and name back from a theme search URL. */
@RunWith(RobolectricTestRunner.class)
public class WatchRulesTest {
    @Test
    public void themeUrlGivesIdAndDecodedName() {
        String url = "https://search.weltalin.co.jp/realtime/search/theme/abc_12?rkf=1&thname=%E5%A4%A9%E6%B0%97+news";
        assertEquals("abc_12", UrlParser.getThemeId(url));
        assertEquals("天気 news", UrlParser.getThemeName(url));
        // The id must be followed by a query; a URL without one, or without a name, gives "".
        assertEquals("", UrlParser.getThemeId("https://search.weltalin.co.jp/realtime/search/theme/abc_12"));
        assertEquals("", UrlParser.getThemeName("https://search.weltalin.co.jp/realtime/search/theme/abc_12?rkf=1"));
    }
}
