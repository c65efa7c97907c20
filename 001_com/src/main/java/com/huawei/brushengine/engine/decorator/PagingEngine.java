/*
 * Wraps another engine so that one page is rendered into an 8x8 grid of foreground tiles
 * (mSplitBitmaps) and a matching grid of bottom-layer tiles (mSplitBottomBitmap), which are drawn
 * over it in DARKEN mode. It also keeps two full-size background bitmaps, mBitmap and
 * mBottomBackground, filled from those tiles or from pixel arrays. The coordinate methods fix the
 * note space at 1000 units wide, tie the display space to IEngine.Size, and derive the scale
 * factors between note, display, view and screen. onAtBottomRenderFinished records a dirty rect
 * and sets flags that onDraw later consumes: it fetches bottomPixels, handles the dirty rect,
 * draws through drawPagingCanvas, then drops bottomPixels. backgroundDirty starts true, is set
 * again by clears, recycles and resets, and is cleared only by assembleBitmap and
 * syncForegroundToBackground; isNeedAsyncUpdateBackground reports it.
 */
package com.huawei.brushengine.engine.decorator;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.huawei.brushengine.engine.IEngine;

import com.huawei.brushengine.utils.BitmapUtils;
import com.huawei.common.SystemProperties;

public class PagingEngine extends EngineDecorator {
    public static final String TAG2 = "PagingEngine";

    /**
     * Square background of IEngine.Size.getBitmapSize() pixels, created in extendDrawingArea;
     * assembleBitmap, fillPartialRefreshToBackground and syncForegroundToBackground write into it,
     * and fillZeroInBackGround copies it for drawing.
     */
    protected Bitmap mBitmap;

    /**
     * bottom background bitmap
     */
    protected Bitmap mBottomBackground;

    /**
     * bottom pixels
     */
    public int[] bottomPixels;

    /**
     * zero pixels bitmap.
     */
    public Bitmap zeroPixelBitmap;

    /**
     * zero pixels bottom bitmap.
     */
    public Bitmap zeroPixelBottomBitmap;

    /**
     * bottom thumbnails background note coordinate height
     */
    protected float mBGNoteCoordinateHeight = 0f;

    /**
     * bottom thumbnails background display coordinate width
     */
    protected float mBGDisplayCoordinateWidth = 0f;

    /**
     * True while mBitmap no longer matches the foreground; isNeedAsyncUpdateBackground returns
     * this value.
     */
    public boolean backgroundDirty = false;

    /**
     * bottom thumbnails background display coordinate height
     */
    public float mBGDisplayCoordinateHeight = 0f;

    /**
     * bottom thumbnails background note coordinate width
     */
    public float mBGNoteCoordinateWidth = 0f;

    /**
     * Builds the decorator around the given engine and puts it into its starting state.
     */
    public PagingEngine(IEngine engine) {
        super(engine);
        // Asks the wrapped engine for bottom-layer render callbacks; without them
        // onAtBottomRenderFinished would not run and the bottom tiles would never be filled.
        mEngine.setNeedAtBottomRenderCallback(true);
        // Starts dirty so the first background update request is reported before anything has been
        // written to mBitmap.
        backgroundDirty = true;
        mLastUpdateState = mCurrentUpdateState = UpdateState.UPDATE_NORMAL;
    }

    /**
     * set bitmap pixels.
     */
    public final void setBitmapPixels(int[] pixels, RectF rectf, Bitmap bitmap) {
        // Writes a rectangle of pixels into bitmap at the rect's truncated position; an invalid
        // bitmap is skipped without logging.
        if (!BitmapUtils.isValid(bitmap)) {
            return;
        }
        // rectf this compute the absolute position
        if ((int) rectf.left < 0 || (int) rectf.top < 0 || ((int) rectf.left + (int) rectf.width()) > IEngine.Size.getWidth()
            || (((int) rectf.top + (int) rectf.height()) > IEngine.Size.getHeight())) {
            Log.w(TAG2, "width or height is small than 0 or over BITMAP_PAGE_WIDTH");
            return;
        }
        // With premultiplication off, setPixels stores the ints unchanged instead of
        // premultiplying them, so the array is written as-is before the bitmap is marked
        // premultiplied again.
        bitmap.setPremultiplied(false);

        bitmap.setPixels(pixels, 0, (int) rectf.width(), (int) rectf.left, (int) rectf.top, (int) rectf.width(),
                (int) rectf.height());
        bitmap.setPremultiplied(true);
    }

    /**
     * Writes the mixed foreground pixels into mBitmap at the visible rect, then writes the latest
     * bottom render into mBottomBackground at mBottomDirty.
     */
    @Override
    public void assembleBitmap(int[] mixedPixels, RectF visibleAreaAbsRect, int canvasLastWidth, boolean isWriting) {
        if (!BitmapUtils.isValid(mBitmap)) {
            Log.e(TAG2, "background bitmap is null");
            return;
        }
        setBitmapPixels(mixedPixels, visibleAreaAbsRect, mBitmap);
        // Cleared right after the main write, so the background counts as current even when no
        // bottom pixels follow.
        backgroundDirty = false;
        // bottomPixels is null except between handleBottomRenderResult and the end of onDraw, so
        // outside that window only the main layer is written.
        if (!isValidBottomPixels(bottomPixels, mBottomDirty)) {
            return;
        }
        setBitmapPixels(bottomPixels, mBottomDirty, mBottomBackground);
    }

    /**
     * Recomputes the note, display and background coordinate systems from the view rect and the
     * view size, for the given scale factor.
     */
    public final void handleConfigurationChanged(float scaleFactor) {
        Log.i(TAG2, "page: " + getPageNum() + " Enter handlerConfigurationChanged");
        getCorrectWindowSize();
        float width = getViewRectF().width();
        float height = getViewRectF().height();
        // Height over width; note that calculateWidthScaleFactor uses the inverse, width over
        // height.
        float viewRatio = height / width;
        // Cast first so integer view sizes divide as floats: 800x1200 gives 1.5, not 1.
        float noteBGRatio = (float) mViewHeight / mViewWidth;
        // Note width is pinned at 1000 units and heights follow the aspect ratio; e.g. a view rect
        // of 1000x1500 gives a note height of 1500.
        mNoteCoordinateWidth = 1000;
        mNoteCoordinateHeight = viewRatio * mNoteCoordinateWidth;
        mBGNoteCoordinateWidth = 1000;
        mBGNoteCoordinateHeight = noteBGRatio * mBGNoteCoordinateWidth;
        mDisplayCoordinateWidth = IEngine.Size.getWidth();
        mDisplayCoordinateHeight = IEngine.Size.getHeight();
        // Landscape views pin the background display width to Size width; portrait views pin its
        // height to Size height, and the other side follows noteBGRatio.
        if (mViewWidth >= mViewHeight) {
            mBGDisplayCoordinateWidth = IEngine.Size.getWidth();
            mBGDisplayCoordinateHeight = mBGDisplayCoordinateWidth * noteBGRatio;
            // When zoomed to fill the screen, the display size keeps its width for a wide view
            // rect and its height for a tall one, matching the view rect ratio; otherwise note and
            // display sizes follow the view-size ratio.
            if (isViewFullOfScreen(scaleFactor)) {
                if (width >= height) {
                    mDisplayCoordinateHeight = mDisplayCoordinateWidth * viewRatio;
                } else {
                    mDisplayCoordinateWidth = mDisplayCoordinateHeight / viewRatio;
                }
            } else {
                mNoteCoordinateHeight = mNoteCoordinateWidth * noteBGRatio;
                mDisplayCoordinateHeight = mDisplayCoordinateWidth * noteBGRatio;
            }
        } else {
            mBGDisplayCoordinateHeight = IEngine.Size.getHeight();
            mBGDisplayCoordinateWidth = mBGDisplayCoordinateHeight / noteBGRatio;
            if (isViewFullOfScreen(scaleFactor)) {
                if (width >= height) {
                    mDisplayCoordinateHeight = mDisplayCoordinateWidth * viewRatio;
                } else {
                    mDisplayCoordinateWidth = mDisplayCoordinateHeight / viewRatio;
                }
            } else {
                mNoteCoordinateHeight = mNoteCoordinateWidth * noteBGRatio;
                mDisplayCoordinateWidth = mDisplayCoordinateHeight / noteBGRatio;
            }
        }
        // Worked example: Size width 2000, mViewWidth 1000 and mBGDisplayCoordinateWidth 2000 give
        // displayToView 0.5, noteToDisplay 2000/1000 = 2, and a combined note-to-view factor of 1.
        mDisplayToScreenScaleFactor = IEngine.Size.getScreenWidth() / mDisplayCoordinateWidth;
        // Both factors are based on the background display width, not mDisplayCoordinateWidth, so
        // they describe the background geometry.
        mDisplayToViewScaleFactor = mViewWidth / mBGDisplayCoordinateWidth;
        mNoteToDisplayScaleFactor = mBGDisplayCoordinateWidth / mNoteCoordinateWidth;
        mCoordinateScaleFactor = mNoteToDisplayScaleFactor * mDisplayToViewScaleFactor;
        printCoordinateInfo();
    }

    /**
     * calculate the width scale factor between view and display coordinates
     *
     * @param mContext context
     * @param width view width
     * @param height view height
     * @param screenWidth actual screen width
     * @param screenHeight actual screen height
     * @return the final scale factor or 1
     */
    @Override
    public float calculateWidthScaleFactor(Context mContext, int width, int height, int screenWidth, int screenHeight) {
        // A zero view size returns the neutral factor 1 before any field is changed.
        if (width == 0 || height == 0) {
            Log.w(TAG2, "calculateWidthScaleFactor -> width or height is 0");
            return 1.0F;
        }
        // Resizes IEngine.Size first, because the branches below read Size width and height.
        changeBitmapSizeIfScaleChanged(mScaleFactor);
        // Calculate the scale factors and coordinate systems.
        float viewRatio = width / (float) height;
        mNoteCoordinateWidth = 1000;
        mBGNoteCoordinateWidth = 1000;
        float noteBGRatio;
        // For landscape views the note space is a 1000x1000 square, and display width and height
        // take Size height and width swapped.
        if (width >= height) {
            mNoteCoordinateHeight = 1000;
            mBGNoteCoordinateHeight = 1000;
            mDisplayCoordinateWidth = IEngine.Size.getHeight();
            mDisplayCoordinateHeight = IEngine.Size.getWidth();
            mBGDisplayCoordinateWidth = IEngine.Size.getHeight();
            mBGDisplayCoordinateHeight = IEngine.Size.getWidth();
            if (Float.compare(mDisplayCoordinateWidth, 0.0F) == 0) {
                Log.w(TAG2, "calculateWidthScaleFactor -> mDisplayCoordinateWidth is 0");
                return 1.0F;
            }
            // Uses the longer screen side, since display width here is the swapped Size height.
            mDisplayToScreenScaleFactor =
                Math.max(IEngine.Size.getScreenWidth(), IEngine.Size.getScreenHeight()) / mDisplayCoordinateWidth;
        } else {
            // Portrait example: view 800x1200 gives viewRatio 0.667, so note height is 1000/0.667
            // = 1500 and display width is 0.667 times Size height.
            noteBGRatio = 1000 / viewRatio;
            mNoteCoordinateHeight = noteBGRatio;
            mBGNoteCoordinateHeight = noteBGRatio;
            mDisplayCoordinateHeight = IEngine.Size.getHeight();
            mDisplayCoordinateWidth = viewRatio * mDisplayCoordinateHeight;
            mBGDisplayCoordinateHeight = IEngine.Size.getHeight();
            mBGDisplayCoordinateWidth = viewRatio * mBGDisplayCoordinateHeight;
            if (Float.compare(mDisplayCoordinateWidth, 0.0F) == 0) {
                Log.w(TAG2, "calculateWidthScaleFactor -> mDisplayCoordinateWidth is 0");
                return 1.0F;
            }
            mDisplayToScreenScaleFactor = IEngine.Size.getScreenWidth() / mDisplayCoordinateWidth;
        }
        // With view width 800 and a display width of 1600 (Size height 2400), displayToView is 0.5
        // and is also the return value.
        mDisplayToViewScaleFactor = width / mDisplayCoordinateWidth;
        if (Float.compare(mNoteCoordinateWidth, 0.0F) == 0) {
            Log.w(TAG2, "calculateWidthScaleFactor -> mNoteCoordinateWidth is 0");
            return 1.0F;
        }
        // Continuing the example: noteToDisplay is 1600/1000 = 1.6, and the combined factor 0.8
        // maps 1000 note units onto the 800-pixel view.
        mNoteToDisplayScaleFactor = mDisplayCoordinateWidth / mNoteCoordinateWidth;
        mCoordinateScaleFactor = mNoteToDisplayScaleFactor * mDisplayToViewScaleFactor;
        this.mContext = mContext;
        printWidthScaleFactorInfo();
        return mDisplayToViewScaleFactor;
    }

    /**
     * Refreshes the window size and resizes IEngine.Size for the new scale; skipped until the
     * foreground tiles exist.
     */
    public void changeBitmapSizeIfScaleChanged(float newScaleFactor) {
        getCorrectWindowSize();
        if (!BitmapUtils.isValid(mSplitBitmaps[0][0])) {
            return;
        }
        updateBitmapSizeByScale(newScaleFactor);
        Log.i(TAG2, "page: " + getPageNum() + " changeBitmapSizeIfScaleChanged IEngine.Size.getWidth:"
            + IEngine.Size.getWidth() + " IEngine.Size.getHeight:" + IEngine.Size.getHeight()
            + " mSplitBitmaps.width:" + mSplitBitmaps[0][0].getWidth() + " mSplitBitmaps.height:"
            + mSplitBitmaps[0][0].getHeight());
        // The background is marked stale only when the foreground size changed while zoomed to
        // fill the screen.
        if (isForegroundBitmapChanged() && isViewFullOfScreen(newScaleFactor)) {
            backgroundDirty = true;
        }
    }

    /**
     * Erases mBitmap to transparent but keeps it allocated, and marks it dirty so the next update
     * rebuilds it.
     */
    @Override
    public void clearBitmap() {
        if (!BitmapUtils.isValid(mBitmap)) {
            return;
        }
        mBitmap.eraseColor(Color.TRANSPARENT);
        backgroundDirty = true;
    }

    /**
     * Maps a lasso rect from note units to view pixels with one ratio on both axes; e.g. view
     * width 800 gives 0.8, so left 500 becomes 400. A null rect yields null.
     */
    @Override
    public RectF convertLassoRect(RectF lassoRect) {
        if (lassoRect == null) {
            return null;
        }
        float ratio = mViewWidth * 1.0F / 1000.0F;
        return new RectF(lassoRect.left * ratio, lassoRect.top * ratio, lassoRect.right * ratio,
            lassoRect.bottom * ratio);
    }

    /**
     * Order matters: the bitmap sizes and coordinate systems are refreshed before mNoteRectF is
     * derived from them, and the listener is told last.
     */
    @Override
    public void convertNoteRect(RectF absVisibleAreaRect, float scaleFactor) {
        changeBitmapSizeIfScaleChanged(scaleFactor);
        handleConfigurationChanged(scaleFactor);
        if (isViewFullOfScreen(scaleFactor)) {
            // Margins are fractions of the visible rect; only left and top are shifted by them.
            float paddingWidth = absVisibleAreaRect.width() * IEngine.Size.getMargin();
            float paddingHeight = absVisibleAreaRect.height() * IEngine.Size.getMargin();
            // Checked before the divisions below; on any zero the method returns without updating
            // mNoteRectF, mScaleFactor or the listener.
            if (Float.compare(mCoordinateScaleFactor, 0.0F) == 0
                || Float.compare(scaleFactor, 0.0F) == 0
                || mViewWidth == 0) {
                Log.w(TAG2, "convertNoteRect -> occurs 0");
                return;
            }
            // Absolute pixels become note units by undoing the zoom and then the note-to-view
            // factor; e.g. left 900, padding 100, scale 2 and factor 0.8 give 800/2/0.8 = 500.
            float left = (absVisibleAreaRect.left - paddingWidth) / scaleFactor / mCoordinateScaleFactor;
            float top = (absVisibleAreaRect.top - paddingHeight) / scaleFactor / mCoordinateScaleFactor;
            float ratio = absVisibleAreaRect.height() / absVisibleAreaRect.width();
            // Screen width expressed in note units: screen 1600, view 800 and scale 2 give
            // 1600/1600*1000 = 1000, and the height follows the visible rect's aspect.
            float width = IEngine.Size.getScreenWidth() / (mViewWidth * scaleFactor) * 1000;
            float height = ratio * width;
            // set copies the values into the existing mNoteRectF object, whereas the unzoomed
            // branch assigns a new instance.
            mNoteRectF.set(new RectF(left, top, left + width, top + height));
        } else {
            // Unzoomed, the whole page is shown: 1000 wide and as tall as the note aspect ratio.
            mNoteRectF = new RectF(0, 0, 1000.0F,
                mNoteCoordinateHeight * 1000.0F / mNoteCoordinateWidth);
        }
        mScaleFactor = scaleFactor;
        if (null != mDrawEngineListener) {
            mDrawEngineListener.onViewRectConverted(mNoteRectF, scaleFactor, mDisplayToViewScaleFactor,
                mNoteToDisplayScaleFactor, mDisplayToScreenScaleFactor);
        }
    }

    /**
     * Recycles any old bottom tiles, then allocates 64 ARGB tiles of Size/8 each; integer division
     * drops the remainder, so a width of 2004 gives 250-pixel tiles covering 2000.
     */
    public final void createSplitBottomBitmaps() {
        recycleSplitBottomBitmaps();
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                Bitmap bitmap = Bitmap
                    .createBitmap(IEngine.Size.getWidth() / 8, IEngine.Size.getHeight() / 8, Bitmap.Config.ARGB_8888);
                mSplitBottomBitmap[i][j] = bitmap;
            }
        }
    }

    /**
     * Tears down through the wrapped engine, then puts both update states back to normal.
     */
    @Override
    public void destroy() {
        super.destroy();
        mCurrentUpdateState = mLastUpdateState = UpdateState.UPDATE_NORMAL;
    }

    /**
     * Draws the bottom tiles in DARKEN mode over what is already on the canvas, limited to tiles
     * whose cell meets the visible display area.
     */
    @Override
    public void drawCustom(Canvas canvas) {
        if (!isNeedToDrawBottomBitmap()) {
            return;
        }
        if (!BitmapUtils.isValid(mSplitBitmaps[0][0]) || !BitmapUtils.isValid(mSplitBottomBitmap[0][0])) {
            return;
        }
        if (Float.compare(mDisplayToViewScaleFactor, 0.0F) == 0) {
            Log.w(TAG2, "drawCustom -> mDisplayToViewScaleFactor is 0");
            return;
        }
        // Cells are sized from the first foreground tile, and index i steps along x and j along y.
        int splitBitmapsWidth = mSplitBitmaps[0][0].getWidth();
        int splitBitmapsHeight = mSplitBitmaps[0][0].getHeight();
        // View size converted to display units and rounded up; e.g. view 800x1200 at factor 0.5 is
        // 1600x2400. Zero falls back to the full Size.
        int displayScreenWidth = (int) Math.ceil(mViewWidth / mDisplayToViewScaleFactor);
        int displayScreenHeight = (int) Math.ceil(mViewHeight / mDisplayToViewScaleFactor);
        if (displayScreenWidth == 0 || displayScreenHeight == 0) {
            displayScreenWidth = IEngine.Size.getWidth();
            displayScreenHeight = IEngine.Size.getHeight();
        }
        RectF displayScreenRectF = new RectF(0, 0, displayScreenWidth, displayScreenHeight);
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                RectF splitRectF = new RectF(i * splitBitmapsWidth, j * splitBitmapsHeight,
                    i * splitBitmapsWidth + mSplitBitmaps[i][j].getWidth(),
                    j * splitBitmapsHeight + mSplitBitmaps[i][j].getHeight());
                if (!splitRectF.intersect(displayScreenRectF)) {
                    continue;
                }
                // The blend mode is set on the shared paint for each tile and cleared right after,
                // so later draws with mCanvasPaint are not darkened.
                mCanvasPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
                canvas.drawBitmap(mSplitBottomBitmap[i][j], i * splitBitmapsWidth, j * splitBitmapsHeight,
                    mCanvasPaint);
                mCanvasPaint.setXfermode(null);
            }
        }
    }

    /**
     * Draws the foreground tiles with the caller's paint, using the same visible-area culling as
     * drawCustom but no blend mode.
     */
    @Override
    public void drawForegroundBitmap(Canvas canvas, Paint canvasPaint) {
        if (!BitmapUtils.isValid(mSplitBitmaps[0][0])) {
            return;
        }
        int splitBitmapsWidth = mSplitBitmaps[0][0].getWidth();
        int splitBitmapsHeight = mSplitBitmaps[0][0].getHeight();
        int displayVisibleScreenWidth = (int) Math.ceil(mViewWidth / mDisplayToViewScaleFactor);
        int displayVisibleScreenHeight = (int) Math.ceil(mViewHeight / mDisplayToViewScaleFactor);
        if (displayVisibleScreenWidth == 0 || displayVisibleScreenHeight == 0) {
            displayVisibleScreenWidth = IEngine.Size.getWidth();
            displayVisibleScreenHeight = IEngine.Size.getHeight();
        }
        RectF displayVisibleScreenRectF = new RectF(0, 0, displayVisibleScreenWidth, displayVisibleScreenHeight);
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                RectF splitRectF = new RectF(i * splitBitmapsWidth, j * splitBitmapsHeight,
                    i * splitBitmapsWidth + mSplitBitmaps[i][j].getWidth(),
                    j * splitBitmapsHeight + mSplitBitmaps[i][j].getHeight());
                if (!splitRectF.intersect(displayVisibleScreenRectF)) {
                    continue;
                }
                canvas.drawBitmap(mSplitBitmaps[i][j], i * splitBitmapsWidth, j * splitBitmapsHeight, canvasPaint);
            }
        }
    }

    @Override
    public void drawForegroundCanvas(Canvas canvas) {
        Log.d(TAG2, "page: " + getPageNum() + " draw foreground mCoordinateScaleFactor："
            + mCoordinateScaleFactor + "  mNoteRectF：" + mNoteRectF
            + " mNoteRectF.left * mCoordinateScaleFactor："
            + (mNoteRectF.left * mCoordinateScaleFactor)
            + " mNoteRectF.top * mCoordinateScaleFactor："
            + (mNoteRectF.top * mCoordinateScaleFactor)
            + " FLOAT_ONE / mScaleFactor："
            + (1.0F / mScaleFactor)
            + " mDisplayToScreenScaleFactor："
            + mDisplayToScreenScaleFactor);
        // Transforms compose so that tile coordinates in display units are scaled by
        // mDisplayToScreenScaleFactor/mScaleFactor, then offset by the note rect origin in view
        // pixels.
        canvas.save();
        canvas.translate(mNoteRectF.left * mCoordinateScaleFactor, mNoteRectF.top * mCoordinateScaleFactor);
        // E.g. scale 2 and a display-to-screen factor of 0.8 draw each display pixel at 0.4 canvas
        // pixels.
        canvas.scale(1.0F / mScaleFactor, 1.0F / mScaleFactor);
        canvas.scale(mDisplayToScreenScaleFactor, mDisplayToScreenScaleFactor);
        canvas.setDrawFilter(mPFD);
        drawForegroundSplitBitmaps(canvas, mCanvasPaint);
        // Bottom tiles go after the foreground so DARKEN blends them over it.
        drawBottomSplitBitmaps(canvas);
        canvas.restore();
        // The draw filter is cleared after restore.
        canvas.setDrawFilter(null);
    }

    /**
     * Draws a frame: zoomed views get an optional background with the shown area blanked, then the
     * transformed foreground; unzoomed views get the scaled tiles and the bottom layer.
     */
    public void drawPagingCanvas(Canvas canvas) {
        // fillZeroInBackGround makes new bitmap copies on each call, so the previous frame's
        // copies are freed first.
        recycleZeroPixelBitmap();
        if (isViewFullOfScreen(mScaleFactor)) {
            if (isNeedFillZeroInBackground()) {
                canvas.save();
                Log.d(TAG2, "page: " + getPageNum() + " draw background mDisplayToViewScaleFactor："
                    + mDisplayToViewScaleFactor);
                canvas.scale(mDisplayToViewScaleFactor, mDisplayToViewScaleFactor);
                fillZeroInBackGround(canvas);
                canvas.restore();
                canvas.setDrawFilter(null);
            }
            drawForegroundCanvas(canvas);
        } else {
            canvas.save();
            canvas.scale(mDisplayToViewScaleFactor, mDisplayToViewScaleFactor);
            canvas.setDrawFilter(mPFD);
            drawForegroundBitmap(canvas, mCanvasPaint);
            drawCustom(canvas);
            canvas.restore();
            canvas.setDrawFilter(null);
        }
    }

    /**
     * Logs every coordinate and scale value for this page.
     */
    public final void printCoordinateInfo() {
        Log.i(TAG2, "page: " + getPageNum() + " mNoteToDisplayScaleFactor:" + mNoteToDisplayScaleFactor
            + " mDisplayToViewScaleFactor:" + mDisplayToViewScaleFactor + " mDisplayToScreenScaleFactor:"
            + mDisplayToScreenScaleFactor + " mCoordinateScaleFactor:" + mCoordinateScaleFactor
            + " mDisplayCoordinateWidth:" + mDisplayCoordinateWidth
            + " mDisplayCoordinateHeight:" + mDisplayCoordinateHeight
            + " mNoteCoordinateWidth:" + mNoteCoordinateWidth
            + " mNoteCoordinateHeight:" + mNoteCoordinateHeight
            + " mBGDisplayCoordinateWidth:" + mBGDisplayCoordinateWidth
            + " mBGDisplayCoordinateHeight:" + mBGDisplayCoordinateHeight
            + " mBGNoteCoordinateWidth:" + mBGNoteCoordinateWidth
            + " mBGNoteCoordinateHeight:" + mBGNoteCoordinateHeight
            + " IEngine.Size.getScreenWidth:" + IEngine.Size.getScreenWidth()
            + " IEngine.Size.getScreenHeight:" + IEngine.Size.getScreenHeight()
            + " getViewRectF().width:" + getViewRectF().width()
            + " getViewRectF().height:" + getViewRectF().height());
    }

    /**
     * Allocates both background bitmaps as squares of the configured bitmap size.
     */
    @Override
    public void extendDrawingArea() {
        mBitmap = Bitmap.createBitmap(IEngine.Size.getBitmapSize(), IEngine.Size.getBitmapSize(),
            Bitmap.Config.ARGB_8888);
        mBottomBackground = Bitmap.createBitmap(IEngine.Size.getBitmapSize(), IEngine.Size.getBitmapSize(),
            Bitmap.Config.ARGB_8888);
    }

    /**
     * Frees the bottom background and drops the reference; an already invalid one is left as is.
     */
    public final void recycleBottomBackgroundBitmap() {
        if (!BitmapUtils.isValid(mBottomBackground)) {
            return;
        }
        mBottomBackground.recycle();
        mBottomBackground = null;
    }

    /**
     * internal fill foreground bitmap with bottom.
     *
     * @param splitBitmaps split bitmaps
     * @param pixels pixels
     * @param rect rect
     */
    @Override
    public void fillForegroundBitmap(Bitmap[][] splitBitmaps, int[] pixels, RectF rect) {
        // Empty pixels, a null rect, or a rect narrower than one whole pixel stops both writes.
        if (!isValidBottomPixels(pixels, rect)) {
            return;
        }
        super.fillForegroundBitmap(mSplitBitmaps, pixels, rect);
        if (!isValidBottomPixels(bottomPixels, mBottomDirty)) {
            return;
        }
        super.fillForegroundBitmap(mSplitBottomBitmap, bottomPixels, mBottomDirty);
    }

    /**
     * Partial counterpart of assembleBitmap: view-space pixels are scaled into display space
     * before being written, first to mBitmap and then to mBottomBackground.
     */
    @Override
    public void fillPartialRefreshToBackground(int[] pixels, RectF dirty) {
        if (!BitmapUtils.isValid(mBitmap)) {
            Log.e(TAG2, "background bitmap is null");
            return;
        }
        fillPartialToBackground(pixels, dirty, mBitmap);
        if (!isValidBottomPixels(bottomPixels, mBottomDirty)) {
            return;
        }
        fillPartialToBackground(bottomPixels, mBottomDirty, mBottomBackground);
    }

    /**
     * fill the paritual refresh pixels to background bitmap
     *
     * @param pixels the needed paritual refresh pixels
     * @param rect the dirty rect area
     * @param bitmap target bitmap
     */
    public void fillPartialToBackground(int[] pixels, RectF rect, Bitmap bitmap) {
        // pixels must hold at least width*height values of the truncated rect size.
        if (!BitmapUtils.isValid(bitmap)) {
            return;
        }
        Bitmap srcBitmap = Bitmap.createBitmap((int) rect.width(), (int) rect.height(), Bitmap.Config.ARGB_8888);
        srcBitmap.setPremultiplied(false);
        srcBitmap.setPixels(pixels, 0, (int) rect.width(), 0, 0, (int) rect.width(), (int) rect.height());
        srcBitmap.setPremultiplied(true);
        // Scales from view to display size; e.g. a 100x50 rect with a factor of 2 becomes 200x100.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(srcBitmap,
            (int) (rect.width() * reverseMatrixViewTransToDisplay()),
            (int) (rect.height() * reverseMatrixViewTransToDisplay()), true);
        if (scaledBitmap == null || scaledBitmap.isRecycled()) {
            Log.w(TAG2, "scaledBitmap is null or isRecycled");
            return;
        }
        int[] pixelArray = new int[scaledBitmap.getWidth() * scaledBitmap.getHeight()];
        scaledBitmap.getPixels(pixelArray, 0, scaledBitmap.getWidth(), 0, 0,
            scaledBitmap.getWidth(), scaledBitmap.getHeight());
        // displace the origin
        int left = (int) (rect.left * reverseMatrixViewTransToDisplay() + Math
            .ceil(mNoteRectF.left * mNoteToDisplayScaleFactor));
        int top = (int) (rect.top * reverseMatrixViewTransToDisplay() + Math
            .ceil(mNoteRectF.top * mNoteToDisplayScaleFactor));
        try {
            // A region that would fall outside the target is dropped whole rather than clipped.
            if (left < 0 || top < 0 || left + scaledBitmap.getWidth() > bitmap.getWidth() ||
                top + scaledBitmap.getHeight() > bitmap.getHeight()) {
                return;
            }
            bitmap.setPixels(pixelArray, 0, scaledBitmap.getWidth(), left, top,
                scaledBitmap.getWidth(), scaledBitmap.getHeight());
        } finally {
            // The temporary bitmaps are recycled on every path through the try, including the
            // early return.
            srcBitmap.recycle();
            scaledBitmap.recycle();
        }
    }

    /**
     * Draws a copy of the background with the currently shown region set to transparent, leaving
     * that area to the foreground drawn afterwards.
     */
    public void fillZeroInBackGround(Canvas canvas) {
        Rect visible = getCurrentShownRect();
        Log.i(TAG2, "page: " + getPageNum() + " getCurrentShownRect rect:" + visible);
        // An empty or negative-origin shown rect draws nothing.
        if (visible.left < 0 || visible.top < 0 || visible.width() <= 0 || visible.height() <= 0) {
            return;
        }
        // A new int array is all zeros, i.e. fully transparent pixels.
        int[] finalPixels = new int[visible.width() * visible.height()];
        // The copy is kept in a field so drawPagingCanvas can recycle it on the next frame.
        zeroPixelBitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (!isNeedToDrawBottomBitmap()) {
            zeroPixelBitmap.setPixels(finalPixels, 0, visible.width(), visible.left, visible.top, visible.width(),
                visible.height());
            canvas.drawBitmap(zeroPixelBitmap, 0, 0, mCanvasPaint);
        } else {
            // With a bottom layer, the bottom background is darkened into the copy first, and only
            // then is the shown region blanked.
            zeroPixelBottomBitmap = mBottomBackground.copy(Bitmap.Config.ARGB_8888, true);
            Canvas bottomCanvas = new Canvas(zeroPixelBitmap);
            mCanvasPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
            bottomCanvas.drawBitmap(zeroPixelBottomBitmap, 0, 0, mCanvasPaint);
            mCanvasPaint.setXfermode(null);
            zeroPixelBitmap.setPixels(finalPixels, 0, visible.width(), visible.left, visible.top, visible.width(),
                visible.height());
            canvas.drawBitmap(zeroPixelBitmap, 0, 0, mCanvasPaint);
        }
    }

    /**
     * Frees each valid bottom tile and nulls its slot; invalid or empty slots are skipped.
     */
    public final void recycleSplitBottomBitmaps() {
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                if (BitmapUtils.isValid(mSplitBottomBitmap[i][j])) {
                    mSplitBottomBitmap[i][j].recycle();
                    mSplitBottomBitmap[i][j] = null;
                }
            }
        }
    }

    /**
     * Note rect in display pixels, clamped to the bitmap: left and top are rounded up and kept at
     * 0 or more, right and bottom are truncated and capped at Size; e.g. note left 10.2 at factor
     * 1.6 gives ceil(16.32) = 17.
     */
    public Rect getCurrentShownRect() {
        int left = (int) Math.max(Math.ceil(mNoteRectF.left * mNoteToDisplayScaleFactor), 0.0);
        int top = (int) Math.max(Math.ceil(mNoteRectF.top * mNoteToDisplayScaleFactor), 0.0);
        int right = (int) Math.min(mNoteRectF.right * mNoteToDisplayScaleFactor, IEngine.Size.getWidth());
        int bottom = (int) Math.min(mNoteRectF.bottom * mNoteToDisplayScaleFactor, IEngine.Size.getHeight());
        return new Rect(left, top, right, bottom);
    }

    /**
     * Blanking needs a valid background, a non-empty note rect, and no stroke in progress.
     */
    public boolean isNeedFillZeroInBackground() {
        return BitmapUtils.isValid(mBitmap) && !mNoteRectF.isEmpty() && !isWriting;
    }

    /**
     * Returns the display-space area of foreground tiles to draw, rounded up to whole tiles;
     * without a view width or tiles it falls back to the full Size.
     */
    public RectF getForegroundShownRect() {
        RectF viewRectF = getViewRectF();
        int originalScreenWidth = (int) (viewRectF.width());
        if (originalScreenWidth == 0 || !BitmapUtils.isValid(mSplitBitmaps[0][0])) {
            return new RectF(0, 0, IEngine.Size.getWidth(), IEngine.Size.getHeight());
        }
        float ratio = viewRectF.height() / viewRectF.width();
        int splitBitmapsWidth = mSplitBitmaps[0][0].getWidth();
        int splitBitmapsHeight = mSplitBitmaps[0][0].getHeight();
        // Portrait display: height is display width times the view ratio, rounded up to a multiple
        // of tile height; e.g. 1600*1.5 = 2400 with 300-pixel tiles stays 2400, while 2450 becomes
        // 2700.
        if (mDisplayCoordinateWidth < mDisplayCoordinateHeight) {
            int width = (int) (mDisplayCoordinateWidth * ratio);
            // Both operands are ints, so the division floors before the multiply.
            float height = (width / splitBitmapsHeight) * splitBitmapsHeight;
            if (width % splitBitmapsHeight != 0) {
                height = height + splitBitmapsHeight;
            }
            return new RectF(0, 0, mDisplayCoordinateWidth, height);
        }
        float width = mDisplayCoordinateWidth * mDisplayToScreenScaleFactor;
        // Size width times screen width over the display width in screen pixels; a smaller display
        // width in screen pixels gives a wider visible area.
        float scaledWidth = IEngine.Size.getScreenWidth() / width * IEngine.Size.getWidth();
        int finalWidth = (int) scaledWidth;
        width = (finalWidth / mSplitBitmaps[0][0].getWidth()) * splitBitmapsWidth;
        if (finalWidth % splitBitmapsWidth != 0) {
            width = width + splitBitmapsWidth;
        }
        int height = (int) (scaledWidth * ratio);
        // height and splitBitmapsHeight are ints, so this floors before being stored as a float;
        // e.g. 1250/300 gives 4, and the remainder check then adds one tile, for 1500.
        float finalHeight = height / splitBitmapsHeight;
        finalHeight = finalHeight * splitBitmapsHeight;
        if (height % splitBitmapsHeight != 0) {
            finalHeight = finalHeight + splitBitmapsHeight;
        }
        return new RectF(0, 0, width, finalHeight);
    }

    /**
     * Fetches the bottom render at most once per callback: the flag is cleared before the fetch.
     */
    public void handleBottomRenderResult() {
        if (!isNeedGetBottomPixels) {
            return;
        }
        isNeedGetBottomPixels = false;
        bottomPixels = getAtBottomRenderResult();
    }

    /**
     * Only the BOTH and ONLY_HIGHLIGHT stroke layers draw the bottom layer; every other layer
     * skips it.
     */
    public boolean isNeedToDrawBottomBitmap() {
        IEngine.StrokeLayer currentStrokeLayer = getStrokeLayer();
        return currentStrokeLayer == IEngine.StrokeLayer.BOTH
            || currentStrokeLayer == IEngine.StrokeLayer.ONLY_HIGHLIGHT;
    }

    /**
     * Paged pages never request a full refresh of the background.
     */
    @Override
    public boolean isNeedUpdateFullRefreshToBackground() {
        return false;
    }

    /**
     * Widths and heights are truncated, so a 0.9-pixel wide rect fails.
     */
    public boolean isValidBottomPixels(int[] pixels, RectF rect) {
        return pixels != null && pixels.length > 0 && rect != null && (int) rect.width() > 0
            && (int) rect.height() > 0;
    }

    /**
     * At bottom render finished.
     *
     * @param left top right bottom
     */
    @Override
    public void onAtBottomRenderFinished(float left, float top, float right, float bottom) {
        if (null == mDrawEngineListener) {
            return;
        }

        isAtBottomRenderFinished = true;
        // Records where the bottom render changed and flags the pixels for fetching on the next
        // onDraw.
        mBottomDirty.set(left, top, right, bottom);
        isNeedGetBottomPixels = true;
        mDrawEngineListener.onAtBottomRenderFinished(left, top, right, bottom);
    }

    /**
     * The cached tiles no longer match the new configuration, so both grids are cleared before the
     * coordinates are recomputed with the current scale.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        clearForegroundBitmap();
        clearForegroundBottomBitmap();
        handleConfigurationChanged(mScaleFactor);
    }

    /**
     * Redraws the page only after a main or bottom render has finished.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isRenderFinished && !isAtBottomRenderFinished) {
            return;
        }
        // The bottom result is fetched first so bottomPixels holds the new render while the dirty
        // rect is handled and the page is drawn.
        if (isAtBottomRenderFinished) {
            handleBottomRenderResult();
        }
        if (isRenderFinished) {
            handleDirtyRect();
        }
        drawPagingCanvas(canvas);
        // Dropped after drawing so the same bottom pixels are not written again on a later frame.
        bottomPixels = null;
    }

    @Override
    public void prepareForegroundBitmap() {
        // Creates the bottom tile grid together with the foreground tiles.
        super.prepareForegroundBitmap();
        createSplitBottomBitmaps();
    }

    /**
     * Logs the scale factors, sizes and the display rotation system property.
     */
    public void printWidthScaleFactorInfo() {
        Log.i(TAG2, "page: " + getPageNum() + " mNoteToDisplayScaleFactor:" + mNoteToDisplayScaleFactor
            + " mDisplayToViewScaleFactor:" + mDisplayToViewScaleFactor + " mDisplayToScreenScaleFactor:"
            + mDisplayToScreenScaleFactor + " mCoordinateScaleFactor:" + mCoordinateScaleFactor
            + " mDisplayCoordinateWidth:" + mDisplayCoordinateWidth
            + " mDisplayCoordinateHeight:" + mDisplayCoordinateHeight
            + " mNoteCoordinateWidth:" + mNoteCoordinateWidth
            + " mNoteCoordinateHeight:" + mNoteCoordinateHeight
            + " IEngine.Size.getScreenWidth:" + IEngine.Size.getScreenWidth()
            + " IEngine.Size.getScreenHeight:" + IEngine.Size.getScreenHeight()
            + " getViewRectF().width:" + getViewRectF().width()
            + " getViewRectF().height:" + getViewRectF().height()
            + " phy_screen_rotate:" + SystemProperties.getString("hw_sc.display.phy_screen_rotate", ""));
    }

    /**
     * Frees mBitmap, then the bottom background and zero-pixel copies, and marks the background
     * dirty; when mBitmap is already invalid, nothing is done.
     */
    @Override
    public void recycleBackgroundBitmap() {
        if (!BitmapUtils.isValid(mBitmap)) {
            return;
        }
        mBitmap.recycle();
        mBitmap = null;
        backgroundDirty = true;
        recycleBottomBackgroundBitmap();
        recycleZeroPixelBitmap();
    }

    @Override
    public void recycleForegroundBitmap() {
        super.recycleForegroundBitmap();
        recycleSplitBottomBitmaps();
    }

    /**
     * Frees both per-frame background copies and nulls them.
     */
    public void recycleZeroPixelBitmap() {
        BitmapUtils.recycle(zeroPixelBitmap);
        zeroPixelBitmap = null;
        BitmapUtils.recycle(zeroPixelBottomBitmap);
        zeroPixelBottomBitmap = null;
    }

    /**
     * Besides the base reset, clears every render and fetch flag, so the next onDraw returns early
     * until a new render finishes.
     */
    @Override
    public void resetAllStatus() {
        super.resetAllStatus();
        mCurrentUpdateState = mLastUpdateState = UpdateState.UPDATE_NORMAL;
        backgroundDirty = true;
        isNeedGetPixels = false;
        isNeedGetBottomPixels = false;
        isRenderFinished = false;
        isAtBottomRenderFinished = false;
    }

    /**
     * Marks painting busy, then asks the wrapped engine to redraw the given note area into the
     * full background display rect.
     */
    @Override
    public void syncCoordinates(RectF notePixelsAbsRect) {
        if (null == mEngine) {
            return;
        }
        onPaintDrawBusy(true);
        // Covers the whole background display area, from the origin.
        RectF bgDisplayScreenRect = new RectF(0, 0, mBGDisplayCoordinateWidth, mBGDisplayCoordinateHeight);
        Log.d(TAG2, "page " + getPageNum() + " sync background updateview note：" + notePixelsAbsRect + " display："
            + bgDisplayScreenRect);
        mEngine.updateViewByRectF(notePixelsAbsRect, bgDisplayScreenRect);
    }

    /**
     * Copies the top-left region of the merged tiles, limited to both the Size and the view size,
     * into each background at its origin.
     */
    @Override
    public void syncForegroundToBackground(int[] mixedPixels, RectF visibleAreaAbsRect) {
        // E.g. Size width 2000 and view width 800 copy 800 columns.
        int syncScreenWidth = Math.min(IEngine.Size.getWidth(), mViewWidth);
        int syncScreenHeight = Math.min(IEngine.Size.getHeight(), mViewHeight);
        Log.d(TAG2, "syncForegroundToBackground, width: " + syncScreenWidth + ", height: " + syncScreenHeight);

        if (!BitmapUtils.isValid(mBitmap) || syncScreenWidth == 0 || syncScreenHeight == 0) {
            return;
        }
        backgroundDirty = false;
        Bitmap fillBitmap = BitmapUtils.mergeSplitBitmaps(mSplitBitmaps,
            syncScreenWidth, syncScreenHeight);
        // The same array is reused for the bottom layer, since both copies use the same
        // dimensions.
        int[] pixels = new int[syncScreenWidth * syncScreenHeight];
        fillBitmap.getPixels(pixels, 0, syncScreenWidth, 0, 0, syncScreenWidth, syncScreenHeight);
        mBitmap.setPixels(pixels, 0, syncScreenWidth, 0, 0, syncScreenWidth, syncScreenHeight);
        // Without a visible bottom layer, mBottomBackground is left as it was.
        if (!isNeedToDrawBottomBitmap()) {
            fillBitmap.recycle();
            return;
        }
        fillBitmap = BitmapUtils.mergeSplitBitmaps(mSplitBottomBitmap,
            syncScreenWidth, syncScreenHeight);
        fillBitmap.getPixels(pixels, 0, syncScreenWidth, 0, 0, syncScreenWidth, syncScreenHeight);
        mBottomBackground.setPixels(pixels, 0, syncScreenWidth, 0, 0, syncScreenWidth, syncScreenHeight);
        fillBitmap.recycle();
    }

    /**
     * Always the whole background note space; the argument is not used.
     */
    @Override
    public RectF getBackgroundNoteRectF(float displayToScreenScaleFactor) {
        return new RectF(0, 0, mBGNoteCoordinateWidth, mBGNoteCoordinateHeight);
    }

    /**
     * Zoomed views report the user zoom, unzoomed views the display-to-screen factor.
     */
    @Override
    public float getScaleFactor() {
        return isViewFullOfScreen(mScaleFactor) ? mScaleFactor
            : mDisplayToScreenScaleFactor;
    }

    @Override
    public boolean isNeedAsyncUpdateBackground() {
        return backgroundDirty;
    }

    @Override
    public void onVisibleTopOffsetChanged(int visibleTopStatusOffset, boolean isOverview) {
        super.onVisibleTopOffsetChanged(visibleTopStatusOffset, isOverview);
    }

    /**
     * Writes through assembleBitmap, which also marks the background clean.
     */
    @Override
    public void updateBackground(int[] mixedPixels, RectF realRect, int canvasWidth) {
        assembleBitmap(mixedPixels, realRect, 0, true);
    }

    @Override
    public void updateViewByRectF(RectF noteRectF, RectF processRectF) {
    }

    @Override
    public void updateViewByRectF(RectF notePixelsAbsRect, RectF processRectF, boolean isDelayUpdate) {
    }

    /**
     * draw the split foreground bitmaps inside the shown rect
     */
    public final void drawForegroundSplitBitmaps(Canvas canvas, Paint canvasPaint) {
        if (!BitmapUtils.isValid(mSplitBitmaps[0][0])) {
            return;
        }
        RectF shownRect = getForegroundShownRect();
        Log.d(TAG2, "page: " + getPageNum() + " foreground visible rect: " + shownRect);
        int splitBitmapsWidth = mSplitBitmaps[0][0].getWidth();
        int splitBitmapsHeight = mSplitBitmaps[0][0].getHeight();
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                RectF r = new RectF(i * splitBitmapsWidth, j * splitBitmapsHeight,
                    i * splitBitmapsWidth + mSplitBitmaps[i][j].getWidth(),
                    j * splitBitmapsHeight + mSplitBitmaps[i][j].getHeight());
                if (!r.intersect(shownRect)) {
                    continue;
                }
                canvas.drawBitmap(mSplitBitmaps[i][j], i * splitBitmapsWidth, j * splitBitmapsHeight, canvasPaint);
            }
        }
    }

    /**
     * draw the split bottom bitmaps inside the shown rect in darken mode
     */
    public final void drawBottomSplitBitmaps(Canvas canvas) {
        if (!isNeedToDrawBottomBitmap()) {
            return;
        }
        if (!BitmapUtils.isValid(mSplitBottomBitmap[0][0])) {
            return;
        }
        RectF shownRect = getForegroundShownRect();
        Log.d(TAG2, "page: " + getPageNum() + " draw bottom, foreground visible rect: "
            + shownRect);
        // Set once for the whole loop and cleared after it, so other uses of the shared paint are
        // unaffected.
        mCanvasPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
        int splitBitmapsWidth = mSplitBottomBitmap[0][0].getWidth();
        int splitBitmapsHeight = mSplitBottomBitmap[0][0].getHeight();
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                RectF r = new RectF(i * splitBitmapsWidth, j * splitBitmapsHeight,
                    i * splitBitmapsWidth + mSplitBottomBitmap[i][j].getWidth(),
                    j * splitBitmapsHeight + mSplitBottomBitmap[i][j].getHeight());
                if (!r.intersect(shownRect)) {
                    continue;
                }
                canvas.drawBitmap(mSplitBottomBitmap[i][j], i * splitBitmapsWidth, j * splitBitmapsHeight,
                    mCanvasPaint);
            }
        }
        mCanvasPaint.setXfermode(null);
    }

    /**
     * paged engine bitmap size may exceed the bitmap size, get valid size by scale
     *
     * @param scaleFactor
     */
    public final void updateBitmapSizeByScale(float scaleFactor) {
        // as split bitmap is 8x8, round down to a multiple of 8
        int actualViewWidth = (int) (mViewWidth * scaleFactor);
        // E.g. view width 800 at scale 1.5 is 1200; with a 4096 bitmap size it stays 1200, and
        // 1203 would round down to 1200.
        int validWidth = Math.min(actualViewWidth, IEngine.Size.getBitmapSize()) / 8 * 8;
        if (validWidth == 0 || Float.compare(scaleFactor, 0.0F) == 0) {
            Log.w(TAG2, "getCorrectDisplayBitmapSize -> occurs 0");
            return;
        }
        // Zoomed views use the full bitmap square and an unscaled lasso.
        if (isViewFullOfScreen(scaleFactor)) {
            IEngine.Size.setWidth(IEngine.Size.getBitmapSize());
            IEngine.Size.setHeight(IEngine.Size.getBitmapSize());
            mLassoScaleRatio = 1.0F;
        } else {
            // Portrait example: 800x1200 at scale 1 gives 800 divided by 0.667 = 1200, capped and
            // rounded down to a multiple of 8.
            if (mViewWidth < mViewHeight && mViewHeight != 0 && mViewWidth != 0) {
                float widthHeightRatio = (float) mViewWidth / mViewHeight;
                validWidth = (int) (validWidth / widthHeightRatio);
                validWidth = Math.min(validWidth, IEngine.Size.getBitmapSize()) / 8 * 8;
            }
            IEngine.Size.setWidth(validWidth);
            IEngine.Size.setHeight(validWidth);
            // The lasso ratio undoes the zoom; e.g. scale 2 gives 0.5.
            mLassoScaleRatio = 1.0F / scaleFactor;
        }
    }
}
