/*
 * Robolectric tests that drive the search screen against the app's real database. Each test seeds
 * one note with one page holding one text element, opens the screen for the all-notes category,
 * submits a word and polls the main looper until a shown results list has rows. The tests then
 * check what the results, the page cells, the history list and the back button do. The controller
 * is kept in a field so the teardown can always destroy the screen, which means every test must
 * start through searchApple.
 */
package com.huawei.hinote.search;

import static com.huawei.hinote.home.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.indextask.IndexTaskDaoImpl;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.data.sp.note.SearchNoteSp;
import com.huawei.hinote.home.ViewTree;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    /**
     * Set only by searchApple; the teardown dereferences it, so a test that never calls
     * searchApple would fail in teardown with a null pointer.
     */
    private ActivityController<SearchActivity> screen;

    /** Closing its screen takes it off the event bus, where it would search its word again on a later test's index. */
    @After
    public void closeTheScreen() {
        // Walks the lifecycle back down from the resumed state that setup() leaves the screen in.
        screen.pause().stop().destroy();
    }

    /**
     * Seeds note n1 titled Kitchen, page p1 numbered 1, and element e1 holding "apple pie recipe",
     * linked element to page by notePageId and page to note by notesId. It then opens the screen
     * and searches "apple", storing the controller in the field as well as returning it. The
     * one-slot array is an out parameter that receives the found results list.
     */
    private ActivityController<SearchActivity> searchApple(RecyclerView[] list) throws Exception {
        // Set before anything is built, so any read of the brand property during setup sees this
        // value.
        ShadowSystemProperties.override("ro.product.brand", "HUAWEI");
        NoteMainEntity note = new NoteMainEntity();
        note.setId("n1");
        note.setNoteTitle("Kitchen");
        note.setModifiedTime(1000L);
        NotesMainDaoImpl.getInstance().addNote(note);
        NotePageEntity page = new NotePageEntity();
        page.setId("p1");
        page.setNotesId("n1");
        page.setPageNumber(1);
        NotePageDaoImpl.getInstance().addPage(page);
        PageElementEntity element = new PageElementEntity();
        element.setId("e1");
        element.setNotePageId("p1");
        element.setContentText("apple pie recipe");
        element.setModifiedTime(1000L);
        // The element goes in through the database's DAO directly, not through a singleton like
        // the note and the page.
        AppDatabase.getInstance().getPageElementDao().insertOrReplace(element);

        // The result is unwrapped with get(), so the test stops here if no intent is made for this
        // category.
        Intent intent = SearchActivity.getStartIntent(RuntimeEnvironment.getApplication(),
                "system_category_uuid_all_note").get();
        // setup() takes the screen through create, start and resume, so its views exist before the
        // query is typed.
        screen = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        search(screen.get(), "apple", list);
        return screen;
    }

    /**
     * Submits the query, because the second argument of setQuery is true, then polls until a shown
     * results list has an adapter with at least one item. The view is written into the array
     * because a lambda can only capture effectively final locals.
     */
    private static void search(SearchActivity activity, String query, RecyclerView[] list) throws Exception {
        activity.getSearchView().get().setQuery(query, true);
        await(() -> {
            list[0] = find(activity.getWindow().getDecorView());
            // All three checks are needed: the list may not be in the tree yet, its adapter may be
            // set later, and results arrive asynchronously.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 0;
        });
    }

    @Test
    public void aTypedWordListsTheNoteHoldingIt() throws Exception {
        RecyclerView[] list = new RecyclerView[1];
        searchApple(list);
        // One note holds the word, so exactly one row is expected.
        assertEquals(1, list[0].getAdapter().getItemCount());
    }

    @Test
    public void aMatchedPageOpensTheEditorAtThatPage() throws Exception {
        RecyclerView[] list = new RecyclerView[1];
        SearchActivity activity = searchApple(list).get();
        RecyclerView[] pages = new RecyclerView[1];
        // The first row may not be laid out yet, so the child count is checked before
        // getChildAt(0); the wait ends once that row's nested pages list has a cell.
        await(() -> {
            pages[0] = list[0].getChildCount() == 0 ? null
                    : list[0].getChildAt(0).findViewById(R.id.recycler_note_pages);
            return pages[0] != null && pages[0].getChildCount() > 0;
        });
        pages[0].getChildAt(0).performClick();

        // Reads the intent the screen asked to start without running the editor.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.huawei.hinote.edit.activity", started.getAction());
        assertEquals("n1", started.getStringExtra("noteUuid"));
        // 1 is the number given to page p1; the default 0 would show the extra was missing.
        assertEquals(1, started.getIntExtra("PAGE_NUMBER", 0));
        assertEquals("apple", started.getStringExtra("search_text"));
    }

    @Test
    public void aRenamedNoteIsFoundUnderItsNewTitleOnceTheSearchComesBack() throws Exception {
        RecyclerView[] list = new RecyclerView[1];
        ActivityController<SearchActivity> controller = searchApple(list);
        NoteMainEntity note = NotesMainDaoImpl.getInstance().getNote("n1");
        note.setNoteTitle("Garden");
        NotesMainDaoImpl.getInstance().updateNote(note);
        // The wait ends once the update has queued an index task for n1, as counted by
        // countTasksBy with these arguments, so the resume below has a change to take in.
        await(() -> IndexTaskDaoImpl.get().countTasksBy("n1", 1, 1, 0) > 0);
        // back from another screen, the search screen has the index take in the change
        controller.pause().resume();
        list[0] = null;
        search(controller.get(), "Garden", list);
        // The same single note is now found under its new title.
        assertEquals(1, list[0].getAdapter().getItemCount());
    }

    @Test
    public void aSearchedWordIsKeptInTheHistoryUntilCleared() throws Exception {
        // Submitting "apple" inside searchApple is what records it in the history.
        SearchActivity activity = searchApple(new RecyclerView[1]).get();
        activity.getSearchView().get().setQuery("", true);
        // an empty query hides the results and shows the history
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.view_pager).getVisibility());
        RecyclerView history = activity.findViewById(R.id.recycler_search_keyword);
        assertEquals(View.VISIBLE, history.getVisibility());
        // Both the stored history and the list's adapter hold exactly the one word.
        assertEquals(List.of("apple"), SearchNoteSp.getSearchNotes());
        assertEquals(1, history.getAdapter().getItemCount());

        // performClick works even on a view with no size, so the button is first checked to be
        // laid out inside the window.
        assertOnScreen(activity.findViewById(R.id.tv_clear));
        activity.findViewById(R.id.tv_clear).performClick();
        // Clearing empties both the shown list and the stored history.
        assertEquals(0, history.getAdapter().getItemCount());
        assertEquals(List.of(), SearchNoteSp.getSearchNotes());
    }

    @Test
    public void theBackButtonClearsTheWordThenLeavesTheSearch() throws Exception {
        // The first click clears the word and the second finishes the screen, so the order of the
        // two clicks matters.
        SearchActivity activity = searchApple(new RecyclerView[1]).get();
        View back = activity.findViewById(R.id.icon_back);
        assertOnScreen(back);
        back.performClick();
        assertEquals("", activity.getSearchView().get().getQuery().toString());
        back.performClick();
        assertTrue(activity.isFinishing());
    }

    // laid out with a size, inside the window
    private static void assertOnScreen(View view) {
        // Runs pending layout passes so the size and position read below are current.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        // Only the right and bottom edges are checked against the root. For example, a 100x40 view
        // at 20,700 in a 720-high root fails because 700 + 40 = 740. The message prints size and
        // position for a failing view.
        assertTrue(view.getWidth() + "x" + view.getHeight() + " at " + at[0] + "," + at[1], view.getWidth() > 0
                && view.getHeight() > 0 && at[0] + view.getWidth() <= root.getWidth() && at[1] + view.getHeight() <= root.getHeight());
    }

    /**
     * isShown drops any list with the same id that is hidden, and the callers treat a null result
     * as not yet found.
     */
    private static RecyclerView find(View view) {
        return (RecyclerView) ViewTree.find(view, v -> v instanceof RecyclerView && v.getId() == R.id.recycler && v.isShown());
    }
}
