package jp.co.weltalin.android.ybuzzdetection;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.customlog.LinkModuleBuilder;
import jp.co.weltalin.android.customlog.ParamList;
import jp.co.weltalin.android.customlog.ParamMap;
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

    public static ParamList<ParamMap> widgetReloadItems() {
        ParamList<ParamMap> paramMapList = new ParamList<ParamMap>();
        LinkModuleBuilder paramBuilder
                = new LinkModuleBuilder("widget");
        paramBuilder.addLink("reload");
        paramBuilder.addLink("icon");
        paramMapList.add(paramBuilder.build());
        return paramMapList;
    }

    /**
     * With a positive count the entries are numbered 1..count, e.g. count 3 gives "1","2","3".
     * With zero or a negative count "edit" is used instead. "icon" follows in both branches.
     */
    public static ParamList<ParamMap> widgetItemsWithCount(int count) {
        ParamList<ParamMap> paramMapList = new ParamList<ParamMap>();
        LinkModuleBuilder widgetBuilder;
        if (count > 0) {
            widgetBuilder = buildNumberedList("widget", "text", 1, count);
        } else {
            widgetBuilder = new LinkModuleBuilder("widget");
            widgetBuilder.addLink("edit");
        }
        widgetBuilder.addLink("icon");
        paramMapList.add(widgetBuilder.build());

        return paramMapList;
    }

    /**
     * The range is inclusive at both ends, e.g. from 4, to 6 adds subKey at the positions "4", "5"
     * and "6". When from is greater than to, no link is added and only keyBase is passed on.
     */
    private static LinkModuleBuilder buildNumberedList(String keyBase, String subKey, int from, int to) {
        LinkModuleBuilder paramBuilder
                = new LinkModuleBuilder(keyBase);
        for (int i = from; i <= to; i++) {
            paramBuilder.addLink(subKey, String.valueOf(i));
        }
        return paramBuilder;
    }

    /**
     * Numbering always starts at 1, so a zero or negative count gives an entry with no numbered
     * values.
     */
    private static ParamMap buildNumberedListFrom1(String keyBase, String subKey, int to) {
        return buildNumberedItem(keyBase, subKey, 1, to);
    }

    private static ParamMap buildNumberedItem(String keyBase, String subKey, int from, int to) {
        return buildNumberedList(keyBase, subKey, from, to).build();
    }

    public static ParamMap returnButtonItem() {
        LinkModuleBuilder paramBuilder;
        paramBuilder = new LinkModuleBuilder("sh");
        paramBuilder.addLink("return");
        return paramBuilder.build();
    }

    /**
     * The return entry always comes first. A zero pickupItemCount still adds the "setting" entry,
     * with no titles in it.
     */
    public static ParamList<ParamMap> settingItems(int pickupItemCount) {
        ParamList<ParamMap> paramMapList = new ParamList<ParamMap>();

        paramMapList.add(returnButtonItem());
        paramMapList.add(buildNumberedListFrom1("setting", "title", pickupItemCount));

        return paramMapList;
    }

    /**
     * The tab names are always added in this fixed order.
     */
    public static ParamMap tabItems() {
        LinkModuleBuilder paramBuilder = new LinkModuleBuilder("tab");
        paramBuilder.addLink("topicnw");
        paramBuilder.addLink("popnw");
        paramBuilder.addLink("delaynw");
        paramBuilder.addLink("entame");
        paramBuilder.addLink("sports");
        paramBuilder.addLink("money");
        paramBuilder.addLink("anime");
        return paramBuilder.build();
    }

    public static ParamList<ParamMap> topicTabItems() {
        ParamList<ParamMap> paramMapList = new ParamList<ParamMap>();

        paramMapList.add(settingBarItems(true, false, true));
        paramMapList.add(tabItems());

        return paramMapList;
    }

    public static ParamList<ParamMap> tabbarItems() {
        ParamList<ParamMap> paramMapList = new ParamList<ParamMap>();
        LinkModuleBuilder paramBuilder;

        paramBuilder = new LinkModuleBuilder("tabbar");
        paramBuilder.addLink("trend");
        paramBuilder.addLink("watch");
        paramBuilder.addLink("pushHistory");
        paramMapList.add(paramBuilder.build());
        return paramMapList;
    }

    /**
     * When fromCount is greater than toCount, the poplist entry still goes in, with no numbered
     * values.
     */
    public static ParamList<ParamMap> popListItems(int fromCount, int toCount) {
        ParamList<ParamMap> paramMapList = new ParamList<ParamMap>();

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
    public static ParamList<ParamMap> loginPromptItems(boolean isLoginedAtAppLaunch, boolean isFollowingTopic, int pickupItemCount, int categoryItemCount, int followingItemCount) {
        ParamList<ParamMap> paramMapList = new ParamList<ParamMap>();

        if (!isLoginedAtAppLaunch) {
            LinkModuleBuilder paramBuilder;
            paramBuilder = new LinkModuleBuilder("dscrpt");
            paramBuilder.addLink("login");
            paramMapList.add(paramBuilder.build());
        }

        if (pickupItemCount > 0) {
            paramMapList.add(buildNumberedListFrom1("pickup", "title", pickupItemCount));
        }

        if (categoryItemCount > 0) {
            paramMapList.add(buildNumberedListFrom1("ctgrylist", "title", categoryItemCount));
        }

        LinkModuleBuilder paramBuilder;
        paramBuilder = new LinkModuleBuilder("sh");
        paramBuilder.addLink("setting");
        paramMapList.add(paramBuilder.build());

        if (isFollowingTopic) {
            paramMapList.add(buildNumberedListFrom1("toptab", "theme", followingItemCount));
        }

        return paramMapList;
    }

    /**
     * The three themelst entries use the same 1..followingThemeCount range, one each for "title",
     * "add" and "del".
     */
    public static ParamList<ParamMap> themeListItems(int followingThemeCount) {
        ParamList<ParamMap> paramMapList = new ParamList<ParamMap>();
        paramMapList.add(returnButtonItem());
        paramMapList.add(buildNumberedListFrom1("themelst", "title", followingThemeCount));
        paramMapList.add(buildNumberedListFrom1("themelst", "add", followingThemeCount));
        paramMapList.add(buildNumberedListFrom1("themelst", "del", followingThemeCount));
        return paramMapList;
    }

    public static ParamList<ParamMap> deleteDialogItems() {
        ParamList<ParamMap> paramMapList = new ParamList<ParamMap>();

        LinkModuleBuilder paramBuilder;
        paramBuilder = new LinkModuleBuilder("deldlg");
        paramBuilder.addLink("ok");
        paramBuilder.addLink("cancel");
        paramMapList.add(paramBuilder.build());

        return paramMapList;
    }

    /**
     * Builds the return entry inline with the same values returnButtonItem would give.
     */
    public static ParamList<ParamMap> themeDeleteItems(int followingThemeCount) {
        ParamList<ParamMap> paramMapList = new ParamList<ParamMap>();

        LinkModuleBuilder paramBuilder;
        paramBuilder = new LinkModuleBuilder("sh");
        paramBuilder.addLink("return");
        paramMapList.add(paramBuilder.build());

        paramMapList.add(buildNumberedListFrom1("themelst", "del", followingThemeCount));
        paramMapList.add(buildNumberedListFrom1("themelst", "sort", followingThemeCount));
        return paramMapList;
    }

    /**
     * editLimitDialogItems produces the same values. Changing one method does not change the
     * other.
     */
    public static ParamList<ParamMap> limitDialogItems() {
        ParamList<ParamMap> paramMapList = new ParamList<ParamMap>();

        LinkModuleBuilder paramBuilder;
        paramBuilder = new LinkModuleBuilder("limitdlg");
        paramBuilder.addLink("edit");
        paramBuilder.addLink("cancel");
        paramMapList.add(paramBuilder.build());

        return paramMapList;
    }

    public static ParamList<ParamMap> editLimitDialogItems() {
        ParamList<ParamMap> paramMapList = new ParamList<ParamMap>();

        LinkModuleBuilder paramBuilder;
        paramBuilder = new LinkModuleBuilder("limitdlg");
        paramBuilder.addLink("edit");
        paramBuilder.addLink("cancel");
        paramMapList.add(paramBuilder.build());

        return paramMapList;
    }

    /**
     * The parameters alternate between topic and news (fromTopic, fromNews, toTopic, toNews), so
     * swapped arguments still compile. A list is added only when both of its bounds are positive,
     * e.g. (1, 0, 5, 8) adds tpcslist 1..5 and no newslist.
     */
    public static ParamList<ParamMap> watchListItems(int fromOfficialTopic, int fromOfficialNews,
                                          int toOfficialTopic, int toOfficialNews) {
        ParamList<ParamMap> paramMapList = new ParamList<ParamMap>();

        LinkModuleBuilder paramBuilder;
        paramBuilder = new LinkModuleBuilder("themelst");
        paramBuilder.addLink("official");
        paramBuilder.addLink("theme");
        paramMapList.add(paramBuilder.build());

        if (fromOfficialTopic > 0 && toOfficialTopic > 0) {
            paramMapList.add(buildNumberedItem("tpcslist", "title", fromOfficialTopic, toOfficialTopic));
        }

        if (fromOfficialNews > 0 && toOfficialNews > 0) {
            paramMapList.add(buildNumberedItem("newslist", "title", fromOfficialNews, toOfficialNews));
        }

        paramBuilder = new LinkModuleBuilder("fltbtn");
        paramBuilder.addLink("watchreg");
        paramMapList.add(paramBuilder.build());

        paramMapList.add(returnButtonItem());

        return paramMapList;
    }

    /**
     * setItems(true, false, true) gives "setting", "share", "upd" and "edit", with no "addelay".
     * The official topic and news lists follow the same both-bounds-positive rule as in
     * watchListItems.
     */
    public static ParamList<ParamMap> topTabItems(int fromOfficialTopic, int fromOfficialNews,
                                       int toOfficialTopic, int toOfficialNews, int followingThemeCount) {
        ParamList<ParamMap> paramMapList = new ParamList<ParamMap>();

        paramMapList.addAll(setItems(true, false, true));

        paramMapList.add(buildNumberedListFrom1("toptab", "theme", followingThemeCount));

        LinkModuleBuilder paramBuilder;
        paramBuilder = new LinkModuleBuilder("toptab");
        paramBuilder.addLink("add");
        paramMapList.add(paramBuilder.build());

        paramBuilder = new LinkModuleBuilder("tllist");
        paramBuilder.addLink("official");
        paramBuilder.addLink("theme");
        paramMapList.add(paramBuilder.build());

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
    public static ParamList<ParamMap> widgetItemsWithForm(int count) {
        ParamList<ParamMap> paramMapList = new ParamList<ParamMap>();
        LinkModuleBuilder paramBuilder;

        paramBuilder = buildNumberedList("widget", "text", 1, count);
        paramBuilder.addLink("icon");
        paramBuilder.addLink("form");
        paramMapList.add(paramBuilder.build());

        return paramMapList;
    }

    /**
     * Always passes false for isSpecify and isAddPage, so "shdelay" and "watchreg" never appear
     * from this method.
     */
    public static ParamMap settingBarItems(boolean hasFav, boolean hasReturn, boolean hasSearch) {
        return buildSettingBar(hasFav, hasReturn, hasSearch, false, false);
    }

    /**
     * "setting" always comes first. The optional names follow in this fixed order: return, search,
     * fav, shdelay, watchreg. With all flags true, six names are added.
     */
    public static ParamMap buildSettingBar(boolean hasFav, boolean hasReturn, boolean hasSearch, boolean isSpecify, boolean isAddPage) {
        LinkModuleBuilder paramBuilder;
        paramBuilder = new LinkModuleBuilder("sh");
        paramBuilder.addLink("setting");

        if (hasReturn) {
            paramBuilder.addLink("return");
        }

        if (hasSearch) {
            paramBuilder.addLink("search");
        }

        if (hasFav) {
            paramBuilder.addLink("fav");
        }


        if (isSpecify) { // shdelay
            paramBuilder.addLink("shdelay");
        }

        if (isAddPage) {
            paramBuilder.addLink("watchreg");
        }

        return paramBuilder.build();
    }

    /**
     * When hasFav is set, "fav" goes between "next" and "share". "upd" is always last.
     */
    private static ParamMap srfuncItem(boolean hasFav) {
        LinkModuleBuilder paramBuilder;
        paramBuilder = new LinkModuleBuilder("srfunc");
        paramBuilder.addLink("prev");
        paramBuilder.addLink("next");

        if (hasFav) {
            paramBuilder.addLink("fav");
        }

        paramBuilder.addLink("share");
        paramBuilder.addLink("upd");

        return paramBuilder.build();
    }

    /**
     * The srfunc entry comes first and the setting bar second. hasFav controls "fav" in both.
     */
    public static ParamList<ParamMap> combinedItems(boolean hasFav, boolean hasReturn, boolean hasSearch, boolean isSpecify, boolean isAddPage) {
        ParamList<ParamMap> paramMapList = srfuncItemList(hasFav);
        paramMapList.add(buildSettingBar(hasFav, hasReturn, hasSearch, isSpecify, isAddPage));
        return paramMapList;
    }

    /**
     * index is the number of items before this batch, so positions continue from it. For example,
     * index 20 and 3 items give "21", "22" and "23". All items share one poplist entry, and an
     * empty list still adds that entry with no values.
     */
    public static ParamList<ParamMap> popListItemsFromList(int index, List<BuzzItem2> buzzItem2List) {
        ParamList<ParamMap> paramMapList = new ParamList<ParamMap>();

        paramMapList.add(settingBarItems(true, false, true));
        paramMapList.add(tabItems());

        LinkModuleBuilder paramBuilder = new LinkModuleBuilder("poplist");
        for (int i = 0; i < buzzItem2List.size(); i++) {
            BuzzItem2 buzzItem2 = buzzItem2List.get(i);
            String itemIndex = String.valueOf(index + i + 1);

            paramBuilder.addLink("text", itemIndex);
            paramBuilder.addLink("share", itemIndex);
            paramBuilder.addLink("react", itemIndex);

            // Only the first four media are recorded. A fifth or later one adds nothing.
            for (int j = 0; j < buzzItem2.getMediaList().size(); j++) {
                BuzzUrlMediaData buzzItemMediaUrl = buzzItem2.getMediaList().get(j);

                if (j == 0) {
                    // The first medium counts as a video unless its type is exactly "photo"; a
                    // null type also counts as a video.
                    if ("photo".equals(buzzItemMediaUrl.type)) {
                        paramBuilder.addLink("image1", itemIndex);
                    } else {
                        paramBuilder.addLink("video", itemIndex);
                    }
                } else if (j == 1) {
                    paramBuilder.addLink("image2", itemIndex);
                } else if (j == 2) {
                    paramBuilder.addLink("image3", itemIndex);
                } else if (j == 3) {
                    paramBuilder.addLink("image4", itemIndex);
                }
            }
        }
        paramMapList.add(paramBuilder.build());

        return paramMapList;
    }

    public static ParamList<ParamMap> singleItemList(String itemKey, String itemValue) {
        ParamList<ParamMap> paramMapList = new ParamList<ParamMap>();

        LinkModuleBuilder paramBuilder = new LinkModuleBuilder(itemKey);
        paramBuilder.addLink(itemValue);
        paramMapList.add(paramBuilder.build());

        return paramMapList;
    }

    /**
     * Values are added in list order. An empty list still adds an entry built from itemKey alone.
     */
    public static ParamList<ParamMap> itemListFromStrings(String itemKey, List<String> itemValues) {
        ParamList<ParamMap> paramMapList = new ParamList<ParamMap>();

        LinkModuleBuilder paramBuilder = new LinkModuleBuilder(itemKey);

        for (int i = 0; i < itemValues.size(); i++) {
            paramBuilder.addLink(itemValues.get(i));
        }

        paramMapList.add(paramBuilder.build());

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
            dm = (nightModeService.isNightMode()) ? "on" : "off";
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
    public static ParamList<ParamMap> editItems(int index, boolean hasFav, boolean hasReturn, boolean hasSearch) {
        ParamList<ParamMap> paramMapList = new ParamList<ParamMap>();

        paramMapList.add(settingBarItems(hasFav, hasReturn, hasSearch));

        if (index > 0) {
            LinkModuleBuilder paramBuilder;

            paramBuilder = new LinkModuleBuilder("edit");
            paramBuilder.addLink("del");
            paramMapList.add(paramBuilder.build());

            paramBuilder = new LinkModuleBuilder("favlist");
            for (int i = 1; i <= index; i++) {
                paramBuilder.addLink("del", String.valueOf(i));
                paramBuilder.addLink("word", String.valueOf(i));
                paramBuilder.addLink("notice", String.valueOf(i));
            }
            paramMapList.add(paramBuilder.build());
        }

        return paramMapList;
    }

    /**
     * The slct list always has exactly three titles, "1" to "3", whatever pickupItemCount is.
     */
    public static ParamList<ParamMap> settingTitleItems(int pickupItemCount) {
        ParamList<ParamMap> paramMapList = new ParamList<ParamMap>();

        paramMapList.add(returnButtonItem());
        paramMapList.add(buildNumberedListFrom1("setting", "title", pickupItemCount));
        paramMapList.add(buildNumberedListFrom1("slct", "title", 3));

        return paramMapList;
    }

    public static ParamList<ParamMap> returnOnlyItems() {
        ParamList<ParamMap> paramMapList = new ParamList<ParamMap>();
        paramMapList.add(returnButtonItem());
        return paramMapList;
    }

    /**
     * "setting" and "share" are always added. The optional names follow in a fixed order: upd,
     * addelay, edit.
     */
    public static ParamList<ParamMap> setItems(boolean hasEditItem, boolean hasDelayItem, boolean hasWatchItem) {
        ParamList<ParamMap> paramMapList = new ParamList<ParamMap>();
        LinkModuleBuilder paramBuilder;
        paramBuilder = new LinkModuleBuilder("set");
        paramBuilder.addLink("setting");
        paramBuilder.addLink("share");

        if (hasEditItem) {
            paramBuilder.addLink("upd");
        }

        if (hasDelayItem) {
            paramBuilder.addLink("addelay");
        }

        if (hasWatchItem) {
            paramBuilder.addLink("edit");
        }

        paramMapList.add(paramBuilder.build());

        return paramMapList;
    }

    public static ParamList<ParamMap> systemThemeItems() {
        ParamList<ParamMap> paramMapList = new ParamList<ParamMap>();

        paramMapList.add(returnButtonItem());

        LinkModuleBuilder paramBuilder;
        paramBuilder = new LinkModuleBuilder("setting");
        paramBuilder.addLink("system");
        paramBuilder.addLink("dark");
        paramBuilder.addLink("light");
        paramMapList.add(paramBuilder.build());

        return paramMapList;
    }

    public static ParamList<ParamMap> srfuncItemList(boolean hasFav) {
        ParamList<ParamMap> paramMapList = new ParamList<ParamMap>();
        paramMapList.add(srfuncItem(hasFav));
        return paramMapList;
    }

    public static ParamList<ParamMap> pushListItems(int fromPushList) {
        ParamList<ParamMap> paramMapList = new ParamList<ParamMap>();

        LinkModuleBuilder paramBuilder;
        paramBuilder = new LinkModuleBuilder("sh");
        paramBuilder.addLink("setting");
        paramMapList.add(paramBuilder.build());
        paramMapList.add(buildNumberedListFrom1("pushlist", "title", fromPushList));

        return paramMapList;
    }

    public static ParamList<ParamMap> dlSwipeItems() {
        ParamList<ParamMap> paramMapList = new ParamList<ParamMap>();

        LinkModuleBuilder paramBuilder;
        paramBuilder = new LinkModuleBuilder("dl");
        paramBuilder.addLink("button");
        paramMapList.add(paramBuilder.build());

        paramBuilder = new LinkModuleBuilder("swp");
        paramBuilder.addLink("right");
        paramBuilder.addLink("left");
        paramMapList.add(paramBuilder.build());

        return paramMapList;
    }

    public static ParamList<ParamMap> doneItems() {
        ParamList<ParamMap> paramMapList = new ParamList<ParamMap>();

        paramMapList.add(returnButtonItem());

        LinkModuleBuilder paramBuilder;
        paramBuilder = new LinkModuleBuilder("done");
        paramBuilder.addLink("button");
        paramMapList.add(paramBuilder.build());

        return paramMapList;
    }

    public static ParamList<ParamMap> regLineItems(int registeredLineItemCount) {
        ParamList<ParamMap> paramMapList = new ParamList<ParamMap>();

        paramMapList.add(returnButtonItem());
        paramMapList.add(buildNumberedListFrom1("regline", "title", registeredLineItemCount));

        LinkModuleBuilder paramBuilder;
        paramBuilder = new LinkModuleBuilder("edit");
        paramBuilder.addLink("del");
        paramBuilder.addLink("cancel");
        paramMapList.add(paramBuilder.build());

        return paramMapList;
    }

    /**
     * Registered lines are numbered from 1 in list order. Each number is used once, under "title"
     * if the line is delayed and "nodelay" if not. For example, [delayed, on time, delayed] gives
     * title 1, nodelay 2, title 3.
     */
    public static ParamList<ParamMap> delayLineItems(List<DelayData> originalDelayLineListItems, int availableLineItemCount) {
        int originalDelayLineListItemIndex = 0;
        int registeredLineCount = originalDelayLineListItems.size();

        ParamList<ParamMap> paramMapList = new ParamList<ParamMap>();
        LinkModuleBuilder paramBuilder;

        paramMapList.add(settingBarItems(true, false, true));
        paramMapList.add(tabItems());

        if (registeredLineCount > 0) {
            paramBuilder = new LinkModuleBuilder("regline");
            int registeredLineItemIndex = 1;
            while (originalDelayLineListItemIndex < registeredLineCount) {
                DelayData delayData = originalDelayLineListItems.get(originalDelayLineListItemIndex);
                originalDelayLineListItemIndex++;
                if (delayData.delayed) {
                    paramBuilder.addLink("title", String.valueOf(registeredLineItemIndex));
                } else {
                    paramBuilder.addLink("nodelay", String.valueOf(registeredLineItemIndex));
                }
                registeredLineItemIndex++;
            }
            paramMapList.add(paramBuilder.build());

            paramBuilder = new LinkModuleBuilder("edit");
            paramBuilder.addLink("add");
            paramBuilder.addLink("edit");
            paramMapList.add(paramBuilder.build());
        } else {
            paramBuilder = new LinkModuleBuilder("reg");
            paramBuilder.addLink("add");
            paramMapList.add(paramBuilder.build());
        }

        // The allline list is added only when availableLineItemCount is positive.
        if (availableLineItemCount > 0) {
            paramMapList.add(buildNumberedListFrom1("allline", "title", availableLineItemCount));
        }

        return paramMapList;
    }

    public static ParamList<ParamMap> returnItems() {
        ParamList<ParamMap> paramMapList = new ParamList<ParamMap>();
        paramMapList.add(returnButtonItem());
        return paramMapList;
    }

    public static ParamList<ParamMap> trainListItems(int fetchedCompanyCount, int fetchedLineItemCount) {
        ParamList<ParamMap> paramMapList = new ParamList<ParamMap>();

        // The flags give a bar with just "setting" and "return".
        paramMapList.add(settingBarItems(false, true, false));

        LinkModuleBuilder paramBuilder;
        paramBuilder = new LinkModuleBuilder("trlist");

        for (int i = 1; i < fetchedCompanyCount; i++) {
            paramBuilder.addLink("company", String.valueOf(i));
        }

        for (int i = 1; i < fetchedLineItemCount; i++) {
            paramBuilder.addLink("title", String.valueOf(i));
        }

        paramMapList.add(paramBuilder.build());

        return paramMapList;
    }

    public static ParamList<ParamMap> searchItems() {
        ParamList<ParamMap> paramMapList = new ParamList<ParamMap>();

        paramMapList.add(settingBarItems(false, true, false));

        LinkModuleBuilder paramBuilder;
        paramBuilder = new LinkModuleBuilder("search");
        paramBuilder.addLink("form");
        paramMapList.add(paramBuilder.build());

        // The area list always has ten titles, "1" to "10".
        paramMapList.add(buildNumberedListFrom1("area", "title", 10));

        return paramMapList;
    }

    public static ParamList<ParamMap> trainItems(int expectedLineCount) {
        ParamList<ParamMap> paramMapList = new ParamList<ParamMap>();

        paramMapList.add(settingBarItems(false, true, false));
        paramMapList.add(buildNumberedListFrom1("train", "title", expectedLineCount));

        return paramMapList;
    }


}
