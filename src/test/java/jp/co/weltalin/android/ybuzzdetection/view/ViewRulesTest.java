/*
 * Checks the rules that the custom views keep, under Robolectric. YEllipsizingTextView cuts text
 * past its maximum lines with an ellipsis, whether the limit is set in code or by an attribute.
 * BottomNavigationView keeps one item checked and reports reselection. DragPhotoViewAttacher
 * either closes or snaps back depending on the drag distance. PhotoImageLayout shows a spinner
 * until NetworkImageLoader delivers the cached bitmap. The text tests run in native graphics mode
 * and pass through layOutAndDraw at a width of 120 px before their text is read.
 */
package jp.co.weltalin.android.ybuzzdetection.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ybuzzdetection.BitmapCache;
import jp.co.weltalin.android.ybuzzdetection.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The rules the custom views carry: ellipsis, tab selection, drag-to-close, the photo page load. */
@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {
    /**
     * A set-up Activity gives the views a themed context and a window for setContentView.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Context context = activity;

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void textBeyondMaxLinesIsCutWithAnEllipsis() {
        YEllipsizingTextView view = new YEllipsizingTextView(context, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(120, ViewGroup.LayoutParams.WRAP_CONTENT));
        String full = "one two three four five six seven eight nine ten eleven twelve thirteen fourteen";
        view.setText(full);
        // The text is read only after a full measure, layout and draw at 120 px.
        layOutAndDraw(view);
        assertEquals("no max lines, nothing is cut", full, view.getText().toString());

        // Setting the limit afterwards and laying out again must cut the same text.
        view.setMaxLines(2);
        layOutAndDraw(view);
        String cut = view.getText().toString();
        // The cut text ends in the single ellipsis character U+2026 and is shorter than the
        // original.
        assertTrue(cut, cut.endsWith("\u2026") && cut.length() < full.length());
        // Everything before the ellipsis is a prefix of the original, so the kept words are
        // unchanged.
        assertTrue(full.startsWith(cut.substring(0, cut.length() - 1)));

        // A short text that fits within two lines is left whole.
        view.setText("short");
        layOutAndDraw(view);
        assertEquals("short", view.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void maxLinesFromTheLayoutCutTheText() {
        // maxLines is given as an attribute, the way a layout would give it, and must take effect
        // without setMaxLines.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.maxLines, "2").build();
        YEllipsizingTextView view = new YEllipsizingTextView(context, attrs);
        view.setLayoutParams(new ViewGroup.LayoutParams(120, ViewGroup.LayoutParams.WRAP_CONTENT));
        String full = "one two three four five six seven eight nine ten eleven twelve thirteen fourteen";
        view.setText(full);
        layOutAndDraw(view);
        assertTrue(view.getText().toString(), view.getText().toString().endsWith("\u2026"));
    }

    private static void layOutAndDraw(View view) {
        // The width is exactly 120 px and the height unspecified, so the measured height grows
        // with the lines, and layout then uses that height.
        view.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 120, view.getMeasuredHeight());
        view.draw(new Canvas(Bitmap.createBitmap(120, 400, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void bottomNavigationChecksOneItemAndReportsReselection() {
        BottomNavigationView navigation = new BottomNavigationView(context, null);
        // Three distinct resource ids serve only as item ids here.
        int[] ids = {R.id.icon, R.id.label, R.id.title};
        for (int id : ids) {
            // Each item gets both src and srcCurrent; without srcCurrent the constructor throws
            // IllegalStateException, as checked at the end.
            BottomNavigationItemView item = new BottomNavigationItemView(context, itemAttributes(true));
            item.setId(id);
            navigation.addView(item);
        }
        // Called by hand because the view is built in code and not inflated, and before any item
        // is clicked.
        navigation.onFinishInflate();
        activity.setContentView(navigation);
        List<String> selections = new ArrayList<>();
        // The listener gets the item id and whether that item was already selected, recorded as
        // "id:flag".
        navigation.setOnNavigationItemSelectedListener((id, reselected) -> selections.add(id + ":" + reselected));

        // No item is selected before the first click, so the id reads -1.
        assertEquals(-1, navigation.getSelectedItemId());
        navigation.findViewById(R.id.label).performClick();
        // A second click on the same item is reported with reselected set to true.
        navigation.findViewById(R.id.label).performClick();
        navigation.findViewById(R.id.title).performClick();
        assertEquals(List.of(R.id.label + ":false", R.id.label + ":true", R.id.title + ":false"), selections);
        assertEquals(R.id.title, navigation.getSelectedItemId());
        // Selecting title unchecks label, so only one item stays checked.
        assertFalse(((BottomNavigationItemView) navigation.findViewById(R.id.label)).isChecked());

        // Setting View.NO_ID clears the selection back to -1.
        navigation.setSelectedItemId(View.NO_ID);
        assertEquals(-1, navigation.getSelectedItemId());
        try {
            new BottomNavigationItemView(context, itemAttributes(false));
            fail("srcCurrent is required");
        } catch (IllegalStateException expected) {
        }
    }

    private static AttributeSet itemAttributes(boolean withCurrent) {
        // The drawables are given as resource references; the test needs only that they exist.
        org.robolectric.android.AttributeSetBuilder builder = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.src, "@drawable/img_no_data");
        if (withCurrent) {
            builder.addAttribute(R.attr.srcCurrent, "@drawable/favorite_item_bg_open");
        }
        return builder.build();
    }

    @Test
    public void dragPastTheFinishDistanceClosesAndAShorterOneSnapsBack() {
        ImageView image = new ImageView(context);
        image.setImageDrawable(new BitmapDrawable(context.getResources(),
                Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        // Laid out to 100 by 100, so the attacher works on a view that has a size.
        image.layout(0, 0, 100, 100);
        DragPhotoViewAttacher attacher = new DragPhotoViewAttacher(image);
        // As the asserts below show, a drag of 80 px down passes this 50 and finishes, while a
        // drag of 50 px up does not.
        attacher.setDragFinishDistance(50);
        List<String> events = new ArrayList<>();
        attacher.setOnPhotoDragListener(new PhotoDragCallback() {
            @Override
            public void onDrag(float x, float y) {
                events.add("drag " + (int) x + "," + (int) y);
            }

            @Override
            public void onDragEnd(boolean finished) {
                events.add("end " + finished);
            }
        });

        drag(attacher, image, 80);
        // onDrag gets the offset from the down point: 5 across (55 - 50) and dy down.
        assertEquals(List.of("drag 5,80", "end true"), events);
        events.clear();
        drag(attacher, image, -50);
        assertEquals(List.of("drag 5,-50", "end false"), events);
        // After a drag that does not finish, the view's translationY is back at 0.
        assertEquals(0f, image.getTranslationY(), 0f);

        events.clear();
        // At scale 2 the same 80 px drag gives no drag events at all.
        attacher.setScale(2f);
        drag(attacher, image, 80);
        assertEquals("a zoomed photo pans instead", List.of(), events);
    }

    private static void drag(DragPhotoViewAttacher attacher, View view, int dy) {
        // Down at (50, 50), then a move and an up at (55, 50 + dy), at 0, 10 and 20 ms.
        attacher.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        attacher.onTouch(view, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 55, 50 + dy, 0));
        attacher.onTouch(view, MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 55, 50 + dy, 0));
    }

    @Test
    public void photoPageShowsTheSpinnerThenTheCachedPhoto() {
        String url = "https://img.example/photo.jpg";
        Bitmap photo = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        // Putting the bitmap in the cache first lets the page end up showing this very bitmap,
        // which assertSame checks.
        BitmapCache.getInstance().put(url, photo);
        PhotoImageLayout page = new PhotoImageLayout(context);
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        NetworkImageLoader loader = new NetworkImageLoader();
        // The loader is set as the page's progress-image listener, and loadImage goes through it.
        page.setOnProgressImageListener(loader);

        page.loadImage(url);
        // Right after loadImage the spinner is visible and the photo is gone.
        assertEquals(View.VISIBLE, page.progressBar.getVisibility());
        assertEquals(View.GONE, page.photoView.getVisibility());
        // Half a second of main-looper time is enough for the page to swap the spinner for the
        // photo.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, page.progressBar.getVisibility());
        assertEquals(View.VISIBLE, page.photoView.getVisibility());
        assertSame(photo, ((BitmapDrawable) page.photoView.getDrawable()).getBitmap());
        // For an empty address load returns 4, which the message ties to the address not being
        // loadable.
        assertEquals("an empty address is not loadable", 4, loader.load("", page));
    }
}
