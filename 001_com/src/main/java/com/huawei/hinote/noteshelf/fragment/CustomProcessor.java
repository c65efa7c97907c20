/*
 * Carries out cover edits for a list fragment: it creates the add flow for the user collection on
 * demand, shows a rename and delete popup, and builds a new cover from an activity result. Each
 * edit updates the in-memory template set from NoteCoverManager and is saved through CoverSaver
 * under the user cover config type. After deletes and renames, CallBack lets the caller patch its
 * own list. The popup and the delete dialog are kept in fields, so a later popup or dismissPopup
 * closes the earlier one.
 */
package com.huawei.hinote.noteshelf.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.dialog.NoteRenameDialog;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.ui.BaseDialog;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.cover.CoverEnum;
import com.huawei.hinote.cover.CoverSaver;
import com.huawei.hinote.cover.CoverTemplateSet;
import com.huawei.hinote.cover.NoteCoverManager;
import com.huawei.hinote.data.entity.CoverInfo;
import com.huawei.hinote.data.entity.TemplateSet;
import com.huawei.hinote.data.enums.ConfigTypeEnum;
import com.huawei.hinote.edit.autoname.NamingUtil;
import com.huawei.hinote.edit.convert.loading.LoadingDialogProcessor;
import com.huawei.hinote.edit.convert.util.SafeIntentUtils;

import java.util.Optional;

public class CustomProcessor {
    /**
     * CoverSaver
     */
    private CoverSaver coverSaver = new CoverSaver();

    /**
     * Add Note Cover process
     */
    private AddModeProcess addModeProcess;

    /**
     * popup
     */
    private HiNotePopupWindow popupWindow;

    /**
     * Alert Dialog
     */
    private AlertDialog dialog;

    /**
     * CallBack
     */
    public interface CallBack {
        /**
         * The cover delete callback
         */
        void onDelete();

        /**
         * The cover update callback
         */
        void onUpdate();
    }

    /**
     * Show Add Mode UI
     *
     * @param activity Activity
     * @param collectionName collection name
     */
    public void showAddMode(Activity activity, String collectionName) {
        // Does nothing for types other than the user type, because no add flow exists for them.
        getAddModeProcess(collectionName)
            .ifPresent(p -> p.showAddModeDialog(activity));
    }

    /**
     * Dismiss Popup window
     */
    public synchronized void dismissPopup() {
        // When the field is reset to null, a second call does nothing.
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
        }
    }

    /**
     * 获取添加流程
     * @param type type
     * @return AddProcess
     */
    public Optional<AddModeProcess> getAddModeProcess(String type) {
        // Created on the first request for the user type. After that, the same instance is
        // returned whatever type is passed.
        if (addModeProcess == null && isUserCover(type)) {
            addModeProcess = new AddModeProcess();
        }
        return Optional.ofNullable(addModeProcess);
    }

    /**
     * 是否用户封面
     * @param collectionName collectionName
     * @return boolean
     */
    public boolean isUserCover(String collectionName) {
        return StringUtils.isEqual(collectionName, CoverEnum.USER.getType());
    }

    /**
     * 展示 Popup menu
     *
     * @param activity Activity
     * @param anchor anchor
     * @param coverInfo Cover info
     * @param callBack callback
     */
    public void showPopupMenu(Activity activity, View anchor, CoverInfo coverInfo, CallBack callBack) {
        // Returns without showing a menu when the activity is finishing or when the anchor or
        // cover is null.
        if (activity == null || activity.isFinishing() || anchor == null || coverInfo == null) {
            return;
        }
        // Closes any earlier popup first so that only one is tracked at a time.
        dismissPopup();
        popupWindow = new HiNotePopupWindow(activity);
        popupWindow.setBehavior(true, true);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.hi_cover_popup_menu_layout, null);
        // Rename and delete both reuse the same cover and callback, and each opens its own dialog.
        contentView.findViewById(R.id.rename)
            .setOnClickListener(rename -> onRenameClick(activity, coverInfo, callBack, rename));
        contentView.findViewById(R.id.delete)
            .setOnClickListener(delete -> onDeleteClick(activity, coverInfo, callBack, delete));
        popupWindow.setContentView(contentView);
        popupWindow.setElevation(10.0f);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setClippingEnabled(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ViewUtils.showBubblePopupAtLocation(anchor, contentView, popupWindow);
        popupWindow.setIsLaidOutInScreen(true);
    }

    private void onDeleteClick(Activity activity, CoverInfo coverInfo, CallBack callBack, View v) {
        showDeleteDialog(activity, coverInfo, callBack);
    }

    private void onRenameClick(Activity activity, CoverInfo coverInfo, CallBack callBack, View v) {
        showRenameDialog(activity, coverInfo, callBack);
    }

    /**
     * 从 Intent 构建 Cover info
     *
     * @param data intent
     * @return CoverInfo
     */
    public Optional<CoverInfo> createCoverFromIntent(Intent data) {
        // A null intent yields an empty result. Otherwise a cover is always returned.
        if (data == null) {
            return Optional.empty();
        }
        // A non-empty "file_name" extra is passed through NamingUtil.nextDefaultName. When it is
        // missing or empty, the next custom cover title is used instead.
        String title = Optional.ofNullable(SafeIntentUtils.getStringExtra(data, "file_name"))
            .filter(CustomProcessor::isNotBlank)
            .map(CustomProcessor::normalizeName)
            .orElse(NamingUtil.nextCustomCoverTitle());
        String filePath = SafeIntentUtils.getStringExtra(data, "file_path");
        CoverInfo info = new CoverInfo();
        // Each cover gets a fresh UUID and the user type, and its create time is also its modified
        // time. It is flagged with cloud sync state 1, the same value that rename sets.
        info.setId(StringUtils.generateUuid());
        info.setCoverType(CoverEnum.USER.getType());
        info.setTitleId(title);
        info.setPath(filePath);
        info.setCreateTime(System.currentTimeMillis());
        info.setTime(info.getCreateTime());
        info.setCloudSyncState(1);
        // 添加到一级缓存
        Optional.ofNullable(NoteCoverManager.getInstance().getCoverTemplateSet(info.getCoverType()))
            .ifPresent(s -> addCover(info, s));
        // 添加数据库
        coverSaver.addCover(ConfigTypeEnum.CONFIG_TYPE_COVER_USER.getValue(), info);
        // Reports after both saves. The two int extras default to 0 when they are absent.
        HiNoteReportManager.getInstance().report(345,
            "{\"icon\":%s,\"select\":%d,\"style\":%d}",
                info.getId(),
            SafeIntentUtils.getIntExtra(data, "cover_select", 0),
            SafeIntentUtils.getIntExtra(data, "cover_style", 0));
        return Optional.ofNullable(info);
    }

    private static void addCover(CoverInfo coverInfo, CoverTemplateSet set) {
        set.addOrReplaceCover(coverInfo);
    }

    private static String normalizeName(String name) {
        return NamingUtil.nextDefaultName(name, false);
    }

    private static boolean isNotBlank(String str) {
        return !StringUtils.isEmpty(str);
    }

    /**
     * Does nothing while the activity is finishing. The popup is dismissed only after the dialog
     * is on screen.
     */
    private void showDeleteDialog(Activity activity, CoverInfo coverInfo, CallBack callBack) {
        if (ActivityUtils.isActivityFinishing(activity)) {
            return;
        }
        dialog = new AlertDialog.Builder(activity)
            .setMessage(activity.getResources().getString(R.string.hinote_delete_cover_tips))
            .setPositiveButton(activity.getString(R.string.hinote_delete),
                (d, w) -> deleteCover(coverInfo, activity, callBack, d, w))
            .setNegativeButton(activity.getString(R.string.dlg_btn_cancel), null)
            .show();
        // AlertDialog creates its buttons only on show, so the positive button can be recolored
        // only after show.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.getColor(R.color.hwedittext_color_error));
        dialog.setCanceledOnTouchOutside(false);
        dismissPopup();
    }

    /**
     * Removes the cover from the cache and the database behind a loading dialog, but only when a
     * template set exists for its type. onDelete runs in either case, so the caller drops the row
     * even if no set was found.
     */
    private void deleteCover(CoverInfo coverInfo, Activity activity, CallBack callBack, DialogInterface dialog, int which) {
        TemplateSet templateSet = NoteCoverManager.getInstance().getCoverTemplateSet(coverInfo.getCoverType());
        if (templateSet != null) {
            LoadingDialogProcessor.getInstance().showLoading(activity, R.string.hinote_deleting);
            // 删除缓存
            templateSet.removeCover(coverInfo);
            // 删除数据库
            coverSaver.delCover(ConfigTypeEnum.CONFIG_TYPE_COVER_USER.getValue(), coverInfo);
            LoadingDialogProcessor.getInstance().dismiss();
        }
        if (callBack != null) {
            callBack.onDelete();
        }
    }

    /**
     * The dialog opens with the current title, and the popup closes once it is shown.
     */
    private void showRenameDialog(Activity activity, CoverInfo coverInfo, CallBack callBack) {
        NoteRenameDialog renameDialog = new NoteRenameDialog(activity,
            coverInfo.getTitleId(), new BaseDialog.DlgBtnClickListener() {
                @Override
                public void onConfirm(String name) {
                    // An empty name, or one equal to the current title, changes nothing. The check
                    // runs before trimming, so "A " against a current "A" still goes through and
                    // stores "A".
                    if (StringUtils.isEmpty(name)) {
                        return;
                    }
                    if (StringUtils.isEqual(coverInfo.getTitleId(), name)) {
                        return;
                    }
                    // The cover object is updated in place, refreshed in the template set, and
                    // saved again before onUpdate tells the caller to redraw its row.
                    coverInfo.setTitleId(name.trim());
                    coverInfo.setCloudSyncState(1);
                    coverInfo.setTime(System.currentTimeMillis());
                    Optional.ofNullable(NoteCoverManager.getInstance().getCoverTemplateSet(coverInfo.getCoverType()))
                        .ifPresent(s -> s.addOrReplaceCover(coverInfo));
                    coverSaver.addCover(ConfigTypeEnum.CONFIG_TYPE_COVER_USER.getValue(), coverInfo);
                    if (callBack != null) {
                        callBack.onUpdate();
                    }
                }
                @Override
                public void onCancel() {

                }
            });
        renameDialog.show();
        dismissPopup();
    }
}
