package com.huawei.hinote.edit;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.sp.login.LoginInfoSp;
import com.huawei.hinote.data.utils.NoteDbUtils;
import com.huawei.hinote.edit.toolbar.PadToolBarAdapter;
import com.huawei.hinote.home.ViewTree;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        ShadowSystemProperties.override("ro.product.brand", "HUAWEI");
        LoginInfoSp.getInstance().setIsAgreeContract(true);
        NoteMainEntity note = NoteDbUtils.createEmptyNote();
        NotesMainDaoImpl.getInstance().addNote(note);
        EditActivity editor = Robolectric.buildActivity(EditActivity.class,
            EditActivity.getStartIntent(RuntimeEnvironment.getApplication(), note.getId())).setup().get();
        ShadowLooper.idleMainLooper();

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
        assertTrue(top(toolBar) >= top(title) + title.getHeight() && top(page) >= top(toolBar) + toolBar.getHeight());
        EditActivityTest.assertOnScreen(page);
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }
}
