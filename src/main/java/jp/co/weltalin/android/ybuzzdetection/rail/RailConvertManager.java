/*
 * Checks bundled asset JSON conversion definitions against the user's registered rails and builds
 * the before/after groups shown when the route setup has changed. run passes each entry to
 * processEntry, which sets the shared "rail_convert_flag" preference when a registered rail
 * matches a pre-conversion rail, or sets the entry's own key when none does; isConversionDue reads
 * that flag. buildResult merges every started entry whose key is unset with the current rail list
 * into groups, and reset clears the flag and marks started entries done. All state lives in
 * preferences, so isConversionDue only reflects what the last run or reset left there.
 */
package jp.co.weltalin.android.ybuzzdetection.rail;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import com.google.gson.Gson;

import jp.co.weltalin.android.ybuzzdetection.data.source.api.model.RailConvertApiDataModel;
import jp.co.weltalin.android.ybuzzdetection.data.source.pref.PreferenceManager;
import jp.co.weltalin.android.ybuzzdetection.model.RailConvertData;
import jp.co.weltalin.android.ybuzzdetection.model.RailConvertResult;
import jp.co.weltalin.android.ybuzzdetection.model.RailConverterDataConverter;
import jp.co.weltalin.android.ybuzzdetection.model.RailData;
import jp.co.weltalin.android.ybuzzdetection.search.RailFavoriteStore;

/**
 * 路線構成の変更を管理するクラス
 */
public class RailConvertManager {

    private final PreferenceManager prefManager;

    private final RailFavoriteStore searcher;

    private final Context context;
    private final Gson jsonConverter;
    private final RailConverterDataConverter dataMapper;

    public RailConvertManager(Context context, Gson jsonConverter, RailConverterDataConverter dataMapper) {
        searcher = new RailFavoriteStore(context);
        prefManager = new PreferenceManager(context);

        this.context = context;
        this.jsonConverter = jsonConverter;
        this.dataMapper = dataMapper;
    }

    /**
     * 各コンバート情報について、登録済みの路線がコンバート対象かどうかを判定する
     */
    public void run() {
        List<ConvertEntry> entryList = getEntries();
        for (ConvertEntry entry : entryList) {
            processEntry(entry);
        }
    }

    /**
     * 登録済みの路線にコンバート対象が含まれていたかどうかを返す
     *
     * @return コンバート対象があればtrue、そうでなければfalse
     */
    public boolean isConversionDue() {
        // Reads only the shared flag, which stays true until reset clears it or a later
        // processEntry finds no registered rails.
        return prefManager.getBoolean("rail_convert_flag", false);
    }

    /**
     * コンバート済みデータと、コンバートされていないすべてのデータを結合し、
     * UIレイヤーに渡す形式のデータに変換する
     *
     * @return 結合した結果
     */
    public RailConvertResult buildResult() {
        List<RailData> currentList = searcher.queryRails(false);
        List<RailConvertData> convertList = new LinkedList<>();
        // Stays 0 when no entry qualifies, in which case formatDate formats the epoch.
        long latestConvertDate = 0;

        List<ConvertEntry> entryList = getEntries();
        for (int i = 0; i < entryList.size(); ++ i) {
            // An entry whose key is already set is skipped so a finished conversion is not
            // regrouped; entries whose start has not come are skipped below as well.
            boolean skip = prefManager.getBoolean(entryList.get(i).getKey(), false);
            if (skip) {
                continue;
            }
            RailConvertApiDataModel model = loadModel(entryList.get(i).getPath());
            if (model == null) {
                continue;
            }
            if (!isTimeReached(model.getStart())) {
                continue;
            }
            convertList.addAll(dataMapper.convert(model));
            // 最後にみつかったエントリの表示日時を使う
            latestConvertDate = model.getDisplay();
        }
        List<RailConvertData> groupedData = buildRailGroups(currentList, convertList);
        String convertDate = formatDate(latestConvertDate);

        return new RailConvertResult(groupedData, convertDate);
    }

    /**
     * コンバート関係の管理データをリセットする
     */
    public void reset() {
        // Cleared first, so isConversionDue returns false afterwards even if some entries were not
        // yet started and stay unmarked.
        prefManager.setBoolean("rail_convert_flag", false);

        List<ConvertEntry> entryList = getEntries();
        for (ConvertEntry entry : entryList) {
            markEntryDone(entry);
        }
    }

    /**
     * 個別のコンバート情報を処理する
     *
     * @param entry コンバート情報を含むエントリ
     */
    private void processEntry(ConvertEntry entry) {
        String key = entry.getKey();
        String path = entry.getPath();
        List<RailData> currentList = searcher.queryRails(false);
        // With no registered rails there is nothing to convert, so the flag is cleared and the
        // entry marked done, though markEntryDone only sets the key once the entry's start time
        // has passed.
        if (currentList.size() < 1) {
            prefManager.setBoolean("rail_convert_flag", false);
            markEntryDone(entry);
            return;
        }

        boolean isAnyConverted = prefManager.getBoolean("rail_convert_flag", false);
        // Once any entry has raised the flag, later entries are left unmarked, so buildResult
        // still includes them.
        if (isAnyConverted) {
            return;
        }
        boolean skip = prefManager.getBoolean(key, false);
        if (skip) {
            return;
        }
        RailConvertApiDataModel model = loadModel(path);
        if (model == null) {
            return;
        }
        long startDate = model.getStart();
        if (!isTimeReached(startDate)) {
            return;
        }

        List<RailConvertData> convertList = dataMapper.convert(model);

        // Any registered rail that matches any before rail of any converted group raises the flag
        // and returns at once, leaving this entry's key unset; only a full scan without a match
        // marks the entry done, so it is not checked again.
        for (int i = 0; i < currentList.size(); ++i) {
            for (int j = 0; j < convertList.size(); ++j) {
                List<RailData> beforeGroup = convertList.get(j).getRailList(RailConvertData.ConvertType.BEFORE);
                for (int k = 0; k < beforeGroup.size(); ++k) {
                    if ((isMatchingBefore(currentList.get(i), beforeGroup.get(k), startDate))) {
                        prefManager.setBoolean("rail_convert_flag", true);
                        return;
                    }
                }
            }
        }
        prefManager.setBoolean(key, true);
    }

    /**
     * 時刻をすぎているかどうかを返す
     *
     * @param timestamp タイムスタンプ（秒単位）
     * @return 目標日時をすぎていればtrue
     */
    private boolean isTimeReached(long timestamp) {
        // Compares in whole seconds: the milliseconds are divided by 1000, so the start counts as
        // reached within its own second, e.g. now 1000.9 s gives 1000 >= 1000.
        long current = Calendar.getInstance().getTimeInMillis() / 1000;
        return current >= timestamp;
    }

    /**
     * 登録済みの路線情報がコンバート前の路線情報と一致するかどうかを返す
     *
     * idが一致し、コンバート日時より前に登録されていれば一致とみなす
     *
     * @param data 登録済みの路線情報
     * @param convertData コンバート前の路線情報
     * @param convertedAt コンバート日時
     * @return 一致していればtrue
     */
    private boolean isMatchingBefore(RailData data, RailData convertData, long convertedAt) {
        if (!data.getRailId().equals(convertData.getRailId())) {
            return false;
        }
        // registeredAt is in milliseconds and is cut to seconds: with convertedAt 1000,
        // registeredAt 999500 gives 999 and matches, while 1000000 gives 1000 and does not, so
        // rails registered at or after the start are left alone.
        return convertedAt > (data.registeredAt / 1000) ? true : false;
    }

    /**
     * コンバート一覧を返す
     *
     * @return コンバート情報のエントリ一覧
     */
    private List<ConvertEntry> getEntries() {
        List<ConvertEntry> entryList = new LinkedList<>();
        // The single entry pairs an assets JSON path with the preference key that records its
        // completion.
        entryList.add(new ConvertEntry("rail/20240401.json", "rail_convert_20240401"));
        return entryList;
    }

    /**
     * グルーピングのためのロジック
     *
     * @param currentList 現在登録してある路線の一覧
     * @param convertedList すべてのコンバートデータの配列
     * @return グループごとの一覧
     */
    private List<RailConvertData> buildRailGroups(List<RailData> currentList, List<RailConvertData> convertedList) {
        // 現在のリストを分解して、一路線をひとつのグループとしたものを生成
        List<RailConvertData> groupList = new LinkedList<>();
        // Each registered rail starts as its own group at the same index it has in
        // allCurrentIdList, which the merge step below relies on when it looks groups up with
        // indexOf.
        for (RailData data : currentList) {
            RailConvertData group = new RailConvertData();
            group.addRailData(data, RailConvertData.ConvertType.BEFORE);
            groupList.add(group);
        }
        List<String> allCurrentIdList = new LinkedList<>();
        for (RailData data : currentList) {
            allCurrentIdList.add(data.getRailId());
        }
        // コンバートの路線データを巡回し、コンバート前の路線のうち、現在利用している路線をひとつのグループにまとめる
        for (int i = 0; i < convertedList.size(); ++i) {
            List<RailData> beforeList = convertedList.get(i).getRailList(RailConvertData.ConvertType.BEFORE);
            int region = 0;
            int targetIndex = 0;
            for (RailData data : beforeList) {
                if (!allCurrentIdList.contains(data.getRailId())) {
                    continue;
                }
                // Example: registered [A, B, C] and a converted group with before [B, C]. B sets
                // targetIndex to 1, then C moves group 2's rails into group 1 and empties group 2.
                // Before rails that are not registered do not advance region.
                if (region == 0) {
                    // コンバート前の路線情報のうち、現在の路線と一致した最初の項目のグループを統合先とする
                    targetIndex = allCurrentIdList.indexOf(data.getRailId());
                } else if (region > 0) {
                    // 次の項目からは、そのグループの路線を統合先に移し、元のグループを空にする
                    int currentIndex = allCurrentIdList.indexOf(data.getRailId());
                    groupList.get(targetIndex).addAllRailData(groupList.get(currentIndex).getRailList(RailConvertData.ConvertType.BEFORE), RailConvertData.ConvertType.BEFORE);
                    groupList.get(currentIndex).clearAllRailData(RailConvertData.ConvertType.BEFORE);
                }
                ++region;
            }
        }
        // グループ内のbeforeから、コンバートデータのbeforeを探し、afterを追加
        // 見つからない場合は、beforeをそのままafterに追加
        List<Integer> deleteList = new LinkedList<>();
        // Continuing the example: group 0 (A) matches no converted rail and gets A as its own
        // after; group 1 (B, C) matches on its first rail B and gets that converted group's after
        // list; the empty group 2 is queued for deletion. Only a group's first before rail is
        // looked up, and the first converted group containing it wins.
        for (int i = 0; i < groupList.size(); ++i) {
            RailConvertData group = groupList.get(i);
            List<RailData> beforeList = group.getRailList(RailConvertData.ConvertType.BEFORE);
            if (beforeList.size() < 1) {
                deleteList.add(i);
                continue;
            }
            RailData currentData = beforeList.get(0);
            boolean filled = false;
            for (int j = 0; j < convertedList.size(); ++j) {
                List<RailData> beforeList2 = convertedList.get(j).getRailList(RailConvertData.ConvertType.BEFORE);
                List<RailData> afterList = convertedList.get(j).getRailList(RailConvertData.ConvertType.AFTER);
                for (int k = 0; k < beforeList2.size(); ++k) {
                    RailData data = beforeList2.get(k);
                    if (currentData.getRailId().equals(data.getRailId())) {
                        group.addAllRailData(afterList, RailConvertData.ConvertType.AFTER);
                        filled = true;
                        break;
                    }
                }
                if (filled) {
                    break;
                }
            }
            if (!filled) {
                group.addRailData(currentData, RailConvertData.ConvertType.AFTER);
            }
        }
        // Removes from the highest index down so earlier removals do not shift the indices still
        // waiting; the int cast selects remove(int) rather than remove(Object).
        for (int i = deleteList.size() - 1; i >= 0; --i) {
            groupList.remove((int)deleteList.get(i));
        }
        return groupList;
    }

    /**
     * assets配下のJSONファイルを読み込んで、コンバート情報のモデルを返す
     *
     * @param path ファイルのパス
     * @return ファイルがある場合、コンバート情報のモデル
     */
    private RailConvertApiDataModel loadModel(String path) {
        AssetManager manager = context.getResources().getAssets();
        // Both streams are closed by try-with-resources and read with the platform default
        // charset. A missing or unreadable asset is printed and yields null, which each caller
        // treats as "skip this entry".
        try (InputStream stream = manager.open(path);
             InputStreamReader reader = new InputStreamReader(stream)) {
            return jsonConverter.fromJson(reader, RailConvertApiDataModel.class);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 開始日時をすぎたコンバート情報を完了済みに設定する
     *
     * @param entry コンバート設定
     */
    private void markEntryDone(ConvertEntry entry) {
        RailConvertApiDataModel model = loadModel(entry.getPath());
        if (model == null) {
            return;
        }
        // Entries whose start time has not come stay unmarked, so reset and the empty-list case do
        // not suppress a conversion that takes effect later.
        if (!isTimeReached(model.getStart())) {
            return;
        }
        prefManager.setBoolean(entry.getKey(), true);
    }

    /**
     * 日付をフォーマットする
     *
     * @param timestamp タイムスタンプ（秒単位）
     * @return フォーマット済みの文字列
     */
    private String formatDate(long timestamp) {
        Date date = new Date(timestamp * 1000);
        // The timestamp is in seconds and is scaled to milliseconds; "M/d" gives month and day
        // without leading zeros in the default time zone, e.g. March 5 becomes "3/5".
        SimpleDateFormat format = new SimpleDateFormat("M/d", Locale.JAPANESE);
        return format.format(date);
    }

    class ConvertEntry {
        private String path;
        private String key;

        public ConvertEntry(String path, String key) {
            this.path = path;
            this.key = key;
        }

        /**
         * JSONファイルのパス assets配下のパスを想定
         *
         * @return パス
         */
        public String getPath() {
            return path;
        }

        /**
         * コンバート処理を区別するためのキー
         *
         * @return キー
         */
        public String getKey() {
            return key;
        }
    }
}
