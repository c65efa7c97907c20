/*
 * Drives the new-note screen to the Plan tab, picks its first paper and saves, then opens the new
 * note in the editor with native rendering so real pixels can be checked. Drawing matters twice:
 * the pager settles on the chosen tab only once the screen is drawn, and the template's labels are
 * found by counting dark pixels in horizontal bands of the drawn page. left picks out the paper
 * list on the page now in view, and darkPixels counts dark pixels in one band. The title is read
 * back from the DAO only after the editor has been paused, stopped and destroyed.
 */
package com.huawei.hinote.noteshelf;

import static com.huawei.hinote.home.MainLooper.await;
import static com.huawei.hinote.noteshelf.NoteShelfTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.HomeActivity;
import com.huawei.hinote.R;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.sp.login.LoginInfoSp;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.home.ViewTree;
import com.huawei.hinote.noteshelf.activity.NewNoteActivity;
import com.huawei.hinote.noteshelf.adapter.ShadingAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * A page template's labels as the platform's own graphics draw the page (its own JVM, surefire execution
 * "graphics").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaperTemplateNativeGraphicsDeviceTest {
    @Test
    public void aNoteMadeFromAPlanTemplateTakesItsNameAndShowsItsLabelsOnItsPage() throws Exception {
        // Set before any screen is built, so every activity opened below sees the vendor brand.
        ShadowSystemProperties.override("ro.product.brand", "HUAWEI");
        HomeActivity home = NoteShelfTest.openHome();
        NoteShelfTest.addMenu(home, R.id.item_add_note);
        // The add-note menu only records a start intent on the home shadow; the new-note activity
        // is then built and set up from that intent.
        NewNoteActivity newNote =
            Robolectric.buildActivity(NewNoteActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        tap(newNote.findViewById(R.id.bottom_page_container));
        // Only a TextView that is shown and reads exactly Plan matches, so a label on a page that
        // is not visible cannot be tapped instead.
        tap(ViewTree.find(newNote.getWindow().getDecorView(),
            v -> v instanceof TextView && v.isShown() && "Plan".equals(((TextView) v).getText().toString())));
        // the pager slides to the tab's page as the screen draws
        View screen = newNote.getWindow().getDecorView();
        // The bitmap is never read; only the draw is needed. It is sized to the decor view, which
        // setup has already laid out.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        // Several lists use ShadingAdapter, one for each tab page; the one whose left edge is at
        // screen x 0 is the page the pager now shows, which is why the draw above has to come
        // first.
        RecyclerView papers = (RecyclerView) ViewTree.find(screen, v -> v instanceof RecyclerView
            && ((RecyclerView) v).getAdapter() instanceof ShadingAdapter && left(v) == 0);
        // Adapter position 0 is the Plan tab's first paper, expected to be the to-do list
        // template.
        View todo = papers.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("To-do list", ((TextView) todo.findViewById(R.id.shading_tv)).getText().toString());
        tap(todo);
        tap(newNote.findViewById(R.id.save));
        Intent edit = shadowOf(newNote).getNextStartedActivity();
        // The saved choice travels in the editor's start intent as a serialized entity, and its
        // background names the template the chosen paper maps to.
        assertEquals("plan2", ((NoteMainEntity) edit.getSerializableExtra("note_entity")).getBackground());

        // Marks the user agreement as accepted before the editor is built, as every editor opening
        // in these tests does.
        LoginInfoSp.getInstance().setIsAgreeContract(true);
        ActivityController<EditActivity> editor = Robolectric.buildActivity(EditActivity.class, edit).setup();
        ShadowLooper.idleMainLooper();
        // the labels' row lies near the page's top (the page loads its template on a worker): words there draw
        // dark on the paper, the rest of it is plain
        View page = editor.get().findViewById(R.id.note_page_fit_window_layout);
        Bitmap drawn = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        // await repeats the block until it returns true. Each pass runs pending main-thread work
        // and redraws into the same bitmap, so the check passes once the template reaches the
        // page. With a page 1000 px high, the band covers rows 20 to 79, and more than 20 dark
        // pixels are needed.
        await(() -> {
            ShadowLooper.idleMainLooper();
            page.draw(new Canvas(drawn));
            return darkPixels(drawn, 0.02f, 0.08f) > 20;
        });
        // drawn still holds the last pass from await. The band from half to 60% of the height must
        // hold no dark pixel at all, so the labels sit only near the top and are not a texture
        // over the whole page.
        assertEquals(0, darkPixels(drawn, 0.5f, 0.6f));
        // the editor keeps the note under the template's name
        editor.pause().stop().destroy();
        assertEquals("To-do list", NotesMainDaoImpl.getInstance().getNote(edit.getStringExtra("noteUuid")).getNoteTitle());
    }

    /**
     * Screen x of the view's left edge: 0 for the list on the page in view, and offset for
     * neighbouring pages the pager has moved aside.
     */
    private static int left(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[0];
    }

    /**
     * The paper colour is sampled at the bitmap's centre, so the centre must be blank paper. A
     * pixel counts when its red, green and blue together fall more than 150 below that sample:
     * against paper at 255,255,255, a pixel at 200,200,200 falls 165 and counts, while one at
     * 220,220,220 falls 105 and does not. A pixel lighter than the paper gives a negative fall and
     * never counts. Rows run from height*from, rounded down, up to just below height*to.
     */
    private static int darkPixels(Bitmap drawn, float from, float to) {
        int paper = drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
        int dark = 0;
        for (int y = (int) (drawn.getHeight() * from); y < drawn.getHeight() * to; y++) {
            for (int x = 0; x < drawn.getWidth(); x++) {
                int pixel = drawn.getPixel(x, y);
                dark += Color.red(paper) - Color.red(pixel) + Color.green(paper) - Color.green(pixel)
                    + Color.blue(paper) - Color.blue(pixel) > 150 ? 1 : 0;
            }
        }
        return dark;
    }
}

