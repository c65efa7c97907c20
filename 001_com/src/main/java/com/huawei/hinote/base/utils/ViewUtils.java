/*
 * Static helpers that place popup windows and bubble popups next to an anchor view, adapt
 * bottom-sheet margins to the current window mode, produce RTL-aware drawables and percent
 * formats, and do small view chores such as refreshing, enabling and text setting. Most popup
 * placement follows one path: a toolbar-location value read through EditContext from the anchor
 * picks one of four sides, computeToolbarOffset or computeTipsPoint turns that side into a Point
 * offset, and showToolbarPopupAligned or showToolbarPopupAtPoint clamps the offset to the screen
 * before calling showAsDropDown. The bubble methods instead measure the bubble, set its arrow
 * position from the room left to the right edge of the top activity's decor view, and then show
 * it. The methods read shared global state through ActivityStacker, ScreenUtils and
 * AppCommonUtils, including the top activity, e-ink mode and RTL layout.
 */
package com.huawei.hinote.base.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.text.PrecomputedTextCompat;

import com.huawei.hinote.R;
import com.huawei.hinote.common.DeviceUtil;
import com.huawei.hinote.common.application.ActivityStacker;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.Utils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.DisplayUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.utils.BeautifyUtils;
import com.huawei.hmf.services.internal.ApplicationContext;
import com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.huawei.uikit.hwbubblelayout.widget.HwBubbleLayout;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.IntStream;

/**
 * view about utils
 */
public class ViewUtils {
    private static final String TAG = "ViewUtils";

    private static final int TIMES_THREE = 3;

    /**
     * TIMES_TWO is also used as the length of every (x, y) location array passed to
     * getLocationOnScreen and getLocationInWindow; TIMES_THREE divides the screen width into
     * thirds for the multi-window checks.
     */
    private static final int TIMES_TWO = 2;

    private ViewUtils() {
    }

    /**
     * 重置气泡，使气泡位于windows传入视图右侧，如果传入内容离窗口右侧远不足以显示气泡仍然显示在当前视图
     */
    public static void showBubbleArrowAtWindowEdge(View view, HwBubbleLayout bubbleLayout, PopupWindow popupWindow,
        int xOffset) {
        if (view == null || bubbleLayout == null || popupWindow == null) {
            Logger.logWarnWithTag(TAG, "showBubbleArrowPosition params is null");
            return;
        }
        // The decor's screen x is kept in an AtomicInteger because the lambda below can only write
        // through an effectively final holder; it stays 0 when there is no top activity, window or
        // decor view.
        AtomicInteger decorLeft = new AtomicInteger(0);
        Optional.ofNullable(ActivityStacker.getInstance().getTopActivity()).map(Activity::getWindow)
            .map(Window::getDecorView).ifPresent(theDecorView -> recordDecorLeft(decorLeft, theDecorView));
        int decorWidth = ScreenUtils.getDecorViewWidth(ActivityStacker.getInstance().getTopActivity());
        int[] location = new int[TIMES_TWO];
        view.getLocationOnScreen(location);
        // Room from the view's left edge to the right edge of the activity decor; for example,
        // with the decor at x 0 and 1080 wide and the view at x 880, this is 200.
        int maxArrowLeftWithActivity = decorLeft.get() + decorWidth - location[0];
        int radius = bubbleLayout.getBubbleRadius();
        // radiusOpposite is (2 - √2) * 2 * radius, truncated to int; a radius of 10 gives 11.7,
        // which becomes 11.
        int radiusOpposite = (int) ((2.0 - Math.sqrt(2.0)) * TIMES_TWO * radius);
        Resources resources = view.getContext().getResources();
        final int arrowViewWidth = resources.getDimensionPixelSize(R.dimen.dimen_22dp);
        // Centres the 22dp arrow under the view, then pulls it back by radiusOpposite; with a view
        // 100 px wide, an arrow 66 px wide and radiusOpposite 11, this is -11 + (34 >> 1) = 6.
        final int arrowOffsetX = -radiusOpposite + ((view.getWidth() - arrowViewWidth) >> 1);
        // The bubble is not laid out yet, so it is measured unconstrained here; without this call
        // getMeasuredWidth would not reflect its natural width.
        bubbleLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int bubbleWidth = bubbleLayout.getMeasuredWidth();
        // Half of the bubble's overhang beyond the view; a 400 px bubble over a 100 px view gives
        // 150.
        int maxArrowLeftWithPopup = (bubbleWidth - view.getWidth()) / TIMES_TWO;
        // When there is room, the popup is shifted left by that overhang so it sits centred over
        // the view, and the arrow goes to 150 - 5 + 50 = 195 in the example. The xOffset parameter
        // is passed as the vertical offset argument of showAsDropDown.
        if (maxArrowLeftWithActivity >= maxArrowLeftWithPopup) {
            int arrowLeft = maxArrowLeftWithPopup - radiusOpposite / TIMES_TWO + (view.getWidth()) / TIMES_TWO;
            bubbleLayout.setArrowPosition(arrowLeft);
            popupWindow.showAsDropDown(view, -maxArrowLeftWithPopup, xOffset);
        } else {
            // When there is too little room, the arrow moves right by the shortfall: with a 400 px
            // bubble, 100 px of room and arrowOffsetX 6, it lands at 306, and the popup drops at
            // arrowOffsetX.
            int arrowLeft = bubbleWidth - maxArrowLeftWithActivity + arrowOffsetX;
            bubbleLayout.setArrowPosition(arrowLeft);
            popupWindow.showAsDropDown(view, arrowOffsetX, xOffset);
        }
    }

    /**
     * 弹框popupwindow显示在锚点视图下方
     */
    public static void showBeautySpinnerPopup(View anchor, PopupWindow popupWindow) {
        if (anchor == null || popupWindow == null) {
            Logger.logWarnWithTag(TAG, "showBeautySpinnerPopupWindow anchor or popupWindow is null");
            return;
        }
        // Drops the popup below the anchor, left-aligned; outside e-ink mode getToolbarOffset is
        // negative, so the popup overlaps the anchor's bottom edge slightly.
        popupWindow.showAsDropDown(anchor, 0, getToolbarOffset(), 0);
    }

    /**
     * 气泡响应位置展示
     */
    public static void showBubbleArrowPopup(View view, HwBubbleLayout bubbleLayout, PopupWindow popupWindow,
        int xOffset) {
        if (view == null || bubbleLayout == null || popupWindow == null) {
            Logger.logWarnWithTag(TAG, "showBubbleArrowPosition params is null");
            return;
        }
        // Uses the same arrow and radius arithmetic as showBubbleArrowAtWindowEdge, but does not
        // check the room left before the window edge.
        int radius = bubbleLayout.getBubbleRadius();
        int radiusOpposite = (int) ((2.0 - Math.sqrt(2.0)) * TIMES_TWO * radius);
        Resources resources = view.getContext().getResources();
        final int arrowViewWidth = resources.getDimensionPixelSize(R.dimen.dimen_22dp);
        int arrowOffsetX = -radiusOpposite + ((view.getWidth() - arrowViewWidth) >> 1);
        bubbleLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int bubbleWidth = bubbleLayout.getMeasuredWidth();
        // Only RTL layouts move the arrow, to bubbleWidth + arrowOffsetX; LTR keeps the bubble's
        // current arrow position.
        if (isRtlLayout()) {
            bubbleLayout.setArrowPosition(bubbleWidth + arrowOffsetX);
        }
        // RTL shifts the popup left by the view's width from arrowOffsetX; LTR nudges it 4dp to
        // the right.
        int moveX = isRtlLayout() ? arrowOffsetX - view.getWidth()
            : DimenUtils.getDimen(view.getContext(), R.dimen.dimen_4dp);
        popupWindow.showAsDropDown(view, moveX, xOffset);
    }

    /**
     * 根据窗口右侧剩余宽度调整气泡箭头位置并显示气泡，支持rtl布局
     */
    public static void showBubbleArrowAtWindowEdgeRtl(View view, HwBubbleLayout bubbleLayout, PopupWindow popupWindow,
        int xOffset, boolean isBeyondWindow) {
        if (view == null || bubbleLayout == null || popupWindow == null) {
            Logger.logWarnWithTag(TAG, "showBubbleArrowPosition params is null");
            return;
        }
        AtomicInteger decorLeft = new AtomicInteger(0);
        Optional.ofNullable(ActivityStacker.getInstance().getTopActivity()).map(Activity::getWindow)
            .map(Window::getDecorView).ifPresent(theDecorView -> recordDecorLeftOffset(decorLeft, theDecorView));
        int decorWidth = ScreenUtils.getDecorViewWidth(ActivityStacker.getInstance().getTopActivity());
        int[] location = new int[TIMES_TWO];
        view.getLocationOnScreen(location);
        int maxArrowLeftWithActivity = decorLeft.get() + decorWidth - location[0];
        int radius = bubbleLayout.getBubbleRadius();
        int radiusOpposite = (int) ((2.0 - Math.sqrt(2.0)) * TIMES_TWO * radius);
        Resources resources = view.getContext().getResources();
        final int arrowViewWidth = resources.getDimensionPixelSize(R.dimen.dimen_22dp);
        final int arrowOffsetX = -radiusOpposite + ((view.getWidth() - arrowViewWidth) >> 1);
        bubbleLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int bubbleWidth = bubbleLayout.getMeasuredWidth();
        // Here the limit is the farthest arrow start that still fits inside the bubble: with a 400
        // px bubble, a 66 px arrow and radiusOpposite 11, it is 323.
        int maxArrowLeftWithPopup = bubbleWidth - arrowViewWidth - radiusOpposite;
        // RTL starts the arrow at 323 + 33 = 356; with only 200 px of room it becomes 356 - 400 +
        // 200 + 6 = 162.
        if (isRtlLayout()) {
            int arrowLeft = maxArrowLeftWithPopup + (arrowViewWidth / TIMES_TWO);
            if (maxArrowLeftWithActivity < maxArrowLeftWithPopup) {
                arrowLeft = arrowLeft - bubbleWidth + maxArrowLeftWithActivity;
                arrowLeft += arrowOffsetX;
            }
            bubbleLayout.setArrowPosition(arrowLeft);
        } else {
            // LTR with 200 px of room puts the arrow at 400 - 200 + 6 = 206. With enough room, the
            // popup is shown at once and the method returns, which skips both the
            // finishing-activity check and the moveX logic below.
            if (maxArrowLeftWithActivity < maxArrowLeftWithPopup) {
                int arrowLeft = bubbleWidth - maxArrowLeftWithActivity + arrowOffsetX;
                bubbleLayout.setArrowPosition(arrowLeft);
            } else {
                popupWindow.showAsDropDown(view, arrowOffsetX, xOffset);
                return;
            }
        }
        int einkAdjustedWidth = ScreenUtils.getEInkAdjustedWidth(view.getContext());
        // The popup is shown only while the view's activity is not finishing; otherwise only a log
        // is written, although the arrow position has already been changed.
        if (!ActivityUtils.isActivityFinishing(view.getContext())) {
            // The popup is moved left by the view's width only in RTL layouts with isBeyondWindow
            // set and an adjusted width other than 2560; every other case uses arrowOffsetX.
            int moveX = isRtlLayout() && isBeyondWindow && einkAdjustedWidth != 2560
                ? arrowOffsetX - view.getWidth()
                : arrowOffsetX;
            popupWindow.showAsDropDown(view, moveX, xOffset);
        } else {
            Logger.logWarnWithTag(TAG, "showBubbleArrowPosition activity is invalid");
        }
    }

    /**
     * 根据工具栏相对位置显示弹框popupwindow，并限制在屏幕范围内
     */
    private static void showToolbarPopupAligned(View anchor, PopupWindow popupWindow, boolean isRecord) {
        if (anchor == null || popupWindow == null) {
            Logger.logWarnWithTag(TAG, "showToolbarPopupWindow anchor or popupWindow is null");
            return;
        }
        // The side offsets come from the popup's own width and height, so these must already hold
        // real sizes for the centring to be correct.
        Point offsets = computeToolbarOffset(anchor, popupWindow.getWidth(), popupWindow.getHeight());
        final int[] location = new int[TIMES_TWO];
        anchor.getLocationInWindow(location);
        int xOffset = offsets.x;
        // anchorLeft is the popup's left edge in window coordinates once the offset is applied.
        int anchorLeft = location[0] + xOffset;
        int minLeft;
        int maxLeft;
        // In e-ink mode the popup keeps a margin from the screen edge: 12dp for the recording
        // popup and 36dp otherwise; outside e-ink mode the margin is 0.
        if (ScreenUtils.isEInkMode()) {
            minLeft = isRecord
                ? AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_12dp)
                : AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_36dp);
        } else {
            minLeft = 0;
        }
        // Left clamp: the offset is rewritten so the popup's left edge lands exactly on minLeft.
        if (anchorLeft < minLeft) {
            xOffset = minLeft - location[0];
            anchorLeft = minLeft;
        }
        final int popupWidth = popupWindow.getWidth();
        // The recording popup is bounded by the full screen width, while the others use the
        // e-ink-adjusted width. The right clamp runs after the left one, so it wins when the popup
        // is wider than the span between the two bounds.
        if (isRecord) {
            maxLeft = ScreenUtils.getScreenWidth(anchor.getContext()) - popupWidth - minLeft;
        } else {
            maxLeft = ScreenUtils.getEInkAdjustedWidth(anchor.getContext()) - popupWidth - minLeft;
        }
        if (anchorLeft > maxLeft) {
            xOffset = maxLeft - location[0];
        }

        // Only bottom overflow is corrected. For example, with a display 2000 high, a popup 300
        // high, an anchor at top 1800 that is 100 high and yOffset 20, the popup top would be
        // 1920, which exceeds 1700, so yOffset becomes -200 and the popup top lands at 1700. A
        // popup above the screen top is not corrected.
        int decorHeight = ScreenUtils.getDisplayHeight(anchor.getContext());
        int anchorHeight = anchor.getHeight();
        int yOffset = offsets.y;
        int popupHeight = popupWindow.getHeight();
        int anchorTop = location[1];
        int maxPopupTop = decorHeight - popupHeight;
        if (anchorTop + anchorHeight + yOffset > maxPopupTop) {
            yOffset = maxPopupTop - anchorTop - anchorHeight;
        }
        popupWindow.showAsDropDown(anchor, xOffset, yOffset, Gravity.NO_GRAVITY);
    }

    /**
     * 录音时的悬浮窗显示
     */
    public static void showRecordPopupWindow(View anchor, PopupWindow popupWindow) {
        if (anchor == null || popupWindow == null) {
            Logger.logWarnWithTag(TAG, "showRecordPopupWindow anchor or popupWindow is null");
            return;
        }
        // The recording variant uses the tighter 12dp e-ink margin and the full screen width as
        // its right bound.
        showToolbarPopupAligned(anchor, popupWindow, true);
    }

    /**
     * 显示文本转换工具栏popupwindow的位置显示在选中文本正中间
     */
    public static void showTextToolbarPopupWindow(View anchor, PopupWindow popupWindow) {
        if (anchor == null || popupWindow == null) {
            Logger.logWarnWithTag(TAG, "showTextToolbarPopupWindow anchor or popupWindow is null");
            return;
        }
        int popupHeight = popupWindow.getHeight();
        int popupWidth = popupWindow.getWidth();
        // Centres the popup horizontally on the anchor; a 300 px popup over a 100 px anchor gives
        // -100.
        int xOffset = -(popupWidth - anchor.getWidth()) / 2;
        int yOffset = getToolbarOffset();
        // When the popup is already visible, it is repositioned with update, so repeated calls
        // move it rather than show it a second time.
        if (popupWindow.isShowing()) {
            popupWindow.update(anchor, xOffset, yOffset, popupWidth, popupHeight);
        } else {
            popupWindow.showAsDropDown(anchor, xOffset, yOffset, Gravity.NO_GRAVITY);
        }
    }

    /**
     * 显示文本转换工具栏popupwindow的位置显示在选中文本正上方
     */
    public static void showTextToolbarPopupAbove(View anchor, PopupWindow popupWindow) {
        if (anchor == null || popupWindow == null) {
            Logger.logWarnWithTag(TAG, "showTextToolbarPopupWindow anchor or popupWindow is null");
            return;
        }
        int popupHeight = popupWindow.getHeight();
        int popupWidth = popupWindow.getWidth();
        int anchorWidth = anchor.getWidth();
        int anchorHeight = anchor.getHeight();
        int xOffset = -(popupWidth - anchorWidth) / 2;
        // showAsDropDown measures from the anchor's bottom, so subtracting the anchor height, the
        // popup height and the gap puts the popup's bottom edge one gap above the anchor's top.
        int yOffset = -(getToolbarOffset() + popupHeight + anchorHeight);
        if (popupWindow.isShowing()) {
            popupWindow.update(anchor, xOffset, yOffset, popupWidth, popupHeight);
        } else {
            popupWindow.showAsDropDown(anchor, xOffset, yOffset, Gravity.NO_GRAVITY);
        }
    }

    /**
     * 通用显示提示视图位置方法，isAbove为true时按工具栏相对位置计算偏移，isAbove为false时显示在视图下方居中
     */
    public static void showTipsWindow(View view, PopupWindow popupWindow, boolean isAbove) {
        if (view == null || popupWindow == null) {
            Logger.logWarnWithTag(TAG, "showTipsWindow param invalid");
            return;
        }
        // Assumes the popup has a content view; it is measured unconstrained, since
        // makeMeasureSpec(0, 0) is UNSPECIFIED, to get its natural size.
        View contentView = popupWindow.getContentView();
        contentView.measure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED));
        int contentWidth = contentView.getMeasuredWidth();
        int contentHeight = contentView.getMeasuredHeight();
        // With isAbove, the offsets follow the toolbar side and use a 4dp gap; without it, the
        // popup is centred below the view with the same gap.
        Point offset = isAbove ? computeTipsPoint(view, contentWidth, contentHeight)
            : computeCenteredPoint(view, contentWidth);
        // The screen clamping in showToolbarPopupAtPoint uses popupWindow.getWidth and getHeight,
        // not the measured content sizes.
        showToolbarPopupAtPoint(view, popupWindow, offset);
    }

    /**
     * 按指定偏移显示弹框popupwindow，并限制在屏幕范围内
     */
    private static void showToolbarPopupAtPoint(View anchor, PopupWindow popupWindow, Point offsets) {
        if (anchor == null || popupWindow == null) {
            Logger.logWarnWithTag(TAG, "showToolbarPopWindow anchor or popupWindow is null");
            return;
        }
        final int[] location = new int[TIMES_TWO];
        anchor.getLocationInWindow(location);
        int xOffset = offsets.x;
        int anchorLeft = location[0] + xOffset;
        // Same clamping as showToolbarPopupAligned, except that the e-ink margin is always 36dp
        // and the right bound is always the e-ink-adjusted width.
        int minLeft = 0;
        if (ScreenUtils.isEInkMode()) {
            minLeft = AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_36dp);
        }
        if (anchorLeft < minLeft) {
            xOffset = minLeft - location[0];
            anchorLeft = minLeft;
        }
        final int popupWidth = popupWindow.getWidth();
        int maxLeft = ScreenUtils.getEInkAdjustedWidth(anchor.getContext()) - popupWidth - minLeft;
        if (anchorLeft > maxLeft) {
            xOffset = maxLeft - location[0];
        }
        int decorHeight = ScreenUtils.getDisplayHeight(anchor.getContext());
        int anchorHeight = anchor.getHeight();
        int yOffset = offsets.y;
        int popupHeight = popupWindow.getHeight();
        int anchorTop = location[1];
        int maxPopupTop = decorHeight - popupHeight;
        if (anchorTop + anchorHeight + yOffset > maxPopupTop) {
            yOffset = maxPopupTop - anchorTop - anchorHeight;
        }
        popupWindow.showAsDropDown(anchor, xOffset, yOffset, Gravity.NO_GRAVITY);
    }

    /**
     * 显示普通位置的popupwindow
     */
    public static void showToolbarPopupWindow(View anchor, PopupWindow popupWindow) {
        if (anchor == null || popupWindow == null) {
            Logger.logWarnWithTag(TAG, "showToolbarPopupWindow anchor or popupWindow is null");
            return;
        }
        showToolbarPopupAligned(anchor, popupWindow, false);
    }

    /**
     * 显示带有可调节偏移的popupwindow
     */
    public static void showToolbarPopupWithOffset(View anchor, PopupWindow popupWindow, int width, int height) {
        if (anchor == null || popupWindow == null) {
            Logger.logWarnWithTag(TAG, "showToolbarPopupWindow anchor or popupWindow is null");
            return;
        }
        // The caller's width and height only feed the side offsets; clamping still uses the
        // popup's own dimensions.
        Point offsets = computeToolbarOffset(anchor, width, height);
        showToolbarPopupAtPoint(anchor, popupWindow, offsets);
    }

    /**
     * 显示气泡加高的popupWindow
     */
    public static void showBubblePopupAtLocation(View anchor, View contentView, HiNotePopupWindow popupWindow) {
        if (anchor == null || contentView == null || popupWindow == null) {
            Logger.logWarnWithTag(TAG, "showBubbleArrowPosition params is null");
            return;
        }
        // Display height and the dp conversion come from the application context, not from the
        // anchor's window.
        Application context = AppGlobalContext.getApplication();
        final int[] location = new int[TIMES_TWO];
        anchor.getLocationInWindow(location);
        contentView.measure(0, 0);
        int popupWidth = contentView.getMeasuredWidth();
        int popupHeight = contentView.getMeasuredHeight();
        // The anchor's vertical centre in window coordinates is compared below against the full
        // display height.
        int anchorCenterYOfScreen = location[1] + anchor.getHeight() / TIMES_TWO;
        int screenHeight = ScreenUtils.getDisplayHeight(context);
        int marginBottom = DimenUtils.dipToPx(context, 16f);
        // The popup's top is normally the anchor's centre; when the popup is taller than the space
        // below that point, it is pulled up so its bottom sits 16dp above the display bottom.
        boolean isNotEnoughBottomSpace = (screenHeight - anchorCenterYOfScreen) < popupHeight;
        // In LTR the popup's right edge meets the anchor's left edge, and in e-ink mode it moves a
        // further anchor width to the left; in RTL the popup's left edge is the anchor's left
        // edge.
        int left = location[0] - (isRtlLayout() ? 0 : popupWidth + (ScreenUtils.isEInkMode() ? anchor.getWidth() : 0));
        int top = isNotEnoughBottomSpace ? screenHeight - popupHeight - marginBottom : anchorCenterYOfScreen;
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, left, top);
    }

    /**
     * 调整底部nsheet布局的边距
     */
    public static void adjustBottomSheetMargins(Context context, HwBottomSheet bottomSheet,
        View constraintLayout, View nsheetLayout) {
        if (context == null || bottomSheet == null || constraintLayout == null || nsheetLayout == null) {
            Logger.logError(TAG, "params is error");
            return;
        }
        // cellRatio is the screen width divided by its height; isPad needs a ratio under 0.75 and
        // either a tablet or landscape, so 1200 x 2000 (0.6) on a tablet qualifies.
        float cellRatio = (float) ScreenUtils.getScreenWidth(context) / ScreenUtils.getScreenHeight(context);
        boolean isPad = cellRatio < 0.75F && (Utils.isTablet() || ScreenUtils.isLandscape(context));
        boolean isFloatingWindow;
        boolean isInMultiWindow;
        // An Activity context gives per-activity floating and multi-window state; any other
        // context falls back to global queries.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            isFloatingWindow = ScreenUtils.isFloatingWindow(activity);
            isInMultiWindow = DisplayUtils.isInMultiWindow(activity);
        } else {
            isFloatingWindow = ScreenUtils.isInFloatingWindow();
            isInMultiWindow = ScreenUtils.isInMultiWindow();
        }
        // isHalfMultiWindow requires !isPad, while the first block below requires isPad, so at
        // most one of the two blocks runs.
        boolean isHalfMultiWindow = !isPad && isInMultiWindow && !isFloatingWindow;
        // Turns off the sheet's column layout and gives it a 12.5% margin of the screen width on
        // each side; a 1600 px screen gives 200 px each, leaving the sheet 75% wide. The margins
        // are applied only when the layout params are ConstraintLayout params, but the column
        // layout is turned off either way.
        if (!BeautifyUtils.isDeviceSupported() && isPad && !isFloatingWindow) {
            bottomSheet.setColumnEnabled(false);
            ViewGroup.LayoutParams layoutParams = nsheetLayout.getLayoutParams();
            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layoutParams;
                float screenWidth = new BigDecimal(ScreenUtils.getScreenWidth(context)).floatValue();
                float screenWidthIsPad = (1 - 0.75F) / TIMES_TWO;
                int margin = new BigDecimal((screenWidth * screenWidthIsPad)).intValue();
                params.setMarginStart(margin);
                params.setMarginEnd(margin);
                nsheetLayout.setLayoutParams(params);
            }
        }
        // The same 12.5% margins, taken from the adjusted width instead, apply in a half
        // multi-window wider than half the screen.
        if (!BeautifyUtils.isDeviceSupported() && isHalfMultiWindow
            && ScreenUtils.getEInkAdjustedWidth(context) > ScreenUtils.getScreenWidth(context) / TIMES_TWO) {
            bottomSheet.setColumnEnabled(false);
            ViewGroup.LayoutParams layoutParams = nsheetLayout.getLayoutParams();
            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layoutParams;
                float einkAdjustedWidth = new BigDecimal(ScreenUtils.getEInkAdjustedWidth(context)).floatValue();
                float screenWidthIsPad = (1 - 0.75F) / TIMES_TWO;
                int margin = new BigDecimal((einkAdjustedWidth * screenWidthIsPad)).intValue();
                params.setMarginStart(margin);
                params.setMarginEnd(margin);
                nsheetLayout.setLayoutParams(params);
            }
        }
    }

    /**
     * Computes the same window flags as adjustBottomSheetMargins and runs three helpers in order.
     * Their width conditions are equal to the screen, at most a third of it, and between a third
     * and a half of it, so for a positive screen width at most one helper changes the layout.
     */
    public static void adjustBottomSheetLayout(Context context, HwBottomSheet bottomSheet, View nsheetLayout) {
        if (context == null || bottomSheet == null || nsheetLayout == null) {
            Logger.logError(TAG, "params is error");
            return;
        }
        float cellRatio = (float) ScreenUtils.getScreenWidth(context) / ScreenUtils.getScreenHeight(context);
        boolean isPad = cellRatio < 0.75F && (Utils.isTablet() || ScreenUtils.isLandscape(context));
        boolean isFloatingWindow;
        boolean isInMultiWindow;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            isFloatingWindow = ScreenUtils.isFloatingWindow(activity);
            isInMultiWindow = DisplayUtils.isInMultiWindow(activity);
        } else {
            isFloatingWindow = ScreenUtils.isInFloatingWindow();
            isInMultiWindow = ScreenUtils.isInMultiWindow();
        }
        boolean isHalfMultiWindow = !isPad && isInMultiWindow && !isFloatingWindow;
        adjustBottomSheetQuarterMargin(context, bottomSheet, nsheetLayout, isPad, isFloatingWindow);
        adjustBottomSheetFullWidth(context, bottomSheet, nsheetLayout, isHalfMultiWindow);
        adjustBottomSheetEighthMargin(context, bottomSheet, nsheetLayout, isHalfMultiWindow);
    }

    private static void adjustBottomSheetQuarterMargin(Context context, HwBottomSheet bottomSheet, View nsheetLayout,
        boolean isPad, boolean isFloatingWindow) {
        // When the adjusted width fills the screen and the window is neither pad nor floating, the
        // margins are 25% each, so a 1200 px width gives 300 px per side and a half-width sheet.
        if (!BeautifyUtils.isDeviceSupported() && !isPad && !isFloatingWindow
            && ScreenUtils.getEInkAdjustedWidth(context) == ScreenUtils.getScreenWidth(context)) {
            bottomSheet.setColumnEnabled(false);
            ViewGroup.LayoutParams layoutParams = nsheetLayout.getLayoutParams();
            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layoutParams;
                float einkWidth = new BigDecimal(ScreenUtils.getEInkAdjustedWidth(context)).floatValue();
                float margin = 0.25F;
                int marginValue = new BigDecimal(einkWidth * margin).intValue();
                params.setMarginStart(marginValue);
                params.setMarginEnd(marginValue);
                nsheetLayout.setLayoutParams(params);
            }
        }
    }

    private static void adjustBottomSheetFullWidth(Context context, HwBottomSheet bottomSheet, View nsheetLayout,
        boolean isHalfMultiWindow) {
        // A half multi-window at most a third of the screen wide gets a full-width sheet with no
        // margins.
        if (!BeautifyUtils.isDeviceSupported() && isHalfMultiWindow
            && ScreenUtils.getEInkAdjustedWidth(context) <= ScreenUtils.getScreenWidth(context) / TIMES_THREE) {
            bottomSheet.setColumnEnabled(false);
            ViewGroup.LayoutParams layoutParams = nsheetLayout.getLayoutParams();
            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layoutParams;
                params.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
                params.setMarginEnd(0);
                params.setMarginStart(0);
                nsheetLayout.setLayoutParams(params);
            }
        }
    }

    private static void adjustBottomSheetEighthMargin(Context context, HwBottomSheet bottomSheet, View nsheetLayout,
        boolean isHalfMultiWindow) {
        // The window counts as half when its adjusted width lies above a third and at or below a
        // half of the screen width; on an 1800 px screen that is (600, 900].
        boolean isCurrentHalf = isHalfMultiWindow
            && ScreenUtils.getEInkAdjustedWidth(context) <= (ScreenUtils.getScreenWidth(context) / TIMES_TWO)
            && ScreenUtils.getEInkAdjustedWidth(context) > (ScreenUtils.getScreenWidth(context) / TIMES_THREE);
        boolean isModelGroupXy = DeviceUtil.isInModelGroupXy();
        // Devices in the model group take this branch even when BeautifyUtils supports the device,
        // and get zero margins; other devices get 12.5% of the adjusted width.
        if ((!BeautifyUtils.isDeviceSupported() || isModelGroupXy) && isCurrentHalf) {
            bottomSheet.setColumnEnabled(false);
            ViewGroup.LayoutParams layoutParams = nsheetLayout.getLayoutParams();
            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layoutParams;
                float screenWidth = new BigDecimal(ScreenUtils.getEInkAdjustedWidth(context)).floatValue();
                float screenWidthQuarter = (1.0F - 0.75F) / TIMES_TWO;
                int margin = isModelGroupXy ? 0 : new BigDecimal((screenWidth * screenWidthQuarter)).intValue();
                params.setMarginStart(margin);
                params.setMarginEnd(margin);
                nsheetLayout.setLayoutParams(params);
            }
        }
    }

    private static Point computeToolbarOffset(View anchor, int popupWidth, int popupHeight) {
        // A null anchor yields (0, 0), which means directly below the anchor and left-aligned.
        if (anchor == null) {
            Logger.logWarnWithTag(TAG, "showToolbarPopupWindow anchor or popupWindow is null");
            return new Point();
        }
        EditContext editContext = EditContext.from(anchor);
        // relative position of the toolbar, decides on which side of the anchor the popup goes
        int relativePosition = editContext.getEditSpManager().getToolBarLocationSp().getLocation();
        int anchorHeight = anchor.getHeight();
        int anchorWidth = anchor.getWidth();
        int xOffset = 0;
        int yOffset = 0;
        // Location 0 places the popup below and centred, 1 above and centred, 2 to the right and 3
        // to the left; any other value falls to default and keeps (0, 0).
        switch (relativePosition) {
            case 0:
                xOffset = -(popupWidth - anchorWidth) / TIMES_TWO;
                yOffset = getToolbarOffset();
                break;
            case 1:
                xOffset = -(popupWidth - anchorWidth) / TIMES_TWO;
                yOffset = -(getToolbarOffset() + popupHeight + anchorHeight);
                break;
            case 2:
                xOffset = anchorWidth + getToolbarOffset();
                // The side placements centre the popup vertically: the popup top becomes
                // anchorBottom - (popupHeight + anchorHeight) / 2, which equals anchorTop +
                // (anchorHeight - popupHeight) / 2.
                yOffset = -(popupHeight + anchorHeight) / TIMES_TWO;
                break;
            case 3:
                xOffset = -(popupWidth + getToolbarOffset());
                yOffset = -(popupHeight + anchorHeight) / TIMES_TWO;
                break;
            default:
                break;
        }
        return new Point(xOffset, yOffset);
    }

    private static int getToolbarOffset() {
        int topToolbarOffsetPx;
        // E-ink mode uses a positive 4dp gap. Otherwise the offset is 8dp - 12dp, which is
        // negative; at 3x density that is 24 - 36 = -12 px, so the popup overlaps the anchor by
        // 4dp.
        if (ScreenUtils.isEInkMode()) {
            topToolbarOffsetPx = AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_4dp);
        } else {
            topToolbarOffsetPx = AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_8dp)
                - AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_12dp);
        }
        return topToolbarOffsetPx;
    }

    /**
     * 获取rtl的drawable
     */
    public static Optional<Drawable> getSupportRtlDrawableById(int resId) {
        // A zero or negative resource id returns empty without touching any context.
        if (resId <= 0) {
            return Optional.empty();
        }
        // Prefers the top activity for resolving the drawable and falls back to the application
        // context when there is none.
        Context activity = ActivityStacker.getInstance().getTopActivity();
        if (activity == null) {
            activity = ApplicationContext.getContext();
        }
        // In LTR the drawable is returned as resolved, with no wrapping.
        if (!isRtlLayout()) {
            return Optional.ofNullable(activity.getDrawable(resId));
        }
        return getSupportRtlDrawable(activity.getDrawable(resId));
    }

    /**
     * 获取rtl的drawable
     */
    public static Optional<Drawable> getSupportRtlDrawable(Drawable drawable) {
        if (drawable == null) {
            Logger.logWarnWithTag(TAG, "getSupportRtlDrawable drawable is null");
            return Optional.empty();
        }
        if(!isRtlLayout()) {
            return Optional.ofNullable(drawable);
        }
        // An existing StateListDrawable is marked auto-mirrored in place and returned as is, so
        // the caller's instance itself is changed.
        if (drawable instanceof StateListDrawable) {
            StateListDrawable listDr = (StateListDrawable) drawable;
            if (!listDr.isAutoMirrored()) {
                listDr.setAutoMirrored(true);
            }
            Logger.logWarnWithTag(TAG, "getSupportRtlDrawable no need");
            return Optional.ofNullable(listDr);
        }
        // Other drawables are wrapped in a single auto-mirrored state. Its spec negates focused,
        // selected and pressed, so the drawable shows only while none of those states is active,
        // and nothing is drawn while any of them is.
        StateListDrawable rtlDrawable = new StateListDrawable();
        rtlDrawable.setAutoMirrored(true);
        rtlDrawable.addState(new int[] {
                -android.R.attr.state_focused, -android.R.attr.state_selected, -android.R.attr.state_pressed
            }, drawable);
        return Optional.ofNullable(rtlDrawable);
    }

    /**
     * 处理rtl百分号翻转问题
     */
    public static DecimalFormat getPercentFormat() {
        // A percent sign makes DecimalFormat multiply by 100; 0.42 formats as "%42" in RTL and
        // "42%" otherwise, and "###" allows no fraction digits.
        if (isRtlLayout()) {
            return new DecimalFormat("%###");
        }
        return new DecimalFormat("###%");
    }

    /**
     * 获取字符串宽度
     */
    public static int measureTextWidth(Context context, String str, float textSize) {
        // Null context or empty text returns 0; otherwise the context is not used.
        if (context == null || StringUtils.isEmpty(str)) {
            return 0;
        }
        // Uses a fresh Paint with the default typeface and a text size in pixels; getTextBounds
        // returns the ink bounds, which can differ from the advance width that measureText gives.
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        Rect bound = new Rect();
        paint.getTextBounds(str, 0, str.length(), bound);
        return bound.width();
    }

    private static Point computeCenteredPoint(View anchor, int measuredWidth) {
        // Centres the popup horizontally below the anchor with the fixed 4dp gap, ignoring the
        // toolbar side.
        int xOffset = -(measuredWidth - anchor.getWidth()) / TIMES_TWO;
        int yOffset = getDefaultOffsetPx();
        return new Point(xOffset, yOffset);
    }

    private static Point computeTipsPoint(View anchor, int popupWidth, int popupHeight) {
        // Mirrors computeToolbarOffset with a constant 4dp gap in place of getToolbarOffset; it
        // has no null check, so the anchor must be non-null.
        EditContext editContext = EditContext.from(anchor);
        int relativePosition = editContext.getEditSpManager().getToolBarLocationSp().getLocation();
        int anchorHeight = anchor.getHeight();
        int anchorWidth = anchor.getWidth();
        int xOffset = 0;
        int yOffset = 0;
        switch (relativePosition) {
            case 0:
                xOffset = -(popupWidth - anchorWidth) / TIMES_TWO;
                yOffset = getDefaultOffsetPx();
                break;
            case 1:
                xOffset = -(popupWidth - anchorWidth) / TIMES_TWO;
                yOffset = -(getDefaultOffsetPx() + popupHeight + anchorHeight);
                break;
            case 2:
                xOffset = anchorWidth + getDefaultOffsetPx();
                yOffset = -(popupHeight + anchorHeight) / TIMES_TWO;
                break;
            case 3:
                xOffset = -(popupWidth + getDefaultOffsetPx());
                yOffset = -(popupHeight + anchorHeight) / TIMES_TWO;
                break;
            default:
                break;
        }
        return new Point(xOffset, yOffset);
    }

    private static int getDefaultOffsetPx() {
        return AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_4dp);
    }

    /**
     * 刷新View,判断主线程当前UI线程都直接刷新
     */
    public static void refreshView(final View view) {
        if (view == null) {
            return;
        }
        // On the main thread the view is invalidated directly; from any other thread
        // postInvalidate queues it for the UI thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            view.invalidate();
        } else {
            view.postInvalidate();
        }
    }

    /**
     * 判断是否需要适配rtl
     */
    public static boolean isRtlLayout() {
        return ScreenUtils.isRtlLayout();
    }

    /**
     * 这里判断activity是否存活，首先判断不是null，如果是activity则判断isFinishing()和isDestroyed()，如果非activity就认为存活
     */
    public static boolean isActivityAlive(Context context) {
        // A null context counts as not alive, and any non-Activity context counts as alive.
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isDestroyed() && !activity.isFinishing();
        } else {
            return true;
        }
    }

    private static void updateSelectedState(View currentChild, View brotherChild) {
        // A sibling ends up selected only when its id equals the current child's id and the
        // current child is not selected at that moment; every other sibling is deselected.
        brotherChild.setSelected(currentChild.getId() == brotherChild.getId() && !currentChild.isSelected());
    }

    /**
     * Stores the decor view's screen x so the caller's lambda can pass it out.
     */
    private static void recordDecorLeft(AtomicInteger decorLeft, View theDecorView) {
        int[] location = new int[2];
        theDecorView.getLocationOnScreen(location);
        decorLeft.set(location[0]);
    }

    /**
     * Same effect as recordDecorLeft; it is used by the RTL-aware bubble method.
     */
    private static void recordDecorLeftOffset(AtomicInteger decorLeft, View theDecorView) {
        int[] location = new int[2];
        theDecorView.getLocationOnScreen(location);
        decorLeft.set(location[0]);
    }

    /**
     * 将兄弟视图中与当前view的id一致的视图设置为被选中状态，并取消其它同级视图的选中状态
     */
    public static void selectCurrentChild(View currentChild, ViewGroup container) {
        if (currentChild == null || container == null) {
            Logger.logWarnWithTag(TAG, "selectCurrentChild params null");
            return;
        }
        // currentChild.isSelected() is read again for each child. If currentChild is itself in the
        // container, its state can change when the loop reaches it, and children after it then see
        // the new value.
        IntStream.range(0, container.getChildCount()).mapToObj(container::getChildAt)
            .forEach(brotherChild -> updateSelectedState(currentChild, brotherChild));
    }

    /**
     * 设置文本；长文本使用预计算文本异步设置
     */
    public static void setTextSafely(TextView textView, CharSequence charSequence) {
        if (textView == null) {
            Logger.logDebugFormatted(TAG, "setText view is null");
            return;
        }
        // Null or empty text becomes an empty string, so length() below never sees null.
        charSequence = StringUtils.isEmpty(charSequence) ? StringUtils.emptyString() : charSequence;
        // Texts under 500 characters, and plain TextViews, are set synchronously.
        if (!(textView instanceof AppCompatTextView) || charSequence.length() < 500) {
            textView.setText(charSequence);
            return;
        }
        AppCompatTextView compatTextView = (AppCompatTextView) textView;
        PrecomputedTextCompat.Params params = compatTextView.getTextMetricsParamsCompat();
        // Long text is precomputed with the view's current text metrics; a null executor leaves
        // the choice of background executor to the library, and the view waits for the result when
        // it is next measured.
        compatTextView.setTextFuture(PrecomputedTextCompat.getTextFuture(charSequence, params, null));
    }

    /**
     * 设置view的点击状态，进而控制View显示变灰效果
     */
    public static void setViewEnabled(View view, boolean shouldEnabled) {
        if (view == null) {
            return;
        }
        // Clickable, focusable and enabled are always set together, so a disabled view also stops
        // taking clicks and focus.
        view.setClickable(shouldEnabled);
        view.setFocusable(shouldEnabled);
        view.setEnabled(shouldEnabled);
    }

    /**
     * Keeps a global-layout listener registered only while attachedView is attached, adding it to
     * the current ViewTreeObserver on attach and removing it on detach. Both fields must be set
     * before this listener is registered, and the callbacks use attachedView rather than the view
     * argument.
     */
    static class LayoutListenerAttachStateListener implements View.OnAttachStateChangeListener {
        View attachedView;
        ViewTreeObserver.OnGlobalLayoutListener layoutListener;

        @Override
        public void onViewAttachedToWindow(View view) {
            attachedView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            attachedView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }
}
