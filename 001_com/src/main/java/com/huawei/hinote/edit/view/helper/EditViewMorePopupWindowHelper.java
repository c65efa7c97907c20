/*
 * Estimates how many items of the attachment, image, lasso and text popup menus fit on one row of
 * the screen. Each public method measures its menu binding's root, collects the measured widths of
 * its items into an array in display order, and subtracts fixed dp margins from the E-Ink adjusted
 * screen width. It then passes both to getEditMenuNum, which returns the index of the first item
 * that no longer fits, or -1. A null binding also yields -1, the same value as when every item
 * fits. The returned index only means something against the order of the array that the same
 * method built.
 */
package com.huawei.hinote.edit.view.helper;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.databinding.AttachmentPopupMenuLayoutBinding;
import com.huawei.hinote.databinding.ImageCutPopupMenuLayoutBinding;
import com.huawei.hinote.databinding.LassoPopupMenuLayoutBinding;
import com.huawei.hinote.databinding.TextPopupMenuLayoutBinding;
import com.huawei.hinote.edit.resource.util.StickerUtil;
import com.huawei.hinote.edit.utils.WordThinkUtils;

/**
 * EditViewMorePopupWindow Helper
 */
@NotObfuscationPointCut
public class EditViewMorePopupWindowHelper {
    private static final String TAG = "EditViewMorePopupWindowHelper";

    /**
     * Used for dp conversion and screen width by the attachment, lasso and text methods; the image
     * method uses the context it is given instead.
     */
    private final Context mContext;

    /**
     * EditViewMorePopupWindowHelper 构造函数
     *
     * @param context context
     */
    public EditViewMorePopupWindowHelper(@NonNull Context context) {
        this.mContext = context;
    }

    /**
     * Returns the index of the first item at which the summed widths reach maxWidth, or -1 if all fit.
     */
    private int getEditMenuNum(int[] sizes, int count, int maxWidth) {
        // Example: widths {100, 120, 90, 110} with maxWidth 300 give running totals 100, 220 and
        // 310, so index 2 is returned and only items 0 and 1 fit. Reaching the limit exactly also
        // counts as overflow. With maxWidth at or below zero, any non-empty list returns 0, and a
        // count of 0 returns -1.
        int menuWidth = 0;
        // count bounds the scan; every caller passes the array length, so the whole array is
        // checked.
        for (int i = 0; i < count; i++) {
            menuWidth = menuWidth + sizes[i];
            if (menuWidth >= maxWidth) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds the image menu widths in display order. Landscape adds the add-to-sticker item before
     * delete, and supportEditing adds change-color after cut, giving 7, 6, 6 or 5 entries. The
     * caller must measure the root first, or the widths read here are zero or stale.
     */
    @NonNull
    private static int[] getWidthArray(ImageCutPopupMenuLayoutBinding bindingPopupWindow, boolean supportEditing) {
        boolean isLandscape = ScreenUtils.isLandscape(bindingPopupWindow.getRoot().getContext());
        if (supportEditing) {
            return isLandscape
                    ? new int[] {bindingPopupWindow.tvRectangleCut.getMeasuredWidth(), bindingPopupWindow.tvFreeCut.getMeasuredWidth(),
                    bindingPopupWindow.copy.getMeasuredWidth(), bindingPopupWindow.cut.getMeasuredWidth(),
                    bindingPopupWindow.changeColor.getMeasuredWidth(), bindingPopupWindow.addToSticker.getMeasuredWidth(), bindingPopupWindow.delete.getMeasuredWidth()}
                    : new int[] {bindingPopupWindow.tvRectangleCut.getMeasuredWidth(), bindingPopupWindow.tvFreeCut.getMeasuredWidth(),
                    bindingPopupWindow.copy.getMeasuredWidth(), bindingPopupWindow.cut.getMeasuredWidth(),
                    bindingPopupWindow.changeColor.getMeasuredWidth(), bindingPopupWindow.delete.getMeasuredWidth()};
        } else {
            return isLandscape
                    ? new int[] {bindingPopupWindow.tvRectangleCut.getMeasuredWidth(), bindingPopupWindow.tvFreeCut.getMeasuredWidth(),
                    bindingPopupWindow.copy.getMeasuredWidth(), bindingPopupWindow.cut.getMeasuredWidth(),
                    bindingPopupWindow.addToSticker.getMeasuredWidth(), bindingPopupWindow.delete.getMeasuredWidth()}
                    : new int[] {bindingPopupWindow.tvRectangleCut.getMeasuredWidth(), bindingPopupWindow.tvFreeCut.getMeasuredWidth(),
                    bindingPopupWindow.copy.getMeasuredWidth(), bindingPopupWindow.cut.getMeasuredWidth(),
                    bindingPopupWindow.delete.getMeasuredWidth()};
        }
    }

    /**
     * update attachment edit more menu width
     *
     * @param bindingPopupWindow bindingPopupWindow
     * @return the number of item has show
     */
    public int updateAttachmentEditMoreMenuWidth(AttachmentPopupMenuLayoutBinding bindingPopupWindow) {
        if (bindingPopupWindow == null) {
            Logger.logWarnWithTag(TAG, "updateTextEditMoreMenuWidth -> binding is null");
            return -1;
        }
        // measure(0, 0) passes an UNSPECIFIED spec on both axes, so each item takes its natural
        // size; every width read below depends on this call.
        bindingPopupWindow.getRoot().measure(0, 0);
        int[] sizes = new int[] {
            bindingPopupWindow.cut.getMeasuredWidth(),
            bindingPopupWindow.copy.getMeasuredWidth(),
            bindingPopupWindow.open.getMeasuredWidth(),
            bindingPopupWindow.delete.getMeasuredWidth(),
        };

        int count = sizes.length;
        // Example: a 1080 px adjusted width at density 3 leaves 1080 - 210 = 870 px for the items.
        // A screen narrower than 70dp makes the limit negative, so the method returns 0.
        int removeWidth = DimenUtils.dipToPx(mContext, 70.0F);
        int showMaxWidth = ScreenUtils.getEInkAdjustedWidth(mContext) - removeWidth;
        return getEditMenuNum(sizes, count, showMaxWidth);
    }

    /**
     * update image edit more menu width
     *
     * @param bindingPopupWindow bindingPopupWindow
     * @param context context
     * @param supportEditing support image edit
     * @return the number of item has show
     */
    public int updateImageEditMoreMenuWidth(
            ImageCutPopupMenuLayoutBinding bindingPopupWindow,
            Context context, boolean supportEditing) {
        if (bindingPopupWindow == null || context == null) {
            Logger.logWarnWithTag(TAG, "updateImageEditMoreMenuWidth -> binding is null");
            return -1;
        }
        bindingPopupWindow.getRoot().measure(0, 0);
        int[] sizes = getWidthArray(bindingPopupWindow, supportEditing);
        int count = sizes.length;
        // The image menu reserves an extra 20dp on top of the 70dp used by the other menus, so it
        // overflows sooner. Both margins are converted with the caller's context rather than
        // mContext.
        int outMargin = DimenUtils.dipToPx(context, 70.0F);
        int inMargin = DimenUtils.dipToPx(context, 20.0F);
        int showMaxWidth = ScreenUtils.getEInkAdjustedWidth(context) - outMargin - inMargin;
        return getEditMenuNum(sizes, count, showMaxWidth);
    }

    /**
     * update lasso edit more menu width
     *
     * @param bindingPopupWindow bindingPopupWindow
     * @return the number of item has show
     */
    public int updateLassoEditMoreMenuWidth(LassoPopupMenuLayoutBinding bindingPopupWindow) {
        if (bindingPopupWindow == null) {
            Logger.logWarnWithTag(TAG, "updateLassoEditMoreMenuWidth -> binding is null");
            return -1;
        }
        bindingPopupWindow.getRoot().measure(0, 0);
        int[] sizes;
        // The two lasso lists differ in content and order (the AI edit actions versus resize
        // and beautify), so the overflow index refers to positions in whichever list was
        // built.
        if (WordThinkUtils.isEditModeEnabled(mContext)) {
            // Both branches hold nine widths, but delete sits at index 3 here and at index 2 in
            // the other list, so the same returned index can point at a different item.
            sizes = new int[] {
                    bindingPopupWindow.cut.getMeasuredWidth(), bindingPopupWindow.copy.getMeasuredWidth(),
                    bindingPopupWindow.aiEditAll.getMeasuredWidth(), bindingPopupWindow.delete.getMeasuredWidth(),
                    bindingPopupWindow.aiEditDeleteComplement.getMeasuredWidth(), bindingPopupWindow.color.getMeasuredWidth(),
                    bindingPopupWindow.ocr.getMeasuredWidth(), bindingPopupWindow.addOutline.getMeasuredWidth(),
                    bindingPopupWindow.share.getMeasuredWidth()
            };
        } else {
            sizes = new int[] {
                    bindingPopupWindow.cut.getMeasuredWidth(), bindingPopupWindow.copy.getMeasuredWidth(),
                    bindingPopupWindow.delete.getMeasuredWidth(), bindingPopupWindow.resize.getMeasuredWidth(),
                    bindingPopupWindow.color.getMeasuredWidth(), bindingPopupWindow.ocr.getMeasuredWidth(),
                    bindingPopupWindow.addOutline.getMeasuredWidth(), bindingPopupWindow.share.getMeasuredWidth(),
                    bindingPopupWindow.beautify.getMeasuredWidth()
            };
        }
        int count = sizes.length;
        // Same 70dp reserve as the attachment and text menus.
        int removeWidth = DimenUtils.dipToPx(mContext, 70.0F);
        int showMaxWidth = ScreenUtils.getEInkAdjustedWidth(mContext) - removeWidth;
        return getEditMenuNum(sizes, count, showMaxWidth);
    }

    /**
     * update text edit more menu width
     *
     * @param bindingPopupWindow bindingPopupWindow
     * @return the number of item has show
     */
    public int updateTextEditMoreMenuWidth(TextPopupMenuLayoutBinding bindingPopupWindow) {
        if (bindingPopupWindow == null) {
            Logger.logWarnWithTag(TAG, "updateTextEditMoreMenuWidth -> binding is null");
            return -1;
        }
        bindingPopupWindow.getRoot().measure(0, 0);
        // The text menu has four fixed items, so the result is either -1 or an index from 0 to 3.
        int[] sizes = new int[] {
            bindingPopupWindow.textCut.getMeasuredWidth(),
            bindingPopupWindow.textCopy.getMeasuredWidth(),
            bindingPopupWindow.textEdit.getMeasuredWidth(),
            bindingPopupWindow.textDelete.getMeasuredWidth(),
        };
        int count = sizes.length;
        int removeWidth = DimenUtils.dipToPx(mContext, 70.0F);
        int showMaxWidth = ScreenUtils.getEInkAdjustedWidth(mContext) - removeWidth;
        return getEditMenuNum(sizes, count, showMaxWidth);
    }
}
