/*
 * Asks for a title and moves the selected pages into a newly created note. The positive button
 * hides the keyboard, calls the listener's onStart and runs createNoteFromPages on a thread-pool
 * worker. That worker checks storage and then copies each page through the editing context's copy
 * manager. It moves the copied pages' attachments and background attachments to the new note,
 * stores the pages and note, calls onFinish and dismisses the loading dialog. Finally, on the main
 * thread it opens an editor for the new note and finishes the current editor. The listener may be
 * null; every call to it goes through Optional.
 */
package com.huawei.hinote.thumbnail.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hinote.R;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.ui.BaseDialog;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.KeyBoardUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.utils.NoteSizeUtils;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.convert.loading.LoadingDialogProcessor;
import com.huawei.hinote.edit.pages.manager.NotePageCopyOrPasteManager;
import com.huawei.hinote.edit.utils.DialogUtils;
import com.huawei.hinote.edit.utils.NoteCreateUtil;
import com.huawei.uikit.phone.hwedittext.widget.HwEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * note move out dialog
 *
 */
public class MoveOutDlg extends BaseDialog {
    private static final String TAG = "MoveOutDlg";

    /**
     * Id of the source note, used to fetch the attachments that are copied for page backgrounds.
     */
    private final String noteId;
    /**
     * The caller's list itself, not a copy; its entities are modified during the move.
     */
    private final List<NotePageEntity> pages;
    private final String emptyHint;
    private final MoveOutListener listener;
    private HwEditText nameEdit;

    public MoveOutDlg(Context context, String notesId, List<NotePageEntity> selectedPages, MoveOutListener moveOutListener) {
        this.noteId = notesId;
        this.pages = selectedPages;
        this.emptyHint = context.getString(R.string.hinote_name_empty);
        this.listener = moveOutListener;
        // Must run after emptyHint is set, because setupEditText uses it.
        initDialog(context);
    }

    private void exitCurrentActivity(Context context) {
        // Only an EditActivity is finished; for any other context the new editor simply opens on
        // top.
        if (context instanceof EditActivity) {
            ((EditActivity) context).finish();
        }
    }

    /**
     * Copies the source note's attachments of the queried type into the target note, then rewrites
     * each copied page's background id through the returned old-to-new map. For example, "a1"
     * becomes "b7" with the map {"a1": "b7"}; ids missing from the map are left unchanged.
     */
    private void remapBackgroundAttachments(List<NotePageEntity> noteEntities,
                                                    NotePageCopyOrPasteManager noteContentManager) {
        if (CollectionUtils.isEmpty(pages)) {
            return;
        }

        if (CollectionUtils.isEmpty(noteEntities)) {
            return;
        }

        // The target note id is read from the first copied page.
        String targetNotesId = noteEntities.get(0).getNotesId();
        List<AttachmentEntity> attachmentEntities = AppDatabase.getInstance().getAttachmentDao()
            .getAttachmentsByNoteIdAndType(noteId, 3);
        Map<String, String> bkgIdsMap = noteContentManager.copyAttachmentsToNotes(attachmentEntities, targetNotesId);
        for (NotePageEntity pageEntity : noteEntities) {
            String bkgId = pageEntity.getBkgAttachmentId();
            if (bkgIdsMap.containsKey(bkgId)) {
                pageEntity.setBkgAttachmentId(bkgIdsMap.get(bkgId));
            }
        }
    }

    private Optional<String> readText(HwEditText editText) {
        // A null field or null text yields "", so the Optional is never empty and the move starts
        // even with an empty title.
        String name = (null == editText || null == editText.getText())
            ? "": (editText.getText()).toString();
        return Optional.of(name);
    }

    private void initDialog(Context context) {
        super.initDlg(context);
        nameEdit = getContentView(context,
            R.layout.layout_move_out_dialog).findViewById(R.id.move_out_edit);
        setupEditText(context, nameEdit);
    }

    private Intent createStartIntent(Context context, NoteMainEntity noteMain) {
        Bundle bundle = new Bundle();
        // The new note travels as a serializable extra alongside its id in the intent, with
        // auto_name set to false.
        bundle.putSerializable("note_entity", noteMain);

        Intent intent = EditActivity.getStartIntent(context, noteMain.getId());
        intent.putExtras(bundle);
        intent.putExtra("auto_name", false);
        return intent;
    }

    private void setupEditText(Context context, HwEditText editText) {
        editText.setHint(emptyHint);
        KeyBoardUtils.requestFocusAndShowKeyboard(context, editText);
    }

    // returns true when there is not enough storage for the pages
    private boolean checkStorageAvailable(Context context) {
        // The size checked is that of the whole note named by the first page, not only the
        // selected pages; an empty page list skips the check and reports enough space.
        if (!CollectionUtils.isEmpty(pages) && !FileUtils.hasStorageSpace(
            NoteSizeUtils.getNoteSize(pages.get(0).getNotesId()))) {
            Logger.warn(TAG, "moveOutNewNote->isStorageAvailable is false");
            // On failure the loading dialog is dismissed and a toast is shown here, so the caller
            // only has to stop.
            LoadingDialogProcessor.getInstance().dismiss();
            ToastUtils.showShortToastRes(context, R.string.hinote_note_pad_full_storage);
            return true;
        }
        return false;
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onPositiveClick(Context context, DialogInterface dialog, int which) {
        // The dialog closes at once while the note is built in the background.
        readText(nameEdit).ifPresent(text -> confirmMoveOut(context, text));
        dialog.dismiss();
    }

    private void confirmMoveOut(Context context, String text) {
        startMoveOut(context, text);
    }

    @Override
    protected AlertDialog createDlg(Context context) {
        return getBuilder(context)
            .setTitle(context.getString(R.string.hinote_move_out_new_note))
            .setNegativeButton(context.getString(R.string.hinote_image_crop_cancel),
                MoveOutDlg::dismissDialog)
            .setPositiveButton(context.getString(R.string.hinote_image_crop_ok),
                (dialog, which) -> onPositiveClick(context, dialog, which))
            .create();
    }

    @Override
    protected AlertDialog.Builder getBuilder(Context context) {
        int id = context.getResources().getIdentifier(
            "androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        return new AlertDialog.Builder(context, id);
    }

    @Override
    public void show() {
        Dialog dlg = getDialog();
        if (dlg == null || DialogUtils.isActivityInvalid(dlg)) {
            Logger.warnWithoutTag("dialog is invalid");
            return;
        }

        dlg.setCancelable(true);
        // Back cancels, but outside taps do not, so a stray tap cannot lose the typed title.
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

    private void createNoteFromPages(Context context, String noteTitle) {
        // Returns before the new note exists, so nothing is written when space is short.
        if (checkStorageAvailable(context)) {
            return;
        }

        NoteMainEntity noteMain = NoteCreateUtil.createDefaultNote();
        List<NotePageEntity> noteEntities = new ArrayList<>(pages.size());
        NotePageCopyOrPasteManager noteContentManager =
            EditContext.from(getDialog().getContext()).getPageCopyOrPasteManager();
        List<AttachmentEntity> attachments = new ArrayList<>();

        for (NotePageEntity pageEntity : pages) {
            // Each selected entity is reassigned to the new note's id before copying, and this
            // change is visible in the caller's list too.
            pageEntity.setNotesId(noteMain.getId());

            noteContentManager.copyContent(pageEntity);
            // A page whose copy comes back empty is skipped, so noteEntities can end up shorter
            // than pages.
            noteContentManager.getCopyContent(context)
                .ifPresent(noteEntity -> collectPage(attachments, noteEntities, noteEntity));
        }

        // replace attachments to new note id
        for (AttachmentEntity attachmentEntity : attachments) {
            // Attachments gathered from the copied pages are moved to the new note and written
            // back one by one.
            attachmentEntity.setNotesId(noteMain.getId());
            AppDatabase.getInstance().getAttachmentDao().insertOrReplace(attachmentEntity);
        }

        remapBackgroundAttachments(noteEntities, noteContentManager);

        // get page orientation from note page
        if (!noteEntities.isEmpty()) {
            // The new note takes its orientation and ratio from the first copied page; with none
            // copied it keeps its defaults and is still created.
            noteMain.setPageOrientation(noteEntities.get(0).getPageOrientation());
            noteMain.setPageRatio(noteEntities.get(0).getPageRatio());
        } else {
            Logger.error(TAG, "moveOutNewNote notePage size = 0");
        }
        // With a null category, the new note is not placed in any category.
        noteMain.setCategoryId(null);
        noteMain.setNoteTitle(noteTitle);
        // insert pages to db
        NotePageDaoImpl.getInstance().addPages(noteEntities);

        // onFinish runs on the worker thread, after the pages are stored but before the note row
        // is added.
        Optional.ofNullable(listener).ifPresent(MoveOutListener::onFinish);

        noteMain.setModifiedTime(System.currentTimeMillis());
        NotesMainDaoImpl.getInstance().addNote(noteMain);
        LoadingDialogProcessor.getInstance().dismiss();
        Intent intent = createStartIntent(context, noteMain);
        HiNoteReportManager.getInstance().report(355,
            "{\"operate\":%d, \"count\":%d}", 2, noteEntities.size());
        // The activity is started and the current one finished on the main thread, after all
        // database writes above.
        ThreadUtils.runOnMainThread(() -> startNoteAndExit(context, intent));
    }

    private static void collectPage(List<AttachmentEntity> attachments,
            List<NotePageEntity> noteEntities, NotePageEntity noteEntity) {
        // Attachments are looked up by the copied page's id, not the source page's id.
        attachments.addAll(
            AppDatabase.getInstance().getAttachmentDao().getAttachmentListByPageId(noteEntity.getId()));
        noteEntities.add(noteEntity);
    }

    private void startNoteAndExit(Context context, Intent intent) {
        ActivityUtils.startActivitySafely(context, intent);
        exitCurrentActivity(context);
    }

    private void startMoveOut(Context context, String noteTitle) {
        // The keyboard is hidden while still on the calling thread, before the background work
        // starts.
        KeyBoardUtils.hideSoftKeyBoard(context, nameEdit);

        Optional.ofNullable(listener).ifPresent(MoveOutListener::onStart);

        // The copying and database writes run on the shared thread pool, so nothing here blocks
        // the UI thread.
        CommonThreadPoolManager.EXECUTOR.execute(() -> createNoteFromPages(context, noteTitle));
    }

    /**
     * listener of move out new note
     *
     */
    public interface MoveOutListener {

        /**
         * Called on the thread that clicked the positive button, before the background work is
         * queued.
         */
        void onStart();

        /**
         * Called on the thread-pool worker, so an implementation that touches views must switch to
         * the main thread itself.
         */
        void onFinish();
    }
}
