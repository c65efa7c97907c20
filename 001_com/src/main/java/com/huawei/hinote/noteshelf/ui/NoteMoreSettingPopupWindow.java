/*
 * Builds the note list's "more" menu as a focusable popup. Each showAsDropDown first runs init,
 * which applies the e-ink resources, attaches one shared click listener to six items, shows a red
 * dot until the template settings have been read, and clamps the width. It then places the popup
 * below the anchor, right-aligned and raised by a third of the anchor's height. setOnClickListener
 * must be called before showing, or init does nothing.
 */
package com.huawei.hinote.noteshelf.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.PopupViewUtil;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.ui.ShadowLayout;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.sp.note.NoteTemplateSp;

import huawei.android.widget.ScrollView;

/**
 * 笔记更多选项弹窗
 */
public class NoteMoreSettingPopupWindow extends HiNotePopupWindow {
    private static final String TAG = "NoteMoreSettingMorePopupWindow";

    // Context
    private final Context context;

    // 存放的布局View
    private final View contentView;

    // 依附物View
    private View anchorView;

    // 各选项的点击事件
    private View.OnClickListener clickListener;

    /**
     * 构造方法
     *
     * @param context context
     */
    public NoteMoreSettingPopupWindow(@NonNull Context context) {
        super();
        this.context = context;
        // Inflated with no parent, so the window size comes from the WRAP_CONTENT values set
        // below.
        contentView = LayoutInflater.from(context).inflate(R.layout.hinote_more_menu_item, null);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setClippingEnabled(true);
        setFocusable(true);
        setContentView(contentView);
    }

    /**
     * 初始化子项内容
     */
    private void init() {
        // With no listener set, every later step is skipped, including the red dot and the width
        // clamp, but showAsDropDown still shows the window.
        if (clickListener == null) {
            Logger.logWarnWithTag(TAG, "init -> mOnClickListener is null");
            return;
        }

        // e-ink模式下，重置控件资源
        if (ScreenUtils.isEInkMode()) {
            initInkLayout();
        }

        // 获取PopupWindow各个选项控件
        LinearLayout batchManager = contentView.findViewById(R.id.batch_manager);
        LinearLayout chooseSortMode = contentView.findViewById(R.id.choose_sort_mode);
        LinearLayout settings = contentView.findViewById(R.id.menu_item_settings);
        LinearLayout cleanRecycleBin = contentView.findViewById(R.id.menu_item_clean_recycle_bin);
        LinearLayout asrService = contentView.findViewById(R.id.menu_asr_service);
        LinearLayout noteTemplate = contentView.findViewById(R.id.menu_item_note_template);

        // 设置点击事件
        batchManager.setOnClickListener(clickListener);
        // Six items share one listener, so the handler has to tell them apart by view id.
        chooseSortMode.setOnClickListener(clickListener);
        settings.setOnClickListener(clickListener);
        cleanRecycleBin.setOnClickListener(clickListener);
        asrService.setOnClickListener(clickListener);
        noteTemplate.setOnClickListener(clickListener);

        View newTemplateRedDot = contentView.findViewById(R.id.template_check_red_dot);
        // The null check allows layouts that lack the dot. Because the flag defaults to false, the
        // dot stays visible until the flag is stored as true.
        if (newTemplateRedDot != null) {
            // 未读过笔记模板设置，则显示红点
            boolean readNewTemplate = NoteTemplateSp.templateQuery().getBooleanOrDefault("has_read_note_template_settings_v2", false);
            newTemplateRedDot.setVisibility(readNewTemplate ? View.GONE : View.VISIBLE);
        }

        updatePopupWindowWidth();
    }

    /**
     * e-ink模式下，重置控件的背景，避免黑色背景下弹窗闪白问题
     */
    private void initInkLayout() {
        // Only the shadow, the background and four icons are swapped; the ASR service and note
        // template items keep their normal icons.
        ShadowLayout shadowLayout = contentView.findViewById(R.id.shadow_layout);
        ScrollView popupView = contentView.findViewById(R.id.setting_more_container);
        shadowLayout.setShadowEnabled(false);
        popupView.setBackground(context.getDrawable(R.drawable.ink_pen_popup_window_bg));

        ImageView imgBatchManager = contentView.findViewById(R.id.img_batch_manager);
        ImageView imgChooseSortMode = contentView.findViewById(R.id.img_choose_sort_mode);
        ImageView imgSettings = contentView.findViewById(R.id.img_menu_item_settings);
        ImageView imgCleanRecycleBin = contentView.findViewById(R.id.img_menu_item_clean_recycle_bin);
        imgBatchManager.setImageResource(R.drawable.selector_public_todo_ink);
        imgChooseSortMode.setImageResource(R.drawable.ic_public_shuffle_ink);
        imgSettings.setImageResource(R.drawable.ic_public_settings_ink);
        imgCleanRecycleBin.setImageResource(R.drawable.ic_public_clean_ink);
    }

    /**
     * 更新PopupWindow弹出的宽度
     */
    private void updatePopupWindowWidth() {
        // 获取最外层的布局
        if (contentView == null) {
            Logger.logWarnWithTag(TAG, "updatePopupWindowWidth -> mView is null");
            return;
        }
        // 更新最外层布局的尺寸
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // This is measured after the red dot's visibility has been set, so the dot's space is
        // counted only when it is shown.
        int width = contentView.getMeasuredWidth();
        // 更新宽度，让其不超过父容器现有空间
        int popupWidth = PopupViewUtil.getAdjustedWidth(context, width);
        // A result of -1 is treated as failure, and the container keeps its current width.
        if (popupWidth == -1) {
            Logger.logWarnWithTag(TAG, "updatePopupWindowWidth -> mContext is null");
            return;
        }
        // 宽度大于了父容器，重新设置宽度
        ScrollView scrollView = contentView.findViewById(R.id.setting_more_container);
        ViewGroup.LayoutParams params = scrollView.getLayoutParams();
        params.width = popupWidth;
        scrollView.requestLayout();
    }

    public View getMenuView() {
        // This is the same view that was set as the window content, so callers can reach its items
        // directly.
        return contentView;
    }

    /**
     * 点击监听
     *
     * @param onClick 需要监听的触摸事件
     */
    public void setOnClickListener(View.OnClickListener onClick) {
        // Only stored here; it is applied the next time init runs during showAsDropDown.
        clickListener = onClick;
    }

    @Override
    public void showAsDropDown(View view) {
        // 传入依附物为空则不处理
        if (view == null) {
            // A null anchor returns before init, so nothing is configured and the window is not
            // shown.
            Logger.logError(TAG, "showAsCenterDropDown anchor is null");
            return;
        }

        // 首先初始化内容
        init();
        anchorView = view;
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // 该popupWindow的宽度
        int width = contentView.getMeasuredWidth();
        // x坐标偏移，使弹窗右边缘与依附物右边缘对齐
        int dx = anchorView.getWidth() - width;
        // y坐标向上偏移button的1/3高度
        int dy = -anchorView.getHeight() / 3;
        // For a 96x48 anchor and a 250px popup, dx = 96 − 250 = −154 and dy = −16. This calls the
        // three-argument overload, not this method.
        showAsDropDown(anchorView, dx, dy);
    }
}
