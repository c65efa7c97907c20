/*
 * Computes the geometry and bitmaps for a book-opening transition in which pages are stacked
 * vertically, one full page per rectangle. The page count is read once at construction. Together
 * with the current page number, it decides whether a page is centred, pinned to the top or bottom,
 * or placed just above the last page. That rule applies both in getPortraitBounds and in the
 * margins that initTargetState writes into layoutParams. getLandscapeBounds and composeNoteContent
 * read layoutParams, and getTargetBounds and getTargetScale dereference it, so initTargetState
 * must run before them. Per-frame methods map progress to a moving rectangle, a flip toward -180
 * degrees that starts after the move, and a late fade-in.
 */
package com.huawei.hinote.noteshelf.animate.book.transitionanimation;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Size;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.sp.toolbar.ScrollingDirectionSp;

/**
 * Open book portrait animation
 *
 */
public class OpenBookPortraitAnimation extends BaseBookAnimation {

    /**
     * Also drives getRotation.
     */
    private final PathInterpolator positionInterpolator = new PathInterpolator(0.4F, 0.0F, 0.4F, 1.0F);
    private final PathInterpolator scaleInterpolator = new PathInterpolator(0.4F, 0.0F, 0.4F, 1.0F);
    private final PathInterpolator fadeInterpolator = new PathInterpolator(0.33F, 0.0F, 0.67F, 1.0F);
    /**
     * Fixed at construction, so page-count changes made after that are not reflected.
     */
    private final long pageCount;

    public OpenBookPortraitAnimation(BookAnimationParams params) {
        super(params);
        this.pageCount = queryPageCount();
    }

    /**
     * Places the bottom edge one margin above the bottom inset.
     */
    private Rect createBottomRect(int margin, int screenHeight, int contentHeight, int contentLeft, int contentRight) {
        int bottom = screenHeight - margin - DimenUtils.dipToPx(AppGlobalContext.getApplication(), 0.0F) - insetBottom;
        return new Rect(contentLeft, bottom - contentHeight, contentRight, bottom);
    }

    /**
     * Places the top edge one margin below contentTop.
     */
    private Rect createTopRect(int margin, int contentTop, int contentHeight, int contentLeft, int contentRight) {
        int top = contentTop + margin;
        return new Rect(contentLeft, top, contentRight, top + contentHeight);
    }

    /**
     * Splits the spare height evenly: an available height of 1000 and a content height of 600 put
     * the top 200 below contentTop.
     */
    private Rect createCenteredRect(int contentTop, int availableHeight, int contentHeight, int contentLeft, int contentRight) {
        int top = contentTop + (availableHeight - contentHeight) / 2;
        return new Rect(contentLeft, top, contentRight, top + contentHeight);
    }

    /**
     * Returns 1 with no note, and also when vertical scrolling is set, so those cases lay out like
     * a single centred page. Otherwise it returns the stored page count, which may be 0;
     * getPortraitBounds treats 0 as a failure.
     */
    private long queryPageCount() {
        long count = 1;
        if (this.noteItem == null) {
            return count;
        }
        NotePageDaoImpl notePageDao = NotePageDaoImpl.getInstance();
        count = notePageDao.queryPageCountsByNoteId(this.noteItem.getId());
        ScrollingDirectionSp sp = new ScrollingDirectionSp();
        return sp.isVertical() ? 1 : count;
    }

    /**
     * The bottom edge sits contentHeight plus three margins above the bottom inset.
     * createBottomRect's top is contentHeight plus one margin above it, which leaves a gap of two
     * margins between the last two pages.
     */
    private Rect createNearBottomRect(int margin, int screenHeight, int contentHeight, int contentLeft, int contentRight) {
        int verticalMargin = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 0.0F);
        int bottom = screenHeight - insetBottom - contentHeight - (margin * 3) - verticalMargin;
        return new Rect(contentLeft, bottom - contentHeight, contentRight, bottom);
    }

    /**
     * A zero-sized page returns the background alone. Otherwise the page is merged at the position
     * set by layoutParams.
     */
    private Bitmap composeNoteContent(Bitmap noteBitmap, Bitmap background) {
        if (noteBitmap.getHeight() == 0 || noteBitmap.getWidth() == 0) {
            Logger.logWarnWithTag("PortraitOpenBookAnimation", "content bitmap wrong");
            return background;
        } else {
            Logger.logDebugFormatted("PortraitOpenBookAnimation", "add note content to view");
            return mergeBitmap(background, noteBitmap, layoutParams);
        }
    }

    /**
     * If the content placed by initTargetState, scaled to the screen width, is taller than the
     * space between the title bar and the bottom inset, the rectangle fills that height and
     * centres horizontally. Example: content 190x380 on a 2000-wide screen with an available
     * height of 1000 gives 760 > 190, so it is fitted by height. Otherwise it spans the width
     * between margins and centres vertically.
     */
    @Override
    Rect getLandscapeBounds() {
        int statusBarHeight = getTitleBarHeight() + insetTop;
        int screenWidth = ScreenUtils.getScreenWidth(AppGlobalContext.getApplication());
        int screenHeight = ScreenUtils.getScreenHeight(AppGlobalContext.getApplication());
        int availableHeight = screenHeight - statusBarHeight - insetBottom;
        int margin = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 4.0F);
        int verticalMargin = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 0.0F);

        if (this.layoutParams != null && (this.layoutParams.height * screenWidth / availableHeight) > this.layoutParams.width) {
            int top = statusBarHeight + margin;
            int bottom = screenHeight - insetBottom - margin - verticalMargin;
            float pageRatio = (this.noteItem == null ? 1f : this.noteItem.getPageRatio());
            int width = (int) ((bottom - top) * pageRatio);
            int left = (screenWidth - width) / 2;
            return new Rect(left, top, left + width, bottom);
        }

        int left = margin;
        int right = screenWidth - margin;
        int width = right - left;

        // The width-fitted branch divides by the page ratio, so a missing note or a zero ratio
        // gives an empty Rect.
        if (this.noteItem == null || Float.compare(this.noteItem.getPageRatio(), 0f) == 0) {
            return new Rect();
        }
        int height = (int) (width / this.noteItem.getPageRatio());
        int top = statusBarHeight + (availableHeight - height) / 2;
        return new Rect(left, top, right, top + height);
    }

    /**
     * The whole thumbnail is merged without splitting or mirroring, unlike in the landscape
     * spread.
     */
    @Override
    Bitmap createBackBitmap(Rect landscapeBounds, Bitmap sourceBitmap) {
        Bitmap background = createBackgroundBitmap(landscapeBounds);
        if (sourceBitmap == null) {
            Logger.logWarnWithTag("PortraitOpenBookAnimation", "the thumbnail is null");
            return background;
        }
        return composeNoteContent(sourceBitmap, background);
    }

    /**
     * Fits a full page into startBounds with a total padding of 20. Example: a 100x200 page in a
     * 300x400 view is height-limited, which gives 190x380.
     */
    @Override
    void initTargetState() {
        Size pageSize = getPageSize();
        int viewHeight = startBounds.height();
        int viewWidth = startBounds.width();
        int padding = 20;
        int contentWidth, contentHeight;
        if (pageSize.getHeight() * viewWidth > pageSize.getWidth() * viewHeight) {
            contentHeight = viewHeight - padding;
            contentWidth = (pageSize.getWidth() * contentHeight) / pageSize.getHeight();
        } else {
            contentWidth = viewWidth - padding;
            contentHeight = (pageSize.getHeight() * contentWidth) / pageSize.getWidth();
        }
        layoutParams = new FrameLayout.LayoutParams(contentWidth, contentHeight);
        // Centred horizontally; for 190 in 300 the left margin is 55.
        layoutParams.leftMargin = (viewWidth - contentWidth) / 2;
        Logger.logDebugFormatted("PortraitOpenBookAnimation", "end add note content to view {0}  {1}  {2}", contentWidth, contentHeight, layoutParams.leftMargin);

        Logger.logDebugFormatted("PortraitOpenBookAnimation", "add note content to view, pageCount={0}", pageCount);
        // A page orientation of 0 or a single page is centred vertically. Otherwise the last page
        // sits 10 above the bottom and every other page sits 10 below the top. Those two branches
        // read currentPage, so it must be set.
        if ((this.noteItem != null && this.noteItem.getPageOrientation() == 0) || pageCount == 1) {
            layoutParams.topMargin = (viewHeight - contentHeight) / 2;
        } else if (currentPage.getPageNumber() == pageCount) {
            layoutParams.topMargin = viewHeight - contentHeight - 10;
        } else {
            layoutParams.topMargin = 10;
        }
    }

    /**
     * Same motion as the landscape version, except that exactly progress 0.1333 still uses the
     * centre-based path.
     */
    @Override
    RectF getCurrentBounds(float progress) {
        float positionRatio = interpolateFromDelay(progress, positionInterpolator);
        float scaleRatio = interpolateAlpha(progress, scaleInterpolator);
        float width = startBounds.width() * scaleRatio;
        float height = startBounds.height() * scaleRatio;
        float centerY = lerp(startBounds.centerY(), targetBounds.centerY(), positionRatio);
        if (progress <= 0.13333334F) {
            float currentCenterX = lerp(startBounds.centerX(), targetBounds.centerX(), positionRatio);
            return new RectF(currentCenterX - width / 2.0F, centerY - height / 2.0F,
                currentCenterX + width / 2.0F, centerY + height / 2.0F);
        }

        float currentLeft = lerp(
            startBounds.left + startBounds.width() * 0.13999999F / 2.0F, targetBounds.left, positionRatio);
        return new RectF(currentLeft, centerY - height / 2.0F,
            currentLeft + width, centerY + height / 2.0F);
    }

    /**
     * The flip starts at 0.2667, later than in landscape, so the page moves before it turns.
     */
    @Override
    float getRotation(float progress) {
        if (progress <= 0.26666668F) {
            return 0.0F;
        }
        float t = interpolate(progress, 0.26666668F, 1.0F, positionInterpolator);
        return lerp(0.0F, -180.0F, t);
    }

    /**
     * The ratio is the target width over the content width. Example: a temp width of 380, content
     * width 190 and leftMargin 55 give a ratio of 2 and left = temp.left - 110, so the content's
     * left edge lands on temp.left. A zero content width gives an empty Rect.
     */
    @Override
    Rect getTargetBounds() {
        Rect temp = getTargetBoundsForOrientation();
        Logger.logInfoFormatted("PortraitOpenBookAnimation", "calculateTargetRect temp={0}", temp);
        if (layoutParams.width == 0) {
            return new Rect();
        }
        float ratio = temp.width() / (float) layoutParams.width;
        int left = (int) (temp.left - layoutParams.leftMargin * ratio);
        int top = (int) (temp.top - layoutParams.topMargin * ratio);
        int width = (int) (startBounds.width() * ratio);
        int height = (int) (startBounds.height() * ratio);
        return new Rect(left, top, left + width, top + height);
    }

    /**
     * Uses the same width ratio as getTargetBounds and returns 0 when the content width is zero.
     */
    @Override
    float getTargetScale() {
        Rect temp = getTargetBoundsForOrientation();
        if (layoutParams.width == 0) {
            return 0;
        }
        return temp.width() / (float) layoutParams.width;
    }

    /**
     * Stays at 0 until progress 0.7333, then fades to 1.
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
     * The width spans the screen minus two margins, and the height is that width times the page
     * ratio. The vertical position then depends on pageCount and the current page number.
     */
    @Override
    Rect getPortraitBounds() {
        Logger.logDebugFormatted("PortraitOpenBookAnimation", "get landscape rect, page count is {0}", pageCount);
        if (pageCount == 0 || this.noteItem == null) {
            Logger.logWarnWithTag("PortraitOpenBookAnimation", "get page count failed");
            return new Rect(0, 0, 0, 0);
        }
        int landscapeMargin = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 4.0F);
        int screenWidth = ScreenUtils.getScreenWidth(AppGlobalContext.getApplication());
        int screenHeight = ScreenUtils.getScreenHeight(AppGlobalContext.getApplication());
        int topMargin = getTitleBarHeight() + insetTop;
        int bottomMargin = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 0.0F);
        int portraitRectHeight = screenHeight - topMargin - bottomMargin - insetBottom;
        int contentWidth = screenWidth - landscapeMargin * 2;
        int contentHeight = (int) (contentWidth * noteItem.getPageRatio());
        Logger.logDebugFormatted("PortraitOpenBookAnimation", "get landscape rect, contentWidth:{0}, contentHeight:{1}", contentWidth, contentHeight);
        int contentLeft = (screenWidth - contentWidth) / 2;
        int contentRight = contentLeft + contentWidth;
        if (pageCount == 1) {
            return createCenteredRect(topMargin, portraitRectHeight, contentHeight, contentLeft, contentRight);
        }
        if (pageCount == 2) {
            // all is the slack left above the first page and below the second, so the pair is
            // centred with a two-margin gap between them. A page number other than 1 or 2 falls
            // through to the general rules below.
            int all = (portraitRectHeight - contentHeight * 2 - landscapeMargin * 2) / 2;
            if (currentPage.getPageNumber() == 1) {
                return new Rect(contentLeft, all + topMargin, contentRight, (all + topMargin) + contentHeight);
            } else if (currentPage.getPageNumber() == 2) {
                int top = screenHeight - bottomMargin - all - insetBottom;
                return new Rect(contentLeft, top - contentHeight, contentRight, top);
            }
        }
        // The last page hugs the bottom, the one before it sits two margins above the last page,
        // and any other page is placed one margin below the top.
        if (currentPage.getPageNumber() == pageCount) {
            return createBottomRect(landscapeMargin, screenHeight, contentHeight, contentLeft, contentRight);
        } else if (currentPage.getPageNumber() == pageCount - 1) {
            return createNearBottomRect(landscapeMargin, screenHeight, contentHeight, contentLeft, contentRight);
        }
        return createTopRect(landscapeMargin, topMargin, contentHeight, contentLeft, contentRight);
    }

    /**
     * The thumbnail is ignored; the front face is only the background sized to portraitBounds.
     */
    @Override
    Bitmap createFrontBitmap(Rect portraitBounds, Bitmap bitmap) {
        return createBackgroundBitmap(portraitBounds);
    }
}
