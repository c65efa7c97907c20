/*
 * Builds the note list's add menu as a focusable popup. It is filled in on each show: init applies
 * the e-ink resources, shows or hides the hint and last separator, attaches one shared click
 * listener to every item, picks the PDF icon by language, and clamps the width. It is then placed
 * either from the anchor's centre (spring mode, mirrored for RTL) or as a drop-down right-aligned
 * to the anchor. setOnClickListener must be called before showing, and the hide methods should be
 * called before showing so that the width measurement leaves those items out.
 */
package com.huawei.hinote.noteshelf.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.PopupViewUtil;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.ui.ShadowLayout;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.LanguageUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;

import huawei.android.widget.ScrollView;

import java.util.Locale;

/**
 * 笔记列表页“加号”弹窗
 */
public class NoteAddSettingPopupWindow extends HiNotePopupWindow {
    private static final String TAG = "NoteAddSettingPopupWindow";

    // Context
    private final Context context;

    // 存放的布局View
    private final View contentView;

    // 依附物View
    private View anchorView;

    // 各选项的点击事件
    private View.OnClickListener clickListener;

    /**
     * add_menu_item布局弹出的窗口
     *
     * @param context context
     */
    public NoteAddSettingPopupWindow(@NonNull Context context) {
        super();
        this.context = context;
        // Inflated with no parent, so the size of the window comes from the WRAP_CONTENT values
        // set below.
        contentView = LayoutInflater.from(context).inflate(R.layout.hinote_add_menu_item, null);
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
        // Without a click listener, init does no setup at all: no e-ink resources, no item
        // handlers and no width update. showAsCenterDropDown still shows the window afterwards.
        if (clickListener == null) {
            Logger.logWarnWithTag(TAG, "init -> mOnClickListener is null");
            return;
        }

        // e-ink模式下，重置控件资源
        if (ScreenUtils.isEInkMode()) {
            // The e-ink swap happens before the icon and visibility changes below and before the
            // width is measured.
            initInkLayout();
        }

        // 获取PopupWindow各个选项控件
        LinearLayout addNoteItem = contentView.findViewById(R.id.item_add_note);
        LinearLayout addFolderItem = contentView.findViewById(R.id.item_add_folder);
        LinearLayout importPictureItem = contentView.findViewById(R.id.item_import_picture);
        LinearLayout importPdfItem = contentView.findViewById(R.id.item_import_pdf);
        LinearLayout importHinoteItem = contentView.findViewById(R.id.item_import_hinote);
        View lastLine = contentView.findViewById(R.id.last_line);
        // The hint is filled in even when e-ink mode hides it. A quoted plus sign is substituted
        // into the format string, and Locale.ROOT keeps the formatting independent of the user's
        // locale.
        TextView doubleTapText = contentView.findViewById(R.id.item_double_tap);

        // e-ink模式不显示最后一项的分割线
        lastLine.setVisibility(ScreenUtils.isEInkMode() ? View.GONE : View.VISIBLE);
        // e-ink模式不显示"再次点击即可快速创建"
        doubleTapText.setVisibility(ScreenUtils.isEInkMode() ? View.GONE : View.VISIBLE);

        // 设置create提示符: +
        doubleTapText.setText(String.format(Locale.ROOT, context.
                getString(R.string.hinote_double_tap_quick_create), "\"+\""));

        // 设置点击事件
        addNoteItem.setOnClickListener(clickListener);
        // All five items share one listener, so the handler has to tell them apart by view id.
        addFolderItem.setOnClickListener(clickListener);
        importPictureItem.setOnClickListener(clickListener);
        importPdfItem.setOnClickListener(clickListener);
        importHinoteItem.setOnClickListener(clickListener);

        // This runs after initInkLayout, so the PDF icon is set last on every path and replaces
        // the one set there.
        ImageView importPDF = contentView.findViewById(R.id.img_import_pdf);
        importPDF.setImageResource(
                LanguageUtils.isArabic() ? R.drawable.ic_pdf_menu_mirror : R.drawable.ic_pdf_menu);

        // 更新弹窗宽度
        updatePopupWindowWidth();
    }

    /**
     * e-ink模式下，重置控件的背景，避免黑色背景下弹窗闪白问题
     */
    private void initInkLayout() {
        ShadowLayout shadowLayout = contentView.findViewById(R.id.shadow_layout);
        ScrollView popupView = contentView.findViewById(R.id.setting_add_container);
        shadowLayout.setShadowEnabled(false);
        popupView.setBackground(context.getDrawable(R.drawable.ink_pen_popup_window_bg));

        ImageView imgAddNote = contentView.findViewById(R.id.img_add_note);
        ImageView imgAddFolder = contentView.findViewById(R.id.img_add_folder);
        ImageView imgImportPicture = contentView.findViewById(R.id.img_import_picture);
        ImageView imgImportPdf = contentView.findViewById(R.id.img_import_pdf);
        imgAddNote.setImageResource(R.drawable.ic_note_add_ink);
        imgAddFolder.setImageResource(R.drawable.ic_folder_add_ink);
        imgImportPicture.setImageResource(R.drawable.ic_picture_menu_ink);
        imgImportPdf.setImageResource(R.drawable.ic_pdf_menu_ink);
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
        // An UNSPECIFIED measure gives the content's natural width over its visible children only,
        // so items already set to GONE by the hide methods are not counted.
        int width = contentView.getMeasuredWidth();
        // 更新宽度，让其不超过父容器现有空间
        int popupWidth = PopupViewUtil.getAdjustedWidth(context, width);
        // A result of -1 is treated as failure, and the container keeps its current width.
        if (popupWidth == -1) {
            Logger.logWarnWithTag(TAG, "updatePopupWindowWidth -> mContext is null");
            return;
        }
        // 宽度大于了父容器，重新设置宽度
        ScrollView scrollView = contentView.findViewById(R.id.setting_add_container);
        ViewGroup.LayoutParams params = scrollView.getLayoutParams();
        // The adjusted width goes into the ScrollView's layout params, and requestLayout applies
        // it on the next layout pass.
        params.width = popupWidth;
        scrollView.requestLayout();
    }

    /**
     * 隐藏"创建文件夹"
     */
    public void hideAddFolderItem() {
        // 获取最外层的布局
        if (contentView == null) {
            Logger.logWarnWithTag(TAG, "hideAddFolderItem -> mView is null");
            return;
        }

        // Hides the item together with its separator. Calling this before showing lets init
        // measure the width without them.
        View addFolder = contentView.findViewById(R.id.item_add_folder);
        View folderLine = contentView.findViewById(R.id.folder_line);
        addFolder.setVisibility(View.GONE);
        folderLine.setVisibility(View.GONE);
    }

    /**
     * 隐藏“导入PDF”
     */
    public void hideImportPdfItem() {
        if (contentView == null) {
            Logger.logWarnWithTag(TAG, "hideImportPdfItem -> mView is null");
            return;
        }
        // Hides the PDF item together with the image_line separator above it, so no extra divider
        // is left.
        View importPdf = contentView.findViewById(R.id.item_import_pdf);
        View imageLine = contentView.findViewById(R.id.image_line);
        importPdf.setVisibility(View.GONE);
        imageLine.setVisibility(View.GONE);
    }

    /**
     * 为传入的view，显示popupWindow
     *
     * @param anchor   依附物view
     * @param isSpring 是否以依附物中心为起点弹出
     */
    public void showAsCenterDropDown(View anchor, boolean isSpring) {
        if (anchor == null) {
            Logger.logError(TAG, "showAsCenterDropDown anchor is null");
            return;
        }

        // 首先初始化内容
        init();
        anchorView = anchor;
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // The content is measured again because the RTL spring placement needs the popup's
        // measured width.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        if (isSpring) {
            // The radius is half the anchor's smaller side. For a 96x48 anchor at window position
            // (500,100), the radius is 24, so in LTR the popup's top-left corner lands at
            // (524,124), inside the anchor.
            int radius = Math.min(anchorView.getWidth(), anchorView.getHeight()) / 2;
            if (ViewUtils.isRtlLayout()) {
                // In RTL the popup is moved left by its own width so that its right edge lands on
                // that point; for a 300px-wide popup, x = 500 − 300 + 24 = 224.
                showAtLocation(anchorView, Gravity.TOP | Gravity.START,
                        location[0] - getContentView().getMeasuredWidth() + radius, location[1] + radius);
            } else {
                showAtLocation(anchorView, Gravity.TOP | Gravity.START,
                        location[0] + radius, location[1] + radius);
            }
        } else {
            // 该popupWindow的宽度
            int width = contentView.getMeasuredWidth();
            // x坐标偏移，使弹窗右边缘与依附物右边缘对齐
            int dx = anchorView.getWidth() - width;
            // y坐标向上偏移button的1/3高度
            int dy = -anchorView.getHeight() / 3;
            // For a 96x48 anchor and a 300px popup, dx = 96 − 300 = −204 and dy = −48 / 3 = −16
            // after integer division. This is the three-argument overload, not the override below.
            showAsDropDown(anchorView, dx, dy);
        }
    }

    /**
     * 设置按钮点击事件
     *
     * @param onClick 按钮点击事件
     */
    public void setOnClickListener(View.OnClickListener onClick) {
        // Only stored here; it takes effect when init runs on the next show.
        clickListener = onClick;
    }

    /**
     * The plain drop-down call is sent through the non-spring path, so it also runs init and uses
     * the right-aligned offset.
     */
    @Override
    public void showAsDropDown(View anchor) {
        showAsCenterDropDown(anchor, false);
    }
}
