/*
 * Computes the geometry and bitmaps for a book-opening transition in landscape, where the note
 * opens as a two-page spread. The bounds methods size a page rectangle from the screen size, title
 * bar and insets, and createFrontBitmap and createBackBitmap cut the thumbnail into halves and
 * paint each half onto a background sized to those bounds. initTargetState builds layoutParams,
 * which places a half page inside startBounds. composeNoteContent, getTargetBounds and
 * getTargetScale all read layoutParams, and the last two dereference it, so initTargetState must
 * run before them. Per-frame calls map animation progress to a moving rectangle, a flip toward
 * -180 degrees and a late fade-in.
 */
package com.huawei.hinote.noteshelf.animate.book.transitionanimation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Size;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.edit.utils.NoteUtils;
import com.huawei.hinote.noteshelf.animate.book.BookAnimatorUtil;

public class OpenBookLandscapeAnimation extends BaseBookAnimation {

    /**
     * This curve also drives getRotation, so the flip follows the same easing as the movement.
     */
    private final PathInterpolator positionInterpolator = new PathInterpolator(0.4F, 0.0F, 0.4F, 1.0F);

    private final PathInterpolator scaleInterpolator = new PathInterpolator(0.4F, 0.0F, 0.4F, 1.0F);

    /**
     * Used only by getContainerAlpha.
     */
    private final PathInterpolator fadeInterpolator = new PathInterpolator(0.33F, 0.0F, 0.67F, 1.0F);

    public OpenBookLandscapeAnimation(BookAnimationParams params) {
        super(params);
    }

    /**
     * Flips the image left to right into a new ARGB_8888 bitmap. The -1 x scale maps x to -x, and
     * the translate by the width shifts it back into view, so a pixel at x=0 ends at x=width and
     * one at x=width ends at 0.
     */
    private Bitmap mirrorBitmap(Bitmap bitmap) {
        Bitmap mirrored = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mirrored);
        Matrix matrix = new Matrix();
        matrix.setScale(-1, 1);
        matrix.postTranslate(bitmap.getWidth(), 0);
        canvas.drawBitmap(bitmap, matrix, null);
        return mirrored;
    }

    /**
     * A zero-width or zero-height half page adds nothing, so the plain background is returned.
     * Otherwise mergeBitmap places the content using the layoutParams built in initTargetState.
     */
    private Bitmap composeNoteContent(Bitmap noteContent, Bitmap background) {
        if (noteContent.getHeight() == 0 || noteContent.getWidth() == 0) {
            Logger.logWarnWithTag("OpenBookAnimation", "content bitmap wrong");
            return background;
        } else {
            Logger.logDebugFormatted("OpenBookAnimation", "add note content to view");
            return mergeBitmap(background, noteContent, layoutParams);
        }
    }

    /**
     * The height runs from below the title bar, padding and top inset down to the screen height
     * minus the bottom inset and padding. The width is that height times the page ratio, or times
     * 1 with no note. Example: top 100 and bottom 1100 with ratio 0.7 give a width of 700.
     */
    @Override
    Rect getLandscapeBounds() {
        int horizontalPadding = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 4.0F);
        int bottomMargin = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 0.0F);
        int contentTop = getTitleBarHeight() + horizontalPadding + insetTop;
        int contentBottom = ScreenUtils.getScreenHeight(AppGlobalContext.getApplication()) - insetBottom - horizontalPadding - bottomMargin;
        int contentWidth = (int) ((contentBottom - contentTop) * (this.noteItem == null ? 1f : this.noteItem.getPageRatio()));
        int statusBarHeight = ScreenUtils.getStatusBarHeight(AppGlobalContext.getApplication());
        int screenWidth = ScreenUtils.getScreenWidth(AppGlobalContext.getApplication());
        // A right inset equal to the status bar height is ignored. The rectangle is centred in the
        // rest of the width, so a screen of 2000 with a width of 700 gives left 650.
        int rightInset = insetRight == statusBarHeight ? 0 : insetRight;
        int contentLeft = (screenWidth - rightInset - contentWidth) / 2;
        Logger.logDebugFormatted("OpenBookAnimation", "getPortraitRect left={0}, top={1}, right={2}, bottom={3}",
            contentLeft, contentTop, contentLeft + contentWidth, contentBottom);
        return new Rect(contentLeft, contentTop, contentLeft + contentWidth, contentBottom);
    }

    /**
     * A null thumbnail yields only the background. In left-to-right layouts half 2 is used. In
     * right-to-left layouts half 1 is used, and the merged result, background included, is
     * mirrored.
     */
    @Override
    Bitmap createBackBitmap(Rect landscapeBounds, Bitmap sourceBitmap) {
        Bitmap background = createBackgroundBitmap(landscapeBounds);
        if (sourceBitmap == null) {
            Logger.logWarnWithTag("OpenBookAnimation", "the thumbnail is null");
            return background;
        }
        if (NoteUtils.isRtlLayout()) {
            return mirrorBitmap(composeNoteContent(BookAnimatorUtil.createHalfPageBitmap(sourceBitmap, 1), background));
        } else {
            return composeNoteContent(BookAnimatorUtil.createHalfPageBitmap(sourceBitmap, 2), background);
        }
    }

    /**
     * Example: a half page of 100x200 in a 300x400 view gives 200*300 > 100*400. That is
     * height-limited, so contentHeight is 380, contentWidth is 380*100/200 = 190 and topMargin is
     * 10.
     */
    @Override
    void initTargetState() {
        Size pageSize = getPageSize();
        int pageWidth = pageSize.getWidth() / 2;
        int pageHeight = pageSize.getHeight();
        int viewHeight = startBounds.height();
        int viewWidth = startBounds.width();
        int contentWidth;
        int contentHeight;
        // Fit the half page into the view, leaving a 20px border
        if (pageHeight * viewWidth > pageWidth * viewHeight) {
            contentHeight = viewHeight - 20;
            contentWidth = (contentHeight * pageWidth) / pageHeight;
        } else {
            contentWidth = viewWidth - 20;
            contentHeight = (contentWidth * pageHeight) / pageWidth;
        }
        layoutParams = new FrameLayout.LayoutParams(contentWidth, contentHeight);
        // A left margin of 0 pins the half page to the view's left edge. getTargetBounds relies on
        // this to put that edge at the target's horizontal centre.
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = (viewHeight - contentHeight) / 2;
        Logger.logDebugFormatted("OpenBookAnimation", "end add note content to view {0}  {1}  {2}", contentWidth, contentHeight, layoutParams.topMargin);
    }

    /**
     * The size scales by scaleRatio, and the vertical centre blends from the start centre to the
     * target centre by positionRatio.
     */
    @Override
    RectF getCurrentBounds(float progress) {
        float positionRatio = interpolateFromDelay(progress, positionInterpolator);
        float scaleRatio = interpolateAlpha(progress, scaleInterpolator);
        float width = startBounds.width() * scaleRatio;
        float height = startBounds.height() * scaleRatio;
        float centerY = lerp(startBounds.centerY(), targetBounds.centerY(), positionRatio);
        // Early frames move the rectangle by its centre. Later frames anchor the left edge, so the
        // book grows rightward from the spine.
        if (progress < 0.13333334F) {
            float currentCenterX = lerp(startBounds.centerX(), targetBounds.centerX(), positionRatio);
            return new RectF(currentCenterX - width / 2.0F, centerY - height / 2.0F,
                currentCenterX + width / 2.0F, centerY + height / 2.0F);
        }
        // The starting left edge is offset by 7% of the start width, which is 21px for a width of
        // 300.
        float currentLeft = lerp(
            startBounds.left + startBounds.width() * 0.13999999F / 2.0F, targetBounds.left, positionRatio);
        return new RectF(currentLeft, centerY - height / 2.0F,
            currentLeft + width, centerY + height / 2.0F);
    }

    /**
     * Stays flat until progress 0.1333, then remaps the rest of the progress through the position
     * curve and turns toward -180 degrees.
     */
    @Override
    float getRotation(float progress) {
        if (progress <= 0.13333334F) {
            return 0.0F;
        }
        float t = interpolate(progress, 0.13333334F, 1.0F, positionInterpolator);
        return lerp(0.0F, -180.0F, t);
    }

    /**
     * The ratio is the target height over the content height, and it scales the whole start view.
     * With leftMargin 0 the left edge lands at temp.centerX(). The top moves up by the scaled
     * topMargin, so the content top meets temp.top. Example: a temp height of 760, content 380 and
     * topMargin 10 give a ratio of 2 and top = temp.top - 20. A zero content height gives an empty
     * Rect.
     */
    @Override
    Rect getTargetBounds() {
        Rect temp = getTargetBoundsForOrientation();
        Logger.logInfoFormatted("OpenBookAnimation", "calculateTargetRect temp={0}", temp);
        if (layoutParams.height == 0) {
            return new Rect();
        }
        float tempRatio = (float) temp.height() / layoutParams.height;
        int leftPos = (int) (temp.centerX() - layoutParams.leftMargin * tempRatio);
        int topPos = (int) (temp.top - layoutParams.topMargin * tempRatio);
        int width = (int) (startBounds.width() * tempRatio);
        int height = (int) (startBounds.height() * tempRatio);
        return new Rect(leftPos, topPos, leftPos + width, topPos + height);
    }

    /**
     * Uses the same height ratio as getTargetBounds and returns 0 when the content height is zero.
     */
    @Override
    float getTargetScale() {
        Rect temp = getTargetBoundsForOrientation();
        if (layoutParams.height == 0) {
            return 0;
        }
        return (float) temp.height() / layoutParams.height;
    }

    /**
     * Fully transparent until progress 0.7333, then eases up to 1 over the remaining progress.
     */
    @Override
    float getContainerAlpha(float progress) {
        if (progress < 0.73333335F) {
            return 0.0F;
        }
        float t = interpolate(progress, 0.73333335F, 1.0F, fadeInterpolator);
        return lerp(0.0F, 1.0F, t);
    }

    /**
     * The width is the available height divided by the page ratio, centred in the screen width
     * minus any right inset. A missing note or a zero ratio gives an empty Rect.
     */
    @Override
    Rect getPortraitBounds() {
        int horizontalPadding = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 4.0F);
        int bottomMargin = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 0.0F);
        int contentTop = getTitleBarHeight() + horizontalPadding;
        int contentBottom = ScreenUtils.getScreenHeight(AppGlobalContext.getApplication()) - insetBottom - horizontalPadding - bottomMargin;
        int contentHeight = contentBottom - contentTop;
        if (this.noteItem == null || Float.compare(this.noteItem.getPageRatio(), 0f) == 0) {
            return new Rect();
        }
        int noteContentWidth = (int) (contentHeight / this.noteItem.getPageRatio());
        Logger.logDebugFormatted("OpenBookAnimation", "getLandscapeRect height={0}, width={1}", contentHeight, noteContentWidth);
        int statusBarHeight = ScreenUtils.getStatusBarHeight(AppGlobalContext.getApplication());
        int screenWidth = ScreenUtils.getScreenWidth(AppGlobalContext.getApplication());
        int rightInset = insetRight == statusBarHeight ? 0 : insetRight;
        screenWidth -= rightInset;
        int contentLeft = (screenWidth - noteContentWidth) / 2;
        // If the page would spill past the side padding, the width is clamped to the screen minus
        // padding on both sides. The height is recomputed from the ratio, and the rectangle is
        // centred vertically between the title bar and the bottom inset.
        if (contentLeft < horizontalPadding) {
            contentLeft = horizontalPadding;
            noteContentWidth = screenWidth - 2 * horizontalPadding;
            contentHeight = (int) (noteContentWidth * this.noteItem.getPageRatio());
            contentTop = getTitleBarHeight();
            contentTop = contentTop + (ScreenUtils.getScreenHeight(this.context) - insetBottom - contentTop - bottomMargin - contentHeight) / 2;
            contentBottom = contentTop + contentHeight;
        }

        Logger.logDebugFormatted("OpenBookAnimation", "getLandscapeRect left={0}, top={1}, right={2}, bottom={3}",
            contentLeft, contentTop, contentLeft + noteContentWidth, contentBottom);
        return new Rect(contentLeft, contentTop, contentLeft + noteContentWidth, contentBottom);
    }

    /**
     * Uses the opposite half from createBackBitmap: half 1 in left-to-right layouts, or half 2
     * mirrored in right-to-left layouts.
     */
    @Override
    Bitmap createFrontBitmap(Rect portraitBounds, Bitmap bitmap) {
        Bitmap background = createBackgroundBitmap(portraitBounds);
        if (bitmap == null) {
            Logger.logWarnWithTag("OpenBookAnimation", "the thumbnail is null");
            return background;
        }
        if (NoteUtils.isRtlLayout()) {
            return mirrorBitmap(composeNoteContent(BookAnimatorUtil.createHalfPageBitmap(bitmap, 2), background));
        } else {
            return composeNoteContent(BookAnimatorUtil.createHalfPageBitmap(bitmap, 1), background);
        }
    }
}
