/*
 * Drives the note editor activity under Robolectric through real start intents, the messages the
 * editor dispatches, simulated taps and touches, and lifecycle steps, then checks the database,
 * the view tree and any started activities. Each test builds its own empty note and opens it
 * through open or openNew, which first check that the intent resolves to the editor and that it
 * reaches RESUMED. Input goes through send and type, which drain the main looper so queued
 * handlers have run before any assertion. savedTexts pauses the activity to make it save and then
 * reads the first page's live text rows, so callers resume the controller before sending more
 * messages. The DAOs, the database and the clipboard manager are singletons reached through
 * getInstance, which lets one test copy in one activity and paste in another.
 */
package com.huawei.hinote.edit;

import static com.huawei.hinote.common.aop.helper.ClickGuard.tap;
import static com.huawei.hinote.home.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.cloud.utils.CloudNotesUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.data.sp.login.LoginInfoSp;
import com.huawei.hinote.data.utils.NoteDbUtils;
import com.huawei.hinote.databinding.LayoutTextToolBarBinding;
import com.huawei.hinote.common.aop.helper.ClickGuard;
import com.huawei.hinote.edit.clipboard.ClipBoardManager;
import com.huawei.hinote.edit.constants.AddNotePageType;
import com.huawei.hinote.edit.constants.Font;
import com.huawei.hinote.edit.constants.FunctionType;
import com.huawei.hinote.edit.constants.ToolBarType;
import com.huawei.hinote.edit.editor.page.PageEditor;
import com.huawei.hinote.edit.editor.pad.recycler.EditorRecyclerView;
import com.huawei.hinote.edit.message.FunctionalMsg;
import com.huawei.hinote.edit.message.MessageBody;
import com.huawei.hinote.edit.message.PageLayoutMsg;
import com.huawei.hinote.edit.message.TooBarToEditFuncMsg;
import com.huawei.hinote.edit.message.text.TextAddNewMsgBody;
import com.huawei.hinote.edit.message.text.TextColorMsgBody;
import com.huawei.hinote.edit.message.text.TextListMsgBody;
import com.huawei.hinote.edit.message.text.TextStyleMsgBody;
import com.huawei.hinote.edit.note.NoteOperateCallBack;
import com.huawei.hinote.edit.pages.message.NotePageAddMsg;
import com.huawei.hinote.edit.presenter.TitleBarPresenter;
import com.huawei.hinote.edit.richedit.span.NumberSpan;
import com.huawei.hinote.edit.toolbar.PadTextToolBarLayout;
import com.huawei.hinote.edit.toolbar.PadToolBarAdapter;
import com.huawei.hinote.edit.ui.NoteEditTextView;
import com.huawei.hinote.edit.view.DragTextView;
import com.huawei.hinote.edit.view.NoteAttachmentView;
import com.huawei.hinote.edit.view.content.NotePageEditContainer;
import com.huawei.hinote.edit.view.imageview.CommonEffectImageView;
import com.huawei.hinote.edit.view.imageview.handler.ImageViewCropHandler;
import com.huawei.hinote.text.TextPopupMenuHandler;
import com.huawei.hinote.home.ViewTree;
import com.huawei.hinote.thumbnail.fragment.ThumbnailPreviewFragment;
import com.huawei.hinote.thumbnail.protal.ThumbnailPortal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The editor as the shelf opens it: EditActivity.getStartIntent (the edit action) and the note's extras.
 */
@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
    /**
     * Set in setUp before every test and used for the package manager, the cache directory for
     * test files, and the shadow application's latest popup window.
     */
    private Application app;

    @Before
    public void setUp() {
        // Both settings are made before any activity is built, so every editor a test opens starts
        // with the same brand property and an accepted agreement.
        ShadowSystemProperties.override("ro.product.brand", "HUAWEI");
        LoginInfoSp.getInstance().setIsAgreeContract(true);
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Resolving the intent through the package manager first makes a wrong action or manifest
     * entry fail here, because buildActivity alone would start the class directly and skip
     * resolution. setup() runs create, start and resume, and idling the main looper runs work
     * those steps posted before the state check.
     */
    private ActivityController<EditActivity> open(Intent intent) {
        assertEquals(EditActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(Lifecycle.State.RESUMED, controller.get().getLifecycle().getCurrentState());
        return controller;
    }

    /** A new note as the shelf's new-note screen hands it on: the entity and the auto-name flag. */
    private ActivityController<EditActivity> openNew(NoteMainEntity note) {
        Intent intent = EditActivity.getStartIntent(app, note.getId());
        // "note_entity" is the same key the move-out test later reads from the activity the editor
        // starts for its new note.
        intent.putExtra("note_entity", note);
        intent.putExtra(EditActivity.INTENT_EXTRA_KEY_AUTO_NAME, true);
        return open(intent);
    }

    /**
     * Without the idle, handlers the message posts to the main thread would still be queued when
     * the caller asserts.
     */
    private static void send(EditActivity activity, FunctionType type, MessageBody body) {
        FunctionalMsg.obtain(type, body).sendInActivity(activity);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Package-private and static, so other tests in this package can call it as well. The text
     * goes in as a new-text message body, not as keystrokes.
     */
    static void type(EditActivity activity, String text) {
        TextAddNewMsgBody body = new TextAddNewMsgBody();
        body.setContent(text);
        send(activity, FunctionType.TEXT, body);
    }

    /** Leaves the editor as the user does (it saves on pause) and reads the first page's texts. */
    private static List<PageElementEntity> savedTexts(ActivityController<EditActivity> controller, String noteId) {
        // The controller is left paused, so a caller that keeps editing must resume it first. The
        // page index 0 assumes the note has at least one page, and get(0) throws otherwise. Rows
        // whose isDelete is non-zero are dropped, so an undone text counts as gone even if its row
        // is still stored.
        controller.pause();
        ShadowLooper.idleMainLooper();
        String pageId = NotePageDaoImpl.getInstance().getNotePageList(noteId).get(0).getId();
        List<PageElementEntity> texts = AppDatabase.getInstance().getPageElementDao().getTextElementList(pageId);
        texts.removeIf(text -> text.getIsDelete() != 0);
        return texts;
    }

    /**
     * contentEquals compares the characters of any CharSequence, styled text included, and isShown
     * skips TextViews that carry the word but are hidden.
     */
    private static java.util.function.Predicate<View> withText(String text) {
        return view -> view instanceof android.widget.TextView && view.isShown()
                && text.contentEquals(((android.widget.TextView) view).getText());
    }

    /** A user sees the view and reaches it: shown, of some size and inside the window. */
    public static void assertOnScreen(View view) {
        // A 1x1 view fails the size check. For example, a 100x50 view at 10,20 in a 1080x1920
        // window passes, while the same view at x=1000 fails because 1000+100 = 1100 is more than
        // 1080. The failure message carries the position and size.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        assertTrue(view + " at " + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight(),
                view.isShown() && view.getWidth() > 1 && view.getHeight() > 1 && at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight());
    }

    /**
     * Class.cast returns null for a null argument, so a missing view comes back as null. The
     * attachment tests rely on this while they wait for the view to appear.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        return type.cast(ViewTree.find(view, type::isInstance));
    }

    @Test
    public void aNoteOfTheShelfOpensWithItsFirstPage() {
        // The note is stored before opening, and a plain start intent without the entity extra
        // opens it. One page is expected afterward.
        NoteMainEntity note = NoteDbUtils.createEmptyNote();
        NotesMainDaoImpl.getInstance().addNote(note);
        open(EditActivity.getStartIntent(app, note.getId()));
        assertEquals(1L, NotePageDaoImpl.getInstance().queryPageCountsByNoteId(note.getId()));
    }

    @Test
    public void aNewNoteIsNamedFromItsFirstLine() {
        NoteMainEntity note = NoteDbUtils.createEmptyNote();
        ActivityController<EditActivity> controller = openNew(note);
        // Only the text before the newline, "Shopping list", becomes the title, and "milk" is left
        // out. Pausing is what triggers the save that writes the title.
        type(controller.get(), "Shopping list\nmilk");
        controller.pause();
        ShadowLooper.idleMainLooper();
        assertEquals("Shopping list", NotesMainDaoImpl.getInstance().getNote(note.getId()).getNoteTitle());
    }

    @Test
    public void textIsSavedAndComesBackOnReopen() {
        NoteMainEntity note = NoteDbUtils.createEmptyNote();
        ActivityController<EditActivity> controller = openNew(note);
        type(controller.get(), "Hello");
        assertEquals("Hello", savedTexts(controller, note.getId()).get(0).getContentText());
        controller.stop().destroy();
        ActivityController<EditActivity> reopened = open(EditActivity.getStartIntent(app, note.getId()));
        EditText text = find(reopened.get().getWindow().getDecorView(), NoteEditTextView.class);
        assertEquals("Hello", text.getText().toString());
    }

    @Test
    public void undoRemovesTypedTextAndRedoBringsItBack() {
        NoteMainEntity note = NoteDbUtils.createEmptyNote();
        ActivityController<EditActivity> controller = openNew(note);
        type(controller.get(), "Hello");
        // the user leaves the text (the title bar takes the focus)
        EditContext.get(controller.get()).getTitleBarPresenter().ifPresent(TitleBarPresenter::onDeFocus);
        send(controller.get(), FunctionType.REVOKE, new MessageBody());
        assertTrue(savedTexts(controller, note.getId()).isEmpty());
        controller.resume();
        send(controller.get(), FunctionType.RESTORE, new MessageBody());
        assertEquals("Hello", savedTexts(controller, note.getId()).get(0).getContentText());
    }

    @Test
    public void undoTakesBackTheLastTypingAndRedoBringsItBack() {
        // With the selection at the end and newCursorPosition 1, " dog" is appended and the cursor
        // moves past it, giving "blue dog". Undo takes back only that commit and leaves "blue",
        // and redo restores the full "blue dog".
        NoteMainEntity note = NoteDbUtils.createEmptyNote();
        ActivityController<EditActivity> controller = openNew(note);
        type(controller.get(), "blue");
        EditText text = find(controller.get().getWindow().getDecorView(), NoteEditTextView.class);
        text.setSelection(text.length());
        // the keyboard types " dog"
        text.onCreateInputConnection(new EditorInfo()).commitText(" dog", 1);
        ShadowLooper.idleMainLooper();
        send(controller.get(), FunctionType.REVOKE, new MessageBody());
        assertEquals("blue", savedTexts(controller, note.getId()).get(0).getContentText());
        controller.resume();
        send(controller.get(), FunctionType.RESTORE, new MessageBody());
        assertEquals("blue dog", savedTexts(controller, note.getId()).get(0).getContentText());
    }

    @Test
    public void aNewTextAfterAnUndoLeavesTheRedoButtonOff() throws Exception {
        // The redo item may lie outside the tool bar's visible range, and a RecyclerView has no
        // view holder for an unbound position. So the test scrolls to it and waits until one is
        // bound before reading the enabled state of its image.
        NoteMainEntity note = NoteDbUtils.createEmptyNote();
        ActivityController<EditActivity> controller = openNew(note);
        type(controller.get(), "Hello");
        EditContext.get(controller.get()).getTitleBarPresenter().ifPresent(TitleBarPresenter::onDeFocus);
        send(controller.get(), FunctionType.REVOKE, new MessageBody());
        type(controller.get(), "World");
        // The tool bar list is found by its adapter type, so the test does not depend on a view
        // id.
        RecyclerView tools = (RecyclerView) ViewTree.find(controller.get().getWindow().getDecorView(),
                view -> view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof PadToolBarAdapter);
        tools.scrollToPosition(PadToolBarAdapter.getRestoreId());
        await(() -> tools.findViewHolderForAdapterPosition(PadToolBarAdapter.getRestoreId()) != null);
        assertFalse(tools.findViewHolderForAdapterPosition(PadToolBarAdapter.getRestoreId()).itemView
                .findViewById(R.id.img_item).isEnabled());
    }

    @Test
    public void undoWhileTypingRemovesTheTextForGood() {
        // No defocus before REVOKE, so undo acts while the text is still being edited. The idle
        // after destroy runs any work posted during teardown before the note is reopened and
        // checked again.
        NoteMainEntity note = NoteDbUtils.createEmptyNote();
        ActivityController<EditActivity> controller = openNew(note);
        type(controller.get(), "Hello");
        send(controller.get(), FunctionType.REVOKE, new MessageBody());
        assertTrue(savedTexts(controller, note.getId()).isEmpty());
        controller.stop().destroy();
        ShadowLooper.idleMainLooper();
        ActivityController<EditActivity> reopened = open(EditActivity.getStartIntent(app, note.getId()));
        assertTrue(savedTexts(reopened, note.getId()).isEmpty());
    }

    @Test
    public void pagesAreAddedJumpedToAndDeleted() {
        NoteMainEntity note = NoteDbUtils.createEmptyNote();
        EditActivity activity = openNew(note).get();
        NotePageAddMsg.obtain(AddNotePageType.TO_LAST, null).sendInActivity(activity);
        ShadowLooper.idleMainLooper();
        assertEquals(2L, NotePageDaoImpl.getInstance().queryPageCountsByNoteId(note.getId()));
        assertEquals(2, activity.getCurrentPageNumber());
        // the jump panel's answer to "1"
        PageLayoutMsg.obtain(1).sendInActivity(activity, true);
        ShadowLooper.idleMainLooper();
        assertEquals(1, activity.getCurrentPageNumber());
        PresenterHelper.getEditorPresenter(activity).get().deletePage(1, 2);
        ShadowLooper.idleMainLooper();
        assertEquals(1L, NotePageDaoImpl.getInstance().queryPageCountsByNoteId(note.getId()));
    }

    @Test
    public void aPageAddedAtTheEndLeavesTheEditorStillOnceItsAnimationEnds() {
        EditActivity activity = openNew(NoteDbUtils.createEmptyNote()).get();
        NotePageAddMsg.obtain(AddNotePageType.TO_LAST, null).sendInActivity(activity);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(EditContext.get(activity).getEditor().get().isEditing());
    }

    @Test
    public void theTitleBarsAddButtonAddsAPageAfterTheCurrentOne() {
        NoteMainEntity note = NoteDbUtils.createEmptyNote();
        EditActivity activity = openNew(note).get();
        tap(activity.findViewById(R.id.add_hover));
        ShadowLooper.idleMainLooper();
        View addPage = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.add_page);
        // the popup's item shows its word with room inside its window, where a user taps it
        View label = ViewTree.find(addPage, withText(activity.getString(R.string.hinote_note_page_add)));
        int[] at = new int[2];
        addPage.getLocationInWindow(at);
        assertTrue(label != null && label.getWidth() > 0 && label.getHeight() > 0
                && at[1] < addPage.getRootView().getHeight());
        tap(addPage);
        ShadowLooper.idleMainLooper();
        assertEquals(2L, NotePageDaoImpl.getInstance().queryPageCountsByNoteId(note.getId()));
    }

    @Test
    public void aPageDraggedInTheThumbnailsMovesInTheNote() {
        // a screen tall enough for both pages' thumbnails
        RuntimeEnvironment.setQualifiers("+h1600dp");
        NoteMainEntity note = NoteDbUtils.createEmptyNote();
        ActivityController<EditActivity> controller = openNew(note);
        EditActivity activity = controller.get();
        NotePageAddMsg.obtain(AddNotePageType.TO_LAST, null).sendInActivity(activity);
        ShadowLooper.idleMainLooper();
        String second = NotePageDaoImpl.getInstance().getNotePageList(note.getId()).get(1).getId();
        // the title bar's page manager (thumbnails)
        TooBarToEditFuncMsg.obtain(ToolBarType.PREVIEW).sendInActivity(activity);
        ShadowLooper.idleMainLooper();
        ThumbnailPortal portal = (ThumbnailPortal) activity.getSupportFragmentManager().findFragmentByTag("ThumbnailPortal");
        // its "all pages" tab
        portal.getViewPager().setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        // The fragment and the touch helper's callback are private fields, so they are read by
        // reflection.
        ThumbnailPreviewFragment pages = ReflectionHelpers.getField(portal, "thumbnailFragment");
        RecyclerView thumbnails = pages.getThumbnailView().getRecyclerView();
        // ItemTouchHelper attaches itself as an item decoration, so scanning the decorations finds
        // it, and its callback is kept in the library's mCallback field.
        ItemTouchHelper.Callback drag = null;
        for (int i = 0; i < thumbnails.getItemDecorationCount(); i++) {
            if (thumbnails.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                drag = ReflectionHelpers.getField(thumbnails.getItemDecorationAt(i), "mCallback");
            }
        }
        // a long press on the second page's thumbnail, dragged onto the first, dropped
        RecyclerView.ViewHolder from = thumbnails.findViewHolderForAdapterPosition(1);
        // The three calls stand in for a long press, a move from position 1 onto position 0, and
        // the release. The assertions then expect the dragged page first in the stored order and
        // page 1 current.
        drag.onSelectedChanged(from, ItemTouchHelper.ACTION_STATE_DRAG);
        drag.onMove(thumbnails, from, thumbnails.findViewHolderForAdapterPosition(0));
        drag.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE);
        ShadowLooper.idleMainLooper();
        assertEquals(second, NotePageDaoImpl.getInstance().getNotePageList(note.getId()).get(0).getId());
        assertEquals(1, activity.getCurrentPageNumber());
        // the outline tab leaves the event bus with the editor
        controller.pause().stop().destroy();
    }

    @Test
    public void pagesCheckedInTheWholeWidthThumbnailsMoveOutIntoANewNote() throws Exception {
        // The two add messages are queued before a single idle, so the note has three pages when
        // the thumbnails open. The width qualifier lets the panel be dragged out to the whole
        // width.
        RuntimeEnvironment.setQualifiers("+w1600dp-h1600dp");
        NoteMainEntity note = NoteDbUtils.createEmptyNote();
        ActivityController<EditActivity> controller = openNew(note);
        EditActivity activity = controller.get();
        NotePageAddMsg.obtain(AddNotePageType.TO_LAST, null).sendInActivity(activity);
        NotePageAddMsg.obtain(AddNotePageType.TO_LAST, null).sendInActivity(activity);
        ShadowLooper.idleMainLooper();
        TooBarToEditFuncMsg.obtain(ToolBarType.PREVIEW).sendInActivity(activity);
        ShadowLooper.idleMainLooper();
        ThumbnailPortal portal = (ThumbnailPortal) activity.getSupportFragmentManager().findFragmentByTag("ThumbnailPortal");
        portal.getViewPager().setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        // the panel's edge dragged across the screen: the panel takes the whole width, its pages' check boxes show
        View edge = portal.getView().findViewById(R.id.expand_layout);
        // The gesture starts at x=10, moves to 1500 and then 3000 in 20 ms steps, and lifts at
        // 3000, so it crosses a 1600dp wide screen.
        long down = android.os.SystemClock.uptimeMillis();
        edge.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        edge.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 1500, 10, 0));
        edge.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_MOVE, 3000, 10, 0));
        edge.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, 3000, 10, 0));
        ShadowLooper.idleMainLooper();
        ThumbnailPreviewFragment pages = ReflectionHelpers.getField(portal, "thumbnailFragment");
        RecyclerView thumbnails = pages.getThumbnailView().getRecyclerView();
        // Positions 1 and 2 are the second and third pages. Checking both should show the move-out
        // action.
        View check = thumbnails.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.thumbnail_checkbox);
        assertTrue(check.isShown());
        tap(check);
        tap(thumbnails.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.thumbnail_checkbox));
        View moveOut = portal.getView().findViewById(R.id.bottom_toolbar_view_move_out);
        assertTrue(moveOut.isShown());
        tap(moveOut);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.hinote_name_empty),
            ((EditText) dialog.findViewById(R.id.move_out_edit)).getHint().toString());
        ((EditText) dialog.findViewById(R.id.move_out_edit)).setText("pages 2 and 3");
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog finishes the editor, so the test waits for isFinishing before it
        // reads the intent the editor started for the new note.
        await(activity::isFinishing);
        NoteMainEntity moved = (NoteMainEntity) shadowOf(activity).getNextStartedActivity().getSerializableExtra("note_entity");
        assertEquals("pages 2 and 3", NotesMainDaoImpl.getInstance().getNote(moved.getId()).getNoteTitle());
        // The two checked pages leave a three-page source with 3 - 2 = 1 page, and the new note
        // has exactly those two pages and the title typed into the dialog.
        assertEquals(2, NotePageDaoImpl.getInstance().getNotePageList(moved.getId()).size());
        // they left the note they came from
        assertEquals(1, NotePageDaoImpl.getInstance().getNotePageList(note.getId()).size());
        // the outline tab leaves the event bus with the editor
        controller.pause().stop().destroy();
    }

    @Test
    public void pagesTurnHorizontallyWhenThePageFlipSettingSaysSo() {
        EditActivity activity = openNew(NoteDbUtils.createEmptyNote()).get();
        // The message sets the page list's LinearLayoutManager to horizontal, and the test reads
        // the orientation back from the EditorRecyclerView.
        TooBarToEditFuncMsg.obtain(ToolBarType.CHANGE_TO_HORIZONTAL).sendInActivity(activity);
        ShadowLooper.idleMainLooper();
        RecyclerView pages = find(activity.getWindow().getDecorView(), EditorRecyclerView.class);
        assertEquals(RecyclerView.HORIZONTAL, ((LinearLayoutManager) pages.getLayoutManager()).getOrientation());
    }

    @Test
    public void aReadOnlyRequestOpensTheReadOnlyEditor() {
        NoteMainEntity note = NoteDbUtils.createEmptyNote();
        NotesMainDaoImpl.getInstance().addNote(note);
        // The third argument true makes getStartIntent name NoteReadOnlyActivity. Unlike open, the
        // activity is built from that class directly, with no resolve check, so the test asserts
        // the intent's component separately.
        Intent intent = EditActivity.getStartIntent(app, note.getId(), true);
        NoteReadOnlyActivity activity = Robolectric.buildActivity(NoteReadOnlyActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(NoteReadOnlyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        assertTrue(EditContext.get(activity).isReadOnly());
    }

    /** A note of another data version, checked by the shelf, opens as getStartIntent chooses. */
    private ActivityController<? extends EditActivity> openVersion(String version) throws Exception {
        NoteMainEntity note = NoteDbUtils.createEmptyNote();
        // The version string is stored in the note's extend fields before the note is written, and
        // isSupportFullEdit then runs on it with its result ignored.
        note.setExtendFields(version);
        NotesMainDaoImpl.getInstance().addNote(note);
        CloudNotesUtils.isSupportFullEdit(note, true);
        Intent intent = EditActivity.getStartIntent(app, note.getId());
        // The activity class is taken from the intent's component. asSubclass throws
        // ClassCastException if getStartIntent named a class that is not an EditActivity.
        Class<? extends EditActivity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(EditActivity.class);
        ActivityController<? extends EditActivity> controller = Robolectric.buildActivity(type, intent).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(Lifecycle.State.RESUMED, controller.get().getLifecycle().getCurrentState());
        return controller;
    }

    @Test
    public void notesOfANewerOrOlderVersionOpenForUpdateOrPartially() throws Exception {
        // "hinote_1.0.5" must open the update activity, read-only with its small version hint
        // shown. "hinote_1.0.3" must open the partial activity, which stays editable.
        ActivityController<? extends EditActivity> update = openVersion("hinote_1.0.5");
        assertEquals(NoteVersionUpdateActivity.class, update.get().getClass());
        assertTrue(EditContext.get(update.get()).isReadOnly());
        assertTrue(update.get().findViewById(R.id.version_hints_small).isShown());
        ActivityController<? extends EditActivity> partial = openVersion("hinote_1.0.3");
        assertEquals(NotePartiallyActivity.class, partial.get().getClass());
        assertFalse(EditContext.get(partial.get()).isReadOnly());
    }

    /** A picture from the gallery: the gallery's answer to the editor's pick request (REQUEST_CODE_ADD_IMAGE). */
    private void insertPicture(EditActivity activity) throws Exception {
        // A 40x30 PNG is written to the cache directory. The try-with-resources closes the stream,
        // so the file is complete before the result is delivered.
        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.onActivityResult(6, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The picture count becomes non-zero only once insertion has finished, so the helper waits
        // for it instead of idling once.
        await(() -> activity.getCurrentPictureSize() != 0);
    }

    /** The menu of a picture inserted into a new note, as the picture opens it when it is pressed. */
    private View pictureMenu(EditActivity activity) throws Exception {
        insertPicture(activity);
        // the tool bar settles its first tool a moment after the start; the picture's mode comes after it
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // enterPictureMode is called directly on the first picture view. The menu it shows is then
        // the latest popup window.
        find(activity.getWindow().getDecorView(), CommonEffectImageView.class).enterPictureMode();
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    /**
     * The on-screen check runs before the tap, so a menu item placed outside the window fails here
     * instead of taking a tap a user could not make.
     */
    public static void tapOnScreen(View item) {
        assertOnScreen(item);
        tap(item);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aPictureFromTheGalleryIsInsertedAndSaved() throws Exception {
        NoteMainEntity note = NoteDbUtils.createEmptyNote();
        ActivityController<EditActivity> controller = openNew(note);
        insertPicture(controller.get());
        controller.pause();
        ShadowLooper.idleMainLooper();
        String pageId = NotePageDaoImpl.getInstance().getNotePageList(note.getId()).get(0).getId();
        List<PageElementEntity> saved = AppDatabase.getInstance().getPageElementDao().getEntitiesByPageId(pageId);
        assertEquals(1, saved.size());
        assertTrue(new File(saved.get(0).getFilePath()).isFile());
    }

    @Test
    public void aPicturesMenuDeletesThePicture() throws Exception {
        EditActivity activity = openNew(NoteDbUtils.createEmptyNote()).get();
        tapOnScreen(pictureMenu(activity).findViewById(R.id.delete));
        assertEquals(0, activity.getCurrentPictureSize());
    }

    @Test
    public void aPicturesCropIsCancelledFromTheCropsMenu() throws Exception {
        EditActivity activity = openNew(NoteDbUtils.createEmptyNote()).get();
        tapOnScreen(pictureMenu(activity).findViewById(R.id.tv_rectangle_cut));
        // the crop's menu shows as the screen draws the crop's frame
        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        ShadowLooper.idleMainLooper();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        tapOnScreen(menu.getContentView().findViewById(R.id.image_crop_cancel));
        // After cancel, the crop menu must be closed and the crop handler, read from its private
        // field, must be back in mode NONE.
        assertFalse(menu.isShowing());
        CommonEffectImageView picture = find(root, CommonEffectImageView.class);
        assertEquals(ImageViewCropHandler.CropMode.NONE,
                ReflectionHelpers.<ImageViewCropHandler>getField(picture, "cropHandler").getCropMode());
    }

    @Test
    public void aStyleAppliedToTypedTextIsSaved() {
        NoteMainEntity note = NoteDbUtils.createEmptyNote();
        ActivityController<EditActivity> controller = openNew(note);
        type(controller.get(), "Hello");
        EditText text = find(controller.get().getWindow().getDecorView(), NoteEditTextView.class);
        text.requestFocus();
        text.selectAll();
        // the text toolbar's bold button on a selection without bold
        send(controller.get(), FunctionType.TEXT, new TextStyleMsgBody(Font.Type.BOLD, true));
        send(controller.get(), FunctionType.TEXT, new TextColorMsgBody(0xFF123456));
        String html = savedTexts(controller, note.getId()).get(0).getHtml();
        assertTrue(html, html.contains("<b>") && html.contains("#123456"));
    }

    @Test
    public void theTextToolBarShowsOnFocusedTextAndItsBoldButtonMakesTheSelectionBold() {
        NoteMainEntity note = NoteDbUtils.createEmptyNote();
        ActivityController<EditActivity> controller = openNew(note);
        type(controller.get(), "Hello");
        EditText text = find(controller.get().getWindow().getDecorView(), NoteEditTextView.class);
        text.requestFocus();
        text.selectAll();
        ShadowLooper.idleMainLooper();
        View bar = find(controller.get().getWindow().getDecorView(), PadTextToolBarLayout.class);
        View bold = ((LayoutTextToolBarBinding) DataBindingUtil.getBinding(((ViewGroup) bar).getChildAt(0))).bold;
        assertOnScreen(bold);
        tap(bold);
        // No idle follows the tap, because savedTexts idles after its pause and so runs whatever
        // the tap posted.
        String html = savedTexts(controller, note.getId()).get(0).getHtml();
        assertTrue(html, html.contains("<b>"));
    }

    @Test
    public void aNumberedListComesBackOnReopen() {
        NoteMainEntity note = NoteDbUtils.createEmptyNote();
        ActivityController<EditActivity> controller = openNew(note);
        type(controller.get(), "Milk");
        EditText text = find(controller.get().getWindow().getDecorView(), NoteEditTextView.class);
        text.requestFocus();
        // the text toolbar's numbered list
        send(controller.get(), FunctionType.TEXT, new TextListMsgBody(Font.SymbolStyle.DIGIT));
        savedTexts(controller, note.getId());
        controller.stop().destroy();
        ActivityController<EditActivity> reopened = open(EditActivity.getStartIntent(app, note.getId()));
        text = find(reopened.get().getWindow().getDecorView(), NoteEditTextView.class);
        // "Milk" is one line, so exactly one NumberSpan is expected across the reopened text.
        assertEquals(1, text.getText().getSpans(0, text.length(), NumberSpan.class).length);
    }

    @Test
    public void aTextBoxCopiedInOneNoteIsPastedIntoAnother() {
        ActivityController<EditActivity> first = openNew(NoteDbUtils.createEmptyNote());
        type(first.get(), "Hello");
        EditContext.get(first.get()).getTitleBarPresenter().ifPresent(TitleBarPresenter::onDeFocus);
        DragTextView box = find(first.get().getWindow().getDecorView(), DragTextView.class);
        // the text box menu (a tap on the selected box) and its copy
        ReflectionHelpers.<TextPopupMenuHandler>getField(box, "popupMenuHandler").show(first.get(), box);
        ClickGuard.tap(ViewTree.find(shadowOf(app).getLatestPopupWindow().getContentView(), withText("Copy")));
        first.pause().stop().destroy();
        NoteMainEntity note = NoteDbUtils.createEmptyNote();
        ActivityController<EditActivity> second = openNew(note);
        // the paste menu of a long press on the page, and its paste
        PageEditor page = (PageEditor) EditContext.get(second.get()).getEditor().get().getCurrentPageEditor().get();
        // The paste origin is set to the same 100,100 point as the press, and the menu's callback
        // pastes at that press.
        MotionEvent press = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0);
        page.setPasteOrigin(100, 100);
        ClipBoardManager.getInstance().showPasteMenu(find(second.get().getWindow().getDecorView(),
                NotePageEditContainer.class), press, () -> page.paste(press));
        ClickGuard.tap(ViewTree.find(shadowOf(app).getLatestPopupWindow().getContentView(), withText("Paste")));
        ShadowLooper.idleMainLooper();
        assertEquals("Hello", savedTexts(second, note.getId()).get(0).getContentText());
    }

    @Test
    public void aCopiedAttachmentIsPastedOntoAPageWithTenTextBoxes() throws Exception {
        NoteMainEntity note = NoteDbUtils.createEmptyNote();
        ActivityController<EditActivity> controller = openNew(note);
        EditActivity activity = controller.get();
        File file = new File(app.getCacheDir(), "minutes.txt");
        Files.write(file.toPath(), "agenda".getBytes());
        // the file manager's answer to the editor's attachment pick, then the attachment menu's copy
        activity.onActivityResult(3335, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        await(() -> find(activity.getWindow().getDecorView(), NoteAttachmentView.class) != null);
        // The attachment's operation callback is a private field, so its copy is invoked through
        // reflection without opening the menu.
        ReflectionHelpers.<NoteOperateCallBack>getField(find(activity.getWindow().getDecorView(),
                NoteAttachmentView.class), "operateCallBack").onCopy();
        for (int i = 0; i < 10; i++) {
            type(activity, "Line " + i);
        }
        // the paste menu's paste at a long press on the page
        PageEditor page = (PageEditor) EditContext.get(activity).getEditor().get().getCurrentPageEditor().get();
        page.setPasteOrigin(100, 100);
        page.paste(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        ShadowLooper.idleMainLooper();
        controller.pause();
        ShadowLooper.idleMainLooper();
        String pageId = NotePageDaoImpl.getInstance().getNotePageList(note.getId()).get(0).getId();
        // Rows with a non-zero isDelete are left out, and exactly two live elements of element
        // type 6 are expected on the page after the paste and the save on pause.
        assertEquals(2, AppDatabase.getInstance().getPageElementDao().getPreviewListByPageId(pageId).stream()
                .filter(element -> element.getElementType() == 6 && element.getIsDelete() == 0).count());
    }

    @Test
    public void anAttachmentFromTheFileManagerOpensInAViewer() throws Exception {
        EditActivity activity = openNew(NoteDbUtils.createEmptyNote()).get();
        File file = new File(app.getCacheDir(), "minutes.txt");
        Files.write(file.toPath(), "agenda".getBytes());
        // a text viewer on the device
        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.ViewActivity");
        // Registering an activity with a VIEW filter for text/plain in the default category gives
        // the view intent something on the device to resolve to.
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        packages.addIntentFilterForActivity(viewer, filter);
        // the file manager's answer to the editor's attachment pick
        activity.onActivityResult(3335, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        await(() -> find(activity.getWindow().getDecorView(), NoteAttachmentView.class) != null);
        NoteAttachmentView attachment = find(activity.getWindow().getDecorView(), NoteAttachmentView.class);
        // the attachment menu's open
        ReflectionHelpers.<NoteOperateCallBack>getField(attachment, "operateCallBack").onEdit();
        // The started intent must carry ACTION_VIEW and the text/plain type the viewer's filter
        // accepts.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("text/plain", opened.getType());
    }
}
