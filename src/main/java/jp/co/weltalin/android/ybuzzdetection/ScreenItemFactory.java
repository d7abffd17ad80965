package jp.co.weltalin.android.ybuzzdetection;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.customlog.d_2;
import jp.co.weltalin.android.customlog.e_2;
import jp.co.weltalin.android.customlog.f_2;
import jp.co.weltalin.android.ybuzzdetection.login.YLoginHelper;
import jp.co.weltalin.android.ybuzzdetection.model.BuzzUrlMediaData;
import jp.co.weltalin.android.ybuzzdetection.model.DelayData;
import jp.co.weltalin.android.ybuzzdetection.model.BuzzItem2;
import jp.co.weltalin.android.ybuzzdetection.module.legacy.LegacyServiceModule;
import jp.co.weltalin.android.ybuzzdetection.presentation.service.NightModeService;

/**
 * Every factory method creates new objects on each call, so nothing built here is shared between
 * callers or between calls.
 */
public class ScreenItemFactory {
    /**
     * COUNT comes after the real kinds, so its ordinal (2) equals the number of kinds before it.
     * Add new kinds above it.
     */
    public enum FavSettingKind {
        FAV_SETTING,
        RETURN_FAV_SETTING,

        COUNT
    }

    public ScreenItemFactory() {
    }

    public static e_2<f_2> widgetReloadItems() {
        e_2<f_2> paramMapList = new e_2<f_2>();
        d_2 paramBuilder
                = new d_2("widget");
        paramBuilder.a("reload");
        paramBuilder.a("icon");
        paramMapList.add(paramBuilder.c());
        return paramMapList;
    }

    /**
     * With a positive count the entries are numbered 1..count, e.g. count 3 gives "1","2","3".
     * With zero or a negative count "edit" is used instead. "icon" follows in both branches.
     */
    public static e_2<f_2> widgetItemsWithCount(int count) {
        e_2<f_2> paramMapList = new e_2<f_2>();
        d_2 widgetBuilder;
        if (count > 0) {
            widgetBuilder = buildNumberedList("widget", "text", 1, count);
        } else {
            widgetBuilder = new d_2("widget");
            widgetBuilder.a("edit");
        }
        widgetBuilder.a("icon");
        paramMapList.add(widgetBuilder.c());

        return paramMapList;
    }

    /**
     * The range is inclusive at both ends, e.g. from 4, to 6 calls b with "4", "5" and "6". When
     * from is greater than to, b is never called and only keyBase is passed on.
     */
    private static d_2 buildNumberedList(String keyBase, String subKey, int from, int to) {
        d_2 paramBuilder
                = new d_2(keyBase);
        for (int i = from; i <= to; i++) {
            paramBuilder.b(subKey, String.valueOf(i));
        }
        return paramBuilder;
    }

    /**
     * Numbering always starts at 1, so a zero or negative count gives an entry with no numbered
     * values.
     */
    private static f_2 buildNumberedListFrom1(String keyBase, String subKey, int to) {
        return buildNumberedItem(keyBase, subKey, 1, to);
    }

    private static f_2 buildNumberedItem(String keyBase, String subKey, int from, int to) {
        return buildNumberedList(keyBase, subKey, from, to).c();
    }

    public static f_2 returnButtonItem() {
        d_2 paramBuilder;
        paramBuilder = new d_2("sh");
        paramBuilder.a("return");
        return paramBuilder.c();
    }

    /**
     * The return entry always comes first. A zero pickupItemCount still adds the "setting" entry,
     * with no titles in it.
     */
    public static e_2<f_2> settingItems(int pickupItemCount) {
        e_2<f_2> paramMapList = new e_2<f_2>();

        paramMapList.add(returnButtonItem());
        paramMapList.add(buildNumberedListFrom1("setting", "title", pickupItemCount));

        return paramMapList;
    }

    /**
     * The tab names are always added in this fixed order.
     */
    public static f_2 tabItems() {
        d_2 paramBuilder = new d_2("tab");
        paramBuilder.a("topicnw");
        paramBuilder.a("popnw");
        paramBuilder.a("delaynw");
        paramBuilder.a("entame");
        paramBuilder.a("sports");
        paramBuilder.a("money");
        paramBuilder.a("anime");
        return paramBuilder.c();
    }

    public static e_2<f_2> topicTabItems() {
        e_2<f_2> paramMapList = new e_2<f_2>();

        paramMapList.add(settingBarItems(true, false, true));
        paramMapList.add(tabItems());

        return paramMapList;
    }

    public static e_2<f_2> tabbarItems() {
        e_2<f_2> paramMapList = new e_2<f_2>();
        d_2 paramBuilder;

        paramBuilder = new d_2("tabbar");
        paramBuilder.a("trend");
        paramBuilder.a("watch");
        paramBuilder.a("pushHistory");
        paramMapList.add(paramBuilder.c());
        return paramMapList;
    }

    /**
     * When fromCount is greater than toCount, the poplist entry still goes in, with no numbered
     * values.
     */
    public static e_2<f_2> popListItems(int fromCount, int toCount) {
        e_2<f_2> paramMapList = new e_2<f_2>();

        paramMapList.add(settingBarItems(true, false, true));
        paramMapList.add(tabItems());
        paramMapList.add(buildNumberedItem("poplist", "text", fromCount, toCount));

        return paramMapList;
    }

    /**
     * The login entry is added only for users who were logged out at launch. Pickup and category
     * lists are added only when their counts are positive. The "sh"/"setting" entry is always
     * added. The toptab list is added whenever isFollowingTopic is true, even if
     * followingItemCount is 0, in which case it has no numbers.
     */
    public static e_2<f_2> loginPromptItems(boolean isLoginedAtAppLaunch, boolean isFollowingTopic, int pickupItemCount, int categoryItemCount, int followingItemCount) {
        e_2<f_2> paramMapList = new e_2<f_2>();

        if (!isLoginedAtAppLaunch) {
            d_2 paramBuilder;
            paramBuilder = new d_2("dscrpt");
            paramBuilder.a("login");
            paramMapList.add(paramBuilder.c());
        }

        if (pickupItemCount > 0) {
            paramMapList.add(buildNumberedListFrom1("pickup", "title", pickupItemCount));
        }

        if (categoryItemCount > 0) {
            paramMapList.add(buildNumberedListFrom1("ctgrylist", "title", categoryItemCount));
        }

        d_2 paramBuilder;
        paramBuilder = new d_2("sh");
        paramBuilder.a("setting");
        paramMapList.add(paramBuilder.c());

        if (isFollowingTopic) {
            paramMapList.add(buildNumberedListFrom1("toptab", "theme", followingItemCount));
        }

        return paramMapList;
    }

    /**
     * The three themelst entries use the same 1..followingThemeCount range, one each for "title",
     * "add" and "del".
     */
    public static e_2<f_2> themeListItems(int followingThemeCount) {
        e_2<f_2> paramMapList = new e_2<f_2>();
        paramMapList.add(returnButtonItem());
        paramMapList.add(buildNumberedListFrom1("themelst", "title", followingThemeCount));
        paramMapList.add(buildNumberedListFrom1("themelst", "add", followingThemeCount));
        paramMapList.add(buildNumberedListFrom1("themelst", "del", followingThemeCount));
        return paramMapList;
    }

    public static e_2<f_2> deleteDialogItems() {
        e_2<f_2> paramMapList = new e_2<f_2>();

        d_2 paramBuilder;
        paramBuilder = new d_2("deldlg");
        paramBuilder.a("ok");
        paramBuilder.a("cancel");
        paramMapList.add(paramBuilder.c());

        return paramMapList;
    }

    /**
     * Builds the return entry inline with the same values returnButtonItem would give.
     */
    public static e_2<f_2> themeDeleteItems(int followingThemeCount) {
        e_2<f_2> paramMapList = new e_2<f_2>();

        d_2 paramBuilder;
        paramBuilder = new d_2("sh");
        paramBuilder.a("return");
        paramMapList.add(paramBuilder.c());

        paramMapList.add(buildNumberedListFrom1("themelst", "del", followingThemeCount));
        paramMapList.add(buildNumberedListFrom1("themelst", "sort", followingThemeCount));
        return paramMapList;
    }

    /**
     * editLimitDialogItems produces the same values. Changing one method does not change the
     * other.
     */
    public static e_2<f_2> limitDialogItems() {
        e_2<f_2> paramMapList = new e_2<f_2>();

        d_2 paramBuilder;
        paramBuilder = new d_2("limitdlg");
        paramBuilder.a("edit");
        paramBuilder.a("cancel");
        paramMapList.add(paramBuilder.c());

        return paramMapList;
    }

    public static e_2<f_2> editLimitDialogItems() {
        e_2<f_2> paramMapList = new e_2<f_2>();

        d_2 paramBuilder;
        paramBuilder = new d_2("limitdlg");
        paramBuilder.a("edit");
        paramBuilder.a("cancel");
        paramMapList.add(paramBuilder.c());

        return paramMapList;
    }

    /**
     * The parameters alternate between topic and news (fromTopic, fromNews, toTopic, toNews), so
     * swapped arguments still compile. A list is added only when both of its bounds are positive,
     * e.g. (1, 0, 5, 8) adds tpcslist 1..5 and no newslist.
     */
    public static e_2<f_2> watchListItems(int fromOfficialTopic, int fromOfficialNews,
                                          int toOfficialTopic, int toOfficialNews) {
        e_2<f_2> paramMapList = new e_2<f_2>();

        d_2 paramBuilder;
        paramBuilder = new d_2("themelst");
        paramBuilder.a("official");
        paramBuilder.a("theme");
        paramMapList.add(paramBuilder.c());

        if (fromOfficialTopic > 0 && toOfficialTopic > 0) {
            paramMapList.add(buildNumberedItem("tpcslist", "title", fromOfficialTopic, toOfficialTopic));
        }

        if (fromOfficialNews > 0 && toOfficialNews > 0) {
            paramMapList.add(buildNumberedItem("newslist", "title", fromOfficialNews, toOfficialNews));
        }

        paramBuilder = new d_2("fltbtn");
        paramBuilder.a("watchreg");
        paramMapList.add(paramBuilder.c());

        paramMapList.add(returnButtonItem());

        return paramMapList;
    }

    /**
     * setItems(true, false, true) gives "setting", "share", "upd" and "edit", with no "addelay".
     * The official topic and news lists follow the same both-bounds-positive rule as in
     * watchListItems.
     */
    public static e_2<f_2> topTabItems(int fromOfficialTopic, int fromOfficialNews,
                                       int toOfficialTopic, int toOfficialNews, int followingThemeCount) {
        e_2<f_2> paramMapList = new e_2<f_2>();

        paramMapList.addAll(setItems(true, false, true));

        paramMapList.add(buildNumberedListFrom1("toptab", "theme", followingThemeCount));

        d_2 paramBuilder;
        paramBuilder = new d_2("toptab");
        paramBuilder.a("add");
        paramMapList.add(paramBuilder.c());

        paramBuilder = new d_2("tllist");
        paramBuilder.a("official");
        paramBuilder.a("theme");
        paramMapList.add(paramBuilder.c());

        if (fromOfficialTopic > 0 && toOfficialTopic > 0) {
            paramMapList.add(buildNumberedItem("tpcslist", "title", fromOfficialTopic, toOfficialTopic));
        }

        if (fromOfficialNews > 0 && toOfficialNews > 0) {
            paramMapList.add(buildNumberedItem("newslist", "title", fromOfficialNews, toOfficialNews));
        }

        paramMapList.add(returnButtonItem());

        return paramMapList;
    }

    /**
     * The count is not checked. For zero or less, only "icon" and "form" are added, without the
     * "edit" fallback that widgetItemsWithCount uses.
     */
    public static e_2<f_2> widgetItemsWithForm(int count) {
        e_2<f_2> paramMapList = new e_2<f_2>();
        d_2 paramBuilder;

        paramBuilder = buildNumberedList("widget", "text", 1, count);
        paramBuilder.a("icon");
        paramBuilder.a("form");
        paramMapList.add(paramBuilder.c());

        return paramMapList;
    }

    /**
     * Always passes false for isSpecify and isAddPage, so "shdelay" and "watchreg" never appear
     * from this method.
     */
    public static f_2 settingBarItems(boolean hasFav, boolean hasReturn, boolean hasSearch) {
        return buildSettingBar(hasFav, hasReturn, hasSearch, false, false);
    }

    /**
     * "setting" always comes first. The optional names follow in this fixed order: return, search,
     * fav, shdelay, watchreg. With all flags true, six names are added.
     */
    public static f_2 buildSettingBar(boolean hasFav, boolean hasReturn, boolean hasSearch, boolean isSpecify, boolean isAddPage) {
        d_2 paramBuilder;
        paramBuilder = new d_2("sh");
        paramBuilder.a("setting");

        if (hasReturn) {
            paramBuilder.a("return");
        }

        if (hasSearch) {
            paramBuilder.a("search");
        }

        if (hasFav) {
            paramBuilder.a("fav");
        }


        if (isSpecify) { // shdelay
            paramBuilder.a("shdelay");
        }

        if (isAddPage) {
            paramBuilder.a("watchreg");
        }

        return paramBuilder.c();
    }

    /**
     * When hasFav is set, "fav" goes between "next" and "share". "upd" is always last.
     */
    private static f_2 srfuncItem(boolean hasFav) {
        d_2 paramBuilder;
        paramBuilder = new d_2("srfunc");
        paramBuilder.a("prev");
        paramBuilder.a("next");

        if (hasFav) {
            paramBuilder.a("fav");
        }

        paramBuilder.a("share");
        paramBuilder.a("upd");

        return paramBuilder.c();
    }

    /**
     * The srfunc entry comes first and the setting bar second. hasFav controls "fav" in both.
     */
    public static e_2<f_2> combinedItems(boolean hasFav, boolean hasReturn, boolean hasSearch, boolean isSpecify, boolean isAddPage) {
        e_2<f_2> paramMapList = srfuncItemList(hasFav);
        paramMapList.add(buildSettingBar(hasFav, hasReturn, hasSearch, isSpecify, isAddPage));
        return paramMapList;
    }

    /**
     * index is the number of items before this batch, so positions continue from it. For example,
     * index 20 and 3 items give "21", "22" and "23". All items share one poplist entry, and an
     * empty list still adds that entry with no values.
     */
    public static e_2<f_2> popListItemsFromList(int index, List<BuzzItem2> buzzItem2List) {
        e_2<f_2> paramMapList = new e_2<f_2>();

        paramMapList.add(settingBarItems(true, false, true));
        paramMapList.add(tabItems());

        d_2 paramBuilder = new d_2("poplist");
        for (int i = 0; i < buzzItem2List.size(); i++) {
            BuzzItem2 buzzItem2 = buzzItem2List.get(i);
            String itemIndex = String.valueOf(index + i + 1);

            paramBuilder.b("text", itemIndex);
            paramBuilder.b("share", itemIndex);
            paramBuilder.b("react", itemIndex);

            // Only the first four media are recorded. A fifth or later one adds nothing.
            for (int j = 0; j < buzzItem2.getMediaList().size(); j++) {
                BuzzUrlMediaData buzzItemMediaUrl = buzzItem2.getMediaList().get(j);

                if (j == 0) {
                    // The first medium counts as a video unless its type is exactly "photo"; a
                    // null type also counts as a video.
                    if ("photo".equals(buzzItemMediaUrl.type)) {
                        paramBuilder.b("image1", itemIndex);
                    } else {
                        paramBuilder.b("video", itemIndex);
                    }
                } else if (j == 1) {
                    paramBuilder.b("image2", itemIndex);
                } else if (j == 2) {
                    paramBuilder.b("image3", itemIndex);
                } else if (j == 3) {
                    paramBuilder.b("image4", itemIndex);
                }
            }
        }
        paramMapList.add(paramBuilder.c());

        return paramMapList;
    }

    public static e_2<f_2> singleItemList(String itemKey, String itemValue) {
        e_2<f_2> paramMapList = new e_2<f_2>();

        d_2 paramBuilder = new d_2(itemKey);
        paramBuilder.a(itemValue);
        paramMapList.add(paramBuilder.c());

        return paramMapList;
    }

    /**
     * Values are added in list order. An empty list still adds an entry built from itemKey alone.
     */
    public static e_2<f_2> itemListFromStrings(String itemKey, List<String> itemValues) {
        e_2<f_2> paramMapList = new e_2<f_2>();

        d_2 paramBuilder = new d_2(itemKey);

        for (int i = 0; i < itemValues.size(); i++) {
            paramBuilder.a(itemValues.get(i));
        }

        paramMapList.add(paramBuilder.c());

        return paramMapList;
    }

    /**
     * "nonepv" is present only when isUntracked is true. When it is false the key is left out
     * rather than set to "0".
     */
    public static HashMap<String, String> analyticsParams(Activity activity, String pageType, String contentType, boolean isUntracked) {
        HashMap<String, String> params = ScreenItemFactory.analyticsParamsWithType(activity, pageType, contentType);
        if (isUntracked) {
            params.put("nonepv", "1");
        }

        return params;
    }

    /**
     * With a null context, status and dm both stay "unknown" and no service is looked up. pageType
     * is stored as given, including null.
     */
    public static HashMap<String, String> baseAnalyticsParams(Context context, String pageType) {
        HashMap<String, String> params = new HashMap<String, String>();

        String status = "unknown";
        String dm = "unknown";

        if (context != null) {
            NightModeService nightModeService = LegacyServiceModule.provideNightModeService(context.getApplicationContext());

            status = (YLoginHelper.isLoggedIn(context)) ? "login" : "logout";
            dm = (nightModeService.getShowNightMode()) ? "on" : "off";
        }

        params.put("status", status);
        params.put("dm", dm);
        params.put("pagetype", pageType);

        return params;
    }

    /**
     * Adds "conttype" to the three keys from baseAnalyticsParams, giving four keys in all.
     */
    public static HashMap<String, String> analyticsParamsWithType(Context context, String pageType, String contentType) {
        HashMap<String, String> params = baseAnalyticsParams(context, pageType);
        params.put("conttype", contentType);
        return params;
    }

    /**
     * index is a count here. For index 2 the favlist gets del, word and notice for "1" and then
     * for "2". When index is 0 or less, only the setting bar is added.
     */
    public static e_2<f_2> editItems(int index, boolean hasFav, boolean hasReturn, boolean hasSearch) {
        e_2<f_2> paramMapList = new e_2<f_2>();

        paramMapList.add(settingBarItems(hasFav, hasReturn, hasSearch));

        if (index > 0) {
            d_2 paramBuilder;

            paramBuilder = new d_2("edit");
            paramBuilder.a("del");
            paramMapList.add(paramBuilder.c());

            paramBuilder = new d_2("favlist");
            for (int i = 1; i <= index; i++) {
                paramBuilder.b("del", String.valueOf(i));
                paramBuilder.b("word", String.valueOf(i));
                paramBuilder.b("notice", String.valueOf(i));
            }
            paramMapList.add(paramBuilder.c());
        }

        return paramMapList;
    }

    /**
     * The slct list always has exactly three titles, "1" to "3", whatever pickupItemCount is.
     */
    public static e_2<f_2> settingTitleItems(int pickupItemCount) {
        e_2<f_2> paramMapList = new e_2<f_2>();

        paramMapList.add(returnButtonItem());
        paramMapList.add(buildNumberedListFrom1("setting", "title", pickupItemCount));
        paramMapList.add(buildNumberedListFrom1("slct", "title", 3));

        return paramMapList;
    }

    public static e_2<f_2> returnOnlyItems() {
        e_2<f_2> paramMapList = new e_2<f_2>();
        paramMapList.add(returnButtonItem());
        return paramMapList;
    }

    /**
     * "setting" and "share" are always added. The optional names follow in a fixed order: upd,
     * addelay, edit.
     */
    public static e_2<f_2> setItems(boolean hasEditItem, boolean hasDelayItem, boolean hasWatchItem) {
        e_2<f_2> paramMapList = new e_2<f_2>();
        d_2 paramBuilder;
        paramBuilder = new d_2("set");
        paramBuilder.a("setting");
        paramBuilder.a("share");

        if (hasEditItem) {
            paramBuilder.a("upd");
        }

        if (hasDelayItem) {
            paramBuilder.a("addelay");
        }

        if (hasWatchItem) {
            paramBuilder.a("edit");
        }

        paramMapList.add(paramBuilder.c());

        return paramMapList;
    }

    public static e_2<f_2> systemThemeItems() {
        e_2<f_2> paramMapList = new e_2<f_2>();

        paramMapList.add(returnButtonItem());

        d_2 paramBuilder;
        paramBuilder = new d_2("setting");
        paramBuilder.a("system");
        paramBuilder.a("dark");
        paramBuilder.a("light");
        paramMapList.add(paramBuilder.c());

        return paramMapList;
    }

    public static e_2<f_2> srfuncItemList(boolean hasFav) {
        e_2<f_2> paramMapList = new e_2<f_2>();
        paramMapList.add(srfuncItem(hasFav));
        return paramMapList;
    }

    public static e_2<f_2> pushListItems(int fromPushList) {
        e_2<f_2> paramMapList = new e_2<f_2>();

        d_2 paramBuilder;
        paramBuilder = new d_2("sh");
        paramBuilder.a("setting");
        paramMapList.add(paramBuilder.c());
        paramMapList.add(buildNumberedListFrom1("pushlist", "title", fromPushList));

        return paramMapList;
    }

    public static e_2<f_2> dlSwipeItems() {
        e_2<f_2> paramMapList = new e_2<f_2>();

        d_2 paramBuilder;
        paramBuilder = new d_2("dl");
        paramBuilder.a("button");
        paramMapList.add(paramBuilder.c());

        paramBuilder = new d_2("swp");
        paramBuilder.a("right");
        paramBuilder.a("left");
        paramMapList.add(paramBuilder.c());

        return paramMapList;
    }

    public static e_2<f_2> doneItems() {
        e_2<f_2> paramMapList = new e_2<f_2>();

        paramMapList.add(returnButtonItem());

        d_2 paramBuilder;
        paramBuilder = new d_2("done");
        paramBuilder.a("button");
        paramMapList.add(paramBuilder.c());

        return paramMapList;
    }

    public static e_2<f_2> regLineItems(int registeredLineItemCount) {
        e_2<f_2> paramMapList = new e_2<f_2>();

        paramMapList.add(returnButtonItem());
        paramMapList.add(buildNumberedListFrom1("regline", "title", registeredLineItemCount));

        d_2 paramBuilder;
        paramBuilder = new d_2("edit");
        paramBuilder.a("del");
        paramBuilder.a("cancel");
        paramMapList.add(paramBuilder.c());

        return paramMapList;
    }

    /**
     * Registered lines are numbered from 1 in list order. Each number is used once, under "title"
     * if the line is delayed and "nodelay" if not. For example, [delayed, on time, delayed] gives
     * title 1, nodelay 2, title 3.
     */
    public static e_2<f_2> delayLineItems(List<DelayData> originalDelayLineListItems, int availableLineItemCount) {
        int originalDelayLineListItemIndex = 0;
        int registeredLineCount = originalDelayLineListItems.size();

        e_2<f_2> paramMapList = new e_2<f_2>();
        d_2 paramBuilder;

        paramMapList.add(settingBarItems(true, false, true));
        paramMapList.add(tabItems());

        if (registeredLineCount > 0) {
            paramBuilder = new d_2("regline");
            int registeredLineItemIndex = 1;
            while (originalDelayLineListItemIndex < registeredLineCount) {
                DelayData delayData = originalDelayLineListItems.get(originalDelayLineListItemIndex);
                originalDelayLineListItemIndex++;
                if (delayData.delayed) {
                    paramBuilder.b("title", String.valueOf(registeredLineItemIndex));
                } else {
                    paramBuilder.b("nodelay", String.valueOf(registeredLineItemIndex));
                }
                registeredLineItemIndex++;
            }
            paramMapList.add(paramBuilder.c());

            paramBuilder = new d_2("edit");
            paramBuilder.a("add");
            paramBuilder.a("edit");
            paramMapList.add(paramBuilder.c());
        } else {
            paramBuilder = new d_2("reg");
            paramBuilder.a("add");
            paramMapList.add(paramBuilder.c());
        }

        // The allline list is added only when availableLineItemCount is positive.
        if (availableLineItemCount > 0) {
            paramMapList.add(buildNumberedListFrom1("allline", "title", availableLineItemCount));
        }

        return paramMapList;
    }

    public static e_2<f_2> returnItems() {
        e_2<f_2> paramMapList = new e_2<f_2>();
        paramMapList.add(returnButtonItem());
        return paramMapList;
    }

    public static e_2<f_2> trainListItems(int fetchedCompanyCount, int fetchedLineItemCount) {
        e_2<f_2> paramMapList = new e_2<f_2>();

        // The flags give a bar with just "setting" and "return".
        paramMapList.add(settingBarItems(false, true, false));

        d_2 paramBuilder;
        paramBuilder = new d_2("trlist");

        for (int i = 1; i < fetchedCompanyCount; i++) {
            paramBuilder.b("company", String.valueOf(i));
        }

        for (int i = 1; i < fetchedLineItemCount; i++) {
            paramBuilder.b("title", String.valueOf(i));
        }

        paramMapList.add(paramBuilder.c());

        return paramMapList;
    }

    public static e_2<f_2> searchItems() {
        e_2<f_2> paramMapList = new e_2<f_2>();

        paramMapList.add(settingBarItems(false, true, false));

        d_2 paramBuilder;
        paramBuilder = new d_2("search");
        paramBuilder.a("form");
        paramMapList.add(paramBuilder.c());

        // The area list always has ten titles, "1" to "10".
        paramMapList.add(buildNumberedListFrom1("area", "title", 10));

        return paramMapList;
    }

    public static e_2<f_2> trainItems(int expectedLineCount) {
        e_2<f_2> paramMapList = new e_2<f_2>();

        paramMapList.add(settingBarItems(false, true, false));
        paramMapList.add(buildNumberedListFrom1("train", "title", expectedLineCount));

        return paramMapList;
    }


}
