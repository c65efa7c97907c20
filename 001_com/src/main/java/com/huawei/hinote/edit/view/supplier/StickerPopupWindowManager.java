/*
 * Sizes and shows the sticker picker panel as a toolbar popup. show fits the panel to the screen
 * in steps. It first measures with the default sticker size and four rows. If the panel is taller
 * than 90% of the screen, it narrows the panel and uses two rows, and if a second measure still
 * exceeds the screen, it scales the width down again. The panel closes the popup through a proxy,
 * and a single popup window is created on first show and resized on later calls.
 */
package com.huawei.hinote.edit.view.supplier;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.Utils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.resource.view.StickerPanel;
import com.huawei.hinote.edit.wavewheel.callback.PopupController;

/**
 * 贴图
 *
 */
public class StickerPopupWindowManager implements PopupController {

    /**
     * 弹框显示的宽度
     */
    private static final int panelWidth = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 320.0F);

    /**
     * Space in the panel width not given to stickers, in px; with the 320 dp panel, (320 - 64) / 4
     * leaves 64 dp per sticker in both defaults below. All these statics are computed once at
     * class load from the application context.
     */
    private static final int horizontalPadding = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 64.0F);

    /**
     * 默认贴图显示的时候的边长
     */
    private static final int defaultStickerSize = (int) ((panelWidth - horizontalPadding) / 4f);

    /**
     * 默认贴图边长（浮点值）
     */
    private static float stickerSizeFactor = (panelWidth - horizontalPadding) / 4f;

    /**
     * Log tag used by every log call in this class.
     */
    private static final String TAG = "StickerPopupWindowManager";

    /**
     * 贴图选择面板
     */
    private final StickerPanel stickerPanel;

    /**
     * 贴图的弹框
     */
    private PopupWindow popupWindow;

    /**
     * Used only to read the display height in show.
     */
    private final Context context;

    /**
     * The proxy lets the panel close this popup, and registration lets the popup controller
     * manager call closePopup.
     */
    public StickerPopupWindowManager(Context context, StickerPanel stickerPanel) {
        this.stickerPanel = stickerPanel;
        this.context = context;
        this.stickerPanel.setProxy(new ProxyImpl());
        final EditContext editContext = EditContext.from(context);
        editContext.getPopupControllerManager().registerPopupController(this);
    }

    /**
     * Returns the float computed at class load; applyStickerSize does not change it.
     */
    public static float getStickerSize(){
        return stickerSizeFactor;
    }

    /**
     * 根据当前程序宽度 更新贴图大小
     *
     * @param width 贴图显示边长
     * @return 贴图边长
     */
    private int applyStickerSize(int width) {
        // Fits four stickers across the width left after padding, truncating; for example, width
        // 900 px with 192 px padding gives (900 - 192) / 4 = 177 px.
        final int stickerSize = (int) ((width - horizontalPadding) / 4f);
        stickerPanel.setStickerSize(stickerSize);
        return stickerSize;
    }

    /**
     * 关闭贴图选择弹框
     */
    public void dismissStickerPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            Logger.logDebugFormatted(TAG, "dismiss");
            popupWindow.dismiss();
        }
    }

    /**
     * Returns false when no popup has been created yet.
     */
    public boolean isPopupShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    /**
     * 关闭贴图弹框
     */
    @Override
    public void closePopup() {
        // Keeps the popup reference so show can reuse it.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 显示贴图选择弹框以及弹框位置的计算
     *
     * @param anchorView anchorView
     */
    public void show(View anchorView) {
        // 尺寸适配
        stickerPanel.setStickerSize(defaultStickerSize);
        // Four rows at the default size give the first height to test against the screen.
        stickerPanel.setStickerRowCount(4);
        stickerPanel.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int measureHeight = stickerPanel.getMeasuredHeight();
        int screenHeight = ScreenUtils.getDisplayHeight(context);
        int newWidth = panelWidth;
        Logger.logDebugFormatted(TAG, "show: first measure height {0}, screenHeight {1}, width {2}", measureHeight, screenHeight, newWidth);
        // The threshold is 90% of the display height; for example, with a 2000 px screen a 1900 px
        // panel exceeds 1800, so the width becomes 288 dp × 0.9 ≈ 288 dp and the panel drops to
        // two rows.
        if (measureHeight > (int) (screenHeight * 0.9f)) {
            // 测量高度超过屏幕高度的90%，缩小宽度并设置为两行
            newWidth = (int) ((float) newWidth * 0.9f);
            stickerPanel.setStickerRowCount(2);
            Logger.logDebugFormatted(TAG, "show: measure height greater than screen height, new panel width {0}, new height {1}, row count {2}", newWidth, measureHeight, 2);
        } else {
            // 平板显示4行，否则2行
            stickerPanel.setStickerRowCount(Utils.isTablet() ? 4 : 2);
            Logger.logDebugFormatted(TAG, "show: set row count {0}", 4);
        }
        // The sticker size is recomputed from the width in both branches, so an unchanged width
        // yields the default size again.
        int stickerSize = applyStickerSize(newWidth);
        Logger.logDebugFormatted(TAG, "show: setStickerSize {0}", stickerSize);
        stickerPanel.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        measureHeight = stickerPanel.getMeasuredHeight();
        Logger.logDebugFormatted(TAG, "show: second measure height {0}", measureHeight);
        // The second check is against the full screen height, not the 90% threshold.
        if (measureHeight > screenHeight) {
            Logger.logDebugFormatted(TAG, "new measure height still greater than screen height.");
            float scaling = 0.8f;
            // Shrinks the width by 0.8 times screen height over measured height; for example,
            // width 864, screen 1000 and height 1250 give 864 × 0.8 × 0.8 = 552.96, truncated to
            // 552.
            newWidth = (int) ((float) newWidth * scaling * (float) screenHeight / (float) measureHeight);
            applyStickerSize(newWidth);
            // The panel is measured again after the resize, so this reads the height for the new width.
            stickerPanel.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            measureHeight = stickerPanel.getMeasuredHeight();
        }

        // A popup that already exists is only resized; its touch settings and dismiss listener
        // were set once when it was created.
        if (popupWindow != null) {
            popupWindow.setWidth(newWidth);
            popupWindow.setHeight(measureHeight);
        } else {
            popupWindow = new HiNotePopupWindow(stickerPanel, newWidth, measureHeight, false);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            // On dismiss, the panel closes its own popups and dialogs.
            popupWindow.setOnDismissListener(stickerPanel::dismissPopupsAndDialogs);
        }
        // 初始化贴图数据、显示贴图弹窗
        stickerPanel.initRecentUseStickerData();
        ViewUtils.showToolbarPopupWithOffset(anchorView, popupWindow, newWidth, measureHeight);
    }

    /**
     * Routes the panel's dismiss request to dismissStickerPopup, which dismisses only a popup that
     * is showing.
     */
    private class ProxyImpl implements StickerPanel.Proxy {
        @Override
        public void dismiss() {
            dismissStickerPopup();
        }
    }
}
