/*
 * Builds each custom view in code with attributes as XML would give them, lays it out at fixed
 * sizes, and checks the result through measurements, drawn paint, invalidation and touch dispatch.
 * xml turns attribute/value pairs into an AttributeSet. layout forces an exact measure and layout
 * pass. touch sends a single motion event and returns whether the view took it. Cases that need a
 * window attach the view to the activity and idle the main looper so posted layout passes run.
 */
package com.lorrovik.alib.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrovik.alib.R;
import com.lorrovik.alib.views.contacts.ContactsSideBar;
import com.lorrovik.alib.views.contacts.SideParent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.AttributeSetBuilder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    /** The attributes as a layout's XML gives them: pairs of attribute and value. */
    private static AttributeSet xml(Object... pairs) {
        AttributeSetBuilder builder = Robolectric.buildAttributeSet();
        // Pairs are read two at a time: keys must be attribute ids and values strings. An odd
        // count fails on the missing last value.
        for (int i = 0; i < pairs.length; i += 2) builder.addAttribute((Integer) pairs[i], (String) pairs[i + 1]);
        return builder.build();
    }

    private static void layout(View view, int width, int height) {
        // EXACTLY specs make the view take the given width and height whatever size it would ask
        // for itself.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static boolean touch(View view, int action, float x, float y) {
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void titleViewShowsItsAttributesAndBackFinishesTheActivity() {
        TitleView title = new TitleView(activity, xml(R.attr.title_text, "标题", R.attr.right_text, "更多",
                R.attr.has_bottom_line, "false"));
        assertEquals("标题", title.nameTv.getText().toString());
        assertEquals(View.VISIBLE, title.nameTv.getVisibility());
        assertEquals("更多", title.rightTv.getText().toString());
        assertEquals(View.GONE, title.bottomLine.getVisibility());
        assertEquals(View.VISIBLE, title.backTv.getVisibility());
        // Clicking the back view finishes the activity the view was built in.
        title.backTv.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void textImageFillsWithItsColourAndRoundsToACircle() {
        TextImage image = new TextImage(activity, xml(R.attr.fill_color, "#ff00ff00", R.attr.radius_auto_circle, "true"));
        image.setText("7");
        layout(image, 100, 40);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888));
        image.draw(canvas);
        // The first path drawn is expected to be the fill, in the given colour.
        assertEquals(0xff00ff00, shadowOf(canvas).getDrawnPathPaint(0).getColor());
        // A height of 40 gives a circle radius of 20, so the minimum width becomes 40.
        assertEquals(40, image.getMinWidth()); // twice the radius, half the height
    }

    @Test
    public void textImageRedrawsWhenItsColoursAreRemoved() {
        TextImage image = new TextImage(activity, xml(R.attr.stroke_color, "#ff0000ff", R.attr.fill_color, "#ff00ff00"));
        // Invalidation is cleared before each change, so each check sees only the redraw that
        // change caused.
        shadowOf(image).clearWasInvalidated();
        // A null colour removes that colour, and the view must still redraw.
        image.setStrokeColor(null);
        assertTrue(shadowOf(image).wasInvalidated());
        shadowOf(image).clearWasInvalidated();
        image.setFillColor(null);
        assertTrue(shadowOf(image).wasInvalidated());
    }

    @Test
    public void dialogArrowLayoutPutsTheDialogAboveABottomArrow() {
        DialogArrowLayout arrow = new DialogArrowLayout(activity, xml(R.attr.arrow_direction, "bottomArrow",
                R.attr.arrow_height, "10px", R.attr.dialog_margin, "5px"));
        View dialog = new View(activity);
        arrow.addView(dialog, new ViewGroup.LayoutParams(100, 50));
        activity.setContentView(arrow); // the first layout moves the tip to the bottom edge and asks for another
        shadowOf(Looper.getMainLooper()).idle();
        int w = arrow.getWidth(), h = arrow.getHeight();
        // tip in the middle of the bottom edge, 15px (arrow margin) up; the dialog ends 10px (arrow height) above it
        assertEquals(new Rect(w / 2 - 50, h - 75, w / 2 + 50, h - 25),
                new Rect(dialog.getLeft(), dialog.getTop(), dialog.getRight(), dialog.getBottom()));
    }

    @Test
    public void drawerMenuLayoutShowsAndClosesItsMenu() {
        DrawerMenuLayout drawer = new DrawerMenuLayout(activity, xml(R.attr.have_drawer_view, "true",
                R.attr.drawer_width, "40px"));
        drawer.addView(new View(activity), new ViewGroup.LayoutParams(200, ViewGroup.LayoutParams.MATCH_PARENT));
        // 300x400 leaves room for the 200px menu. The 40px drawer width comes from the attribute,
        // in px.
        layout(drawer, 300, 400);
        drawer.showMenu();
        // One virtual second lets the show animation finish before computeScroll applies the end
        // offset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        assertEquals(-160, drawer.getScrollX()); // the menu less the 40px drawer strip
        drawer.closeMenu();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        assertEquals(0, drawer.getScrollX());
    }

    @Test
    public void contactsSideBarGroupsByInitialAndReportsTheTouchedGroup() {
        ContactsSideBar bar = new ContactsSideBar(activity, xml(R.attr.side_bar_width, "30px",
                R.attr.item_max_height, "10px", R.attr.padding_vertical, "0px"));
        List<SideParent.SideModel> models = Arrays.asList(() -> "C", () -> "A", () -> "C", () -> "?");
        // Models group by initial in alphabetical order. The two C models share a group and the
        // "?" model is in neither, which gives two groups.
        List<SideParent<SideParent.SideModel>> groups = bar.sortModel(models);
        assertEquals(2, groups.size());
        assertEquals("A", groups.get(0).getInitial());
        assertEquals(2, groups.get(1).getModels().size());

        List<Integer> positions = new ArrayList<>();
        bar.setOnTouchLetterChangeListener(positions::add);
        layout(bar, 100, 270); // 27 letters of 10px
        assertFalse(touch(bar, MotionEvent.ACTION_DOWN, 50, 5)); // left of the 30px strip
        touch(bar, MotionEvent.ACTION_DOWN, 90, 5); // A
        touch(bar, MotionEvent.ACTION_MOVE, 90, 15); // B has no models
        touch(bar, MotionEvent.ACTION_MOVE, 90, 25); // C
        // Positions are group indexes, not letter indexes. A reports 0; C reports 1 though it is
        // the third letter; B has no group and reports nothing.
        assertEquals(Arrays.asList(0, 1), positions);
    }

    @Test
    public void contactsSideBarMadeInCodeWorksAndDrawsItsPopBackground() {
        ContactsSideBar bar = new ContactsSideBar(activity);
        bar.sortModel(Collections.singletonList(() -> "N"));
        List<Integer> positions = new ArrayList<>();
        bar.setOnTouchLetterChangeListener(positions::add);
        layout(bar, 100, 400);
        touch(bar, MotionEvent.ACTION_DOWN, 99, 200); // the middle letter, N
        // Drawing while a letter is still held runs the popup drawing, which must work for a bar
        // built without attributes.
        bar.draw(new Canvas(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888)));
        assertEquals(Collections.singletonList(0), positions);

        // pop_bg names a drawable resource that the popup must then draw. This bar has no models
        // and is touched anyway.
        ContactsSideBar popped = new ContactsSideBar(activity, xml(R.attr.pop_bg, "@mipmap/app_icon"));
        layout(popped, 100, 400);
        touch(popped, MotionEvent.ACTION_DOWN, 99, 200);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888));
        popped.draw(canvas);
        // The shadow canvas records each drawn bitmap by its resource name.
        assertTrue(shadowOf(canvas).getDescription().contains("Bitmap for resource:com.valdevio.htjq:mipmap/app_icon"));
    }

    @Test
    public void listsInAScrollViewTakeTheirFullHeight() {
        List<String> items = Collections.nCopies(6, "x");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = new TextView(activity);
                // Every row is a 50px TextView whatever its position, so the heights below are
                // whole multiples of 50.
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return view;
            }
        };
        GridViewInScrollView grid = new GridViewInScrollView(activity, xml(android.R.attr.numColumns, "2"));
        ListViewInScrollView list = new ListViewInScrollView(activity, xml());
        grid.setAdapter(adapter);
        list.setAdapter(adapter);
        int width = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        // AT_MOST 60 would normally cap the height, but these views are expected to ignore the cap
        // and take every row.
        int atMost = View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.AT_MOST);
        grid.measure(width, atMost);
        list.measure(width, atMost);
        // Six items in two columns make three rows of 50px, which gives 150.
        assertEquals(150, grid.getMeasuredHeight());
        // Six 50px rows make 300, and the five dividers between them are subtracted before
        // comparing.
        assertEquals(300, list.getMeasuredHeight() - list.getDividerHeight() * 5);
        // The list declines a down event, so the list itself does not consume the touch.
        assertFalse(list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
    }

    @Test
    public void noStateBarRelativeTakesTheVisibleHeight() {
        NoStateBarRaletive root = new NoStateBarRaletive(activity, xml());
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        // The height set on the layout params is the visible frame's bottom, capped at the root
        // view's height.
        assertEquals(Math.min(visible.bottom, root.getRootView().getHeight()), root.getLayoutParams().height);
    }

    @Test
    public void noStateBarRelativeStopsListeningOnceRemoved() {
        int[] layouts = {0};
        NoStateBarRaletive root = new NoStateBarRaletive(activity, xml()) {
            @Override
            public void getWindowVisibleDisplayFrame(Rect outRect) {
                layouts[0]++;
                super.getWindowVisibleDisplayFrame(outRect);
            }
        };
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(layouts[0] > 0);
        activity.setContentView(new View(activity)); // a fragment replaced, say: the window lives on
        layouts[0] = 0;
        // A relayout of the still-living window would reach the counter again if the view's layout
        // listener were still registered.
        activity.getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, layouts[0]);
    }

    @Test
    public void observableScrollViewReportsScrolls() {
        ObservableScrollView scroll = new ObservableScrollView(activity, xml());
        View content = new View(activity);
        // 1000px of content in a 100px view leaves room to scroll.
        content.setMinimumHeight(1000);
        scroll.addView(content);
        layout(scroll, 100, 100);
        int[] top = {-1};
        scroll.setScrollChangeListener((view, l, t, oldl, oldt) -> top[0] = t);
        scroll.scrollTo(0, 50);
        // The listener receives the new vertical offset as t.
        assertEquals(50, top[0]);
    }
}
