/*
 * Checks the generated data-binding code by inflating layouts under Robolectric. Every layout in
 * the mapper's tag table is inflated, and its binding must be found again from its root with every
 * public view field set. The mapper is then asked about a root with no tag and about a root
 * carrying another layout's tag. Finally two item bindings are given models, and the test checks
 * which views they show. Each test gets its own set-up Activity, and inflater() puts the app theme
 * on it before inflating.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

import jp.co.weltalin.android.ybuzzdetection.DataBinderMapperImpl;
import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.model.BuzzItem;
import jp.co.weltalin.android.ybuzzdetection.model.FavoriteItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The data-binding registry, the 58 layouts and the rules the item bindings carry. */
@RunWith(RobolectricTestRunner.class)
public class DataBindingTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh activity run to the
     * resumed state.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private LayoutInflater inflater() {
        activity.setTheme(R.style.AppTheme);
        return LayoutInflater.from(activity);
    }

    @Test
    public void everyMappedLayoutBindsItsViewsAndIncludes() throws Exception {
        LayoutInflater inflater = inflater();
        // The mapper's table from tag to layout id sits in a nested class, so it is read by
        // reflection with access forced; get(null) works because the field is static.
        Field tags = Class.forName(DataBinderMapperImpl.class.getName() + "$LayoutTagMap").getDeclaredField("LAYOUT_TAG_IDS");
        tags.setAccessible(true);
        @SuppressWarnings("unchecked")
        HashMap<String, Integer> layouts = (HashMap<String, Integer>) tags.get(null);
        // The count pins the number of bound layouts: a layout added to or dropped from the mapper
        // makes this fail until the number is changed.
        assertEquals(58, layouts.size());
        for (int layout : layouts.values()) {
            String name = activity.getResources().getResourceEntryName(layout);
            // Inflating against a FrameLayout parent without attaching gives the root layout
            // params while it stays detached; a null binding means the mapper has no binder for
            // the layout.
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, layout, new FrameLayout(activity), false);
            assertNotNull(name, binding);
            assertSame(name, binding, DataBindingUtil.getBinding(binding.getRoot()));
            binding.executePendingBindings();
            // getFields returns public fields only, which on a binding are the views with ids and
            // the included bindings; the static ones are skipped, and a null field means the
            // layout lacks something the binding expects.
            for (Field field : binding.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    assertNotNull(name + "." + field.getName(), field.get(binding));
                }
            }
        }
        // An included layout is reached as a field; its root must be a direct child of the
        // including root, so the include is not wrapped in another view.
        ListBinding list = DataBindingUtil.inflate(inflater, R.layout.rail_select_shinkansen_activity, null, false);
        assertSame(list.progress.getRoot().getParent(), list.getRoot());
    }

    @Test
    public void mapperChecksTheRootTag() {
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        View untagged = new LinearLayout(activity);
        // A root with no tag gives null, not an exception.
        assertNull(mapper.getDataBinder(null, untagged, R.layout.photo_image_layout));
        // The tag names top_error, so asking for top_progress with it is a mismatch that must
        // throw.
        untagged.setTag("layout/top_error_0");
        try {
            mapper.getDataBinder(null, untagged, R.layout.top_progress);
            fail("a view of another layout is not bound");
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(R.layout.top_error, mapper.getLayoutId("layout/top_error_0"));
        // An unknown tag gives 0 rather than an exception.
        assertEquals(0, mapper.getLayoutId("layout/unknown_0"));
        assertEquals("article", mapper.convertBrIdToString(1));
    }

    @Test
    public void rankingCardShowsOneRiseIconPerArrowAndTheRank() {
        // top_adapter binds to ArticleCardBindingImpl2, whose icons and title lines follow the
        // model's arrow and rank.
        ArticleCardBindingImpl2 card = DataBindingUtil.inflate(inflater(), R.layout.top_adapter, null, false);
        card.setModel(new BuzzItem("word", 12, "about it", "https://img.example/t.jpg", "https://page.example/",
                BuzzItem.ArrowDirection.TWO));
        card.executePendingBindings();
        // With ArrowDirection.TWO both rise icons show, the badge stays gone and the title may
        // take 3 lines.
        assertEquals(View.VISIBLE, card.leadingIcon.getVisibility());
        assertEquals(View.VISIBLE, card.trailingIcon.getVisibility());
        assertEquals(View.GONE, card.badgeIcon.getVisibility());
        assertEquals("12", card.countText.getText().toString());
        assertEquals("word", card.titleText.getText().toString());
        assertEquals(3, card.titleText.getMaxLines());

        // With no arrow and null description and URLs, the leading icon hides and the title drops
        // to 2 lines.
        card.setModel(new BuzzItem("word", 1, null, null, null, BuzzItem.ArrowDirection.NONE));
        card.executePendingBindings();
        assertEquals(View.GONE, card.leadingIcon.getVisibility());
        assertEquals(2, card.titleText.getMaxLines());
    }

    @Test
    public void favoriteRowOpensOnlyWithResultsAndShowsTheDeleteButtonWhileEditing() {
        ResultItemBinding row = DataBindingUtil.inflate(inflater(), R.layout.favorite_adapter, null, false);
        FavoriteItem item = new FavoriteItem();
        item.setQuery("rain");
        row.setItem(item);
        // Not expanded and with no results, the count stays invisible, keeping its space, and the
        // delete button is gone.
        row.setExpanded(false);
        row.executePendingBindings();
        assertEquals("rain", row.descriptionView.getText().toString());
        assertEquals(View.INVISIBLE, row.titleView.getVisibility());
        assertEquals(View.GONE, row.actionButton.getVisibility());

        // The same item is set again after the change so the binding takes the new count; expanded
        // shows the delete button and hides the container.
        item.setResultsAvailable(3);
        row.setItem(item);
        row.setExpanded(true);
        row.executePendingBindings();
        assertEquals(View.VISIBLE, row.titleView.getVisibility());
        assertEquals("3", row.titleView.getText().toString());
        assertEquals(View.VISIBLE, row.actionButton.getVisibility());
        assertEquals(View.GONE, row.container.getVisibility());
    }
}
