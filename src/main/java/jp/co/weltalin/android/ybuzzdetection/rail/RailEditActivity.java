/*
 * Edit screen for deleting saved rails. It loads the rails from RailFavoriteStore into a
 * multiple-choice ListView. The ListView's checked positions are the only selection state:
 * countChecked, the getChecked* methods, the adapter's check icons and updateButtons all read
 * them. A delete goes through a confirm dialog and a progress dialog, then
 * PushManager.deleteRailTopics. On success the rails are removed from the store and the app
 * shortcuts, a toast is shown and the screen closes. On failure the progress dialog is closed and
 * an alert is shown. The success callback reads the selection again, so it must not change while
 * the request runs.
 */
package jp.co.weltalin.android.ybuzzdetection.rail;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.ScreenItemFactory;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.model.RailData;
import jp.co.weltalin.android.ybuzzdetection.push.PushManager;
import jp.co.weltalin.android.ybuzzdetection.search.AppShortcutRecorderApi25;
import jp.co.weltalin.android.ybuzzdetection.search.RailFavoriteStore;

/**
 * Handles the delete and cancel buttons through its own onClick.
 */
public class RailEditActivity extends RailEditBase implements android.view.View.OnClickListener {
    private Button deleteButton;
    private Button cancelButton;

    private RailFavoriteStore searchManager;

    private ListView listView;
    /**
     * Snapshot of the saved rails, loaded once in setupList. List positions index straight into
     * it, so it must stay aligned with the ListView.
     */
    private List<RailData> rails;
    private EditAdapter adapter;

    @Inject AnalyticsTracker tracker;

    /**
     * Set in onDeleteConfirmed and cleared by dismissProgress; it is null whenever no delete is
     * running.
     */
    protected ProgressDialog progressDialog = null;

    @Override
    protected AnalyticsTracker getLogSender() {
        return tracker;
    }

    @Override
    protected HashMap<String, String> getLogParams() {
        return ScreenItemFactory.analyticsParamsWithType(this, "list", "editdelay");
    }

    /**
     * Does nothing if no dialog is showing, so both the push callbacks and onDestroy can call it.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // This click still opens the dialog even when nothing is checked.
            // `setClickable(false)` in updateButtons only changes the button's appearance and
            // clickable flag.
            case R.id.button_edit_delete:
                final AlertDialog dialog = createDeleteDialog();
                dialog.show();
                logEvent("edit", "del");
                break;
            case R.id.button_edit_cancel:
                // Unchecks every row and refreshes the icons and buttons.
                clearSelection();
                logEvent("edit", "cancel");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActionBar();

        setContentView(R.layout.activity_rail_edit);

        searchManager = new RailFavoriteStore(this);

        deleteButton = (Button)findViewById(R.id.button_edit_delete);
        deleteButton.setOnClickListener(this);
        cancelButton = (Button)findViewById(R.id.button_edit_cancel);
        cancelButton.setOnClickListener(this);

        // setupList must run before updateButtons and the view log, because both read listView and
        // adapter.
        setupList();

        updateButtons();

        tracker.setPageId("2080359316");
        tracker.logView(ScreenItemFactory.regLineItems(adapter.getCount()), getLogParams());
    }

    @Override
    protected void onDestroy() {
        // Closes a progress dialog that is still showing when the activity goes away.
        dismissProgress();
        super.onDestroy();
    }

    /**
     * Counts the true entries among the adapter's positions. `SparseBooleanArray.get` returns
     * false for missing keys, and unchecked rows may stay in it as false. For example, {0:true,
     * 1:false, 2:true} gives 2.
     */
    private int countChecked() {
        SparseBooleanArray checkedPositions = listView.getCheckedItemPositions();
        int count = 0;
        for (int i = 0; i < adapter.getCount(); ++i) {
            if (checkedPositions.get(i)) {
                ++count;
            }
        }
        return count;
    }
    /**
     * Positive action of the delete dialog: shows a progress dialog, then starts the delete.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int whichButton) {
        progressDialog = createProgressDialog();
        progressDialog.show();
        deleteSelected();
    }

    /**
     * Loops over the rails list rather than the ListView count; the two have the same size because
     * the adapter counts the rails.
     */
    private void clearSelection() {
        for (int i = 0; i < rails.size(); i++) {
            listView.setItemChecked(i, false);
        }

        adapter.notifyDataSetChanged();
        updateButtons();
    }

    /**
     * The topic keys are taken now. The ids and names are read again inside onSuccess from the
     * current checked positions.
     */
    private void deleteSelected() {
        final String[] deleteKeys = getCheckedKeys();

        PushManager pManager = new PushManager();
        pManager.deleteRailTopics(deleteKeys, new PushManager.ResultCallback() {
            @Override
            public void onFailure() {
                dismissProgress();
                createAlertDialog().show();
            }

            @Override
            public void onSuccess() {
                // Store deletion happens only after the push topics were removed; on failure the
                // store is left unchanged.
                int[] deleteLineIds = getCheckedIds();
                searchManager.deleteRails(deleteLineIds);
                // for AppShortcut
                AppShortcutRecorderApi25.getInstance().removeRails(getCheckedKeys(), getCheckedNames());

                Context context  = getApplicationContext();
                String message = context.getResources().getString(R.string.rail_edit_finish);
                dismissProgress();
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                // Closes the screen, so the list is never shown again with rails that were
                // deleted.
                finish();
            }
        });
    }
    /**
     * Enables and labels the buttons from the current selection. For example, with 3 rows checked
     * the delete button shows the count label with 3 and both buttons get the primary white. With
     * none checked they return to the plain label and the faded color.
     */
    private void updateButtons() {
        int selectedCount = countChecked();

        if( listView.getCount() >= 1 && selectedCount >= 1 ) {
            deleteButton.setText(getString(R.string.rail_edit_delete_n_button_label, selectedCount));
            deleteButton.setClickable(true);
            deleteButton.setTextColor(ContextCompat.getColor(this, R.color.white_primary));

            cancelButton.setClickable(true);
            cancelButton.setTextColor(ContextCompat.getColor(this, R.color.white_primary));
        } else {
            deleteButton.setText(getString(R.string.rail_delete_button_label));
            deleteButton.setClickable(false);
            deleteButton.setTextColor(ContextCompat.getColor(this, R.color.white_alpha40));

            cancelButton.setClickable(false);
            cancelButton.setTextColor(ContextCompat.getColor(this, R.color.white_alpha40));
        }
    }

    /**
     * The negative button does nothing except close the dialog; back or outside taps also cancel
     * it because it is cancelable.
     */
    private AlertDialog createDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.rail_edit_confim_message));
        builder.setPositiveButton(getText(R.string.rail_delete_button_label), (dialog, which) -> onDeleteConfirmed(dialog,  which));
        builder.setNegativeButton(getText(R.string.cancel_message), (dialog, which) -> {
        });
        builder.setCancelable(true);
        return builder.create();
    }

    /**
     * rails is assigned before the adapter is attached, because the adapter's getCount and getView
     * read it.
     */
    private void setupList(){
        rails = searchManager.getRails();

        listView = (ListView)findViewById(R.id.fav_edit_lv);
        adapter = new EditAdapter(this);
        listView.setAdapter(adapter);
        listView.setItemsCanFocus(false);
        // Multiple-choice mode makes the ListView track the checked positions that the rest of the
        // class reads.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The check icons come from the checked state in getView, so the rows must be
                // redrawn after each toggle.
                adapter.notifyDataSetChanged();
                updateButtons();
                // The position is logged one-based.
                tracker.logClickWithPosition("regline", "title", position + 1);
            }
        });
    }
    /**
     * Adapter over rails that draws the name and a checked or unchecked trash icon for each row.
     */
    class EditAdapter extends BaseAdapter {
        Context context = null;
        LayoutInflater inflater = null;

        public EditAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater)context.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return rails.size();
        }

        @Override
        public Object getItem(int position) {
            return rails.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id; rail ids are taken from rails in getCheckedIds
            // instead.
            return (long)position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View allview;
            if (convertView != null) {
                allview = convertView;
            }else{
                allview =  inflater.inflate(R.layout.item_rail_favorite_states, parent, false);
            }

            RailData railData = rails.get(position);
            TextView title = (TextView) allview.findViewById(R.id.rail_name_text);
            title.setText(railData.railName);

            ImageView trashButton = (ImageView)allview.findViewById(R.id.trash_button);
            if(listView.getCheckedItemPositions().get(position)){
                trashButton.setImageResource(R.drawable.ic_checked_24dp);
                // `mutate()` gives this icon its own drawable state, so the red tint does not
                // spread to other rows sharing the same resource.
                trashButton.getDrawable().mutate().setTint(ContextCompat.getColor(context, R.color.red_primary));
            }else{
                trashButton.setImageResource(R.drawable.ic_unchecked_24dp);
            }
            return allview;
        }
    }

    /**
     * The array is sized by countChecked and filled in list order, so its length always matches
     * the number of true entries.
     */
    public int[] getCheckedIds() {
        int[] ids = new int[countChecked()];
        int index = 0;

        SparseBooleanArray checkedArea = listView.getCheckedItemPositions();
        for (int i = 0; i < adapter.getCount(); ++i) {
            if (checkedArea.get(i)) {
                ids[index++] = rails.get(i).id;
            }
        }
        return ids;
    }

    /**
     * Same walk as getCheckedIds, collecting railName in list order.
     */
    public String[] getCheckedNames() {
        String[] names = new String[countChecked()];
        int index = 0;

        SparseBooleanArray checkedArea = listView.getCheckedItemPositions();
        for (int i = 0; i < adapter.getCount(); ++i) {
            if (checkedArea.get(i)) {
                names[index++] = rails.get(i).railName;
            }
        }
        return names;
    }

    /**
     * Same walk, collecting each rail's `getRailId()` value; these are the keys sent to
     * PushManager and the shortcut recorder.
     */
    public String[] getCheckedKeys() {
        String[] names = new String[countChecked()];
        int index = 0;

        SparseBooleanArray checkedArea = listView.getCheckedItemPositions();
        for (int i = 0; i < adapter.getCount(); ++i) {
            if (checkedArea.get(i)) {
                names[index++] = rails.get(i).getRailId();
            }
        }
        return names;
    }
}
