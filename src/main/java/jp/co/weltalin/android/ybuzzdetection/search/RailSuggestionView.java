/*
 * Drives the rail suggestion list under the search box. fetchSuggestions runs a repository lookup
 * on a new thread and posts the result to the handler; the handler drops the result if the box
 * text has changed and otherwise installs a fresh adapter. Each row binds a RailData and asks
 * RailSearchActivity to style it against the railData list passed in. Tapping a row hands that
 * rail to the activity, and touching the list asks the fragment to hide the keyboard. When the
 * inherited enabled flag is off, lookups return empty results.
 */
package jp.co.weltalin.android.ybuzzdetection.search;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.databinding.DataBindingUtil;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.binding.RailItemBindingBase;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.RailRepository;
import jp.co.weltalin.android.ybuzzdetection.model.RailData;
import jp.co.weltalin.android.ybuzzdetection.rail.RailSearchActivity;

public class RailSuggestionView extends EnabledState {

    private final RailRepository repository;

    /**
     * Bound to the looper of the thread that constructs this object, so adapter updates run there
     * rather than on the fetch thread.
     */
    private Handler handler = new Handler();
    private Activity activity;
    private RailSearchFragment listener;

    private RailSuggestionAdapter suggestionAdapter;

    class UpdateAdapterTask implements Runnable {
        List<RailData> items;
        UpdateAdapterTask(List<RailData> items) {
            this.items = items;
        }

        @Override
        public void run() {
            // Each result gets a new adapter that replaces the old one, and the click listener is
            // set again each time.
            suggestionAdapter = new RailSuggestionAdapter(activity, items);
            suggestionList.setAdapter(suggestionAdapter);
            suggestionList.setOnItemClickListener(new RailItemClickListener());
        }
    }

    private class RailSuggestionAdapter extends ArrayAdapter<RailData> {

        protected LayoutInflater inflater;

        public RailSuggestionAdapter(Context context, List<RailData> items) {
            super(context, 0, items);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            RailItemBindingBase binding;
            if (view == null) {
                // Rows are recycled: the binding is stored in the view's tag on first inflation
                // and read back for reused views.
                binding = DataBindingUtil.inflate(inflater, R.layout.rail_search_querylist, parent, false);
                view = binding.getRoot();
                view.setTag(binding);
            } else {
                binding = (RailItemBindingBase) view.getTag();
            }

            RailData rail = getItem(position);
            // Besides binding, each row is styled by RailSearchActivity using the rail and the
            // full railData list, so the host activity must be of that class.
            binding.setRail(rail);
            ((RailSearchActivity)activity).applyStatusStyle(binding.title, binding.thumbnail, rail, railData);
            return view;
        }
    }

    private EditText inputField;
    private ListView suggestionList;

    private List<RailData> railData;
    class HideKeyboardOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            listener.hideKeyboard(view);
            // Returns false so the touch still reaches the list for scrolling and item clicks.
            return false;
        }
    }

    class FetchSuggestionsTask implements Runnable {
        private String query;
        FetchSuggestionsTask(String query) {
            this.query = query;
        }

        @Override
        public void run() {
            List<RailData> data;
            // A disabled view or an empty query yields an empty list without calling the
            // repository, and that empty list still clears the suggestions through the same post
            // path.
            if (!isEnabled() || query.equals("")) {
                data = new ArrayList<>();
            } else {
                // A synchronous repository call, which is why this task runs on its own thread.
                data = repository.getSearchSync(query);
            }
            final List<RailData> result = data;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String current = inputField.getText().toString();
                    // Stale results are discarded: if the fetch was for "sh" but the box now reads
                    // "shin", nothing is shown and the newer fetch fills the list.
                    if (!query.equals(current)) {
                        return;
                    }
                    // Runs directly rather than being posted again, since this code already runs
                    // on the handler's thread.
                    new UpdateAdapterTask(result).run();
                }
            });
        }
    }

    public void fetchSuggestions(String query) {
        // Each call starts a new thread, so fetches can finish in any order; only the result
        // matching the current text is applied.
        Thread thread = new Thread(new FetchSuggestionsTask(query));
        thread.start();
    }

    public RailSuggestionView(Activity activity, RailSearchFragment listener, RailRepository repository, List<RailData> railData) {
        this.activity = activity;
        this.listener = listener;
        this.repository = repository;
        this.railData = railData;

        // The cast requires R.id.edit_text_searchbox to be a YSearchBox.
        inputField = (YSearchBox) activity.getWindow().findViewById(R.id.edit_text_searchbox);
        suggestionList = this.activity.findViewById(R.id.suggestion_list);
        suggestionList.setOnTouchListener(new HideKeyboardOnTouchListener());
    }

    private class RailItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The activity cast that follows requires the host to be RailSearchActivity.
            RailData rail = (RailData) suggestionList.getItemAtPosition(position);
            ((RailSearchActivity)activity).onRailSelected(rail);
        }
    }

    public void refreshAdapter() {
        // Needs a fetch result to have created suggestionAdapter first; until then the field is
        // null.
        suggestionAdapter.notifyDataSetChanged();
    }
}
