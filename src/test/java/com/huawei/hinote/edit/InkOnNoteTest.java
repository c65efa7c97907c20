/*
 * Drives the note editor under Robolectric with made-up stylus and finger touches, then checks the
 * strokes its draw engine holds. setUp stores a fresh empty note, and open() starts EditActivity
 * on that note's id. Each test picks a tool through the sub tool bar presenter or a tool bar view,
 * then draws with touch(), which gives each event to the gesture detector proxy before the view
 * and drains the main looper afterwards. Expected positions go through note(), so they follow the
 * page's own view-to-note mapping. The saving tests destroy the editor and open a new one on the
 * same id to read the strokes back.
 */
package com.huawei.hinote.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.StatFs;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.enginenativelib.model.Point;
import com.huawei.enginenativelib.model.Stroke;
import com.huawei.graphicengine.api.GraphicType;
import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.file.DeviceStorage;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.common.constants.NoteEditMode;
import com.huawei.hinote.data.enums.edit.EraserFuncType;
import com.huawei.hinote.data.enums.edit.PenKitBrushType;
import com.huawei.hinote.data.sp.login.LoginInfoSp;
import com.huawei.hinote.data.utils.NoteDbUtils;
import com.huawei.hinote.edit.constants.AddNotePageType;
import com.huawei.hinote.edit.message.PageLayoutMsg;
import com.huawei.hinote.edit.pages.message.NotePageAddMsg;
import com.huawei.hinote.edit.stylus.pad.PadStylusView;
import com.huawei.hinote.edit.toolbar.PadToolBarLayout;
import com.huawei.hinote.edit.toolbar.PadToolBarPresenter;
import com.huawei.hinote.edit.toolbar.SubToolBarPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Handwriting on a note as the shelf opens it: pen touches on the note's page with the tool bar's
 * pen, colour and width, saved with the note and loaded when it opens again; the tool bar's eraser
 * and lasso; the wave wheel on the pen's pinch.
 */
@RunWith(RobolectricTestRunner.class)
public class InkOnNoteTest {
    private Application app;

    /**
     * The empty note each test writes on; it is stored before any editor opens, since open() hands
     * the editor only its id.
     */
    private NoteMainEntity note;

    @Before
    public void setUp() {
        // The editor's device check reads this brand property, and the contract flag marks the
        // user as having agreed; both must be set before any EditActivity starts.
        ShadowSystemProperties.override("ro.product.brand", "HUAWEI");
        LoginInfoSp.getInstance().setIsAgreeContract(true);
        app = RuntimeEnvironment.getApplication();
        note = NoteDbUtils.createEmptyNote();
        NotesMainDaoImpl.getInstance().addNote(note);
    }

    /**
     * Runs the editor through its full create, start and resume setup and returns the controller,
     * so a test can later pause, stop and destroy it to leave the note.
     */
    private ActivityController<EditActivity> open() {
        ActivityController<EditActivity> controller =
            Robolectric.buildActivity(EditActivity.class, EditActivity.getStartIntent(app, note.getId())).setup();
        // the tool bar settles its first tool a moment after the start
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return controller;
    }

    private static PadStylusView page(EditActivity activity) {
        return activity.findViewById(R.id.stylus_view);
    }

    /**
     * A stylus stroke with no wait after the down, so it never lasts long enough to become a long
     * press.
     */
    private static void stroke(View view, float... xy) {
        touch(view, MotionEvent.TOOL_TYPE_STYLUS, 0, xy);
    }

    /** A touch along the points with the tool; the screen holds it still {@code hold} ms before it lifts. */
    private static void touch(View view, int tool, long hold, float... xy) {
        // Every event of the gesture shares this down time, as the system gives one gesture; event
        // time grows by i * 10 ms, and i steps by 2, so points come 20 ms apart (0, 20, 40 ms for
        // three points).
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // The first pair is the down, the last pair is the up and every pair between is a
            // move. With a single pair the i == 0 test wins, so only a down is sent and no up.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
            properties.toolType = tool;
            MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
            coords.x = xy[i];
            coords.y = xy[i + 1];
            // Every point carries pressure 1, the top of MotionEvent's normal range.
            coords.pressure = 1f;
            // A one-pointer event with no meta state, buttons, edge flags, source or flags and a
            // precision of 1; only the tool type set above marks it as stylus or finger.
            MotionEvent event = MotionEvent.obtain(down, down + i * 10, action, 1,
                new MotionEvent.PointerProperties[] {properties}, new MotionEvent.PointerCoords[] {coords},
                0, 0, 1f, 1f, 0, 0, 0, 0);
            if (action == MotionEvent.ACTION_MOVE) {
                // a move carries its position as a history sample, as the screen batches them
                event.addBatch(down + i * 10 + 1, new MotionEvent.PointerCoords[] {coords}, 0);
            }
            // the note's content layout sees each touch before its page
            EditContext.fromView(view).getGestureDetectProxy().detectByParent(event);
            view.dispatchTouchEvent(event);
            // Idling after the down runs what the down scheduled before the first move. Holding
            // past the long press timeout is how a finger's long press is made here; with hold 0
            // only tasks already due run.
            if (action == MotionEvent.ACTION_DOWN) {
                ShadowLooper.idleMainLooper(hold, TimeUnit.MILLISECONDS);
            }
        }
        // Drains what the up scheduled, so the finished stroke is in the engine when the caller
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    /**
     * The presenter behind the sub tool bar; tests switch pens, erasers and modes through it
     * without tapping the bar.
     */
    private static SubToolBarPresenter tools(EditActivity activity) {
        return EditContext.get(activity).getSubToolBarPresenter().get();
    }

    /**
     * Tests index this list in drawing order: 0 is the first stroke drawn.
     */
    private static List<Stroke> strokes(EditActivity activity) {
        return page(activity).getDrawEngine().getAllStrokes();
    }

    /** A view position on the page in the page's note units, where its strokes are kept. */
    private static float note(EditActivity activity, float position) {
        return page(activity).getDrawEngine().getViewToNotePosition(position);
    }

    /**
     * Opens the editor with the ballpoint and draws two strokes far apart: one from (100, 100) to
     * (200, 140) and one from (100, 600) to (300, 700). An eraser line or a lasso around the first
     * stroke reaches nothing of the second.
     */
    private EditActivity twoStrokes() {
        EditActivity activity = open().get();
        tools(activity).resetPenBrush(PenKitBrushType.BALLPOINT);
        // Drains the looper so the brush change is in effect before the first stroke.
        ShadowLooper.idleMainLooper();
        stroke(page(activity), 100, 100, 150, 120, 200, 140);
        stroke(page(activity), 100, 600, 200, 650, 300, 700);
        return activity;
    }

    @Test
    public void theToolBarsEraserRemovesTheStrokeItCrosses() {
        EditActivity activity = twoStrokes();
        tools(activity).switchEraser(EraserFuncType.STROKE);
        ShadowLooper.idleMainLooper();
        // A vertical line at x 150 from y 50 to 200 crosses the first stroke, which passes (150,
        // 120), and stays far above the second, which starts at y 600.
        stroke(page(activity), 150, 50, 150, 100, 150, 200);
        assertEquals(1, strokes(activity).size());
        // The stroke that remains starts at view y 600, so the second stroke survived.
        assertEquals(note(activity, 600), strokes(activity).get(0).getControlPoints().get(0).getY(), 0.01f);
    }

    @Test
    public void theToolBarsLassoSelectsMovesAndDeletesAStroke() {
        EditActivity activity = lassoFirstStroke();
        assertEquals(1, page(activity).getDrawEngine().getSelectedStrokes().getStrokes().size());
        // the drag picks the selection up at its first scroll (y 220), then moves it 100 down
        stroke(page(activity), 150, 120, 150, 220, 150, 320, 150, 320);
        // The first stroke started at view y 100; moved 100 down, it now starts at the note
        // position of y 200.
        assertEquals(note(activity, 200), page(activity).getDrawEngine().getSelectedStrokes().getStrokes().get(0)
            .getControlPoints().get(0).getY(), 0.01f);
        // Delete removes the moved selection, so only the second stroke, starting at y 600, is
        // left.
        tapPopup(R.id.delete);
        ShadowLooper.idleMainLooper();
        assertEquals(1, strokes(activity).size());
        assertEquals(note(activity, 600), strokes(activity).get(0).getControlPoints().get(0).getY(), 0.01f);
    }

    @Test
    public void theToolBarsEraseAllClearsThePage() {
        EditActivity activity = twoStrokes();
        // Clears the page without any touch on it.
        tools(activity).sendEraseAll();
        ShadowLooper.idleMainLooper();
        assertEquals(0, strokes(activity).size());
    }

    /**
     * Switches to the lasso and draws a loop round the box (50, 50) to (250, 200). That box holds
     * every point of the first stroke (x 100 to 200, y 100 to 140) and none of the second.
     */
    private EditActivity lassoFirstStroke() {
        EditActivity activity = twoStrokes();
        tools(activity).switchEditMode(NoteEditMode.LASSO, false);
        ShadowLooper.idleMainLooper();
        stroke(page(activity), 50, 50, 250, 50, 250, 200, 50, 200, 50, 60);
        return activity;
    }

    /**
     * Reads from the popup window shown last, so it only finds items of the popup the most recent
     * step opened.
     */
    private View popup(int id) {
        return Shadows.shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** Taps the item of the latest popup as a finger can: it lies on the screen. */
    private void tapPopup(int id) {
        View item = popup(id);
        // Fails the test before the click if a finger could not reach the item.
        EditActivityTest.assertOnScreen(item);
        item.performClick();
    }

    @Test
    public void theLassosCopyIsPastedWhereTheFingerPressesLong() {
        EditActivity activity = lassoFirstStroke();
        tapPopup(R.id.copy);
        // Leaves lasso mode for the ballpoint before the finger presses on the page.
        tools(activity).resetPenBrush(PenKitBrushType.BALLPOINT);
        ShadowLooper.idleMainLooper();
        // a finger held still on the page: its moves after the long press reach the page's paste
        touch(activity.findViewById(R.id.edit_page_container), MotionEvent.TOOL_TYPE_FINGER,
            ViewConfiguration.getLongPressTimeout() + 100, 400, 900, 400, 900, 400, 900, 400, 900, 400, 900);
        // Paste in the popup the long press opened, clicked without the on-screen check that
        // tapPopup makes.
        popup(R.id.paste_text).performClick();
        ShadowLooper.idleMainLooper();
        // Two drawn strokes plus the pasted copy, which is appended last.
        assertEquals(3, strokes(activity).size());
        Stroke pasted = strokes(activity).get(2);
        // the lasso's middle (y 125) lands where the finger pressed, the stroke's (y 120) 5 above it
        assertEquals(note(activity, 895), (pasted.getControlPoints().get(0).getY() + pasted.getControlPoints().get(2).getY()) / 2, 0.01f);
    }

    @Test
    public void theLassosColourRecoloursTheSelectedStroke() {
        EditActivity activity = lassoFirstStroke();
        tapPopup(R.id.color);
        ShadowLooper.idleMainLooper();
        RecyclerView colours = (RecyclerView) popup(R.id.recent_color_list);
        // Measured and laid out by hand at 1000 by 100 px, so the list creates item views that
        // getChildAt can return.
        colours.measure(0, 0);
        colours.layout(0, 0, 1000, 100);
        // Item 1 is the second of the recent colours.
        colours.getChildAt(1).findViewById(R.id.color_item).performClick();
        ShadowLooper.idleMainLooper();
        // Both strokes were drawn with the same pen settings, so differing colours show that only
        // the selected first stroke changed.
        assertNotEquals(strokes(activity).get(1).getPenColor(), strokes(activity).get(0).getPenColor());
    }

    /**
     * Draws the view onto a 10 by 10 bitmap; Robolectric's shadow canvas records path draws, so
     * the count shows whether any path was painted, whatever the bitmap's size.
     */
    private static boolean drawsPath(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return Shadows.shadowOf(canvas).getPathPaintHistoryCount() > 0;
    }

    @Test
    public void theLaserPensLineLeavesNoInkAndFades() {
        EditActivity activity = open().get();
        tools(activity).sendLaserPen();
        ShadowLooper.idleMainLooper();
        View laser = activity.findViewById(R.id.laser_pen_view);
        // The laser line is drawn on the page container, not on the stylus view.
        stroke(activity.findViewById(R.id.edit_page_container), 100, 100, 200, 150, 300, 200);
        // The laser leaves nothing in the draw engine.
        assertEquals(0, strokes(activity).size());
        assertTrue(drawsPath(laser));
        // Three seconds later the laser view no longer paints a path.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(drawsPath(laser));
    }

    @Test
    public void aStrokeInTheMagnifierIsWrittenSmallerOnThePage() {
        EditActivity activity = open().get();
        tools(activity).resetPenBrush(PenKitBrushType.BALLPOINT);
        // The length in note units of 400 view pixels, the same x span (100 to 500) as the
        // magnifier stroke below.
        float wide = note(activity, 400) - note(activity, 0);
        tools(activity).toggleAmplifier(0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Drawn on the magnifier's own view, not on the page.
        stroke(activity.findViewById(R.id.amplifier_view), 100, 100, 300, 100, 500, 100);
        List<Point> points = strokes(activity).get(0).getControlPoints();
        // Span from the first control point's x to the last one's.
        float length = points.get(points.size() - 1).getX() - points.get(0).getX();
        // clearly smaller than the same stroke written on the page ('wide' long)
        assertTrue(length > 0 && length < wide * 3 / 4);
    }

    @Test
    public void aStrokeWithTheToolBarsPenIsSavedWithTheNoteAndLoadedAgain() {
        ActivityController<EditActivity> controller = open();
        tools(controller.get()).resetPenBrush(PenKitBrushType.PENCIL);
        // An opaque ARGB colour, checked again after the reload.
        tools(controller.get()).sendBrushColorChange(0xff2050a0);
        tools(controller.get()).sendBrushWidthChange(9);
        ShadowLooper.idleMainLooper();
        stroke(page(controller.get()), 100, 100, 150, 120, 200, 140);
        Stroke drawn = strokes(controller.get()).get(0);
        assertEquals(PenKitBrushType.PENCIL.getValue(), drawn.getPenType());
        assertEquals(0xff2050a0, drawn.getPenColor());
        assertEquals(9f, drawn.getPenWidth(), 0.01f);
        // Pausing, stopping and destroying the editor leaves the note; draining the looper lets
        // the save finish before a new editor loads the note.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper();

        // A second editor on the same note id reads its strokes back from storage.
        List<Stroke> loaded = strokes(open().get());
        assertEquals(1, loaded.size());
        assertEquals(0xff2050a0, loaded.get(0).getPenColor());
    }

    /** A disk with no room left while {@link #full} is set, else the host's disk. */
    @Implements(StatFs.class)
    public static class FillingDisk extends DeviceStorage.Disk {
        /**
         * Static so every shadow instance Robolectric makes sees the flag; the one test that sets
         * it clears it in a finally block.
         */
        static boolean full;

        @Implementation
        @Override
        protected long getAvailableBlocksLong() {
            // With zero free blocks, any free-space check built on this count sees a full disk.
            return full ? 0 : super.getAvailableBlocksLong();
        }
    }

    @Test
    @Config(shadows = FillingDisk.class)
    public void aStrokeOnAPageLeftWhileTheStorageIsFullIsSavedOnceThereIsRoom() {
        ActivityController<EditActivity> controller = open();
        tools(controller.get()).resetPenBrush(PenKitBrushType.PENCIL);
        ShadowLooper.idleMainLooper();
        stroke(page(controller.get()), 100, 100, 150, 120, 200, 140);
        // The disk fills only after the stroke is drawn, so the stroke exists but meets a full
        // disk when its page is left.
        FillingDisk.full = true;
        try {
            // a new page at the end takes the screen from the first
            NotePageAddMsg.obtain(AddNotePageType.TO_LAST, null).sendInActivity(controller.get());
            ShadowLooper.idleMainLooper();
        } finally {
            // Cleared even if adding the page throws, so later steps and tests see the host's
            // disk.
            FillingDisk.full = false;
        }
        // The editor is destroyed with room again, which gives the stroke left unsaved its chance
        // to be written.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper();

        EditActivity reopened = open().get();
        // the jump panel's answer to "1"
        PageLayoutMsg.obtain(1).sendInActivity(reopened, true);
        ShadowLooper.idleMainLooper();
        assertEquals(1, strokes(reopened).size());
    }

    @Test
    public void aCircleDrawnWithTheShapePenBecomesACircleWhoseRadiusIsDragged() {
        ActivityController<EditActivity> controller = open();
        EditActivity activity = controller.get();
        tools(activity).sendOneStrokeShaping();
        ShadowLooper.idleMainLooper();
        // 74 floats are 37 points at i * 5 degrees with i stepping by 2, so 10 degrees apart from
        // 0 to 360. The last point, (550, 400), closes the circle round (400, 400) with radius
        // 150.
        float[] circle = new float[74];
        for (int i = 0; i < circle.length; i += 2) {
            circle[i] = 400 + 150 * (float) Math.cos(Math.toRadians(i * 5));
            circle[i + 1] = 400 + 150 * (float) Math.sin(Math.toRadians(i * 5));
        }
        stroke(page(activity), circle);
        assertEquals(1, strokes(activity).size());
        // Shape recognition turned the freehand loop into a circle stroke.
        assertEquals(GraphicType.TYPE_CIRCLE, strokes(activity).get(0).getShapeType());
        // the circle's top edit point (400, 250) dragged up to y 200
        stroke(page(activity), 400, 250, 400, 220, 400, 200, 400, 200);
        List<Point> points = strokes(activity).get(0).getControlPoints();
        // Half the x gap between control points 0 and 180 is taken as the radius. Dragging the top
        // from y 250 to 200 makes it 200, so it must equal the note span from view x 400 to 600,
        // within 0.5.
        assertEquals(note(activity, 600) - note(activity, 400), (points.get(0).getX() - points.get(180).getX()) / 2, 0.5f);
        // a shape left in editing holds the first touch of any other note's page
        controller.pause().stop().destroy();
    }

    private static View penTool(EditActivity activity) {
        return tool(activity, 0);
    }

    /** A tool of the tool bar; one out of the bar's sight the bar scrolls to first, as a user's swipe does. */
    private static View tool(EditActivity activity, int toolId) {
        // Here the sub tool bar presenter is the pad presenter, which owns the bar's layout.
        PadToolBarLayout bar = ((PadToolBarPresenter) tools(activity)).getLayout();
        // The second lookup's get() fails the test if the tool still has no view after one looper
        // pass.
        if (!bar.getToolView(toolId).isPresent()) {
            ShadowLooper.idleMainLooper();
        }
        return bar.getToolView(toolId).get().findViewById(R.id.img_item);
    }

    @Test
    public void thePensPanelSetsTheTypeColourAndSizeOfTheNextStroke() {
        EditActivity activity = open().get();
        // the tool bar's pen is chosen, and a click on the chosen pen opens its panel
        penTool(activity).performClick();
        // Gives the tool bar a second to settle the pen as the chosen tool before the second
        // click.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        penTool(activity).performClick();
        ShadowLooper.idleMainLooper();
        // Picks the pen type in the panel; the slider and colour below set its width and colour.
        popup(R.id.iv_pen).performClick();
        ((SeekBar) popup(R.id.hwseekbar_text_size)).setProgress(7);
        RecyclerView colours = (RecyclerView) popup(R.id.recent_color_list);
        colours.measure(0, 0);
        colours.layout(0, 0, 1000, 100);
        colours.getChildAt(1).findViewById(R.id.color_item).performClick();
        ShadowLooper.idleMainLooper();
        stroke(page(activity), 100, 100, 150, 120, 200, 140);
        Stroke drawn = strokes(activity).get(0);
        assertEquals(PenKitBrushType.PEN.getValue(), drawn.getPenType());
        assertEquals(7f, drawn.getPenWidth(), 0.01f);
        // the second of the recent colours
        assertEquals(app.getColor(R.color.recent_color_default_2), drawn.getPenColor());
    }

    @Test
    public void aStrokeWithTheToolBarsMarkerIsSavedAsAMarkerStroke() {
        EditActivity activity = open().get();
        // Tool 1, the bar's second tool, which the assertion below expects to be the marker.
        tool(activity, 1).performClick();
        ShadowLooper.idleMainLooper();
        stroke(page(activity), 100, 100, 150, 120, 200, 140);
        assertEquals(PenKitBrushType.MARKER.getValue(), strokes(activity).get(0).getPenType());
    }

    @Test
    public void thePensPinchOpensTheWaveWheelAndClosesIt() {
        // Gives the activity window focus, as it has on a screen, before the broadcasts arrive.
        ActivityController<EditActivity> controller = open().windowFocusChanged(true);
        View wheel = controller.get().findViewById(R.id.arc_view);
        // The pen's pinch arrives as this broadcast; the same broadcast shows the wheel the first
        // time and hides it the second time.
        app.sendBroadcast(new Intent("com.huawei.stylus.show.wave.wheel.menu"));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, wheel.getVisibility());
        app.sendBroadcast(new Intent("com.huawei.stylus.show.wave.wheel.menu"));
        ShadowLooper.idleMainLooper();
        assertNotEquals(View.VISIBLE, wheel.getVisibility());
    }
}
