package com.huawei.hinote.edit.stylus.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.huawei.enginenativelib.engine.gl.RenderContext;
import com.huawei.enginenativelib.model.Stroke;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.common.constants.NoteEditMode;
import com.huawei.hinote.data.enums.edit.PenKitBrushType;
import com.huawei.hinote.edit.editor.EditorVM;
import com.huawei.hinote.edit.editor.IEditor;
import com.huawei.hinote.edit.editor.page.observer.StylusVmObservers;
import com.huawei.hinote.edit.editor.pad.PadContentLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Optional;

/**
 * The note's handwriting page as the editor joins it (render context, content layout, page view),
 * until the edit screen starts under the host: pen, eraser and lasso touches on the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PadStylusViewTest {
    private final FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);

    private PadStylusView page() {
        RenderContext renderContext = new RenderContext(false);
        renderContext.init(activity);
        EditContext.fromContext(activity).setRenderContext(renderContext);
        EditContext.fromContext(activity).setCurrentMode(NoteEditMode.PEN);
        // the editor's content layout hands its gestures to the lasso
        new PadContentLayout(activity);
        PadStylusView view = new PadStylusView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(1000, 1400));
        view.setPadEditor((IEditor) Proxy.newProxyInstance(IEditor.class.getClassLoader(),
            new Class<?>[] {IEditor.class}, (proxy, method, args) -> method.getReturnType() == Optional.class ? Optional.empty()
                : method.getReturnType() == float.class ? 1.41f : method.getReturnType() == int.class ? 0
                : method.getReturnType() == boolean.class ? false : null));
        view.setViewSize(1000, 1400);
        view.init();
        ShadowLooper.idleMainLooper();
        return view;
    }

    private static void stroke(PadStylusView view, float... xy) {
        long down = System.currentTimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
            properties.toolType = MotionEvent.TOOL_TYPE_STYLUS;
            MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
            coords.x = xy[i];
            coords.y = xy[i + 1];
            coords.pressure = 1f;
            // a move carries its position as a history sample, as the screen batches them
            MotionEvent event = MotionEvent.obtain(down, down + i * 10, action, 1,
                new MotionEvent.PointerProperties[] {properties}, new MotionEvent.PointerCoords[] {coords},
                0, 0, 1f, 1f, 0, 0, 0, 0);
            if (action == MotionEvent.ACTION_MOVE) {
                event.addBatch(down + i * 10 + 1, new MotionEvent.PointerCoords[] {coords}, 0);
            }
            // the content layout sees each touch before the page's views
            EditContext.fromView(view).getGestureDetectProxy().detectByParent(event);
            view.dispatchTouchEvent(event);
        }
        ShadowLooper.idleMainLooper();
    }

    private PadStylusView drawn() {
        PadStylusView view = page();
        view.load();
        view.setViewScale(1f);
        ShadowLooper.idleMainLooper();
        stroke(view, 100, 100, 150, 120, 200, 140);
        stroke(view, 100, 600, 200, 650, 300, 700);
        return view;
    }

    private static void mode(PadStylusView view, NoteEditMode mode, int actionMode) {
        EditContext.fromView(view).setCurrentMode(mode);
        view.setActionMode(actionMode);
    }

    @Test
    public void penStrokesAreKeptSavedAndLoadedAgain() {
        PadStylusView view = drawn();
        List<Stroke> strokes = view.getDrawEngine().getAllStrokes();
        assertEquals(2, strokes.size());
        assertEquals(100f, strokes.get(0).getControlPoints().get(0).getX(), 0.01f);
        File file = new File(activity.getFilesDir(), "page.stylus");
        assertTrue(view.save(file.getPath()));

        PadStylusView again = page();
        assertTrue(again.load(file.getPath()));
        assertEquals(2, again.getDrawEngine().getAllStrokes().size());
    }

    @Test
    public void eraserRemovesOnlyTheStrokeItCrosses() {
        PadStylusView view = drawn();
        mode(view, NoteEditMode.ERASER, 2);
        view.setEraserRadius(10);
        stroke(view, 150, 50, 150, 100, 150, 200);
        List<Stroke> strokes = view.getDrawEngine().getAllStrokes();
        assertEquals(1, strokes.size());
        assertEquals(600f, strokes.get(0).getControlPoints().get(0).getY(), 0.01f);
    }

    @Test
    public void lassoSelectsTheEnclosedStrokeAndMovesIt() {
        PadStylusView view = drawn();
        mode(view, NoteEditMode.LASSO, 3);
        stroke(view, 50, 50, 250, 50, 250, 200, 50, 200, 50, 60);
        assertEquals(1, view.getDrawEngine().getSelectedStrokes().getStrokes().size());
        // the drag picks the selection up at its first scroll (y 220), then moves it 100 down
        stroke(view, 150, 120, 150, 220, 150, 320, 150, 320);
        Stroke moved = view.getDrawEngine().getSelectedStrokes().getStrokes().get(0);
        assertEquals(200f, moved.getControlPoints().get(0).getY(), 0.01f);
    }

    @Test
    public void toolValuesOfTheEditorReachTheNextStroke() {
        PadStylusView view = drawn();
        EditorVM tools = new EditorVM();
        new StylusVmObservers(view).observeViewModel(activity, tools);
        tools.getPenBrushType().setValue(PenKitBrushType.PENCIL);
        tools.getPenColor().setValue(0xff2050a0);
        tools.getBrushWidth().setValue(9);
        stroke(view, 500, 500, 550, 520, 600, 540);
        List<Stroke> strokes = view.getDrawEngine().getAllStrokes();
        Stroke last = strokes.get(strokes.size() - 1);
        assertEquals(PenKitBrushType.PENCIL.getValue(), last.getPenType());
        assertEquals(0xff2050a0, last.getPenColor());
        assertEquals(9f, last.getPenWidth(), 0.01f);
    }
}
