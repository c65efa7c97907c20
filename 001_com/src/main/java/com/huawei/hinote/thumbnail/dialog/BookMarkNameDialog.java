/*
 * Shows a rename dialog for one page bookmark and saves the edited name. The constructor stores
 * the bookmark and builds the dialog and its edit field, which is prefilled with the current name.
 * show() displays it only while the dialog and its activity are still valid. On the positive
 * button the name is saved, but only if it differs from the stored one. A save replaces the
 * bookmark row, sends a page-change message to the note and to the application, updates the owning
 * note's modified time and reports an event.
 */
package com.huawei.hinote.thumbnail.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.ui.BaseDialog;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.KeyBoardUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageBookMarkEntity;
import com.huawei.hinote.edit.utils.DialogUtils;
import com.huawei.hinote.thumbnail.message.NotePageChangeMsg;
import com.huawei.uikit.phone.hwedittext.widget.HwEditText;

import java.util.Optional;

/**
 * BookmarkNameDialog
 *
 */
public class BookMarkNameDialog extends BaseDialog {
    private static final String TAG = "BookMarkNameDialog";

    private final Context mContext;
    /**
     * Captured once at construction and used only to prefill the field; saveBookMarkName compares
     * against mItem's name read at save time instead.
     */
    private final String mBookMarkName;
    private HwEditText mHwEditText;
    /**
     * Mutated in place on save, so any caller holding the same entity sees the new name.
     */
    private final NotePageBookMarkEntity mItem;

    /**
     * Constructor
     *
     * @param context The interface to global Android context
     * @param bookMark The bookMarkEntity
     */
    public BookMarkNameDialog(@NonNull Context context, @NonNull NotePageBookMarkEntity bookMark) {
        this.mBookMarkName = bookMark.getBookMarkName();
        this.mItem = bookMark;
        this.mContext = context;
        // Must run after the fields above are set, because initEditText reads mBookMarkName.
        init(context);
    }

    private void init(Context context) {
        initDlg(context);
    }

    @Override
    public void show() {
        Dialog dlg = getDialog();
        if (dlg == null || DialogUtils.isActivityInvalid(dlg)) {
            Logger.warn(TAG, "dialog is invalid");
            return;
        }

        dlg.setCancelable(true);
        // Back still cancels, but a tap outside does not, so a stray tap cannot discard a
        // half-typed name.
        dlg.setCanceledOnTouchOutside(false);
        DialogUtils.adaptHoleScreen(dlg);
        dlg.show();
    }

    @Override
    protected AlertDialog createDlg(@NonNull Context context) {
        // The negative button only dismisses; the positive button saves first and then dismisses.
        return getBuilder(context)
            .setTitle(mContext.getResources().getString(R.string.hinote_rename))
                .setNegativeButton(context.getString(R.string.hinote_image_crop_cancel),
                    BookMarkNameDialog::dismissDialog)
                .setPositiveButton(context.getString(R.string.hinote_Dialog_EditNote_UnsupportedOK),
                    this::onPositiveClick)
                .create();
    }

    @Override
    protected AlertDialog.Builder getBuilder(@NonNull Context context) {
        // getIdentifier returns 0 when the named theme is absent, and a builder given 0 falls back
        // to the context's default alert dialog theme.
        int id = context.getResources().getIdentifier(
            "androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        return new AlertDialog.Builder(context, id);
    }

    @Override
    protected void initDlg(Context context) {
        super.initDlg(context);
        mHwEditText = getContentView(context, R.layout.layout_book_mark_name_dialog)
            .findViewById(R.id.hi_note_edit);
        initEditText(context, mHwEditText);
    }

    private void initEditText(Context context, HwEditText editText) {
        // Selecting all on focus lets the first keystroke replace the whole old name.
        editText.setSelectAllOnFocus(true);
        editText.setText(mBookMarkName);
        // Puts the cursor at the end, e.g. "Chapter 1" gives position 9; a null or empty name
        // gives 0, which avoids calling length() on null.
        editText.setSelection(TextUtils.isEmpty(mBookMarkName) ? 0 : mBookMarkName.length());
        KeyBoardUtils.requestFocusAndShowKeyboard(context, editText);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onPositiveClick(DialogInterface dialog, int which) {
        // optionalText is empty only when the field is null; null text becomes "", so a cleared
        // field still reaches applyName.
        optionalText(mHwEditText).ifPresent(this::applyName);
        dialog.dismiss();
    }

    private void applyName(String name) {
        // Delegates to saveBookMarkName, which reads the edit field again itself.
        saveBookMarkName();
    }

    private Optional<String> optionalText(HwEditText editText) {
        return Optional.ofNullable(editText)
            .map(BookMarkNameDialog::readText);
    }

    private static String readText(HwEditText editText) {
        return Optional.ofNullable(editText.getText())
            .map(CharSequence::toString)
            .orElse("");
    }

    private void saveBookMarkName() {
        String oldName = mItem.getBookMarkName();
        String newName = mHwEditText.getText().toString();
        NoteMainEntity noteMainEntity = NotesMainDaoImpl.getInstance()
            .getNote(mItem.getNoteId());
        // TextUtils.equals treats two nulls as equal; renaming "Intro" to "Intro" returns here and
        // writes nothing.
        if (TextUtils.equals(oldName, newName)) {
            Logger.info(TAG, "is same book name");
            return;
        }
        //update bookmark name
        mItem.setBookMarkName(newName);
        AppDatabase.getInstance().getBookMarkDao().insertOrReplace(mItem);
        // One message is sent both to the note's scope and application-wide, so listeners in
        // either scope learn of the rename.
        NotePageChangeMsg msg = NotePageChangeMsg.obtain(0, hashCode());
        msg.sendInNote(mItem.getNoteId());
        msg.sendInApplication();
        // Bumping the owning note's modified time marks the note itself as changed, not just its
        // bookmark row.
        noteMainEntity.setModifiedTime(System.currentTimeMillis());
        NotesMainDaoImpl.getInstance().updateNote(noteMainEntity);
        // report rename book mark
        HiNoteReportManager.getInstance().reportEvent(282);
    }
}
