/*
 * Builds and handles the per-page operation menu for page thumbnails. initMenuAddItems fills a
 * Menu whose item ids are ThumbnailOperateType values. popItemSelected maps a chosen item back to
 * its type, reports it and dispatches it: template change, delete after confirmation, copy through
 * the callback, paste, share, export, or adding a following page. Deletion and page adding are not
 * done here; they go out as messages, NotePageDeleteMsg keyed by the page's notes id and
 * NotePageAddMsg sent to the activity. The copy callback is set by the owner, and while it is
 * null, copy does nothing.
 */
package com.huawei.hinote.thumbnail.operate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.common.TestDataUtil;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.utils.NotePageEntityBuilder;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.constants.AddNotePageType;
import com.huawei.hinote.edit.convert.dialog.NoteExportDialog;
import com.huawei.hinote.edit.convert.dialog.NoteShareDialog;
import com.huawei.hinote.edit.pages.manager.NotePageCopyOrPasteManager;
import com.huawei.hinote.edit.pages.message.NotePageAddMsg;
import com.huawei.hinote.edit.utils.DialogUtils;
import com.huawei.hinote.edit.utils.TemplateUtils;
import com.huawei.hinote.noteshelf.activity.InkNoteTemplateActivity;
import com.huawei.hinote.noteshelf.activity.NewNoteActivity;
import com.huawei.hinote.thumbnail.callback.ThumbnailCopyCallback;
import com.huawei.hinote.thumbnail.message.NotePageDeleteMsg;

import java.util.Optional;

public class MoreMenuOperateHelper {
    private static final String TAG = "MoreMenuOperateHelper";

    /**
     * Used for strings, colors, dialogs and starting activities; the confirmation AlertDialog
     * needs an activity context to show.
     */
    private final Context context;

    /**
     * Receives copied pages; null until setCopyCallback is called, and COPY is ignored while it is
     * null.
     */
    private ThumbnailCopyCallback copyCallback;

    public MoreMenuOperateHelper(@NonNull Context context) {
        this.context = context;
    }

    /**
     * initMenuAddItems
     *
     * @param menu      弹出menu
     * @param pageCount 当前文档页数
     * @param pageEntity page entity
     */
    public void initMenuAddItems(Menu menu, int pageCount, NotePageEntity pageEntity) {
        // A null menu is logged and left unfilled.
        if (menu == null) {
            Logger.logWarnWithTag(TAG, "initMenuAddItems menu is null");
            return;
        }

        // Only shows the 'paste' when there is copied content.
        if (EditContext.getInstance(context).getPageCopyOrPasteManager().hasCopyContent()) {
            // Item ids are ThumbnailOperateType values that popItemSelected reads back. The order
            // argument ranks the items, so paste and copy share rank 0 ahead of add at rank 1.
            menu.add(0, ThumbnailOperateType.PASTE.getValue(), 0,
                    context.getResources().getString(R.string.hinote_paste));
        }
        menu.add(0, ThumbnailOperateType.COPY.getValue(), 0, context.getResources()
                .getString(R.string.hinote_copy));
        menu.add(0, ThumbnailOperateType.ADD.getValue(), 1,
                context.getResources().getString(R.string.hinote_notes_more_add_page));

        // Template change is offered only when the page ratio is a valid template page size.
        if (isTemplateRatio(pageEntity)) {
            menu.add(0, ThumbnailOperateType.CHANGE_TEMPLATE.getValue(), 2,
                    context.getResources().getString(R.string.hinote_change_page_template));
        }

        menu.add(0, ThumbnailOperateType.SHARE.getValue(), 3,
                context.getResources().getString(
                        R.string.hinote_notes_more_share_current_page));
        menu.add(0, ThumbnailOperateType.EXPORT.getValue(), 4,
                context.getResources().getString(
                        R.string.hinote_notes_more_export_current_page));

        // Delete is offered only with more than one page, so with pageCount 1 the last page cannot
        // be removed from this menu.
        if (pageCount > 1) {
            menu.add(0, ThumbnailOperateType.DELETE.getValue(), 5,
                    context.getResources().getString(R.string.hinote_notes_more_delete_page));
        }
    }

    /**
     * 弹出操作菜单项选择响应
     *
     * @param item 菜单项
     * @param pageEntity page entity
     */
    public void popItemSelected(MenuItem item, NotePageEntity pageEntity) {
        // Either null argument stops handling with a warning.
        if (item == null || pageEntity == null) {
            Logger.logWarnWithTag(TAG, "popItemSelected: param invalid");
            return;
        }
        // fromValue turns the item id back into a type; a null result means an id that maps to no
        // type.
        ThumbnailOperateType type = ThumbnailOperateType.fromValue(item.getItemId());
        if (type == null) {
            Logger.logWarnWithTag(TAG, "the operate type is null");
            return;
        }

        // Reports the operation before it runs, with the type's numeric value formatted into the
        // otype field.
        HiNoteReportManager.getInstance().report(209, "{\"otype\":%d}", type.getValue());
        handleOperateType(type, pageEntity);
    }

    private void handleOperateType(ThumbnailOperateType type, NotePageEntity pageEntity) {
        switch (type) {
            case CHANGE_TEMPLATE: {
                // In E-Ink mode a template-picking intent is built from the page id and started
                // only if one was built. In other modes the regular template change screen opens
                // with the whole entity.
                if (ScreenUtils.isEInkMode()) {
                    Optional<Intent> intent = InkNoteTemplateActivity.buildPageIntent(
                            context, pageEntity.getId());
                    intent.ifPresent(value -> ActivityUtils.startActivitySafely(context, value));
                } else {
                    NewNoteActivity.startChangeTemplate(context, pageEntity);
                }
                break;
            }
            case DELETE:
                showDeleteConfirm(pageEntity);
                break;
            case COPY:
                if (copyCallback != null) {
                    copyCallback.onPageCopied(pageEntity);
                }
                break;
            case PASTE:
            {
                final NotePageCopyOrPasteManager pageManager =
                        EditContext.getInstance(context).getPageCopyOrPasteManager();

                // Judge if it is test data
                if (TestDataUtil.isTestDataEnabled()) {
                    TestDataUtil.showRepeatDialog(context, () -> pasteFromManager(pageManager));
                } else {
                    pageManager.pasteCopyContent(context);
                }
            }
                break;
            case SHARE:
                new NoteShareDialog(context, pageEntity).showShareMenu();
                break;
            case EXPORT:
                new NoteExportDialog(context, pageEntity).showExportMenu();
                break;
            case ADD:
                addNextPage(pageEntity);
                break;
            default:
                Logger.logWarnWithTag(TAG, "menu id is error");
                break;
        }
    }

    private void showDeleteConfirm(NotePageEntity entity) {
        // Skips the dialog when there is no entity or the activity is finishing, so no dialog is
        // shown over a finishing activity.
        if (entity == null || ActivityUtils.isActivityFinishing(context)) {
            Logger.logError(TAG, "deletePage error, entity is null");
            return;
        }

        // The positive button deletes the page; cancel has no listener, so it only closes the
        // dialog.
        AlertDialog dialog =
            new AlertDialog.Builder(context)
                    .setMessage(context.getResources().getString(
                            R.string.hinote_dlg_msg_delete_content))
                    .setPositiveButton(context.getString(R.string.hinote_delete),
                            (dialogInterface, which) -> deletePage(entity, dialogInterface, which))
                    .setNegativeButton(context.getString(R.string.hinote_image_crop_cancel), null)
                    .show();

        // Button colors are set after show(), because AlertDialog.getButton returns the buttons
        // only once the dialog is shown.
        DialogUtils.adaptHoleScreen(dialog);
        if (ScreenUtils.isEInkMode()) {
            dialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(
                    context.getColor(R.color.text_enable));
        } else {
            dialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(
                    context.getColor(R.color.hwedittext_color_error));
        }
    }

    private static void deletePage(NotePageEntity entity, DialogInterface dialog, int which) {
        // Deletion is delegated: the notes id is the key that picks the editor presenter, which
        // receives the page number.
        NotePageDeleteMsg.obtain(entity.getPageNumber()).sendInNote(entity.getNotesId());
    }

    private void addNextPage(NotePageEntity entity) {
        // The new page takes the current page's notes id, color, ratio and orientation.
        NotePageEntity addEntity = new NotePageEntityBuilder()
            .setNotesId(entity.getNotesId())
            .setPageColor(entity.getPageColor())
            .setPageRatio(entity.getPageRatio())
            .setPageOrientation(entity.getPageOrientation())
            .build();
        // When the current page has no background attachment id (null or the text null), its
        // background is reused. When it has an attachment, the new page gets the fixed base1
        // background instead.
        if (StringUtils.isNullOrLiteralNull(entity.getBkgAttachmentId())) {
            addEntity.setBackground(entity.getBackground());
        } else {
            addEntity.setBackground("base1");
        }

        // The page itself is added by whatever receives this TO_NEXT message in the activity, not
        // by this helper.
        NotePageAddMsg.obtain(AddNotePageType.TO_NEXT, addEntity).sendInActivity(context);
    }

    private boolean isTemplateRatio(NotePageEntity entity) {
        return TemplateUtils.isValidPageSize(
                entity.getPageRatio());
    }

    /**
     * Wraps the paste so it can serve as the test-data dialog's callback.
     */
    private void pasteFromManager(NotePageCopyOrPasteManager pageManager) {
        pageManager.pasteCopyContent(context);
    }

    public ThumbnailCopyCallback getCopyCallback() {
        return copyCallback;
    }

    public void setCopyCallback(ThumbnailCopyCallback copyCallback) {
        this.copyCallback = copyCallback;
    }
}
