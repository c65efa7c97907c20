/*
 * Runs a magnifier over a note page. openAmplifier adds an AmplifierMask to the page's parent to
 * mark a region, shows the amplifier layout and gives the AmplifierView a matrix that scales that
 * region to fill it; closeAmplifier undoes these steps. The region is first centered on the page's
 * recorded touch point, then replaced whenever the mask reports a new area through onAreaChanged.
 * pageLayout, stylusView, editContainer and mask are set while open, and a null pageLayout marks
 * the closed state. Menu buttons nudge the mask, and the page is shifted vertically when the
 * region would sit under the amplifier layout.
 */
package com.huawei.hinote.edit.view.content;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.constants.IDirectionConstants;
import com.huawei.hinote.edit.editor.Editor;
import com.huawei.hinote.edit.editor.pad.PadContentLayout;
import com.huawei.hinote.edit.editor.pad.PadEditor;
import com.huawei.hinote.edit.message.AmplifierCloseMsg;
import com.huawei.hinote.edit.stylus.pad.PadStylusView;
import com.huawei.hinote.edit.ui.NotePageFitWindowLayout;
import com.huawei.hinote.edit.utils.NoteUtils;
import com.huawei.hinote.edit.view.amplifier.AmplifierMask;
import com.huawei.hinote.edit.view.amplifier.AmplifierView;
import com.huawei.hinote.edit.view.amplifier.OnAmplifierAreaChangeListener;

public class AmplifierHelper implements OnAmplifierAreaChangeListener, IDirectionConstants {
    private final PadContentLayout contentLayout;

    private final AmplifierLayout amplifierLayout;

    private AmplifierVisibilityChangeListener visibilityListener;

    private final Rect visibleRect;

    private final AmplifierView amplifierView;

    /**
     * Sum of vertical shifts applied by translatePageIfNeed; a nonzero value tells
     * resetTranslation to undo them on close.
     */
    private int translateOffsetY;

    private NotePageFitWindowLayout pageLayout;

    private PadStylusView stylusView;

    private NotePageEditContainer editContainer;

    private AmplifierMask mask;

    private final Matrix matrix = new Matrix();

    private final RectF region = new RectF();

    /**
     * Ratio of amplifier view width to region width; 4 makes the region a quarter of the view in
     * each direction.
     */
    private float zoomScale = 4;

    private float viewWidth;

    private float viewHeight;

    public AmplifierHelper(@NonNull AmplifierLayout amplifierLayout, @NonNull PadContentLayout contentLayout) {
        this.contentLayout = contentLayout;
        this.amplifierLayout = amplifierLayout;
        this.amplifierView = amplifierLayout.findViewById(R.id.amplifier_view);
        visibleRect = new Rect();
        bindMenuClicks();
        // These can be zero before the view is laid out; the layout listener overwrites them with
        // real sizes.
        viewWidth = amplifierView.getWidth();
        viewHeight = amplifierView.getHeight();
        amplifierView.addOnLayoutChangeListener(this::onLayoutChange);
    }

    private void onLayoutChange(View layout, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        final int currentWidth = right - left;
        final int currentHeight = bottom - top;
        // Zero sizes are ignored so viewWidth and viewHeight never become zero, which would break
        // the divisions in computeRegion and updateMaskSize.
        if (currentWidth == 0 || currentHeight == 0) {
            return;
        }
        viewWidth = currentWidth;
        viewHeight = currentHeight;
        if (mask == null) {
            return;
        }
        updateMaskSize();
    }

    public void setDarkTheme(int color) {
        if (mask != null) {
            mask.setDarkTheme(ColorUtils.isDarkColor(color));
            mask.invalidate();
        }
    }

    @Override
    public void onAreaChanged(RectF rect, boolean needUpdateHm) {
        onRegionChanged(rect, needUpdateHm);
    }

    public interface AmplifierVisibilityChangeListener {
        void onVisibilityChanged(View layout, boolean isVisible);
    }

    /**
     * Finishes any stroke, then restores the stylus view to its full size at scale 1 before hiding
     * the layout. hideLayout must run while mask is still set, since it detaches the mask.
     * Clearing pageLayout and mask last makes a second call return early and turns the mask
     * callbacks into no-ops.
     */
    public void closeAmplifier() {
        if (pageLayout == null) {
            Logger.logWarnWithTag("AmplifierHelper", "closed already");
            return;
        }
        Logger.logInfoFormatted("AmplifierHelper", "closeAmplifier");
        stylusView.finishStroke();

        final RectF rect = new RectF(0, 0, stylusView.getWidth(), stylusView.getHeight());
        final EditContext context = EditContext.from(amplifierView);
        context.setAmplifierOpened(false);
        stylusView.setAmplifier(false);
        stylusView.updateViewForAmplifier(rect, 1f);
        hideLayout();
        resetState();
        resetTranslation();
        editContainer.setAmplifier(false);
        pageLayout = null;
        mask = null;
    }

    private void resetState() {
        matrix.reset();
        zoomScale = 4f;
    }

    public void setVisibilityChange(AmplifierVisibilityChangeListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    /**
     * The mask must exist before updateMaskSize and updateMatrix use it, and computeRegion must
     * run before updateMatrix so the matrix reflects the new region. activateMask runs later from
     * the mask's message queue and checks for a close in between.
     */
    public void openAmplifier(NotePageFitWindowLayout contentLayout, int color) {
        if (contentLayout == null) {
            Logger.logWarnWithTag("AmplifierHelper", "openAmplifier:: param invalid");
            return;
        }
        Logger.logInfoFormatted("AmplifierHelper", "openAmplifier");
        EditContext.from(contentLayout).setAmplifierOpened(true);
        HiNoteReportManager.getInstance().reportEvent(243);
        this.pageLayout = contentLayout;
        stylusView = contentLayout.findViewById(R.id.stylus_view);
        editContainer = pageLayout.findViewById(R.id.edit_page_container);
        editContainer.setAmplifier(true);
        addMask(color);
        showLayout();
        updateMaskSize();
        computeRegion();
        updateMatrix();
        EditContext.from(contentLayout).getEditor().ifPresent(AmplifierHelper::setPadEditorFlag);
        mask.post(this::activateMask);
    }

    private void resetTranslation() {
        if (translateOffsetY != 0) {
            contentLayout.resetTranslationY();
            translateOffsetY = 0;
        }
    }

    private void showLayout() {
        amplifierLayout.setVisibility(View.VISIBLE);
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(amplifierLayout, true);
        }
    }

    /**
     * Pads the region by 3 px and compares it with the amplifier layout's top and the page's top
     * in window coordinates. Example: mask at window y 500 and region.bottom 410 give maskBottom
     * 913. Against a layout top of 900, translateY is 13, which is passed on as -13. If the page's
     * top lies below maskTop, that negative difference replaces the first value.
     */
    private void translatePageIfNeed() {
        if (mask == null) {
            return;
        }
        final int[] location = new int[2];
        mask.getLocationInWindow(location);
        final int maskTop = (int) (location[1] + region.top) - 3;
        final int maskBottom = (int) (location[1] + region.bottom) + 3;

        amplifierLayout.getGlobalVisibleRect(visibleRect);
        int translateY = 0;
        if (maskBottom > visibleRect.top) {
            translateY = maskBottom - visibleRect.top;
        }
        final int[] pageLoc = new int[2];
        contentLayout.getLocationInWindow(pageLoc);
        if (pageLoc[1] > maskTop) {
            translateY = maskTop - pageLoc[1];
        }
        if (translateY != 0) {
            translateOffsetY += translateY;

            Logger.logInfoFormatted("AmplifierHelper", "translatePageIfNeed:translateY:{0}", translateY);
            contentLayout.setTranslationOffsetY(-translateY);
        }
    }

    /**
     * Example: a 1200 by 800 view at zoom 4 gives a 300 by 200 region. A touch at (100, 500)
     * yields left max(0, -50) = 0 and top 400, and an overflow past the page's right or bottom
     * edge is then pulled back. A page narrower than viewWidth / zoomScale raises the zoom so the
     * region width equals the page width.
     */
    private void computeRegion() {
        final float x = pageLayout.getTouchX();
        final float y = pageLayout.getTouchY();

        if (pageLayout.getWidth() < viewWidth / zoomScale) {
            zoomScale = viewWidth / pageLayout.getWidth();
        }
        final float width = viewWidth / zoomScale;
        final float height = viewHeight / zoomScale;
        region.set(0, 0, width, height);
        final float translateX = Math.max(0, x - width / 2);
        final float translateY = Math.max(0, y - height / 2);
        region.offset(translateX, translateY);
        float moveX = Math.min(0, pageLayout.getWidth() - region.right);
        float moveY = Math.min(0, pageLayout.getHeight() - region.bottom);
        region.offset(moveX, moveY);
    }

    /**
     * The mask takes the page's exact size and is centered in the page's parent; it is attached
     * only when that parent is a ViewGroup.
     */
    private void addMask(int color) {
        mask = new AmplifierMask(pageLayout.getContext());
        mask.setDarkTheme(ColorUtils.isDarkColor(color));
        mask.setCropViewMoveListener(this);
        amplifierView.setEditContainer(pageLayout);
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(pageLayout.getWidth(), pageLayout.getHeight());
        layoutParams.gravity = Gravity.CENTER;
        final ViewParent contentView = pageLayout.getParent();
        if (contentView instanceof ViewGroup) {
            ((ViewGroup)contentView).addView(mask, layoutParams);
        }
    }

    /**
     * Scaling first and then translating by the scaled origin maps the region's top-left to (0,0)
     * of the amplifier view; region left 100 at zoom 4 shifts by -400.
     */
    private void updateMatrix() {
        matrix.reset();
        matrix.postScale(zoomScale, zoomScale);
        matrix.postTranslate(-region.left * zoomScale, -region.top * zoomScale);
        mask.setAmplifierRegion(region);
        amplifierView.setMatrix(matrix);
        translatePageIfNeed();
    }

    /**
     * The aspect ratio keeps the mask shaped like the amplifier view; a 1200 px view gives an 80
     * px minimum, and a 1000 px page gives an 850 px maximum.
     */
    private void updateMaskSize() {
        final float aspectRatio = viewWidth / viewHeight;
        mask.setAspectRatio(aspectRatio);
        // mask width ranges from a fifteenth of the amplifier view to 85% of the page
        final float minWidth = viewWidth / 15.0f;
        float maxWidth = pageLayout.getWidth() * 0.85f;
        mask.setWidthLimit((int) minWidth, (int) maxWidth);
    }

    private void bindMenuClicks() {
        amplifierLayout.findViewById(R.id.amplifier_menu_close).setOnClickListener(this::onCloseClick);
        amplifierLayout.findViewById(R.id.amplifier_menu_move_left).setOnClickListener(this::onMoveLeft);
        amplifierLayout.findViewById(R.id.amplifier_menu_move_right).setOnClickListener(this::onMoveRight);
        amplifierLayout.findViewById(R.id.amplifier_menu_move_up).setOnClickListener(this::onMoveUp);
        amplifierLayout.findViewById(R.id.amplifier_menu_move_down).setOnClickListener(this::onMoveDown);
    }

    /**
     * Closing goes through an activity message with code 2, not a direct closeAmplifier call.
     */
    private void onCloseClick(View clickedView) {
        AmplifierCloseMsg.obtain(2).sendInActivity(clickedView.getContext());
    }

    /**
     * Left sends direction 1 and right sends 3; the pair is swapped in right-to-left layouts.
     */
    private void onMoveLeft(View clickedView) {
        if (NoteUtils.isRtlLayout()) {
            moveMask(3);
        } else {
            moveMask(1);
        }
    }

    private void onMoveRight(View clickedView) {
        if (NoteUtils.isRtlLayout()) {
            moveMask(1);
        } else {
            moveMask(3);
        }
    }

    private void onMoveUp(View clickedView) {
        moveMask(2);
    }

    private void onMoveDown(View clickedView) {
        moveMask(4);
    }

    private static void setPadEditorFlag(Editor editor) {
        if (editor instanceof PadEditor) {
            ((PadEditor)editor).onVisibleAreaChangeEnd(true);
        }
    }

    /**
     * Returns early if closeAmplifier cleared the mask before this posted call ran.
     */
    private void activateMask() {
        if (mask == null) {
            Logger.logWarnWithTag("AmplifierHelper", "openAmplifier: mask is close");
            return;
        }
        stylusView.setAmplifier(true);
        stylusView.finishStroke();
        mask.moveAmplifierRect(3, 1);
    }

    private void hideLayout() {
        amplifierLayout.setVisibility(View.INVISIBLE);
        if (mask != null) {
            if (mask.getParent() instanceof ViewGroup) {
                ((ViewGroup)(mask.getParent())).removeView(mask);
            }
        }
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(amplifierLayout, false);
        }
    }

    /**
     * Adopts the mask's rectangle and derives the zoom from the amplifier view's current width; a
     * 1200 px view and a 300 px rect give zoom 4. With needUpdateHm, the stylus view and edit
     * container are resized to the region scaled by that zoom.
     */
    private void onRegionChanged(RectF rect, boolean needUpdateHm) {
        if (mask == null) {
            return;
        }
        stylusView.finishStroke();
        Logger.logDebugFormatted("AmplifierHelper", "onAmplifierRectChange rect={0}", rect);
        region.set(rect);
        zoomScale = amplifierView.getWidth() / rect.width();
        if (needUpdateHm) {
            RectF newRect = new RectF(rect.left * zoomScale, rect.top * zoomScale, rect.right * zoomScale, rect.bottom * zoomScale);
            stylusView.updateViewForAmplifier(newRect, zoomScale);
            syncPageScroll(rect);
        }
        mask.setAmplifierZoomScale(zoomScale);
        updateMatrix();
        amplifierView.invalidate();
    }

    private void syncPageScroll(RectF rect) {
        // Mask width times zoom over container width; a 1000 px mask, zoom 4 and a 1000 px
        // container give 4. The scaled rect below truncates to ints.
        final float pageZoom = (float) mask.getWidth() * amplifierView.getWidth() / rect.width() / editContainer.getWidth();
        final float scale = amplifierView.getWidth() / rect.width();
        Rect newRect = new Rect((int) (rect.left * scale), (int) (rect.top * scale), (int) (rect.right * scale), (int) (rect.bottom * scale));
        editContainer.updateViewForAmplifier(newRect, pageZoom);
    }

    /**
     * Moves the mask 10 units in the given direction and reports event 246 with the direction as
     * JSON.
     */
    private void moveMask(int ori) {
        if (mask == null) {
            return;
        }
        stylusView.finishStroke();
        mask.moveAmplifierRect(ori, 10);
        HiNoteReportManager.getInstance().report(246, "{\"ori\":%d}", ori);
    }
}
