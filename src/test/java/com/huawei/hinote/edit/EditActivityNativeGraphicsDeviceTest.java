/*
 * Checks the phone editor's layout and drawn pixels under Robolectric's native graphics. open()
 * stores a fresh empty note and runs the editor to resume. The tests then measure views with
 * getLocationInWindow, through top() and left(), or draw them into ARGB bitmaps and read pixels
 * through colour(). The first test walks the title-bar buttons, the tool list and the page, and
 * checks that they are stacked in order. The landscape test samples the page's centre for light
 * paper and compares the tools' centre colours, including the chosen tool against its art redrawn
 * unchosen.
 */
package com.huawei.hinote.edit;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.aop.helper.ClickGuard;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.sp.login.LoginInfoSp;
import com.huawei.hinote.data.utils.NoteDbUtils;
import com.huawei.hinote.edit.toolbar.PadToolBarAdapter;
import com.huawei.hinote.home.ViewTree;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The editor on a phone as the platform's own graphics draw it (its own JVM, surefire execution "graphics"):
 * its art decodes as a device decodes it, and its bars lie on the screen where a finger reaches them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityNativeGraphicsDeviceTest {
    @Test
    public void theEditorOpensWithItsTitleBarAndToolsAboveThePage() {
        EditActivity editor = open();

        // Each title-bar button must be reachable, and the first TextView under it must be
        // reachable and hold a non-empty label.
        for (int button : new int[] {R.id.return_hover, R.id.lock_hover, R.id.add_hover, R.id.search_hover,
            R.id.thumbnail_hover, R.id.more_hover}) {
            EditActivityTest.assertOnScreen(editor.findViewById(button));
            // its art is missing, so it shows a word
            TextView word = (TextView) ViewTree.find(editor.findViewById(button), v -> v instanceof TextView);
            EditActivityTest.assertOnScreen(word);
            assertTrue(word.getText().length() > 0);
        }
        RecyclerView tools = (RecyclerView) ViewTree.find(editor.getWindow().getDecorView(),
            v -> v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof PadToolBarAdapter);
        // The first seven laid-out children of the tool list must all be on screen. getChildAt
        // returns null past the bound rows, so the list needs at least seven of them.
        for (int i = 0; i < 7; i++) {
            EditActivityTest.assertOnScreen(tools.getChildAt(i).findViewById(R.id.img_item));
        }
        // and the pen's settings in a row of their own
        EditActivityTest.assertOnScreen(editor.findViewById(R.id.high_frequency_list));
        View title = editor.findViewById(R.id.one_tool_bar);
        // the words leave the note's title its room
        EditActivityTest.assertOnScreen(title.findViewById(R.id.note_list_recycler_view));
        View toolBar = editor.findViewById(R.id.sub_tool_bar);
        View page = editor.findViewById(R.id.layout_editor);
        // Checks the stacking from top to bottom. For example, a title at y 0 with height 56 needs
        // the tool bar at 56 or lower. A tool bar at 56 with height 48 needs the page at 104 or
        // lower.
        assertTrue(top(toolBar) >= top(title) + title.getHeight() && top(page) >= top(toolBar) + toolBar.getHeight());
        EditActivityTest.assertOnScreen(page);
    }

    /** a new note opened in the editor on a device the app supports */
    private static EditActivity open() {
        // This class has no @Before, so open() sets the brand and the accepted agreement itself,
        // before the editor is built.
        ShadowSystemProperties.override("ro.product.brand", "HUAWEI");
        LoginInfoSp.getInstance().setIsAgreeContract(true);
        // A new empty note is created and stored on every call, so each test opens a note of its
        // own.
        NoteMainEntity note = NoteDbUtils.createEmptyNote();
        NotesMainDaoImpl.getInstance().addNote(note);
        // setup() runs the activity through create, start, resume and visible in one go.
        EditActivity editor = Robolectric.buildActivity(EditActivity.class,
            EditActivity.getStartIntent(RuntimeEnvironment.getApplication(), note.getId())).setup().get();
        // Idles so that work posted during start-up has run before the test measures anything.
        ShadowLooper.idleMainLooper();
        return editor;
    }

    /**
     * Returns the y of the view's window position, the same coordinates the drawn bitmap uses.
     */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    @Test
    @Config(qualifiers = "+land")
    public void thePageShowsItsPaperAndTheToolsDifferWithTheChosenOneMarked() {
        EditActivity editor = open();
        View page = editor.findViewById(R.id.note_page_fit_window_layout);
        // The whole window is drawn into a bitmap the size of the root view, so the pixels include
        // whatever is drawn over the page.
        Bitmap screen = Bitmap.createBitmap(page.getRootView().getWidth(), page.getRootView().getHeight(),
            Bitmap.Config.ARGB_8888);
        page.getRootView().draw(new Canvas(screen));
        // Samples the page's centre in window coordinates. For example, a page at (200,100) sized
        // 800x600 is read at (600,400).
        int paper = screen.getPixel(left(page) + page.getWidth() / 2, top(page) + page.getHeight() / 2);
        // Each channel must be above 200 of 255 to count as light paper; the failure message shows
        // the colour in hex.
        assertTrue(Integer.toHexString(paper), Color.red(paper) > 200 && Color.green(paper) > 200 && Color.blue(paper) > 200);

        RecyclerView tools = (RecyclerView) ViewTree.find(editor.getWindow().getDecorView(),
            v -> v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof PadToolBarAdapter);
        // The fourth laid-out tool is tapped to make it the chosen one.
        View pencil = tools.getChildAt(3).findViewById(R.id.img_item);
        EditActivityTest.assertOnScreen(pencil);
        ClickGuard.tap(pencil);
        // One second of looper time lets the selection settle before the list scrolls.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // the list shows the chosen tool, as a user swipes to it
        tools.scrollToPosition(((PadToolBarAdapter) tools.getAdapter()).getSelectedPosition());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Set<Integer> colours = new HashSet<>();
        ImageView chosen = null;
        // Reads each laid-out tool's centre colour as the view itself draws it, and keeps the last
        // tool that reports itself selected.
        for (int i = 0; i < tools.getChildCount(); i++) {
            ImageView tool = tools.getChildAt(i).findViewById(R.id.img_item);
            colours.add(colour(tool, null));
            chosen = tool.isSelected() ? tool : chosen;
        }
        // More than two tools must be laid out, and there must be as many distinct centre colours
        // as tools, so no two tools draw the same pixel.
        assertTrue(colours.size() + " colours of " + tools.getChildCount() + " tools", tools.getChildCount() > 2
            && colours.size() == tools.getChildCount());
        // the chosen tool draws unlike its art's unchosen look
        assertTrue(chosen != null && colour(chosen, null) != colour(chosen, chosen.getDrawable().getConstantState().newDrawable()));
    }

    private static int left(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[0];
    }

    /** the colour at the middle of the view as it draws, or of the art drawn enabled and not chosen in its place */
    private static int colour(View view, Drawable art) {
        // The bitmap has the view's own size and starts transparent. createBitmap throws if the
        // width or height is zero, so the view must be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        if (art == null) {
            view.draw(new Canvas(bitmap));
        } else {
            // Setting only state_enabled leaves selected, pressed and the other states off.
            art.setState(new int[] {android.R.attr.state_enabled});
            art.setBounds(0, 0, view.getWidth(), view.getHeight());
            art.draw(new Canvas(bitmap));
        }
        // Reads the centre with integer halving, for example (24,24) for a 48x48 view.
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }
}
