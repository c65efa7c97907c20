/*
 * Robolectric tests of the thumbnail panel. They check that a page's bookmark button toggles a row
 * in the bookmark table, that a page bookmarked from the editor's thumbnails is listed in the
 * bookmarks tab, and that dragging the expand handle widens the panel. The bookmark tests store
 * their note and page through the DAOs before any activity is built. After each click they run the
 * main looper forward, so work the click posted has finished before the table or adapter is read.
 */
package com.huawei.hinote.thumbnail;

import static com.huawei.hinote.home.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.sp.login.LoginInfoSp;
import com.huawei.hinote.data.utils.NoteDbUtils;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.constants.ToolBarType;
import com.huawei.hinote.edit.message.TooBarToEditFuncMsg;
import com.huawei.hinote.home.ViewTree;
import com.huawei.hinote.thumbnail.fragment.BookMarksPreviewFragment;
import com.huawei.hinote.thumbnail.fragment.ThumbnailPreviewFragment;
import com.huawei.hinote.thumbnail.protal.ThumbnailPortal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NoteThumbnailActivityTest {
    /**
     * Searches the tree under view for a view whose id equals id, using ViewTree.find with an id
     * predicate. shown compares the result with null, which is how a view that is not there is
     * reported.
     */
    private static View find(View view, int id) {
        return ViewTree.find(view, v -> v.getId() == id);
    }

    /**
     * Waits through await until the id can be found anywhere under the window's decor view, then
     * searches again, because the condition lambda only yields a boolean and not the view.
     */
    private static View shown(Activity activity, int id) throws InterruptedException {
        await(() -> find(activity.getWindow().getDecorView(), id) != null);
        return find(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void aPageIsBookmarkedAndUnbookmarkedFromItsThumbnail() throws Exception {
        // Note n1 gets a single page, p1, numbered 1. The intent below names the same note and
        // page number.
        NoteMainEntity note = new NoteMainEntity();
        note.setId("n1");
        NotesMainDaoImpl.getInstance().addNote(note);
        NotePageEntity page = new NotePageEntity();
        page.setId("p1");
        page.setNotesId("n1");
        page.setPageNumber(1);
        NotePageDaoImpl.getInstance().addPage(page);

        // noteUuid and currentPage are the launch extras; currentPage 1 matches the page number
        // given to p1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteThumbnailActivity.class)
                .putExtra("noteUuid", "n1").putExtra("currentPage", 1);
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // before book_mark is searched for.
        NoteThumbnailActivity activity = Robolectric.buildActivity(NoteThumbnailActivity.class, intent)
                .setup().get();
        // The first click bookmarks p1, after which the bookmark table should hold exactly one row
        // for that page id.
        shown(activity, R.id.book_mark).performClick();
        // Advances the main looper's clock by 100 ms so that posted or delayed work from the click
        // runs before the table is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, AppDatabase.getInstance().getBookMarkDao().getEntitiesByPageId("p1").size());

        // A second click on the freshly found button should remove the bookmark, bringing the
        // count for p1 back to 0, so the toggle is checked in both directions.
        shown(activity, R.id.book_mark).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, AppDatabase.getInstance().getBookMarkDao().getEntitiesByPageId("p1").size());
    }

    /**
     * Takes the first child fragment of the portal that is an instance of type and returns its
     * thumbnail_recyclerview. get() throws NoSuchElementException when no such fragment is
     * attached, and requireView throws IllegalStateException when the fragment has no view.
     */
    private static RecyclerView tab(ThumbnailPortal portal, Class<?> type) {
        return portal.getChildFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get()
                .requireView().findViewById(R.id.thumbnail_recyclerview);
    }

    @Test
    public void aPageBookmarkedInTheEditorsThumbnailsIsListedInTheBookmarksTab() throws Exception {
        // The brand property and the contract agreement are set before EditActivity is built, so
        // they are already in place during its setup.
        ShadowSystemProperties.override("ro.product.brand", "HUAWEI");
        LoginInfoSp.getInstance().setIsAgreeContract(true);
        // The note from createEmptyNote must have at least one page, because adapter position 0 is
        // clicked below.
        NoteMainEntity note = NoteDbUtils.createEmptyNote();
        NotesMainDaoImpl.getInstance().addNote(note);
        ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class,
                EditActivity.getStartIntent(RuntimeEnvironment.getApplication(), note.getId())).setup();
        EditActivity editor = controller.get();
        // Runs the queued main-looper tasks so the editor's setup work is done before the preview
        // message is sent.
        ShadowLooper.idleMainLooper();
        // the title bar's thumbnail button, the pages tab, a page's bookmark, then the bookmarks tab
        TooBarToEditFuncMsg.obtain(ToolBarType.PREVIEW).sendInActivity(editor);
        ShadowLooper.idleMainLooper();
        // The portal is looked up by its tag once the preview message has been handled. If it is
        // missing, the cast lets null through and the next line fails with a NullPointerException.
        ThumbnailPortal portal = (ThumbnailPortal) editor.getSupportFragmentManager()
                .findFragmentByTag("ThumbnailPortal");
        // Tab 0 holds the page thumbnails and tab 1 the bookmarks; both setCurrentItem calls
        // depend on this order.
        portal.getViewPager().setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        // pages is never reassigned, so the await lambda can read it. The test waits until the
        // holder for position 0, the first page, is bound before clicking its book_mark view.
        RecyclerView pages = tab(portal, ThumbnailPreviewFragment.class);
        await(() -> pages.findViewHolderForAdapterPosition(0) != null);
        pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.book_mark).performClick();
        // Idling here lets the bookmark click finish before the tab switch, so the bookmarks tab
        // is filled after the row exists.
        ShadowLooper.idleMainLooper();
        portal.getViewPager().setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        // An item count of 1 means the single bookmarked page is listed.
        assertEquals(1, tab(portal, BookMarksPreviewFragment.class).getAdapter().getItemCount());
        // Tears the editor down through pause, stop and destroy so it does not outlive the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void draggingTheExpandHandleWidensThePanelByTheDistanceDragged() {
        // Built without an intent, so no note extras are passed; only the panel's width is
        // checked.
        NoteThumbnailActivity activity = Robolectric.buildActivity(NoteThumbnailActivity.class).setup().get();
        View handle = activity.findViewById(R.id.expand_layout);
        View panel = activity.findViewById(R.id.thumbnail_root);
        // The width is read from the layout params, not from a measured size, and the assertion
        // reads the same field.
        int normalWidth = panel.getLayoutParams().width;
        // All events share down as their downTime, and their event times step by 10 ms so the
        // moves arrive in order.
        long down = SystemClock.uptimeMillis();
        // The drag goes left from x = 300 to 260 and then to 240. Whether the moves are summed (40
        // + 20) or measured from the press point (300 - 240), the travel is 60 px, which the
        // assertion adds to the normal width.
        handle.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, 10, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, 260, 10, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 240, 10, 0));
        assertEquals(normalWidth + 60, panel.getLayoutParams().width);
    }
}
