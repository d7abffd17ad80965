/*
 * Shows the outcome of a rail conversion and saves it. On creation it asks a RailConvertManager
 * for a result, lists each entry as a pair of newline-joined rail names (before and after), fills
 * the header, writes the converted list into RailFavoriteStore and then resets the manager. The
 * result is read before `reset()` is called, so that order must be kept. Tapping the done button
 * logs an event and closes the screen with RESULT_OK.
 */
package jp.co.weltalin.android.ybuzzdetection.rail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import com.google.gson.Gson;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.ScreenItemFactory;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.model.RailConvertData;
import jp.co.weltalin.android.ybuzzdetection.model.RailConvertResult;
import jp.co.weltalin.android.ybuzzdetection.model.RailConverterDataConverter;
import jp.co.weltalin.android.ybuzzdetection.model.RailData;
import jp.co.weltalin.android.ybuzzdetection.search.RailFavoriteStore;

/**
 * Screen that lists the conversions and lets the user confirm with a single done button.
 */
public class RailDataConvertActivity extends RailDataConvertBase
        implements android.view.View.OnClickListener  {

    @Inject
    Gson jsonConverter;

    @Inject
    AnalyticsTracker tracker;

    @Inject
    RailConverterDataConverter dataMapper;

    /**
     * Built in onCreate from the injected Gson and data converter; used only while onCreate runs.
     */
    private RailConvertManager railPresenter;
    /**
     * Created in sendToSearch to store the converted rails.
     */
    private RailFavoriteStore searchManager;

    @Override
    protected AnalyticsTracker getLogSender() {
        return tracker;
    }

    @Override
    protected HashMap<String, String> getLogParams() {
        return ScreenItemFactory.analyticsParamsWithType(this, "list", "trfconv");
    }

    /**
     * Only the done button is handled; any other view id does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_done:
                // "完了" ボタンタップ
                logEvent("done", "button");
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActionBar();
        setContentView(R.layout.activity_rail_convert);

        railPresenter = new RailConvertManager(this, jsonConverter, dataMapper);
        RailConvertResult result = railPresenter.buildResult();

        List<RailConvertData> convertList = result.getConvertList();

        findViewById(R.id.btn_done).setOnClickListener(this);
        showConvertList(convertList);
        setHeaderText(result.getHeaderText());

        // The converted list is saved before `reset()` so the store gets the same data that is on
        // screen.
        sendToSearch(convertList);

        // Runs after the result has been shown and saved, because the result object was already
        // built from the manager's state.
        railPresenter.reset();

        tracker.setPageId("2080377141");
        tracker.logView(ScreenItemFactory.doneItems(), getLogParams());
    }

    /**
     * Builds one ConvertItem per conversion and attaches them to the list view. For example, a
     * BEFORE list with rails named A and B gives "A\nB", and an empty AFTER list gives "", which
     * the item later turns into the "削除" label.
     */
    private void showConvertList(List<RailConvertData> convertList) {
        List<ConvertItem> items = new ArrayList<>();
        for (RailConvertData convertData: convertList) {
            ConvertItem item = new ConvertItem();

            // before
            List<RailData> railDataList = convertData.getRailList(RailConvertData.ConvertType.BEFORE);
            StringBuilder beforeText = new StringBuilder();
            for (RailData data: railDataList) {
                // The newline goes only between names, so there is no leading or trailing line
                // break.
                if (beforeText.length() > 0) {
                    beforeText.append("\n");
                }

                beforeText.append(data.railName);
            }
            item.setBeforeText(new String(beforeText));

            // after
            List<RailData> afterList = convertData.getRailList(RailConvertData.ConvertType.AFTER);
            StringBuilder afterText = new StringBuilder();
            for (RailData data: afterList) {
                if (afterText.length() > 0) {
                    afterText.append("\n");
                }

                afterText.append(data.railName);
            }
            item.setAfterText(new String(afterText));

            items.add(item);
        }

        // A layout id of 0 is passed because getView inflates its own row layout and never uses
        // the one ArrayAdapter would.
        ConvertItemAdapter adapter = new ConvertItemAdapter(this, 0, items);
        ((ListView)findViewById(R.id.list_view)).setAdapter(adapter);
    }

    private void setHeaderText(String headerText) {
        ((TextView)findViewById(R.id.header)).setText(headerText);
    }

    /**
     * Passes the conversions to RailFavoriteStore.replaceRails and keeps the store in a field.
     */
    private void sendToSearch(List<RailConvertData> convertList) {
        searchManager = new RailFavoriteStore(this);
        searchManager.replaceRails(convertList);
    }

    /**
     * Row adapter that fills the before and after text views of each row from a ConvertItem.
     */
    private class ConvertItemAdapter extends ArrayAdapter<ConvertItem> {
        private LayoutInflater _inflater;

        public ConvertItemAdapter(Context context, int layout, List<ConvertItem> items) {
            super(context, layout, items);

            _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ConvertItem item = getItem(position);
            View view;

            // A recycled row is reused as is; both text views are overwritten below, so no old
            // text remains.
            if (null != convertView) {
                view = convertView;
            } else {
                // Inflated with no parent, so any layout params set on the row's root in XML are
                // not applied.
                view = _inflater.inflate(R.layout.activity_rail_convert_item, null);
            }

            ((TextView) view.findViewById(R.id.before)).setText(item.getBeforeText());
            ((TextView) view.findViewById(R.id.after)).setText(item.getAfterLabel());

            return view;
        }
    }

    /**
     * Holds the joined before and after names for one row; both setters are called in
     * showConvertList before the adapter reads them.
     */
    private class ConvertItem {
        private String beforeText;
        private String afterText;

        /**
         * An empty after text means the conversion leaves nothing behind, so the row shows "削除"
         * instead of a blank. afterText must be set first, or the `isEmpty()` call fails on null.
         */
        public String getAfterLabel() {
            if (afterText.isEmpty()) {
                return "削除";
            }

            return afterText;
        }

        public String getBeforeText() {
            return beforeText;
        }

        public void setAfterText(String text) {
            afterText = text;
        }

        public void setBeforeText(String text) {
            beforeText = text;
        }
    }

}
