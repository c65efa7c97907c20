/*
 * Builds and places the overflow menu for one page thumbnail, with paste, copy, insert, template
 * change, share, export, delete and outline actions. The constructor inflates the layout and wires
 * the items to onClick. It then chooses which items show: paste only for a copied page from the
 * same note, delete only when the note has more than one page, shading only for a valid template
 * ratio, and add or manage outline depending on stored outlines. onClick runs the chosen action
 * and then dismisses the menu, except for paste in test-data mode. Share and export first run the
 * optional save callback, so they read the page row fresh from the database.
 */
package com.huawei.hinote.thumbnail.operate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.PopupViewUtil;
import com.huawei.hinote.common.TestDataUtil;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.utils.NotePageEntityBuilder;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.constants.AddNotePageType;
import com.huawei.hinote.edit.constants.OutlineOperateType;
import com.huawei.hinote.edit.convert.dialog.NoteExportDialog;
import com.huawei.hinote.edit.convert.dialog.NoteShareDialog;
import com.huawei.hinote.edit.pages.manager.NotePageCopyOrPasteManager;
import com.huawei.hinote.edit.pages.message.NotePageAddMsg;
import com.huawei.hinote.edit.utils.DialogUtils;
import com.huawei.hinote.edit.utils.TemplateUtils;
import com.huawei.hinote.noteshelf.activity.NewNoteActivity;
import com.huawei.hinote.thumbnail.callback.ThumbnailCopyCallback;
import com.huawei.hinote.thumbnail.fragment.BaseThumbnailFragment;
import com.huawei.hinote.thumbnail.message.NotePageDeleteMsg;
import com.huawei.hinote.thumbnail.outline.ManageOutlineMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * 缩略图页面的更多菜单
 *
 */
public class ThumbnailMorePopupWindow extends HiNotePopupWindow implements View.OnClickListener {
    private static final String TAG = "ThumbnailMorePopupWindow";

    /**
     * Used to inflate views, build dialogs, start activities and reach the edit context's copy
     * manager and note id.
     */
    private final Context context;

    private final View contentView; // 菜单视图

    /**
     * Receives the page when Copy is tapped; onClick checks it for null before use.
     */
    private ThumbnailCopyCallback copyCallback;

    /**
     * Page snapshot given at construction; getLatestPageEntity falls back to it when the database
     * has no row for its id.
     */
    private NotePageEntity pageEntity;

    /**
     * Optional; when set before share or export, it is called first so pending edits are saved
     * before the page is re-read.
     */
    private BaseThumbnailFragment.ThumbnailSaveCallback saveCallback;

    private View anchorView;

    private LinearLayout pasteButton;

    private LinearLayout deleteButton;

    /**
     * The order matters: paste and delete visibility is settled before updatePopupWindowWidth
     * measures the content, and the popup is registered with the edit context's popup controller
     * manager last.
     */
    public ThumbnailMorePopupWindow(@NonNull Context context, @NonNull NotePageEntity pageEntity,
        @NonNull ThumbnailCopyCallback copyCallback, int currentPageCount) {
        this.context = context;
        // Inflated with no parent, so the root view gets its layout params only once it is set as
        // the popup content.
        contentView = LayoutInflater.from(context).inflate(R.layout.thumbnail_menu_item, null);
        this.copyCallback = copyCallback;
        this.pageEntity = pageEntity;
        init();

        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setClippingEnabled(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setContentView(contentView);
        // This only ever switches paste and delete to visible; their starting state comes from the
        // layout.
        updateVisibilityForLevel(currentPageCount);
        updatePopupWindowWidth();
        updateOutlineItems();
        EditContext.getInstance(context).getPopupControllerManager().registerPopupController(this);
    }

    /**
     * Starts the outline activity through an explicit component with action add_outline, the page
     * outline type, level 0 and the page entity as an extra.
     */
    private void openAddOutline(NotePageEntity pageEntity) {
        Intent intent = new Intent();
        intent.setClassName("com.huawei.hinote",
            "com.huawei.hinote.thumbnail.outline.OutlineOperationActivity");
        intent.setAction("add_outline");
        intent.putExtra("add_outline_type", OutlineOperateType.PAGE.getType());
        intent.putExtra("current_level", 0);
        intent.putExtra("page_entity", pageEntity);
        ActivityUtils.startActivitySafely(context, intent);
    }

    /**
     * Shows no dialog when the entity is null or the activity is finishing. Confirming sends the
     * delete message, and cancelling only closes the dialog.
     */
    private void confirmDeletePage(NotePageEntity deletingEntity) {
        if (deletingEntity == null || ActivityUtils.isActivityFinishing(context)) {
            Logger.logError(TAG, "deletePage error, entity is null");
            return;
        }

        AlertDialog dialog = new AlertDialog.Builder(context)
            .setMessage(context.getResources().getString(R.string.hinote_dlg_msg_delete_content))
            .setPositiveButton(context.getString(R.string.hinote_delete), (dialogInterface, which) -> {
                // 发送删除页面的消息
                ThumbnailMorePopupWindow.sendDeletePageMsg(deletingEntity, dialogInterface, which);
            }).setNegativeButton(context.getString(R.string.hinote_image_crop_cancel), null).show();
        DialogUtils.adaptHoleScreen(dialog);
        // In e-ink mode the delete button uses the normal enabled text color rather than the error
        // color.
        if (ScreenUtils.isEInkMode()) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(context.getColor(R.color.text_enable));
        }
        else {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(context.getColor(R.color.hwedittext_color_error));
        }
    }

    /**
     * 初始化控件点击事件
     */
    private void init() {
        LinearLayout thumbnailPaste = contentView.findViewById(R.id.thumbnail_paste);
        LinearLayout thumbnailCopy = contentView.findViewById(R.id.thumbnail_copy);
        LinearLayout thumbnailInsert = contentView.findViewById(R.id.thumbnail_insert);
        LinearLayout thumbnailShading = contentView.findViewById(R.id.thumbnail_shading);
        LinearLayout thumbnailShare = contentView.findViewById(R.id.thumbnail_share);
        LinearLayout thumbnailExport = contentView.findViewById(R.id.thumbnail_export);
        LinearLayout thumbnailDelete = contentView.findViewById(R.id.thumbnail_delete);
        LinearLayout addOutline = contentView.findViewById(R.id.add_outline);
        LinearLayout manageOutline = contentView.findViewById(R.id.manage_outline);

        thumbnailPaste.setOnClickListener(this);
        thumbnailCopy.setOnClickListener(this);
        thumbnailInsert.setOnClickListener(this);
        thumbnailShading.setOnClickListener(this);
        thumbnailShare.setOnClickListener(this);
        thumbnailExport.setOnClickListener(this);
        thumbnailDelete.setOnClickListener(this);
        addOutline.setOnClickListener(this);
        manageOutline.setOnClickListener(this);

        // The shading item and its divider share one visibility, so a page without a valid
        // template ratio shows neither.
        int visibility = isTemplateRatio() ? View.VISIBLE : View.GONE;
        View splitLineT = contentView.findViewById(R.id.split_line_two);
        splitLineT.setVisibility(visibility);
        thumbnailShading.setVisibility(visibility);
    }

    // 拿到最新的NotePageEntity
    private NotePageEntity getLatestPageEntity() {
        if (saveCallback != null) {
            saveCallback.onSave();
        }
        NotePageEntity newPageEntity = NotePageDaoImpl.getInstance().getPageInfo(pageEntity.getId());
        if (null == newPageEntity) {
            newPageEntity = pageEntity;
        }
        return newPageEntity;
    }

    /**
     * Copy and paste only work within one note. For example, a page copied in note A is not
     * pasteable while note B is open, because the note ids differ.
     */
    private boolean isPasteAvailable() {
        final NotePageEntity copiedSrcPage = EditContext.getInstance(context).getCopyOrPasteManager().getSrcPage();
        if (copiedSrcPage == null) {
            return false;
        }
        // 复制的页面需要与粘贴的页面在相同的笔记
        return StringUtils.isEqual(EditContext.getInstance(context).getNotesId(), copiedSrcPage.getNotesId());
    }

    /**
     * Also stores the paste and delete rows in fields. With currentPageCount 1 the delete row
     * stays in its layout state, so this menu cannot offer to remove the only page.
     */
    private void updateVisibilityForLevel(int currentPageCount) {
        //黏贴布局和删除布局
        pasteButton = contentView.findViewById(R.id.thumbnail_paste);
        deleteButton = contentView.findViewById(R.id.thumbnail_delete);
        View splitLinePaste = contentView.findViewById(R.id.split_line_five);
        View splitLinePasteNew = contentView.findViewById(R.id.split_line_paste);

        if (isPasteAvailable()) {
            pasteButton.setVisibility(View.VISIBLE);
            splitLinePasteNew.setVisibility(View.VISIBLE);
        }

        if (currentPageCount > 1) {
            deleteButton.setVisibility(View.VISIBLE);
            splitLinePaste.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据当前是否存在大纲信息，设置大纲项的显隐
     */
    private void updateOutlineItems() {
        LinearLayout addOutline = contentView.findViewById(R.id.add_outline);
        LinearLayout manageOutline = contentView.findViewById(R.id.manage_outline);
        View splitLineAddOutline = contentView.findViewById(R.id.split_line_add_outline);
        View splitLineManageOutline = contentView.findViewById(R.id.split_line_manage_outline);

        // With no page, both outline items keep their layout visibility.
        if (pageEntity == null) {
            Logger.logWarnWithTag(TAG, "mNotePageEnity is null");
            return;
        }

        // The outline table is queried synchronously on the calling thread while the menu is being
        // built.
        int count = AppDatabase.getInstance()
                .getNoteOutlineDao().getEntitiesByPageId(pageEntity.getId())
                .size();

        // Exactly one of add and manage outline is shown: add when the page has no outline rows,
        // manage when it has one or more.
        if (count <= 0) {
            addOutline.setVisibility(View.VISIBLE);
            splitLineAddOutline.setVisibility(View.VISIBLE);

            manageOutline.setVisibility(View.GONE);
            splitLineManageOutline.setVisibility(View.GONE);
        }
        else {
            addOutline.setVisibility(View.GONE);
            splitLineAddOutline.setVisibility(View.GONE);

            manageOutline.setVisibility(View.VISIBLE);
            splitLineManageOutline.setVisibility(View.VISIBLE);
        }
    }

    private void manageOutline() {
        if (pageEntity != null) {
            EventBus.getDefault().post(new ManageOutlineMessage(pageEntity));
        }
    }

    /**
     * The new page inherits the note id, color, ratio and orientation. It is posted as a TO_NEXT
     * add message through the activity, so it lands after this page.
     */
    private void insertPageAfter(NotePageEntity entity) {
        NotePageEntity newPageEntity = new NotePageEntityBuilder()
                .setNotesId(entity.getNotesId())
                .setPageColor(entity.getPageColor())
                .setPageRatio(entity.getPageRatio())
                .setPageOrientation(entity.getPageOrientation())
                .build();
        // The background string is copied only when there is no background attachment id;
        // otherwise the fixed "base1" background is used.
        if (StringUtils.isNullOrLiteralNull(entity.getBkgAttachmentId())) {
            newPageEntity.setBackground(entity.getBackground());
        }
        else {
            // 有背景附件时使用默认背景 base1
            newPageEntity.setBackground("base1");
        }
        NotePageAddMsg.obtain(AddNotePageType.TO_NEXT, newPageEntity).sendInActivity(context);
    }

    /**
     * Returns false when there is no page entity.
     */
    private boolean isTemplateRatio() {
        return pageEntity != null && TemplateUtils.isValidPageSize(pageEntity.getPageRatio());
    }

    /**
     * The page to delete is identified by its page number, read when the user confirms, and the
     * message is scoped to the page's note id.
     */
    private static void sendDeletePageMsg(NotePageEntity deletingEntity, DialogInterface dialog, int which) {
        // 获取属于当前页的pageNumber
        int targetPageNumber = deletingEntity.getPageNumber();

        NotePageDeleteMsg.obtain(targetPageNumber).sendInNote(deletingEntity.getNotesId());
    }

    private void pasteCopiedPage(NotePageCopyOrPasteManager copyOrPasteManager) {
        copyOrPasteManager.pasteCopyContent(context);
    }

    /**
     * 根据当前弹窗包含item数量，为各item按钮和父布局设置具体宽度大小
     */
    private void updatePopupWindowWidth() {
        if (contentView == null) {
            Logger.logWarnWithTag(TAG, "updatePopupWindowWidth -> mView is null");
            return;
        }
        contentView.measure(0, 0);
        int width = contentView.getMeasuredWidth();
        int dropDownWidth = PopupViewUtil.getPopupWidth(context, width);
        if (dropDownWidth == -1) {
            Logger.logWarnWithTag(TAG, "updatePopupWindowWidth -> mContext is null");
            return;
        }
        ScrollView svMenuContainer = contentView.findViewById(R.id.thumbnail_container);
        LinearLayout copyContainer = contentView.findViewById(R.id.thumbnail_copy);
        LinearLayout pasteContainer = contentView.findViewById(R.id.thumbnail_paste);
        LinearLayout insertContainer = contentView.findViewById(R.id.thumbnail_insert);
        LinearLayout shadingContainer = contentView.findViewById(R.id.thumbnail_shading);
        LinearLayout shareContainer = contentView.findViewById(R.id.thumbnail_share);
        LinearLayout exportContainer = contentView.findViewById(R.id.thumbnail_export);
        LinearLayout deleteContainer = contentView.findViewById(R.id.thumbnail_delete);

        // The scroll container takes the computed width, and the listed rows use MATCH_PARENT so
        // every row fills it. The outline rows are not in this list.
        svMenuContainer.getLayoutParams().width = dropDownWidth;
        copyContainer.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        pasteContainer.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        insertContainer.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        shadingContainer.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        shareContainer.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        exportContainer.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        deleteContainer.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        svMenuContainer.requestLayout();
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        switch (id) {
            case R.id.thumbnail_paste:
                final NotePageCopyOrPasteManager manager = EditContext.getInstance(context).getCopyOrPasteManager();
                // In test-data mode the paste runs from the repeat dialog and the method returns
                // early, so the menu stays open.
                if (TestDataUtil.isTestDataEnabled()) {
                    // 测试数据开关打开时，经测试工具执行粘贴，菜单保持显示
                    TestDataUtil.showRepeatDialog(context, () -> pasteCopiedPage(manager));
                    return;
                }
                pasteCopiedPage(manager);
                break;
            case R.id.thumbnail_copy:
                // 拷贝某页
                if (copyCallback != null) {
                    copyCallback.onPageCopied(pageEntity);
                }
                break;

            case R.id.thumbnail_insert:
                insertPageAfter(pageEntity);
                break;

            case R.id.thumbnail_shading:
                // 预览、 换模板
                NewNoteActivity.startChangeTemplate(context, pageEntity);
                break;

            case R.id.thumbnail_share:
                // 分享
                NoteShareDialog dialog = new NoteShareDialog(
                        view.getContext(), getLatestPageEntity());
                dialog.showShareMenu();
                break;

            case R.id.thumbnail_export:
                // 另存为
                new NoteExportDialog(view.getContext(), getLatestPageEntity()).showExportMenu();
                break;

            case R.id.thumbnail_delete:
                // 删除
                confirmDeletePage(pageEntity);
                break;
            case R.id.add_outline:
                openAddOutline(pageEntity);
                break;
            case R.id.manage_outline:
                manageOutline();
                break;
            default:
                Logger.logWarnWithTag(TAG, "menu id is error");
                break;
        }
        // Runs after every handled click and after an unknown id, so the menu closes after any
        // action.
        dismiss();
    }

    /**
     * 设置页面更新回调
     *
     * @param callback 页面更新回调
     */
    public void setSaveCallback(BaseThumbnailFragment.ThumbnailSaveCallback callback) { saveCallback = callback; }

    /**
     * 显示菜单
     *
     * @param anchor 菜单的锚点
     */
    @Override
    public void showAsDropDown(View anchor) {
        if (anchor == null) {
            Logger.logError(TAG, "showAsCenterDropDown anchor is null");
            return;
        }

        // 保存锚点到成员变量
        anchorView = anchor;
        final int screenHeight = ScreenUtils.getDisplayHeight(context);
        int[] xy = new int[2];
        anchorView.getLocationInWindow(xy);
        // 测量popView大小
        contentView.measure(0, 0);
        final int popHeight = contentView.getMeasuredHeight();
        final int popWidth = contentView.getMeasuredWidth();
        // popView相对于锚点右对齐，所以需要x坐标减去弹出窗口宽度
        final int x = xy[0] - popWidth + anchorView.getWidth();
        int y = xy[1];
        // 锚点位于屏幕下半部分时，菜单向上弹出
        int dy = y > screenHeight / 2 ? y - popHeight : y;

        // 菜单被遮挡的情况
        if (dy < DimenUtils.dipToPx(context, 48)) {
            // 最小为 48dp
            dy = dy + DimenUtils.dipToPx(context, 48) - dy;
        }

        // NO_GRAVITY makes x and dy offsets from the window's top-left corner.
        showAtLocation(anchorView, Gravity.NO_GRAVITY, x, dy);
    }
}
