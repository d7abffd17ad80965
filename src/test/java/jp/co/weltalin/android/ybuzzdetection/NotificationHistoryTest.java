/*
 * Checks NotificationFragment's push-history list with no host fragment manager. The test sets the
 * fragment's activity, inflater, analytics tracker and private listener by hand, runs onCreateView
 * and onActivityCreated, and then feeds a parsed PushHistoryApiDataModel to onComplete. Every
 * adapter position is then bound in a fresh view holder: views with flag_text are day headings,
 * and every other row is clicked to record its URL and its logged position.
 */
package jp.co.weltalin.android.ybuzzdetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ybuzzdetection.data.source.api.push.PushHistoryApiDataModel;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;

/** The push-history tab: rows under their day's heading, counted across days. */
@RunWith(RobolectricTestRunner.class)
public class NotificationHistoryTest {

    @Test
    public void historyGroupsRowsUnderTheirDateAndCountsThemAcrossDays() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NotificationFragment fragment = new NotificationFragment();
        fragment.activity = activity;
        fragment.inflater = LayoutInflater.from(activity);
        List<Object> logged = new ArrayList<>();
        // A dynamic proxy implements AnalyticsTracker. It keeps only the third argument of
        // logClickWithPosition and returns null for every call.
        fragment.customLogSender = (AnalyticsTracker) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AnalyticsTracker.class}, (proxy, method, args) -> {
                    if (method.getName().equals("logClickWithPosition")) logged.add(args[2]);
                    return null;
                });
        List<String> opened = new ArrayList<>();
        // The listener field is private, so reflection sets it.
        Field listener = NotificationFragment.class.getDeclaredField("listener");
        listener.setAccessible(true);
        listener.set(fragment, new TopicSelectionListener() {
            public void onTitleSelected(String url) { opened.add(url); }
            public void onQuerySelected(String query) { }
        });
        View root = fragment.onCreateView(fragment.inflater, null, null);
        fragment.onActivityCreated(null);
        // Gson's fromJson on a string accepts unquoted names and single quotes. There are three
        // day groups: two rows on 5/2, an empty group, and one row on 5/1.
        fragment.onComplete(new Gson().fromJson("{entry:[[{dateLabel:'5/2',url:'a'},{dateLabel:'5/2',url:'b'}],"
                + "[],[{dateLabel:'5/1',url:'c'}]]}", PushHistoryApiDataModel.class));

        RecyclerView list = root.findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Five items: heading 5/2, a, b, heading 5/1, c. The empty group adds no heading.
        assertEquals(5, adapter.getItemCount());
        String[] headings = new String[5];
        for (int position = 0; position < 5; position++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
            TextView heading = holder.itemView.findViewById(R.id.flag_text);
            headings[position] = heading == null ? null : heading.getText().toString();
            if (heading == null) holder.itemView.performClick();
        }
        assertEquals("5/2", headings[0]);
        assertEquals("5/1", headings[3]);
        assertNull(headings[1]);
        assertEquals(List.of("a", "b", "c"), opened);
        // The clicks open a, b and c in order and log 1, 2 and 3, so the count runs on across days
        // instead of starting again at each heading.
        assertEquals(List.of(1, 2, 3), logged);
    }
}
