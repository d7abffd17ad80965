/*
 * Builds and sends analytics logs for one screen through the shared CustomLogger: page views with
 * link data, click and free-form events, start events, page start and end times, and impression
 * start and end records. A constructor fetches the logger and settings singletons, starts the
 * logger if it is not started yet, and creates a random 24-character session id (asid) that every
 * send carries together with hierarchyId. Link indexes are shared state: registerLinkIndex numbers
 * each module's links from 1, so a view, a click and an impression for the same module, link and
 * position report the same index. Impressions are buffered as short strings and go out as one
 * l_viewtime event when the buffer would pass 300 characters, or when sendLastViewTime or
 * sendPageEnd runs.
 */
package jp.co.weltalin.android.customlog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.sdk.TrackerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * 以下の処理を行うクラス
 * ・オリジナルページビューの生成
 * ・単発イベントの生成
 * ・インプレッションログの生成
 * ・ページの画面位置の保持
 */
public class CustomLogSender {

    /**
     * ログ測定時に利用する画面位置を保持しておくMap
     */
    private HashMap<String, String> pendingScreenPositions;

    /**
     * ログ測定時に利用するlinkIndexを保持しておくMap
     */
    private HashMap<String, ArrayList<ImpressionKey>> linkIndexes;

    /**
     * ログ測定済みのインプレッションログを保持しておくSet
     */
    private HashSet<ImpressionKey> sentLinks;

    /**
     * この画面のセッションIDを一時的に保持しておく為のパラメータ
     */
    private String asid;

    /**
     * 画面のhierarchyIdを保持しておく為のパラメータ
     */
    private long hierarchyId;

    /**
     * 後で送信するページビューのパラメータを保持しておくパラメータ
     */
    private ParamMap pendingParams;

    /**
     * 前画面のパッケージ名を一時的に記録しておくパラメータ
     */
    private String callingPackage;

    /**
     * インプレッションの一時保存バッファ
     */
    private String impressionBuffer;

    /**
     * Application context taken from the constructor's context and used to start the logger and
     * for debug notices; it stays null when the constructor gets a null context.
     */
    private Context context;
    /**
     * Both are fetched from their singletons in initialize; every send goes through logger, and
     * the debug checks read settings.
     */
    private CustomLogger logger;
    private Settings2 settings;

    /**
     * 変数初期化
     */
    private CustomLogSender() {
        pendingScreenPositions = new HashMap<String, String>();
        linkIndexes = new HashMap<String, ArrayList<ImpressionKey>>();
        sentLinks = new HashSet<ImpressionKey>();
        callingPackage = "";
        impressionBuffer = "";
    }

    /**
     * コンストラクタ
     *
     * @param context 測定元Context
     */
    public CustomLogSender(Context context, String screenName) {
        // No hierarchy key is given, so hierarchyId stays at its default 0.
        this();
        initialize(context, screenName, "");
    }

    /**
     * コンストラクタ
     *
     * @param context              測定元Context
     * @param preferencePackageKey hierarchyIdとして利用する数値文字列
     */
    public CustomLogSender(Context context, String screenName, String preferencePackageKey) {
        // preferencePackageKey must be empty or a decimal long such as "12"; any other text makes
        // Long.parseLong throw from the constructor.
        this();
        initialize(context, screenName, preferencePackageKey);
    }

    /**
     * hierarchyIdを設定
     *
     * @param hierarchyId 数値文字列のhierarchyId
     */
    private void setHierarchyId(String hierarchyId) {
        // Input that CustomLogger.isEmpty accepts gives 0; any other text must parse as a signed
        // decimal long, or a NumberFormatException is thrown.
        this.hierarchyId = CustomLogger.isEmpty(hierarchyId) ? 0L : Long.parseLong(hierarchyId);
    }

    /**
     * hierarchyIdとasidを付与してイベントログを送信します
     *
     * @param action イベント名
     * @param params 送信paramsを連想配列で指定
     */
    private void sendEvent(String action, HashMap<String, String> params) {
        // params are copied into a fresh LogParams, so a null map sends the event with no params;
        // the current hierarchyId and asid go with every event, so events sent after reset carry
        // the new asid.
        long hierarchyId = getHierarchyId();
        LogParams logParams = new LogParams();
        if (params != null) {
            logParams.putAll(params);
        }

        String asid = this.asid;

        logger.logEvent(action, hierarchyId, asid, logParams);
    }

    /**
     * hierarchyIdを取得
     *
     * @return ログデータ送信に与えるhierarchyId
     */
    private long getHierarchyId() {
        return this.hierarchyId;
    }

    /**
     * インプレッションバッファのsetter
     */
    private void setImpressionBuffer(String buffer) {
        this.impressionBuffer = buffer;
    }

    /**
     * インプレッションバッファのgetter
     */
    private String getImpressionBuffer() {
        return this.impressionBuffer;
    }

    private void applyScreenName(String screenName) {
        // 画面名称はここでは利用しない
    }

    private void setAsid(String asid) {
        this.asid = asid;
    }

    private ParamMap getPendingParams() {
        return this.pendingParams;
    }

    /**
     * 画面位置をログ送信
     */
    private synchronized void flushScreenPositions() {
        // Each stored entry becomes one scrnpos event whose scrnpos param is the stored value; a
        // key other than "_global_" is split at its first colon into one more param, so key
        // "tab:news" with value "3" sends {scrnpos=3, tab=news}, and a key with no colon adds
        // nothing. The map is cleared only after every entry has been sent.
        Set<Map.Entry<String, String>> set = pendingScreenPositions.entrySet();
        for (Map.Entry<String, String> entry : set) {
            String key = entry.getKey();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("scrnpos", entry.getValue());
            if (!"_global_".equals(key)) {
                String[] values = key.split(":", 2);
                if (values.length == 2) {
                    map.put(values[0], values[1]);
                }
            }
            sendEvent("scrnpos", map);
        }
        pendingScreenPositions.clear();
    }

    /**
     * 測定に必要な初期化を行う
     *
     * @param context              測定元Context
     * @param screenName           画面名称
     * @param preferencePackageKey hierarchyIdとして利用する数値文字列
     * @return 実行状況を反映した結果
     */
    private int initialize(Context context, String screenName, String preferencePackageKey) {
        // context
        Context appContext = null;
        // The application context is kept rather than the one passed in; when the context is an
        // Activity, the package that started it for a result is also recorded and later serves as
        // the default start referer.
        if (context != null) {
            appContext = context.getApplicationContext();
            if (context instanceof Activity) {
                callingPackage = ((Activity) context).getCallingPackage();
            }
        }
        if (appContext != null) {
            setContext(appContext);
        }

        // name, id
        if (!CustomLogger.isEmpty(screenName)) {
            applyScreenName(screenName);
        }
        // An empty key leaves hierarchyId at 0.
        if (!CustomLogger.isEmpty(preferencePackageKey)) {
            setHierarchyId(preferencePackageKey);
        }

        // asidの生成
        generateAsid();

        logger = CustomLogger.getInstance();
        settings = Settings2.getInstance();

        //未start状態であれば呼び出してここで初期化を行う
        if (!logger.isStarted()) {
            // Returns -1 when the logger cannot be started and 0 otherwise; the asid is already
            // generated at this point either way.
            if (!logger.start(this.context, null)) {
                return -1;
            }
        }

        return 0;
    }

    /**
     * この画面における引数のレイアウトタグのlinkIndexを登録し、indexを取得する
     *
     * @param module  layoutタグ
     * @param link    linkタグ
     * @param scrnpos 表示位置
     * @return linkタグのindex
     */
    private synchronized int registerLinkIndex(String module, String link, String scrnpos) {
        // Indexes are 1-based positions in the module's list, matched on link and position through
        // ImpressionKey.equals: for module "top", link "a" gets 1, link "b" gets 2, and "a" again
        // returns 1, while the same link at another position gets a new index. The list is put
        // into the map only when a key is added, and the method locks this sender.
        ArrayList<ImpressionKey> linkIndexList = linkIndexes.get(module);
        // moduleごとのリストで管理するためキーにはmoduleを含めない
        ImpressionKey linkIndexKey = new ImpressionKey("", link, scrnpos);

        int index;
        if (linkIndexList == null) {
            linkIndexList = new ArrayList<ImpressionKey>();
        }
        if (!linkIndexList.contains(linkIndexKey)) {
            linkIndexList.add(linkIndexKey);
            linkIndexes.put(module, linkIndexList);
            index = linkIndexList.size();
        } else {
            index = linkIndexList.indexOf(linkIndexKey) + 1;
        }
        return index;
    }

    /**
     * indexが付与されたlinkDataタグを生成する
     *
     * @param linkData トラッキング情報
     * @return indexが付与されたlinkDataTag
     */
    private ParamList buildLinkData(Object linkData) {
        // Validates caller link data and returns a new list in which each kept module entry has
        // "_cl_module" and "links", and each link is a map whose "params" hold the filtered params
        // plus "_cl_index". An argument that is not a ParamList returns null, which sendView
        // treats as no links; bad entries are skipped with a warning instead of failing the whole
        // view.
        String module;
        String link;
        ParamList retLinkData = new ParamList();

        if (!(linkData instanceof ParamList)) {
            DebugLog.warn("CustomLoggerError: Please check linkData.");
            return null;
        }

        for (Object obj : (ParamList) linkData) {
            if (!(obj instanceof ParamMap)) {
                DebugLog.warn("CustomLoggerError: Please check linkData's element.");
                continue;
            }

            ParamMap moduleDataModel = (ParamMap) obj;
            Object val = moduleDataModel.get("_cl_module");
            if (val == null) {
                DebugLog.warn("CustomLoggerError: Please check module key's value.");
                continue;
            }

            module = "";
            link = "";
            // A module is either a plain name or a map with "name" and optional "params"; for the
            // map form the caller's map gets its "params" replaced by a copy holding only keys
            // that pass isValidLinkParamKey, or by an empty map when params are missing or not a
            // ParamMap.
            if (val instanceof String) {
                module = (String) val;
            } else if (val instanceof ParamMap) {
                ParamMap paramModule = (ParamMap) val;
                Object paramModuleName = paramModule.get("name");
                if (paramModuleName instanceof String) {
                    module = (String) paramModuleName;
                }

                // paramsのバリデートを実行する
                Object paramModuleParams = paramModule.get("params");
                ParamMap paramModuleParamsMap = new ParamMap();
                if (paramModuleParams instanceof ParamMap) {
                    // The clone is filtered, so the params map it came from keeps all its keys.
                    paramModuleParamsMap = (ParamMap) ((ParamMap) paramModuleParams).clone();
                    Iterator<String> paramElmIte = paramModuleParamsMap.keySet().iterator();
                    while (paramElmIte.hasNext()) {
                        String k = paramElmIte.next();
                        if (!KeyFilter.isValidLinkParamKey(k)) {
                            paramElmIte.remove();
                        }
                    }
                }
                paramModule.put("params", paramModuleParamsMap);
            }

            // Entries whose module ends up empty, including a map whose name is not a String, are
            // dropped.
            if (module.equals("")) {
                DebugLog.warn("CustomLoggerError: Please check module key's format.");
                continue;
            }

            String scrnpos;
            ParamList retLinks = new ParamList();
            // linksの設定を取得する
            Object linksObj = moduleDataModel.get("links");
            if (!(linksObj instanceof ParamList)) {
                DebugLog.warn("CustomLoggerError: Please input \"links\" key.");
                continue;
            }
            ParamList links = (ParamList) linksObj;
            // A module needs at least one link to be kept.
            if (links.size() <= 0) {
                DebugLog.warn("CustomLoggerError: Please check links key's value.");
                continue;
            }

            scrnpos = "";
            // 各リンクにindexを付与する
            for (Object linkObj : links) {

                String index;
                ParamMap retLink = new ParamMap();
                ParamMap paramsMap = new ParamMap();

                // 文字列で設定されていた場合は文字列を優先してリンクデータを設定する
                if (linkObj instanceof String) {
                    link = (String) linkObj;
                    retLink.put("name", link);
                } else if (linkObj instanceof ParamMap) {
                    // For a map link, retLink is the caller's own map, so its "params" entry is
                    // overwritten below with the filtered copy plus _cl_index.
                    retLink = (ParamMap) linkObj;
                    Object linkName = retLink.get("name");

                    if (!(linkName instanceof String)) {
                        DebugLog.warn("CustomLoggerError: Please input link name with \"name\" key.");
                        continue;
                    }

                    link = (String) linkName;
                    Object paramsObj = retLink.get("params");
                    // paramsが設定されている場合のみ利用する
                    if (paramsObj instanceof ParamMap) {

                        ParamMap paramsMap0 = (ParamMap) paramsObj;
                        // paramsが存在する場合はバリデートを実行する
                        paramsMap = (ParamMap) paramsMap0.clone();
                        Iterator<String> paramsMapElmIte = paramsMap.keySet().iterator();
                        while (paramsMapElmIte.hasNext()) {
                            String k = paramsMapElmIte.next();
                            if (!KeyFilter.isValidLinkParamKey(k)) {
                                paramsMapElmIte.remove();
                            }
                        }

                        // _cl_positionがparamsMapに同梱されていた場合は退避させる
                        Object obScrnpos = paramsMap.get("_cl_position");
                        if (obScrnpos instanceof String) {
                            scrnpos = (String) obScrnpos;
                        } else if (obScrnpos != null) {
                            scrnpos = obScrnpos.toString();
                        }
                    }
                }

                // LinkIndexを取得し設定する
                index = String.valueOf(registerLinkIndex(module, link, scrnpos));
                paramsMap.put("_cl_index", index);
                retLink.put("params", paramsMap);
                retLinks.add(retLink);
            }

            // リンクデータが取得できている場合のみ、LinkDataに追加を行う
            if (retLinks.size() > 0) {
                ParamMap retModuleDataModel = new ParamMap();
                retModuleDataModel.put("_cl_module", val);
                retModuleDataModel.put("links", retLinks);
                retLinkData.add(retModuleDataModel);
            }
        }
        return retLinkData;
    }

    /**
     * 測定に必要なcontextを設定
     *
     * @param context 計測元Context
     */
    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * startイベントを送信する
     *
     * @param context
     * @param activityName
     * @param params       startイベントに付与するパラメータ
     */
    public static void startSession(Context context, String activityName, HashMap<String, String> params) {
        String actionName = "";
        // Creates a separate sender with its own new asid and the hierarchyId held by Settings2,
        // then sends a start event with activityName as the referer.
        CustomLogSender clsi = new CustomLogSender(context, actionName, Settings2.getInstance().getHierarchyId());
        clsi.sendStart(activityName, params);
    }

    /**
     * インプレッションログをバッファに記録します
     *
     * @param log ログ記録用文字列
     */
    private synchronized void appendImpression(String log) {
        String newLog = getImpressionBuffer();
        // If the new record would make the buffer longer than 300 characters, the buffered records
        // are sent first and the record starts a new buffer: with 290 characters buffered and a
        // 20-character record, 310 > 300, so the 290 go out and the buffer then holds only the 20.
        // A single record longer than 300 characters is still kept whole.
        if ((newLog.length() + log.length()) > 300) {
            sendLastViewTime();
            newLog = "";
        }
        setImpressionBuffer(newLog + log);
    }

    /**
     * デバッグ用のログ内容をメインスレッドで通知します
     */
    private void sendLogAsync(String caption, String logStr) {
        // Runs only when both debug view and debug are enabled; the notice is posted to the main
        // thread's Looper, so this may be called from any thread.
        if (settings.isDebugViewEnabled() && settings.isDebugEnabled()) {
            new Handler(Looper.getMainLooper()).post(new LogMessages(context, hierarchyId, caption, logStr));
        }
    }

    /**
     * オリジナルページビュー測定を実行する
     *
     * @param name
     * @param track
     */
    private void sendView(String name, ParamMap track, ParamList linkData) {
        // Turns the page params into strings, sending null values as "", and converts each
        // link-data entry into a ViewLink for logger.logView.
        long hierarchyId = getHierarchyId();
        ParamList _linkData = linkData == null ? new ParamList() : linkData;

        LogParams pageParams = new LogParams();
        for (Map.Entry<String, Object> entry : track.entrySet()) {
            pageParams.putString(entry.getKey(), entry.getValue() != null ? entry.getValue().toString() : "");
        }

        // リンク情報の生成
        ViewLinkList viewLinkList = new ViewLinkList();
        for (Object linkDataElm : _linkData) {
            if (!(linkDataElm instanceof ParamMap)) {
                continue;
            }
            ParamMap linkDataElment = (ParamMap) linkDataElm;
            ViewLinkBuilder viewLinkBulder = new ViewLinkBuilder();

            // module部分の登録
            Object obj = linkDataElment.get("_cl_module");
            if (obj instanceof String) {
                viewLinkBulder.setModule((String) obj);
            } else if (obj instanceof ParamMap) {
                ParamMap mObj = (ParamMap) obj;
                Object moduleName = mObj.get("name");

                // moduleNameが設定されていない場合はmoduleを設定しない
                if (moduleName instanceof String) {
                    Object moduleParams = mObj.get("params");
                    if (moduleParams instanceof ParamMap) {
                        // modulesParamsが存在する場合はModuleParamsにも追加を行う
                        LogParams moduleParamsArray = new LogParams();
                        for (Map.Entry<String, Object> linkParams : ((ParamMap) moduleParams).entrySet()) {
                            moduleParamsArray.putObject(linkParams.getKey(), linkParams.getValue());
                        }
                        viewLinkBulder.setModuleWithParams((String) moduleName, moduleParamsArray);
                    } else {
                        viewLinkBulder.setModule((String) moduleName);
                    }
                }
            } else {
                continue;
            }

            // module->linkの設定
            Object linksObj = linkDataElment.get("links");
            // String links carry no params; map links need a String name, and their params are
            // copied only when they are a ParamMap, otherwise null is passed.
            if (linksObj instanceof ParamList) {
                for (Object linksObjElm : (ParamList) linksObj) {
                    // String型の場合は直接格納する
                    if (linksObjElm instanceof String) {
                        viewLinkBulder.addLink((String) linksObjElm, null);
                    } else if (linksObjElm instanceof ParamMap) {
                        // ParamMap型の場合はパラメータリストを取得して動的パラメータオブジェクトを生成する
                        ParamMap linkObj = (ParamMap) linksObjElm;
                        Object linkName = linkObj.get("name");
                        if (!(linkName instanceof String)) {
                            //linkNameは定義されていなければいけない
                            continue;
                        }

                        Object linkParams = linkObj.get("params");
                        LogParams linkParamsArray = null;
                        if (linkParams instanceof ParamMap) {
                            // linkParamsが存在する場合はLinkParamsにも追加を行う
                            linkParamsArray = new LogParams();
                            for (Map.Entry<String, Object> moduleParams : ((ParamMap) linkParams).entrySet()) {
                                linkParamsArray.putObject(moduleParams.getKey(), moduleParams.getValue());
                            }
                        }
                        viewLinkBulder.addLink((String) linkName, linkParamsArray);
                    }
                }
            }

            viewLinkList.add(viewLinkBulder.build());
        }

        String asid = this.asid;

        logger.logView(name, hierarchyId, asid, pageParams, viewLinkList);
    }

    /**
     * クリック測定を実行
     *
     * @param params       追加のパラメータ
     * @param click_params module, link, index, positionを含むパラメータ
     */
    private void sendClickLog(HashMap<String, String> params, HashMap<String, String> click_params) {
        long hierarchyId = getHierarchyId();
        LogParams logParams = new LogParams();
        if (params != null) {
            logParams.putAll(params);
        }
        String asid = this.asid;

        ClickEventData clickEventData = new ClickEventData();

        // click_params must hold _cl_module, _cl_link and _cl_index; _cl_position is added to the
        // click data only when present and non-empty, since trackClick stores "" for a missing
        // position.
        clickEventData.setLinkInfo(
                click_params.get("_cl_module"),
                click_params.get("_cl_link"),
                click_params.get("_cl_index")
        );

        if (click_params.get("_cl_position") != null && !"".equals(click_params.get("_cl_position"))) {
            clickEventData.putParam("_cl_position", click_params.get("_cl_position"));
        }
        logger.logClick(hierarchyId, asid, logParams, clickEventData);
    }

    /**
     * ユニークな英数字セットの生成を行う
     */
    private void generateAsid() {
        // Builds a 24-character id from six random ints, each written as its four lowest base-62
        // digits taken from strKey, lowest digit first, with higher digits dropped: a draw of 63
        // gives "bbaa" because 63 = 1*62 + 1. Any exception falls back to the current time in
        // milliseconds as a decimal string.
        String asid;
        try {
            long tick = System.nanoTime() * System.currentTimeMillis();
            long seed = tick % Long.MAX_VALUE;
            Random random = new Random();
            random.setSeed(seed);
            final String strKey = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
            final int digit = strKey.length();
            asid = "";
            for (int i = 0; i < 6; i++) {
                int digit4 = random.nextInt(Integer.MAX_VALUE);
                //ランダム生成整数を4桁の文字列に変換
                for (int j = 0; j < 4; j++) {
                    int digit1 = digit4 % digit;
                    digit4 = digit4 / digit;
                    asid += String.valueOf(strKey.charAt(digit1));
                }
            }
        } catch (Exception e) {
            DebugLog.error("CustomLogSenderImple.genAsid", e);
            asid = String.valueOf(System.currentTimeMillis());
        }
        setAsid(asid);
    }

    /**
     * 後で送信する為に、送信するページビュー周りのパラメータを保持しておく
     *
     * @param params linkDataやhierarchyIdを含めた送信したいパラメータ
     */
    private void setPendingParams(ParamMap params) {
        this.pendingParams = params;
    }

    /**
     * ページ表示開始時刻(p_viewtime)を送信する
     * <p>
     * 終了時は{@link #sendPageEnd()}を呼び出す
     */
    public void sendPageStart() {
        String offset = formatTimestamp();
        HashMap<String, String> params = new HashMap<String, String>();
        // The start time is sent with a "#" prefix, for example "#100.005"; sendPageEnd sends the
        // end time with "~", the same marks used in impression records.
        params.put("viewtime", "#" + offset);
        sendEvent("p_viewtime", params);
    }


    /**
     * ページ離脱測定を実行する
     * <p>
     * 残っているインプレッションと画面位置を送信し、ページ終了時刻(p_viewtime)を送信後にflushする
     */
    public void sendPageEnd() {
        //終了時にインプレッションのログも生成する。
        if (sentLinks.size() > 0) {
            // Every impression still open is closed; the keys are first copied into a separate
            // list because removeImpressions removes them from sentLinks, which must not change
            // while it is being iterated.
            ArrayList<HashMap<String, String>> addArray = new ArrayList<HashMap<String, String>>();
            for (ImpressionKey key : sentLinks) {
                HashMap<String, String> linkIndexMap = new HashMap<String, String>();
                linkIndexMap.put("_cl_module", key.module);
                linkIndexMap.put("_cl_link", key.link);
                linkIndexMap.put("_cl_position", key.position);
                addArray.add(linkIndexMap);
            }
            removeImpressions(addArray);
        }

        // Order matters: the impression end records are appended before sendLastViewTime sends the
        // buffer, and the page end time follows them.
        flushScreenPositions();
        sendLastViewTime();
        String offset = formatTimestamp();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("viewtime", "~" + offset);
        sendEvent("p_viewtime", params);

        // new Handler() binds to the calling thread's Looper, so sendPageEnd must run on a thread
        // that has one, such as the main thread; the flush runs 500 ms after the events above are
        // queued.
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        logger.flush();
                    }
                }, 500
        );
    }


    /**
     * 未送信のインプレッション記録(l_viewtime)測定を強制送信させる
     * <ul>
     * <li>条件<ul>
     * <li>現在のインプレッションバッファに1つ以上のログが記録されている場合に送信</li>
     * </ul></li>
     * </ul>
     */
    public synchronized void sendLastViewTime() {
        // Sends the whole buffer as the viewtime param of one l_viewtime event and then empties
        // it; an empty buffer sends nothing.
        if (CustomLogger.isEmpty(getImpressionBuffer())) {
            return;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("viewtime", getImpressionBuffer());
        sendEvent("l_viewtime", params);

        setImpressionBuffer("");
    }


    /**
     * 画面の状態をリセットし、asidを再生成する
     */
    public void reset() {
        // Clears screen positions, link indexes and open impressions and gives the sender a new
        // asid, so link indexes restart at 1; the impression buffer, hierarchyId and pending
        // params are kept.
        setAsid(null);
        pendingScreenPositions.clear();
        linkIndexes.clear();
        sentLinks.clear();
        generateAsid();
    }

    /**
     * 現在の時刻を「秒.ミリ秒」形式で取得する
     *
     * @return 「秒.ミリ秒」形式にフォーマットされたtracker offset
     */
    String formatTimestamp() {
        // Seconds since the epoch, a dot, then milliseconds padded to three digits: 100005 ms
        // gives "100.005".
        long now = System.currentTimeMillis();
        int sec = (int) (now / 1000);
        int msec = (int) (now % 1000);
        return String.format(Locale.getDefault(), "%d.%03d", sec, msec);
    }

    /**
     * クリック測定を実行する
     *
     * @param activityName 画面名称
     * @param moduleName   module名
     * @param link         link名
     * @param scrnpos      表示位置
     * @param param        追加のパラメータ
     */
    public void trackClick(String activityName, String moduleName, String link, String scrnpos,
                           HashMap<String, String> param) {
        String message;
        // A null module or link only logs a warning; nothing is sent.
        if (moduleName == null) {
            message = "CustomLoggerError: Please check module.";
        } else if (link == null) {
            message = "CustomLoggerError: Please check link.";
        } else {
            if (scrnpos == null) {
                scrnpos = "";
            }

            // Invalid keys are removed from the caller's own map.
            if (param != null) {
                // 無効なkeyを除外する
                Iterator<String> ite = param.keySet().iterator();
                while (ite.hasNext()) {
                    String k = ite.next();
                    if (!KeyFilter.isValidKey(k)) {
                        ite.remove();
                    }
                }
            }

            HashMap<String, String> click_param = new HashMap<String, String>();
            click_param.put("_cl_module", moduleName);
            click_param.put("_cl_link", link);
            click_param.put("_cl_position", scrnpos);
            // Reuses the index that views and impressions got for this module, link and position,
            // or assigns the next one.
            click_param.put("_cl_index", String.valueOf(registerLinkIndex(moduleName, link, scrnpos)));

            // デバッグ用のログ通知
            if (settings.isDebugEnabled()) {
                sendLogAsync("Click", LogMessages.buildClickInfo(moduleName, link, scrnpos, param));
            }
            sendClickLog(param, click_param);

            return;
        }
        DebugLog.warn(message);
    }

    /**
     * イベントトラッカ測定を実行する
     *
     * @param action 事象を表す文字列 (例: video.complete)
     * @param params 事象に関するパラメータ
     */
    public void trackEvent(String action, HashMap<String, String> params) {
        // A null action is dropped with a warning.
        if (action == null) {
            DebugLog.warn("eventName is empty. not sent.");
            return;
        }

        if (params != null) {
            // ログ出力・送信前にkeyをバリデートする
            Iterator<String> ite = params.keySet().iterator();
            while (ite.hasNext()) {
                String k = ite.next();
                // A key is kept only when it passes both checks; removal happens in the caller's
                // map.
                if (!KeyFilter.isValidEventKey(k) || !KeyFilter.isValidKey(k)) {
                    // 無効なkeyは削除する
                    ite.remove();
                }
            }
        }

        // デバッグ用のログ通知
        if (settings.isDebugEnabled()) {
            sendLogAsync("Event", LogMessages.buildEventInfo(action, params));
        }

        sendEvent(action, params);
    }


    /**
     * 直接linkデータを設定したViewLogを送信する
     *
     * @param activityName 画面名称
     * @param linkData     画面上にあるリンクデータ
     */
    public void trackViewWithLinks(String activityName, ParamList linkData) {
        ParamMap track = new ParamMap();
        track.put("linkData", linkData);
        trackView(activityName, track);
    }

    /**
     * 動的にpageDataを設定したViewLogを送信する
     *
     * @param activityName 画面名称
     * @param linkData     画面上にあるリンクデータ
     * @param trackData    ページレベルで送信を行いたい動的パラメータ
     */
    public void trackViewWithPage(String activityName, ParamList linkData, HashMap<String, String> trackData) {

        // trackData is copied into a ParamMap with null values replaced by "", then sent as
        // pageData together with linkData.
        if (trackData == null) {
            trackData = new HashMap<String, String>();
        }

        // パラメータのトラッキング
        ParamMap corrctTrackDataMap = new ParamMap();
        for (Map.Entry<String, String> trackElm : trackData.entrySet()) {
            corrctTrackDataMap.put(trackElm.getKey(), trackElm.getValue() != null ? trackElm.getValue() : "");
        }

        // viewロギング
        ParamMap track = new ParamMap();
        track.put("linkData", linkData);
        track.put("pageData", corrctTrackDataMap);
        trackView(activityName, track);
    }

    /**
     * パラメータを設定したViewLogを送信する
     *
     * @param activityName 画面名称
     * @param linkData     画面上にあるリンクデータ
     * @param trackData    ログに設定を行う動的パラメータ
     */
    @Deprecated
    public void trackViewWithParams(String activityName, ParamList linkData, LogParams trackData) {
        if (trackData == null) {
            trackData = new LogParams();
        }

        ParamMap trackMap = new ParamMap();
        // Each LogParams entry is copied, with its key cast to String.
        for (Map.Entry trackElm : trackData.entries()) {
            trackMap.put((String) trackElm.getKey(), trackElm.getValue());
        }

        ParamMap track = new ParamMap();
        track.put("linkData", linkData);
        track.put("pageData", trackMap);
        trackView(activityName, track);
    }

    /**
     * ページビュー測定を実行する
     *
     * @param name  画面名称
     * @param track
     */
    public void trackView(String name, ParamMap track) {
        // The debug notice is built from track as given, before the null check and key filtering
        // below.
        if (settings.isDebugEnabled()) {
            sendLogAsync("View", LogMessages.buildViewInfo(track));
        }

        ParamMap pageData = new ParamMap();
        if (track == null) {
            track = new ParamMap();
        }

        Object pageDataObj = track.get("pageData");
        // Invalid keys are removed from the caller's pageData map in place; a missing pageData, or
        // one that is not a ParamMap, sends an empty page.
        if (pageDataObj instanceof ParamMap) {
            pageData = (ParamMap) pageDataObj;
            // viewのデータのバリデートを実行する(keyを検証するのみ)
            Iterator<String> ite = pageData.keySet().iterator();
            while (ite.hasNext()) {
                String k = ite.next();
                if (!KeyFilter.isValidKey(k)) {
                    ite.remove();
                }
            }
        }

        // A missing linkData makes buildLinkData return null, which sendView treats as an empty
        // list.
        ParamList linkData = buildLinkData(track.get("linkData"));
        sendView(name, pageData, linkData);
    }

    /**
     * インプレッション開始をバッファに記録し、表示中一覧に保持しておく
     *
     * @param array module, link, positionを一組とした連想配列の配列
     */
    public void addImpressions(ArrayList<HashMap<String, String>> array) {
        // Opens each impression once: entries with an empty module or link are skipped, a null
        // position counts as "", and a key already open in sentLinks is ignored until
        // removeImpressions closes it. Each new one appends "+module:index#offset", such as
        // "+top:2#100.005".
        if (array == null) {
            return;
        }

        // One timestamp is taken for the whole batch.
        String offset = formatTimestamp();
        for (HashMap<String, String> map : array) {
            String module = map.get("_cl_module");
            String link = map.get("_cl_link");
            if (CustomLogger.isEmpty(module) || CustomLogger.isEmpty(link)) {
                DebugLog.warn("Some module(s) or link(s) are empty. not send.");
                continue;
            }
            String position = map.get("_cl_position");
            if (position == null) {
                position = "";
            }

            ImpressionKey key = new ImpressionKey(module, link, position);

            // 既にインプレッションが通っていたらログ送信しない
            if (sentLinks.contains(key)) {
                continue;
            }

            sentLinks.add(key);

            // LinkIndex
            int index = registerLinkIndex(module, link, position);
            String log = String.format(Locale.getDefault(), "+%s:%s%s%s", module, String.valueOf(index), "#", offset);
            appendImpression(log);
        }
    }

    /**
     * 後で送信するページビューのパラメータとhierarchyIdをセットする
     *
     * @param params ログに設定を行う動的パラメータ
     */
    public void applyHierarchyParams(ParamMap params) {
        // Only a String hierarchyId is applied, and it must parse as a long; the whole map is kept
        // for sendPendingView, which passes it to trackView as the track, so its linkData and
        // pageData keys are what get sent.
        Object id = params.get("hierarchyId");
        if (id instanceof String) {
            setHierarchyId(id.toString());
        }
        setPendingParams(params);
    }

    /**
     * Activity側にコールバックを送信したいケースにて利用するsetter
     *
     * @param callbackListener
     */
    public void setCallback(TrackerListener callbackListener) {
    }

    /**
     * 保持しておいたパラメータでページビュー測定を実行する
     * <p>
     * <p>使い方<ol>
     * <li>applyHierarchyParams</li>
     * <li>sendPendingView</li>
     * </ol></p>
     *
     * @param activityName 測定に利用するActivity名称
     */
    public void sendPendingView(String activityName) {
        // With no pending map, for example on a second call, a view with no page data or links is
        // sent.
        trackView(activityName, getPendingParams());
        setPendingParams(null);
    }

    public void sendStart(String referer, HashMap<String, String> params) {
        // Invalid keys are dropped from params; _cl_referer is the given referer, otherwise the
        // package of the Activity that started this screen for a result, and it is left out when
        // both are empty.
        if (params == null) {
            params = new HashMap<String, String>();
        }

        Iterator<String> ite = params.keySet().iterator();
        while (ite.hasNext()) {
            String k = ite.next();
            if (!KeyFilter.isValidKey(k)) {
                ite.remove();
            }
        }

        // refererが未指定の場合は呼び出し元のパッケージ名を利用する
        if (CustomLogger.isEmpty(referer)) {
            if (!CustomLogger.isEmpty(callingPackage)) {
                referer = callingPackage;
                params.put("_cl_referer", referer);
            }
        } else {
            params.put("_cl_referer", referer);
        }

        sendEvent("start", params);
    }

    /**
     * インプレッション終了をバッファに記録し、表示中一覧から削除する
     *
     * @param array module, link, positionを一組とした連想配列の配列
     */
    public void removeImpressions(ArrayList<HashMap<String, String>> array) {
        // Closes impressions opened by addImpressions: keys not in sentLinks are skipped, so
        // closing twice sends nothing. Each closed one appends "+module:index~offset" with the
        // same index as its start record.
        if (array == null) {
            return;
        }

        String offset = formatTimestamp();
        for (HashMap<String, String> map : array) {
            String module = map.get("_cl_module");
            String link = map.get("_cl_link");
            if (CustomLogger.isEmpty(module) || CustomLogger.isEmpty(link)) {
                DebugLog.warn("Some module(s) or link(s) are empty. not send.");
                continue;
            }
            String position = map.get("_cl_position");
            if (position == null) {
                position = "";
            }

            ImpressionKey key = new ImpressionKey(module, link, position);

            // 一度も送信しなかった場合は破棄する
            if (!sentLinks.contains(key)) {
                continue;
            }

            sentLinks.remove(key);

            // LinkIndex
            int index = registerLinkIndex(module, link, position);
            String log = String.format(Locale.getDefault(), "+%s:%s%s%s", module, String.valueOf(index), "~", offset);
            appendImpression(log);
        }
    }

    /**
     * インプレッション計測の管理用キー
     */
    private class ImpressionKey {
        public String module = "";
        public String link = "";
        public String position = "";

        public ImpressionKey() {

        }

        public ImpressionKey(String module, String link, String position) {
            this();
            this.module = module;
            this.link = link;
            this.position = position;
        }

        @Override
        public boolean equals(Object obj) {
            // Two keys are equal when module, link and position are each both null or equal
            // strings; only instances whose class is exactly ImpressionKey can match.
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (ImpressionKey.class != obj.getClass())
                return false;
            final ImpressionKey other = (ImpressionKey) obj;

            if (module == null) {
                if (other.module != null) {
                    return false;
                }
            }

            if (link == null) {
                if (other.link != null) {
                    return false;
                }
            }

            if (position == null) {
                if (other.position != null) {
                    return false;
                }
            }

            if (other.module == null) {
                if (module != null) {
                    return false;
                }
            }

            if (other.link == null) {
                if (link != null) {
                    return false;
                }
            }

            if (other.position == null) {
                if (position != null) {
                    return false;
                }
            }

            if (module != null && other.module != null) {
                if (!module.equals(other.module)) {
                    return false;
                }
            }

            if (link != null && other.link != null) {
                if (!link.equals(other.link)) {
                    return false;
                }
            }

            if (position != null && other.position != null) {
                if (!position.equals(other.position)) {
                    return false;
                }
            }

            return true;
        }

        @Override
        public int hashCode() {
            // Equal keys give equal hashes because their concatenations match; different keys may
            // share a hash, such as ("ab", "c") and ("a", "bc"), and equals still tells them
            // apart.
            return (module + link + position).hashCode();
        }
    }
}
