/*
 * Runs search on an e-ink device under the region runner, always reaching the search screen
 * through the intent the home screen starts. The first test seeds four notes holding the same word
 * and pages through the results with the page bar. The second test opens two notes from their
 * shelf cards in the editor, then checks that the search screen lists them under Recent notes with
 * their titles and that tapping one starts that note.
 */
package com.huawei.hinote.search;

import static com.huawei.hinote.home.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.HomeActivity;
import com.huawei.hinote.R;
import com.huawei.hinote.common.aop.helper.ClickGuard;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.CurrentVersionNote;
import com.huawei.hinote.data.DataInitHelperTest;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.data.sp.login.LoginInfoSp;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.home.ViewTree;
import com.huawei.hinote.noteshelf.NoteShelfTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Search on an e-ink device (its own JVM, pom.xml execution "eink"), reached from the home's search menu item. */
@RunWith(DataInitHelperTest.CnRegionDevice.class)
public class SearchEInkDeviceTest {
    /**
     * Derives every id from the note's id. For example, addNote("n2") makes page pn2 and element
     * en2, so each call adds distinct rows linked to its own note.
     */
    private static void addNote(String id) {
        NoteMainEntity note = CurrentVersionNote.make(id);
        // The id in the title lets the recent-notes test tell the cards apart by text.
        note.setNoteTitle("Kitchen " + id);
        note.setModifiedTime(1000L);
        NotesMainDaoImpl.getInstance().addNote(note);
        NotePageEntity page = new NotePageEntity();
        page.setId("p" + id);
        page.setNotesId(id);
        page.setPageNumber(1);
        NotePageDaoImpl.getInstance().addPage(page);
        PageElementEntity element = new PageElementEntity();
        element.setId("e" + id);
        element.setNotePageId("p" + id);
        // Every note holds the same text, so one query matches all of them.
        element.setContentText("apple pie recipe");
        element.setModifiedTime(1000L);
        AppDatabase.getInstance().getPageElementDao().insertOrReplace(element);
    }

    // e-ink shows 3 results a page: four notes holding the word fill a second page, which the page bar reaches
    @Test
    public void aWordSeveralNotesHoldIsListedAndThePageBarPagesThroughThem() throws Exception {
        ShadowSystemProperties.override("ro.product.brand", "HUAWEI");
        // Fails early if the runner's device is not in e-ink mode, rather than later in a paging
        // count.
        assertTrue(ScreenUtils.isEInkMode());
        for (String id : new String[] {"n1", "n2", "n3", "n4"}) {
            addNote(id);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The search screen is built from the intent the home actually started, so it carries the
        // home's extras.
        shadowOf(home).clickMenuItem(R.id.notepad_menu_search);
        Intent started = shadowOf(home).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
        search.getSearchView().get().setQuery("apple", true);
        RecyclerView[] list = new RecyclerView[1];
        await(() -> {
            list[0] = find(search.getWindow().getDecorView());
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 0;
        });
        // The page bar's views are looked up under the list's parent, so their ids resolve within
        // the shown results page.
        View results = (View) list[0].getParent();
        TextView page = results.findViewById(R.id.tv_page);
        // Four matches at three to a page give 3 rows here, and a label formatted with page 1 of
        // 2.
        assertEquals(3, list[0].getAdapter().getItemCount());
        assertEquals(search.getString(R.string.hinote_note_page_number_data, 1, 2), page.getText().toString());

        ClickGuard.tap(results.findViewById(R.id.ll_next_page));
        // The second page holds the remaining 4 - 3 = 1 note; it loads asynchronously, so the test
        // waits before reading the label.
        await(() -> list[0].getAdapter().getItemCount() == 1);
        assertEquals(search.getString(R.string.hinote_note_page_number_data, 2, 2), page.getText().toString());
    }

    // notes opened from their cards in the editor are listed under Recent notes, each with its title, and one opens;
    // on a screen the size of an e-ink tablet, whose search lays its recent notes out 4 to a row of 120 dp cards
    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void notesOpenedInTheEditorAreListedAsRecentAndOneOpensAgainFromThere() throws Exception {
        ShadowSystemProperties.override("ro.product.brand", "HUAWEI");
        // the editor opens on a region's e-ink device from this system version on (AppCommonUtils.isSupportedDevice)
        ShadowSystemProperties.override("ro.build.display.id", "2.1.0.150");
        // Stored before the home screen is built, so it is in place when home starts.
        LoginInfoSp.getInstance().setIsAgreeContract(true);
        addNote("r1");
        addNote("r2");
        HomeActivity home = NoteShelfTest.openHome("r1", "r2");
        for (String id : new String[] {"r1", "r2"}) {
            // Each editor is run through its whole lifecycle and closed, opening r1 first and then
            // r2.
            NoteShelfTest.tap(NoteShelfTest.card(home, id).findViewById(R.id.note_card_item_view));
            Robolectric.buildActivity(EditActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().pause().stop().destroy();
        }
        shadowOf(home).clickMenuItem(R.id.notepad_menu_search);
        SearchActivity search =
            Robolectric.buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView recent = search.findViewById(R.id.recycler_recent_notes);
        // Waits until both opened notes are laid out as cards.
        await(() -> recent.getChildCount() == 2);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            TextView title = recent.getChildAt(i).findViewById(R.id.grid_item_title);
            // inside the list's bounds on the screen, not clipped away
            assertTrue(title.getGlobalVisibleRect(new Rect()));
            titles.add(title.getText().toString());
        }
        // r2 comes first although it was opened last, so the list runs from most to least recently
        // opened.
        assertEquals(Arrays.asList("Kitchen r2", "Kitchen r1"), titles);
        // The second card is r1, so the intent it starts carries r1's id.
        NoteShelfTest.tapShown(recent.getChildAt(1));
        assertEquals("r1", shadowOf(search).getNextStartedActivity().getStringExtra("noteUuid"));
    }

    /**
     * Same lookup as the other search tests: a shown list with id recycler, or null while none is
     * found.
     */
    private static RecyclerView find(View view) {
        return (RecyclerView) ViewTree.find(view, v -> v instanceof RecyclerView && v.getId() == R.id.recycler && v.isShown());
    }
}
