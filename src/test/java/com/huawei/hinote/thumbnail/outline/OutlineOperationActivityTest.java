/*
 * Robolectric tests of the outline operations screen and the editor's outline tab, each checked
 * afterwards through the outline DAO. One test starts OutlineOperationActivity directly with the
 * page menu's extras and confirms that the dialog's positive button stores a first-level outline
 * for the page. The others open EditActivity on an empty note, insert outline rows, open the
 * thumbnail portal with a toolbar message and switch its pager to index 2. They then drive the
 * outline list: operate clicks an entry's more button, picks a popup item and builds the activity
 * it started, while the drag tests call the ItemTouchHelper callback by hand and read the
 * resulting parent ids.
 */
package com.huawei.hinote.thumbnail.outline;

import static com.huawei.hinote.home.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NoteOutlineEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.sp.login.LoginInfoSp;
import com.huawei.hinote.data.utils.NoteDbUtils;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.constants.OutlineOperateType;
import com.huawei.hinote.edit.constants.ToolBarType;
import com.huawei.hinote.edit.message.TooBarToEditFuncMsg;
import com.huawei.hinote.home.ViewTree;
import com.huawei.hinote.thumbnail.adapter.OutlineAdapter;
import com.huawei.hinote.thumbnail.protal.ThumbnailPortal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OutlineOperationActivityTest {
    @Test
    public void aPageAddedToTheOutlineIsSavedUnderItsTitle() {
        NoteMainEntity note = new NoteMainEntity();
        note.setId("outlined-note");
        NotesMainDaoImpl.getInstance().addNote(note);
        // The page is stored before the activity starts and also travels in the intent, so the
        // saved outline's page id can be compared with "outlined-page".
        NotePageEntity page = new NotePageEntity();
        page.setId("outlined-page");
        page.setNotesId("outlined-note");
        page.setPageNumber(1);
        NotePageDaoImpl.getInstance().addPage(page);

        // as the page menu starts it (OutlineOperateUtils)
        Intent intent = new Intent("add_outline")
                .setClassName("com.huawei.hinote", OutlineOperationActivity.class.getName())
                .putExtra("add_outline_type", OutlineOperateType.PAGE.getType())
                .putExtra("current_level", 0)
                .putExtra("page_entity", page)
                .putExtra("outline_title", "Intro");
        // setup() runs the activity through create, start and resume, so its dialog is already
        // showing and is the latest one found next.
        Robolectric.buildActivity(OutlineOperationActivity.class, intent).setup();
        // The title is left as the intent's "Intro"; only the positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any work the click posted to the main looper before the DAO is read.
        shadowOf(Looper.getMainLooper()).idle();

        List<NoteOutlineEntity> outlines = AppDatabase.getInstance().getNoteOutlineDao().getAllFirstLevelEntity("outlined-note");
        // The intent asked for level 0; the entry is expected among the note's first-level
        // entries, and as the only one.
        assertEquals(1, outlines.size());
        assertEquals("Intro", outlines.get(0).getTitle());
        assertEquals("outlined-page", outlines.get(0).getNotePageId());
    }

    @Test
    public void anEntryOfTheEditorsOutlineTabIsRenamedAndDeleted() throws Exception {
        ShadowSystemProperties.override("ro.product.brand", "HUAWEI");
        LoginInfoSp.getInstance().setIsAgreeContract(true);
        NoteMainEntity note = NoteDbUtils.createEmptyNote();
        NotesMainDaoImpl.getInstance().addNote(note);
        ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class,
                EditActivity.getStartIntent(RuntimeEnvironment.getApplication(), note.getId())).setup();
        EditActivity editor = controller.get();
        // Lets work the editor posted during setup run; the note's first page is looked up only
        // after this.
        ShadowLooper.idleMainLooper();
        NoteOutlineEntity outline = new NoteOutlineEntity();
        outline.setId("o1");
        outline.setNoteId(note.getId());
        outline.setTitle("Intro");
        outline.setNotePageId(NotePageDaoImpl.getInstance().getNotePageList(note.getId()).get(0).getId());
        // The row is written after the editor opens but before the outline tab is shown, so the
        // tab reads it when it loads.
        AppDatabase.getInstance().getNoteOutlineDao().insertOrReplace(outline);
        // the title bar's thumbnail button, then the outline tab
        TooBarToEditFuncMsg.obtain(ToolBarType.PREVIEW).sendInActivity(editor);
        // Delivers the toolbar message so the fragment tagged "ThumbnailPortal" exists for the
        // lookup that follows.
        ShadowLooper.idleMainLooper();
        ((ThumbnailPortal) editor.getSupportFragmentManager().findFragmentByTag("ThumbnailPortal"))
                .getViewPager().setCurrentItem(2);

        // MODIFY takes the full route of more button, menu item and operation screen; the latest
        // dialog afterwards belongs to that screen.
        operate(editor, OutlineOperateType.MODIFY);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edittext_linear)).setText("Summary");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Summary", AppDatabase.getInstance().getNoteOutlineDao().getEntityById("o1").getTitle());

        // The same route with DELETE; this time no text is entered, and after the confirm the
        // lookup by id must find nothing.
        operate(editor, OutlineOperateType.DELETE);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(AppDatabase.getInstance().getNoteOutlineDao().getEntityById("o1"));
        // the outline tab leaves the event bus with the editor
        controller.pause().stop().destroy();
    }

    @Test
    public void anEntryPickedUpAndPutBackAfterANestingDragStaysAtTheTopLevel() throws Exception {
        ShadowSystemProperties.override("ro.product.brand", "HUAWEI");
        LoginInfoSp.getInstance().setIsAgreeContract(true);
        NoteMainEntity note = NoteDbUtils.createEmptyNote();
        NotesMainDaoImpl.getInstance().addNote(note);
        ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class,
                EditActivity.getStartIntent(RuntimeEnvironment.getApplication(), note.getId())).setup();
        EditActivity editor = controller.get();
        ShadowLooper.idleMainLooper();
        String pageId = NotePageDaoImpl.getInstance().getNotePageList(note.getId()).get(0).getId();
        // The three entries are chained by previous and next ids, o1 to o2 to o3, and none has a
        // parent.
        String[] ids = {"o1", "o2", "o3"};
        for (int i = 0; i < ids.length; i++) {
            NoteOutlineEntity outline = new NoteOutlineEntity();
            outline.setId(ids[i]);
            outline.setNoteId(note.getId());
            outline.setTitle(ids[i]);
            outline.setNotePageId(pageId);
            // i = 0 gives o1 no previous entry, i = 1 and 2 point back at o1 and o2; on the next
            // line i < 2 leaves o3 without a next entry.
            outline.setPreOutlineId(i > 0 ? ids[i - 1] : null);
            outline.setNextOutlineId(i < 2 ? ids[i + 1] : null);
            AppDatabase.getInstance().getNoteOutlineDao().insertOrReplace(outline);
        }
        TooBarToEditFuncMsg.obtain(ToolBarType.PREVIEW).sendInActivity(editor);
        ShadowLooper.idleMainLooper();
        ThumbnailPortal portal = (ThumbnailPortal) editor.getSupportFragmentManager().findFragmentByTag("ThumbnailPortal");
        portal.getViewPager().setCurrentItem(2);
        // Only a view with this id that is also shown matches.
        RecyclerView list = (RecyclerView) ViewTree.find(editor.getWindow().getDecorView(),
                v -> v.getId() == R.id.outline_recyclerview && v.isShown());
        // Waits until the adapter holds all three rows, as the list is filled after the tab opens.
        await(() -> list.getAdapter().getItemCount() == 3);
        // the callback of the list's ItemTouchHelper, called as the helper calls it for a drag
        ItemTouchHelper.Callback drag = ReflectionHelpers.getField(
                ReflectionHelpers.<Object>getField(portal, "outlineFragment"), "itemTouchCallback");

        // o1 dragged down onto o2, which highlights, and dropped there
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        // Starts the drag the way the helper does, by selecting o1's holder in the drag state,
        // before any target is offered.
        drag.onSelectedChanged(first, ItemTouchHelper.ACTION_STATE_DRAG);
        ShadowLooper.idleMainLooper();
        // o2 is the only candidate; x is 0 and y is o2's top minus a quarter of o1's height, for
        // example 100 - 25 = 75 with rows 100 pixels tall and o2's top at 100.
        drag.chooseDropTarget(first, Collections.singletonList(second), 0,
                second.itemView.getTop() - first.itemView.getHeight() / 4);
        // The drop ends as the helper ends it: selection cleared to idle, then clearView on the
        // dragged holder; the parent id is read only after both calls and an idle.
        drag.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE);
        drag.clearView(list, first);
        ShadowLooper.idleMainLooper();
        assertEquals("o2", AppDatabase.getInstance().getNoteOutlineDao().getEntityById("o1").getParentOutlineId());

        // once the list shows o2 first, o3, its last entry, picked up and dropped where it was
        OutlineAdapter adapter = (OutlineAdapter) list.getAdapter();
        // Waiting for o2 to lead the visible beans with no adapter updates pending means the
        // positions used below match the new order.
        await(() -> "o2".equals(adapter.getVisibleBeans().get(0).getOutlineId()) && !list.hasPendingAdapterUpdates());
        // The last position comes from the current item count; it is scrolled into view so that a
        // holder exists for it.
        int last = adapter.getItemCount() - 1;
        list.scrollToPosition(last);
        await(() -> list.findViewHolderForAdapterPosition(last) != null);
        RecyclerView.ViewHolder third = list.findViewHolderForAdapterPosition(last);
        // Picked up and released with no chooseDropTarget in between, so no target is offered; the
        // entry must keep a null parent, and nothing from the earlier nesting drag may carry over.
        drag.onSelectedChanged(third, ItemTouchHelper.ACTION_STATE_DRAG);
        ShadowLooper.idleMainLooper();
        drag.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE);
        drag.clearView(list, third);
        ShadowLooper.idleMainLooper();
        assertNull(AppDatabase.getInstance().getNoteOutlineDao().getEntityById("o3").getParentOutlineId());
        // The editor is taken through pause, stop and destroy before the test ends.
        controller.pause().stop().destroy();
    }

    @Test
    public void anEntryDraggedAcrossTwoEntriesNestsUnderTheNearerOneThatHighlights() throws Exception {
        ShadowSystemProperties.override("ro.product.brand", "HUAWEI");
        LoginInfoSp.getInstance().setIsAgreeContract(true);
        NoteMainEntity note = NoteDbUtils.createEmptyNote();
        NotesMainDaoImpl.getInstance().addNote(note);
        ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class,
                EditActivity.getStartIntent(RuntimeEnvironment.getApplication(), note.getId())).setup();
        EditActivity editor = controller.get();
        ShadowLooper.idleMainLooper();
        String pageId = NotePageDaoImpl.getInstance().getNotePageList(note.getId()).get(0).getId();
        String[] ids = {"o1", "o2", "o3"};
        // The same three chained entries as in the test above, none with a parent.
        for (int i = 0; i < ids.length; i++) {
            NoteOutlineEntity outline = new NoteOutlineEntity();
            outline.setId(ids[i]);
            outline.setNoteId(note.getId());
            outline.setTitle(ids[i]);
            outline.setNotePageId(pageId);
            outline.setPreOutlineId(i > 0 ? ids[i - 1] : null);
            outline.setNextOutlineId(i < 2 ? ids[i + 1] : null);
            AppDatabase.getInstance().getNoteOutlineDao().insertOrReplace(outline);
        }
        TooBarToEditFuncMsg.obtain(ToolBarType.PREVIEW).sendInActivity(editor);
        ShadowLooper.idleMainLooper();
        ThumbnailPortal portal = (ThumbnailPortal) editor.getSupportFragmentManager().findFragmentByTag("ThumbnailPortal");
        portal.getViewPager().setCurrentItem(2);
        RecyclerView list = (RecyclerView) ViewTree.find(editor.getWindow().getDecorView(),
                v -> v.getId() == R.id.outline_recyclerview && v.isShown());
        await(() -> list.getAdapter().getItemCount() == 3);
        // the list shows about two entries; half an entry's scroll lays out all three
        list.scrollBy(0, list.getChildAt(0).getHeight() / 2);
        // Holders for positions 0 and 2 must both exist before the three are fetched below.
        await(() -> list.findViewHolderForAdapterPosition(0) != null && list.findViewHolderForAdapterPosition(2) != null);
        ItemTouchHelper.Callback drag = ReflectionHelpers.getField(
                ReflectionHelpers.<Object>getField(portal, "outlineFragment"), "itemTouchCallback");

        // o1 dragged down over the lower quarter of o2 and three quarters of o3: o3, the nearer
        // target, highlights and o2 does not; the helper hands them over nearest first
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        RecyclerView.ViewHolder third = list.findViewHolderForAdapterPosition(2);
        drag.onSelectedChanged(first, ItemTouchHelper.ACTION_STATE_DRAG);
        ShadowLooper.idleMainLooper();
        // The candidates are passed nearest first, o3 then o2; y places o1's top a quarter of its
        // height above o3's top.
        drag.chooseDropTarget(first, Arrays.asList(third, second), 0,
                third.itemView.getTop() - first.itemView.getHeight() / 4);
        drag.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE);
        drag.clearView(list, first);
        ShadowLooper.idleMainLooper();
        // Of the two candidates offered, o3 becomes the parent, not o2.
        assertEquals("o3", AppDatabase.getInstance().getNoteOutlineDao().getEntityById("o1").getParentOutlineId());
        controller.pause().stop().destroy();
    }

    /** The entry's more button, the menu's item, then the operation screen the menu starts. */
    private static void operate(EditActivity editor, OutlineOperateType type) throws InterruptedException {
        // The more button appears only after the list has been laid out, so the code waits for a
        // shown one before clicking the first found.
        await(() -> find(editor.getWindow().getDecorView()) != null);
        find(editor.getWindow().getDecorView()).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The listener is invoked directly with the item whose id is the type's getType value, as
        // a tap on that item would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(type.getType()));
        // Robolectric records a started activity without launching it, so the intent is taken from
        // the editor's shadow and the activity is built by hand.
        Robolectric.buildActivity(OutlineOperationActivity.class, shadowOf(editor).getNextStartedActivity()).setup();
    }

    /**
     * Returns the first shown view with the id outline_more under the given view; operate's await
     * reads a null result as not yet shown.
     */
    private static View find(View view) {
        return ViewTree.find(view, v -> v.getId() == R.id.outline_more && v.isShown());
    }
}
