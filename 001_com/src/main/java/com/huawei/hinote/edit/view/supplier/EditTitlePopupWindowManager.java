package com.huawei.hinote.edit.view.supplier;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingUtil;

import com.huawei.hinote.base.utils.NotePadDateUtils;
import com.huawei.hinote.base.utils.PopupViewUtil;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.aop.helper.AppClickManager;
import com.huawei.hinote.common.dialog.NoteRenameDialog;
import com.huawei.hinote.common.enums.PageSize;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.ui.BaseDialog;
import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.databinding.EditNoteTitlePopupWindowBinding;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.autoname.NoteNamingManager;
import com.huawei.hinote.edit.message.NoteModifyMsg;
import com.huawei.hinote.edit.wavewheel.callback.PopupController;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

import java.util.HashMap;
import java.util.Optional;

/**
 * Builds and shows the note info popup (title, modified time, page position, page size) and opens
 * the rename dialog when the title row is tapped. It registers itself as a PopupController when
 * constructed, so the shared popup manager can close it.
 */
public class EditTitlePopupWindowManager implements PopupController {
    private static final String TAG = "EditTitlePopupWindowManager";

    private final Context context;
    private final HashMap<Integer, String> templateTitles = new HashMap<>();
    private final NoteMainEntity note;
    private final int pageCount;
    private HiNotePopupWindow popupWindow;

    private EditNoteTitlePopupWindowBinding binding;

    public EditTitlePopupWindowManager(@NonNull Context context, @NonNull NoteMainEntity note,
        int pageCount) {
        this.context = context;
        this.note = note;
        this.pageCount = pageCount;
        // The keys are the template types returned by PageSize.toType, and the format arguments
        // are the aspect ratios shown in the label. For example, key 0 reads as a 16:10 tablet
        // page, and keys 2 and 6 both use the hmw string, with 12:10 and 1:1. A type with no key
        // here gives a null label in bindPopupData.
        templateTitles.put(0, context.getString(R.string.hinote_template_type_tablet, 16, 10));
        templateTitles.put(1, context.getString(R.string.hinote_template_type_a4));
        templateTitles.put(2,
            context.getString(R.string.hinote_template_type_hmw,
                12, 10));
        templateTitles.put(3,
            context.getString(R.string.hinote_template_type_phone, 19, 10));
        templateTitles.put(6, context.getString(R.string.hinote_template_type_hmw,
            1, 1));
        templateTitles.put(5,
            context.getString(R.string.hinote_template_type_a4));

        EditContext.from(context).getPopupControllerManager().registerPopupController(this);
    }

    /**
     * Unlike closePopup, this also clears the reference. The next showPopupWindow call then builds
     * a new window instead of treating this one as open.
     */
    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * 获取当前笔记的页数
     *
     * @return 返回当前笔记页数
     */
    private int queryPageCount() {
        // A count of zero or less is logged and shown as 1, so the "page x of y" text never shows
        // a total of 0.
        long cnt = NotePageDaoImpl.getInstance().queryPageCountsByNoteId(note.getId());
        int pageCount = Long.valueOf(cnt).intValue();
        if (pageCount <= 0) {
            Logger.logError(TAG, "notePageList is empty.");
            pageCount = 1;
        }
        return pageCount;
    }

    /**
     * E-ink screens show black dividers and text, a fixed background drawable and no shadow, so
     * the popup stays legible without colour or shading.
     */
    private void applyDarkColors() {
        binding.firstDivider.setBackgroundColor(Color.BLACK);
        binding.secondDivider.setBackgroundColor(Color.BLACK);
        binding.shadowLayout.setShadowEnabled(false);
        binding.popupContainer.setBackground(AppCompatResources.getDrawable(context,
            com.huawei.hinote.R.drawable.ink_pen_popup_window_bg));
        binding.modifiedTimeText.setTextColor(Color.BLACK);
        binding.pageNumberText.setTextColor(Color.BLACK);
        binding.pageSizeText.setTextColor(Color.BLACK);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindPopupData() {
        binding.noteTitleText.setText(note.getNoteTitle());

        // The touch listener returns false, so the click listener still fires. This lets the
        // stylus flag be recorded before the rename flow starts.
        binding.titleLayout.setOnTouchListener(this::onTitleTouch);
        binding.titleLayout.setOnClickListener(this::onRenameClicked);

        binding.modifiedTimeText.setText(NotePadDateUtils.getRelativeTime(context, note.getModifiedTime()));
        // The first argument is the page count passed to the constructor, and the second is the
        // total read from the database when the popup is bound.
        binding.pageNumberText.setText(context.getString(R.string.hinote_note_page_number_data, pageCount,
            queryPageCount()));
        PageSize pageSize = PageSize.fromRatio(note.getPageRatio());
        if (pageSize != null) {
            int templateType = PageSize.toType(pageSize);
            String sizeText = templateTitles.get(templateType);
            binding.pageSizeText.setText(sizeText);
        } else {
            binding.pageSizeText.setText(String.valueOf(note.getPageRatio()));
        }

        int visibility = HiNoteUtils.isDisabledFeature() ? View.GONE : View.VISIBLE;
        binding.secondDivider.setVisibility(visibility);
        binding.secondInfoLayout.setVisibility(visibility);

        if (ScreenUtils.isEInkMode()) {
            applyDarkColors();
        }
    }

    /**
     * Records whether the first pointer is a stylus so other edit components can read it from
     * EditContext. Returns false so the event is not consumed.
     */
    private boolean onTitleTouch(View v, MotionEvent event) {
        boolean isTouchPen = event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS;
        EditContext.from(context).setStylusTouch(isTouchPen);
        return false;
    }

    private void onRenameClicked(View v) {
        Logger.logInfoFormatted(TAG, "rename");
        // The popup is dismissed before the repeat-click check, so even a rejected double tap
        // closes it.
        dismissPopup();
        // Clicks within 500 ms of the previous one are ignored, so a double tap cannot open two
        // rename dialogs.
        if (!AppClickManager.getInstance().isRepeatClick(500)) {
            showRenameDialog();
        }
    }

    private void saveTitle(@NonNull String newTitle) {
        // Titles longer than 128 characters are cut to 128, and the user is told with a toast.
        // updateNoteTitle trims and caps again without a toast.
        if (newTitle.length() > 128) {
            newTitle = newTitle.substring(0, 128);
            ToastUtils.showShortToastRes(context, R.string.hinote_note_title_length);
        }
        updateNoteTitle(note.getId(), newTitle);
    }

    private void showRenameDialog() {
        final NoteRenameDialog dialog = new NoteRenameDialog(context, note.getNoteTitle(),
            new BaseDialog.DlgBtnClickListener() {
                @Override
                public void onConfirm(String str) {
                    // An empty input is ignored, so the title stays unchanged and naming is not
                    // touched.
                    if (TextUtils.isEmpty(str)) {
                        Logger.logWarnWithTag(TAG, "input str is empty");
                        return;
                    }
                    saveTitle(str);
                    startAutoNaming();
                }

                @Override
                public void onCancel() {
                }
            }, true);
        dialog.showDialog();
    }

    /**
     * Despite the name, this stops any running automatic naming, so a name the user chose is not
     * overwritten. It does nothing when the activity has no naming manager.
     */
    private void startAutoNaming() {
        Optional<NoteNamingManager> noteNamingManager = EditActivity.getNamingManager(context);
        noteNamingManager.ifPresent(NoteNamingManager::stopNaming);
    }

    private void adjustPopupLayout() {
        // Measures with UNSPECIFIED to get the natural content width, which PopupViewUtil then
        // adjusts. A result of -1 means no width could be computed, and the layout is left as it
        // is.
        binding.getRoot().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = binding.getRoot().getMeasuredWidth();
        width = PopupViewUtil.getPopupWidth(context, width);
        if (width == -1) {
            Logger.logWarnWithTag(TAG, "updateEditTitlePopupWindowWidth -> binding root is null");
            return;
        }

        RelativeLayout.LayoutParams relativeParamsDay =
            new RelativeLayout.LayoutParams(binding.modifiedTimeText.getLayoutParams());
        RelativeLayout.LayoutParams relativeParamsPage =
            new RelativeLayout.LayoutParams(binding.pageNumberText.getLayoutParams());
        RelativeLayout.LayoutParams relativeParamsSize =
            new RelativeLayout.LayoutParams(binding.pageSizeText.getLayoutParams());

        int partMargin = DimenUtils.dipToPx(context, 32f);
        // The container gets the adjusted width plus 32 dp, in px, of horizontal room.
        binding.popupContainer.getLayoutParams().width = width + partMargin;

        relativeParamsDay.addRule(RelativeLayout.ALIGN_PARENT_END);
        relativeParamsDay.addRule(RelativeLayout.CENTER_VERTICAL);

        relativeParamsPage.addRule(RelativeLayout.ALIGN_PARENT_END);
        relativeParamsPage.addRule(RelativeLayout.CENTER_VERTICAL);

        relativeParamsSize.addRule(RelativeLayout.ALIGN_PARENT_END);
        relativeParamsSize.addRule(RelativeLayout.CENTER_VERTICAL);

        binding.modifiedTimeText.setLayoutParams(relativeParamsDay);
        binding.pageNumberText.setLayoutParams(relativeParamsPage);
        binding.pageSizeText.setLayoutParams(relativeParamsSize);

        binding.popupContainer.requestLayout();

        // A single-line title gets a 48 dp row and a wrapped title gets 56 dp. This relies on the
        // line count, which is only known after measure.
        int lineHeight = (binding.noteTitleText.getLineCount() == 1) ? 48 : 56;
        int lineHeightPx = DimenUtils.dipToPx(context, lineHeight);
        ViewGroup.LayoutParams lineParams = binding.titleLayout.getLayoutParams();
        lineParams.height = lineHeightPx;
        binding.titleLayout.setLayoutParams(lineParams);

        // The root is hidden in showPopupWindow before the layout is adjusted, and shown only
        // here. The early return above therefore leaves the popup invisible.
        binding.getRoot().setVisibility(View.VISIBLE);
    }

    /**
     * Called by the shared popup manager. It keeps the reference, unlike dismissPopup.
     */
    @Override
    public void closePopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 更新笔记标题
     *
     * @param noteId   笔记id
     * @param newTitle 新标题
     */
    public void updateNoteTitle(String noteId, String newTitle) {
        if (noteId == null || newTitle == null) {
            return;
        }
        final NoteMainEntity mainEntity = NotesMainDaoImpl.getInstance().getNote(noteId);
        if (mainEntity == null) {
            return;
        }
        // A blank or whitespace-only title falls back to the stored title. That makes it equal to
        // the stored title, so nothing is written.
        String title = newTitle.trim();
        if (TextUtils.isEmpty(title)) {
            title = mainEntity.getNoteTitle();
        }

        if (title.length() > 128) {
            title = title.substring(0, 128);
        }
        // An unchanged title skips the write, the sync flag, the timestamp change and the modify
        // broadcast.
        if (StringUtils.isEqual(mainEntity.getNoteTitle(), title)) {
            // 避免同名更新
            return;
        }
        mainEntity.setNoteTitle(title);
        // The note is marked for cloud sync and given a new modified time before saving, so the
        // change is synced and sorted as recent.
        mainEntity.setCloudSyncState(1);
        mainEntity.setModifiedTime(System.currentTimeMillis());
        NotesMainDaoImpl.getInstance().updateNote(mainEntity);

        // Tells other screens in the app that the note changed, so they can refresh its title.
        NoteModifyMsg.obtain(mainEntity).sendInApplication();
    }

    /**
     * show popsition
     *
     * @param view 显示的位置
     */
    public void showPopupWindow(View view) {
        if (view == null) {
            Logger.logError(TAG, "showEditTitlePopupWindow view is null");
            return;
        }
        // A second call while the popup is showing acts as a toggle: it closes the popup and
        // returns without rebuilding it.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            return;
        }

        binding = DataBindingUtil.inflate(LayoutInflater.from(context),
            com.huawei.hinote.R.layout.edit_note_title_popup_window, null, false);
        HwColumnSystem hwColumnSystem = new HwColumnSystem(context);
        // 该分栏系统下，找到需要展示的分栏数所对应的实际栏宽。
        float columnWidth = hwColumnSystem.getColumnWidth(3);
        ViewGroup.LayoutParams params = binding.popupContainer.getLayoutParams();
        // The container first takes the width of 3 columns in the column system. adjustPopupLayout
        // later replaces this with the measured width.
        params.width = (int) columnWidth;
        binding.popupContainer.setLayoutParams(params);

        popupWindow = new HiNotePopupWindow(binding.getRoot(), ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // The window is built as focusable, then set to non-focusable, so it does not take focus.
        // With outside touches enabled, a tap elsewhere closes it.
        popupWindow.setFocusable(false);

        bindPopupData();

        int padding = context.getResources().getDimensionPixelOffset(com.huawei.hinote.R.dimen.dimen_12dp);
        int padding8 = context.getResources().getDimensionPixelOffset(com.huawei.hinote.R.dimen.dimen_8dp);

        // The root stays invisible while it is measured and resized, so the first frame does not
        // show the wrong size.
        binding.getRoot().setVisibility(View.INVISIBLE);
        adjustPopupLayout();
        int xOffset = -padding;
        if (ViewUtils.isRtlLayout()) {
            // In right-to-left layouts the popup is moved left by its own measured width plus four
            // paddings, so it opens toward the anchor's start side.
            xOffset = -binding.getRoot().getMeasuredWidth() - padding * 4;
        }
        // The vertical offset of 8 dp minus 12 dp lifts the popup by the difference between the
        // two dimensions.
        popupWindow.showAsDropDown(view, xOffset, padding8 - padding);
    }
}
