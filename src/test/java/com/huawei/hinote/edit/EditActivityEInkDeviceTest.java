/*
 * Robolectric tests of the editor on an e-ink device, driving the real pen, lasso and title-bar
 * views. Each test first stores a note with the fixed id "ink". It then opens the editor on that
 * note and acts through window touches and taps. open() brings the activity up, hands the e-ink
 * SurfaceView its surface by calling the holder's callbacks, and lets a second of main-looper time
 * pass. root(), page() and stroke() then find views and feed pen input relative to the page.
 */
package com.huawei.hinote.edit;

import static com.huawei.hinote.common.aop.helper.ClickGuard.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Switch;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.data.CurrentVersionNote;
import com.huawei.hinote.data.DataInitHelperTest;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.sp.login.LoginInfoSp;
import com.huawei.hinote.data.sp.toolbar.WordThinkSp;
import com.huawei.hinote.databinding.InkEditTitleBarLayoutBinding;
import com.huawei.hinote.edit.editor.base.EditorUtil;
import com.huawei.hinote.edit.pages.NoteMorePopupWindow;
import com.huawei.hinote.edit.stylus.ink.InkStylusView;
import com.huawei.hinote.edit.toolbar.InkTitleBarLayout;
import com.huawei.hinote.edit.toolbar.PadToolBarAdapter;
import com.huawei.hinote.home.ViewTree;
import com.huawei.stylus.baseengine.engine.EinkEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** The editor on an e-ink device (its own JVM, pom.xml execution "eink"), as the shelf opens a note. */
@RunWith(DataInitHelperTest.CnRegionDevice.class)
public class EditActivityEInkDeviceTest {
    private ActivityController<EditActivity> editor;

    /** Closing the editor tells the app the note is no longer open, where a later test opens it again. */
    @After
    public void closeTheEditor() {
        // pause, stop and destroy run in lifecycle order, so the editor goes through its normal
        // leaving steps.
        editor.pause().stop().destroy();
    }

    @Before
    public void supportedDevice() {
        // Brand, version, contract flag and note are all set before any editor exists, so the
        // first open() already sees them.
        ShadowSystemProperties.override("ro.product.brand", "HUAWEI");
        // the editor opens on a region's e-ink device from this system version on (AppCommonUtils.isSupportedDevice)
        ShadowSystemProperties.override("ro.build.display.id", "2.1.0.150");
        LoginInfoSp.getInstance().setIsAgreeContract(true);
        NotesMainDaoImpl.getInstance().addNote(CurrentVersionNote.make("ink"));
    }

    private void open() {
        // Only create, start and resume run here; visible() waits until the surface callbacks
        // below have fired.
        editor = Robolectric.buildActivity(EditActivity.class,
            EditActivity.getStartIntent(RuntimeEnvironment.getApplication(), "ink")).create().start().resume();
        // a device's window gives the e-ink surface its surface as it first shows; the host's SurfaceView gets none
        SurfaceView surface = (SurfaceView) ViewTree.find(root(), SurfaceView.class::isInstance);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Every callback registered so far gets surfaceCreated with the same fake holder; a
        // callback added later would not be called.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        editor.visible();
        // Idling for a second of looper time runs delayed work posted during start-up, not only
        // work that is due at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private View root() {
        return editor.get().getWindow().getDecorView();
    }

    private InkStylusView page() {
        return (InkStylusView) ViewTree.find(root(), InkStylusView.class::isInstance);
    }

    /** A pen's touch through the window along the points of the page. */
    private void stroke(float... xy) {
        // The points are in page coordinates; the page's position in the window is added because
        // the events go to the root view.
        int[] at = new int[2];
        page().getLocationInWindow(at);
        // All events share one down time, and each is stamped i*10 ms after it, i being the index
        // into xy. Points thus come 20 ms apart, e.g. a three-point stroke at 0, 20 and 40 ms.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // The first pair is ACTION_DOWN, the last ACTION_UP and any between ACTION_MOVE. With
            // a single pair only the down is sent.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
            properties.toolType = MotionEvent.TOOL_TYPE_STYLUS;
            MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
            coords.x = at[0] + xy[i];
            coords.y = at[1] + xy[i + 1];
            coords.pressure = 1f;
            // One pointer with stylus tool type and pressure 1. Button state, device id, edge
            // flags, source and flags are 0, and both precisions are 1.
            root().dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, action, 1,
                new MotionEvent.PointerProperties[] {properties}, new MotionEvent.PointerCoords[] {coords},
                0, 0, 1f, 1f, 0, 0, 0, 0));
        }
        // Idling after the last event runs what the touches posted before the caller inspects the
        // engine.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPenStrokeIsSavedAsThePagesInkFileAndShowsWhenTheNoteOpensAgain() throws Exception {
        open();
        RecyclerView tools = (RecyclerView) ViewTree.find(root(),
            v -> v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof PadToolBarAdapter);
        // findViewHolderForAdapterPosition returns null for a row not laid out, so the pen row
        // must be on screen after open().
        View pen = tools.findViewHolderForAdapterPosition(PadToolBarAdapter.getPenId()).itemView.findViewById(R.id.img_item);
        EditActivityTest.assertOnScreen(pen);
        tap(pen);
        stroke(100, 100, 150, 120, 200, 160);
        // leaving the editor saves the page
        editor.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        String pageId = NotePageDaoImpl.getInstance().getNotePageList("ink").get(0).getId();
        // The ink file is expected under files/hwFile, named by the page id, and EditorUtil must
        // report the same canonical path.
        File ink = new File(RuntimeEnvironment.getApplication().getFilesDir(), "hwFile/" + pageId);
        assertEquals(ink.getCanonicalPath(), EditorUtil.getStylusPath("ink", pageId).get());
        assertTrue(ink.length() > 0);

        // the page shows the stroke where it was drawn
        open();
        // The engine is read from the page's private field "engine". The check expects exactly one
        // track whose points equal the drawn coordinates, so saving and reloading must keep page
        // positions one to one.
        EinkEngine shown = ReflectionHelpers.getField(page(), "engine");
        assertEquals(List.of(List.of(100f, 100f, 150f, 120f, 200f, 160f)), shown.getTrackList().stream()
            .map(track -> track.getPoints().stream().flatMap(point -> Stream.of(point.x, point.y)).collect(Collectors.toList()))
            .collect(Collectors.toList()));
    }

    @Test
    public void theLassosDeleteErasesTheStrokesTheLoopWentRound() {
        open();
        RecyclerView tools = (RecyclerView) ViewTree.find(root(),
            v -> v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof PadToolBarAdapter);
        // The engine is fetched once, before drawing, and the same object is checked after the
        // delete.
        EinkEngine engine = ReflectionHelpers.getField(page(), "engine");
        View pen = tools.findViewHolderForAdapterPosition(PadToolBarAdapter.getPenId()).itemView.findViewById(R.id.img_item);
        EditActivityTest.assertOnScreen(pen);
        tap(pen);
        stroke(100, 100, 150, 120, 200, 160);
        assertEquals(1, engine.getTrackList().size());
        View lasso = tools.findViewHolderForAdapterPosition(PadToolBarAdapter.getLassoId()).itemView.findViewById(R.id.img_item);
        EditActivityTest.assertOnScreen(lasso);
        tap(lasso);
        // The loop runs from (50,50) round to (50,60) and encloses the stroke, whose points lie
        // between 100 and 200 on x and between 100 and 160 on y.
        stroke(50, 50, 250, 50, 250, 220, 50, 220, 50, 60);
        // The delete button is taken from the most recent popup window, which the finished lasso
        // loop is expected to have shown.
        View delete = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
            .findViewById(R.id.lasso_delete);
        EditActivityTest.assertOnScreen(delete);
        tap(delete);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(engine.getTrackList().isEmpty());
    }

    @Test
    public void theTitleBarsMoreButtonOpensTheMoreMenu() {
        open();
        View bar = ViewTree.find(root(), InkTitleBarLayout.class::isInstance);
        // The title bar's first child carries the data binding that exposes optionsButton.
        InkEditTitleBarLayoutBinding buttons = DataBindingUtil.getBinding(((InkTitleBarLayout) bar).getChildAt(0));
        EditActivityTest.assertOnScreen(buttons.optionsButton);
        tap(buttons.optionsButton);
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Both the popup's type and its showing state must hold.
        assertTrue(menu instanceof NoteMorePopupWindow && menu.isShowing());
    }

    @Test
    public void theMoreMenusPhraseAssociationSwitchShowsTheStoredSetting() {
        // The setting is stored before open(), so the switch can only show it by reading the
        // stored value.
        WordThinkSp.getInstance().setPhraseSwitch(true);
        open();
        View bar = ViewTree.find(root(), InkTitleBarLayout.class::isInstance);
        InkEditTitleBarLayoutBinding buttons = DataBindingUtil.getBinding(((InkTitleBarLayout) bar).getChildAt(0));
        tap(buttons.optionsButton);
        shadowOf(Looper.getMainLooper()).idle();
        View phrase = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
            .findViewById(R.id.phrase_association);
        // The switch checked is the first Switch found under the phrase_association row.
        assertTrue(((Switch) ViewTree.find(phrase, Switch.class::isInstance)).isChecked());
    }
}
