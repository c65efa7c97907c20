/*
 * A LinearLayout that holds the note edit text inside a drag container, draws an editing frame
 * with four corner handles and a top handle over its children, and maps touches to those handles.
 * setPageContext sizes the boxes from the page width, while setScale and the page scale together
 * shrink the drawn handles so they keep about the same size on screen when zoomed in. The touch
 * rectangles are rebuilt on each draw that isn't for a thumbnail, so getTouchedHandle relies on
 * dispatchDraw having run at the current size. enterEdit, enterSelectedState and exitEdit switch
 * focus and the editing flag that decides whether the frame is drawn.
 */
package com.huawei.hinote.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.math.MathUtils;

import com.huawei.hinote.R;
import com.huawei.hinote.common.DeviceUtil;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.PageContext;
import com.huawei.hinote.edit.constants.EditTextChangeType;
import com.huawei.hinote.edit.draw.canvas.ThumbnailCanvas;
import com.huawei.hinote.edit.editor.base.NoteElementUtil;
import com.huawei.hinote.edit.message.edittext.EditTextChangeMsg;
import com.huawei.hinote.edit.message.edittext.EditTextEnableMsgBody;
import com.huawei.hinote.edit.ui.NoteEditTextView;

public class HiNoteEditTextView extends LinearLayout {
    private static final String TAG = "HiNoteEditTextView";
    /**
     * Half of the dimen_64dp resource; corner touch areas keep this width at every scale.
     */
    private static final int TOUCH_WIDTH =
            AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_64dp) / 2;
    /**
     * Half of the dimen_80dp resource; getTouchBoundHeight shrinks it at high scales.
     */
    private static final int TOUCH_HEIGHT =
            AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_80dp) / 2;
    private static final int STROKE_WIDTH = DimenUtils.dipToPx(AppGlobalContext.getApplication(),
            1.0f);
    private final Context context;
    /**
     * Corner and top-handle touch areas in this view's local coordinates, set only in
     * dispatchDraw; until the first draw they are empty and match nothing.
     */
    private final Rect leftTopRect = new Rect();
    private final Rect rightTopRect = new Rect();
    private final Rect leftBottomRect = new Rect();
    private final Rect rightBottomRect = new Rect();
    private final RectF topHandleRect = new RectF();
    private int miniWidth;
    private int miniHeight;
    /**
     * Controls whether the frame and handles are drawn; it is true in both the edit and the
     * selected state.
     */
    private boolean editing;
    private Paint borderPaint;
    private Paint handlePaint;
    private Paint pointPaint;
    private Paint pointInnerPaint;
    private LinearLayout dragView;
    private NoteEditTextView noteEditText;
    /**
     * Set only in updateSize, so it stays 0 until a page context has been given.
     */
    private int editTextInset;
    /**
     * Scale of the text box itself, combined with the page scale when sizing handles and used
     * alone for touch heights.
     */
    private float scale = 1.0f;
    private PageContext pageContext;

    public HiNoteEditTextView(@NonNull Context context) {
        this(context, null);
    }

    public HiNoteEditTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public HiNoteEditTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        // defStyle is passed both as the style attribute and as the style resource; the
        // two-argument constructor passes -1.
        super(context, attrs, defStyle, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * Caps density at DimenUtils.baseDensity so handle sizes stop growing on denser screens; if
     * the cap were 2 and density 3, 6dp would give 12px, not 18px.
     */
    private float dpToPx(float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        if (density > DimenUtils.baseDensity) {
            density = DimenUtils.baseDensity;
        }
        return dp * density;
    }

    private void initViews() {
        // Inflates into this view, so findViews must run after it to find the children.
        LayoutInflater.from(context)
                .inflate(R.layout.hwhinote_edit_text_view, this);

        this.miniWidth = AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_106dp);
        this.miniHeight = AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_64dp);

        findViews();
        initPaints();
        // Lifts the maximum size so the text box can grow freely; the minimums are set later from
        // the page.
        noteEditText.setMaxHeight(Integer.MAX_VALUE);
        noteEditText.setMaxWidth(Integer.MAX_VALUE);
    }

    private void initPaints() {
        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setColor(context.getColor(R.color.image_edit_control_point_color));
        handlePaint.setStyle(Paint.Style.FILL);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A light note background gets the dark line colour and a dark one the light colour, so
        // the frame stays visible.
        borderPaint.setColor(
                context.getColor(ColorUtils.isLightColor(EditContext.getInstance(context).getBackgroundColor())
                        ? R.color.image_line_dark : R.color.image_line_light));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(STROKE_WIDTH);

        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setColor(context.getColor(R.color.image_edit_control_point_color));
        pointPaint.setStyle(Paint.Style.FILL);

        pointInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Black inner dots in e-ink mode, white otherwise, so the corner handles read as rings.
        pointInnerPaint.setColor(
                context.getColor(ScreenUtils.isEInkMode()
                        ? R.color.black : R.color.white));
        pointInnerPaint.setStyle(Paint.Style.FILL);
    }

    private void findViews() {
        Logger.logInfoFormatted(TAG, "DragTextView ->initEditText");
        noteEditText = findViewById(R.id.hinote_drag_edit_text);
        dragView = findViewById(R.id.ll_drag_view);
        Logger.logDebugFormatted(TAG, "setMinimumWidth is {0}",
                dragView.getMinimumWidth());
        // Raises the edit text's z above its siblings so it is drawn on top of them.
        noteEditText.setZ(1.0f);
    }

    private void updateSize() {
        if (pageContext == null) {
            Logger.logWarnWithTag(TAG, "initWidthAndHeight pageContext null");
            return;
        }
        // The default box is 0.378 of the page width wide; its height is derived from width as
        // well, half of 0.04 of the page width.
        int editTextWidth = NoteElementUtil.convertToAbsoluteWidth(0.378f, pageContext);
        int editTextHeight = NoteElementUtil.convertToAbsoluteWidth(0.04f, pageContext) / 2;
        editTextInset = AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_24dp);
        dragView.setMinimumWidth(editTextWidth);
        dragView.setMinimumHeight(editTextHeight);
        // The edit text is narrower than its container by the inset; its minimum height is the
        // full box height.
        noteEditText.setMinimumWidth(editTextWidth - editTextInset);
        noteEditText.setMinWidth(editTextWidth - editTextInset);
        noteEditText.setMinHeight(editTextHeight);
        noteEditText.setMinimumHeight(editTextHeight);
    }

    private float getAnchorDrawScale() {
        float pageScale = getPageScale();
        // Zoomed in, the combined scale is divided out so handles stay the same size on screen;
        // zoomed out, it is held at 1, e.g. 0.5 times 1.5 gives 1 and not 0.75.
        float res = Math.max(scale * pageScale, 1.0f);
        Logger.logDebugFormatted(TAG, "getAnchorDrawScale scale={0},pageScale={1},res={2}", scale, pageScale, res);
        return res;
    }

    private float getPageScale() {
        return pageContext != null ? pageContext.getPageScale() : 1.0f;
    }

    private int getTouchBoundHeight() {
        int height = TOUCH_HEIGHT;
        // Above scale 2 and up to 10 the corner touch height is halved, and above 10 it is divided
        // by 2.5, so 40 becomes 20 or 16.
        if (Float.compare(scale, 2.0f) > 0 && Float.compare(scale, 10.0f) <= 0) {
            height = (int) (height / 2.0f);
        }
        if (Float.compare(scale, 10.0f) > 0) {
            height = (int) (height / 2.5f);
        }
        return height;
    }

    // 2~5：四个角，6：顶部手柄，0：文本内，1：空白处
    public int getTouchedHandle(MotionEvent motionEvent) {
        // Returns -1 for a null event.
        if (motionEvent == null) {
            Logger.logWarnWithTag(TAG, "motionEvent is null");
            return -1;
        }

        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();

        // Checked in this order, so where areas overlap a corner wins over the top handle and both
        // win over the text; coordinates must be local to this view.
        if (leftTopRect.contains(x, y)) {
            return 2;
        } else if (leftBottomRect.contains(x, y)) {
            return 3;
        } else if (rightTopRect.contains(x, y)) {
            return 4;
        } else if (rightBottomRect.contains(x, y)) {
            return 5;
        } else if (topHandleRect.contains(x, y)) {
            return 6;
        } else if (isTouchInEditText(motionEvent)) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Three lines of height 40 with 30 above the first baseline and 10 below the last give 160.
     */
    public int getHeightForLineCount(int lineCount) {
        return lineCount * noteEditText.getLineHeight()
                + noteEditText.getFirstBaselineToTopHeight()
                + noteEditText.getLastBaselineToBottomHeight();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the frame and handles lie on top of the text.
        super.dispatchDraw(canvas);
        // Thumbnail canvases get only the content: no frame, no handles, and no update of the
        // touch areas.
        if (canvas instanceof ThumbnailCanvas) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float drawScale = getAnchorDrawScale();
        // Offset, handle radius and inner radius shrink with the draw scale; at draw scale 3 the
        // 6dp offset becomes 2dp.
        float offset = dpToPx(6.0f) / drawScale;
        float handleRadius = dpToPx(5.0f) / drawScale;
        float pointInnerRadius = dpToPx(3.5f) / drawScale;

        int touchHeight = getTouchBoundHeight();
        // Corner touch areas are rebuilt from the current size on each draw, so they follow
        // resizes once redrawn.
        leftTopRect.set(0, 0, TOUCH_WIDTH, touchHeight);
        rightTopRect.set(width - TOUCH_WIDTH, 0, width, touchHeight);
        leftBottomRect.set(0, height - touchHeight,
                TOUCH_WIDTH, height);
        rightBottomRect.set(width - TOUCH_WIDTH,
                height - touchHeight, width, height);

        if (borderPaint != null && editing) {
            // Dividing the stroke by the draw scale keeps the frame about one dp wide on screen.
            borderPaint.setStrokeWidth(STROKE_WIDTH / drawScale);
            canvas.drawRect(offset, offset, width - offset, height - offset, borderPaint);
        }

        if (handlePaint != null && editing) {
            // Each corner gets a filled circle, then a smaller inner circle in the inner colour on
            // top.
            canvas.drawCircle(offset, offset, handleRadius, handlePaint);
            canvas.drawCircle(width - offset, offset, handleRadius, handlePaint);
            canvas.drawCircle(offset, height - offset, handleRadius, handlePaint);
            canvas.drawCircle(width - offset, height - offset, handleRadius, handlePaint);

            if (pointInnerPaint != null) {
                canvas.drawCircle(offset, offset, pointInnerRadius, pointInnerPaint);
                canvas.drawCircle(width - offset, offset, pointInnerRadius, pointInnerPaint);
                canvas.drawCircle(offset, height - offset, pointInnerRadius, pointInnerPaint);
                canvas.drawCircle(width - offset, height - offset, pointInnerRadius, pointInnerPaint);
            }
        }

        // The top handle is centred and 32dp wide by 12dp tall, divided by the draw scale; at
        // width 400 with one pixel per dp it runs from 184 to 216.
        float point1 = (width - dpToPx(16.0f) * 2.0f / drawScale) / 2.0f;
        float point2 = (width + dpToPx(16.0f) * 2.0f / drawScale) / 2.0f;
        // The top-handle touch area is set even when not editing, so touches there still report 6.
        topHandleRect.set(point1, 0, point2, dpToPx(6.0f) * 2.0f / drawScale);
        if (pointPaint != null && editing) {
            canvas.drawRoundRect(point1, 0, point2, dpToPx(6.0f) * 2.0f / drawScale, offset,
                    offset, pointPaint);
        }
    }

    /**
     * Returns the height from the text top down to the end of the cursor's line, or 0 when there
     * is no layout or no selection.
     */
    public int getCurrentCursorToTopHeight() {
        int cursorPosition = Selection.getSelectionStart(noteEditText.getText());
        Layout layout = noteEditText.getLayout();
        if (layout == null) {
            Logger.logWarnWithTag(TAG, "getCurrentCursorToTopHeight layout is null");
            return 0;
        }
        if (cursorPosition != -1) {
            // The line index is made one-based, so a cursor on line index 2 with line height 40
            // gives 120 plus the first-baseline height.
            int lineNumber = layout.getLineForOffset(cursorPosition) + 1;
            int diffValue = 0;
            // On devices where isModelMrrPrefix is true each line counts 6 extra pixels.
            if (DeviceUtil.isModelMrrPrefix()) {
                diffValue = 6;
            }
            return lineNumber * (noteEditText.getLineHeight()
                    + diffValue) + noteEditText.getFirstBaselineToTopHeight();
        }
        return 0;
    }

    /**
     * getHitRect gives the view's bounds in its parent's coordinates, so the event must be in that
     * same space.
     */
    private boolean isEventInView(View view, MotionEvent motionEvent) {
        Rect rect = new Rect();
        view.getHitRect(rect);
        return rect.contains((int) motionEvent.getX(), (int) motionEvent.getY());
    }

    public boolean isTouchInside(MotionEvent motionEvent) {
        if (motionEvent == null) {
            Logger.logWarnWithTag(TAG, "motionEvent is null");
            return false;
        }

        // Tests against this view's own hit rect, so the event must be in the parent's
        // coordinates, not this view's.
        return isEventInView(this, motionEvent);
    }

    public boolean isTouchInEditText(MotionEvent motionEvent) {
        if (motionEvent == null) {
            Logger.logWarnWithTag(TAG, "motionEvent is null");
            return false;
        }

        if (noteEditText == null) {
            Logger.logWarnWithTag(TAG, "mNoteEditTextView is null");
            return false;
        }

        return isEventInView(noteEditText, motionEvent);
    }

    /**
     * Unlike updateSize, the inset is also taken off the edit text's height; before setPageContext
     * the inset is 0.
     */
    public void setContentSize(int width, int height) {
        dragView.setMinimumWidth(width);
        dragView.setMinimumHeight(height);
        noteEditText.setMinimumWidth(width - editTextInset);
        noteEditText.setMinWidth(width - editTextInset);
        noteEditText.setMinHeight(height - editTextInset);
        noteEditText.setMinimumHeight(height - editTextInset);
    }

    public void setDragViewPadding(int left, int top, int right, int bottom) {
        dragView.setPadding(left, top, right, bottom);
    }

    public int getTextLineCount() {
        return noteEditText.getLineCount();
    }

    public int getTextScrollY() {
        return noteEditText.getScrollY();
    }

    public LinearLayout getDragView() {
        return dragView;
    }

    /**
     * Removing the key listener stops text input; clearing editing and invalidating removes the
     * frame on the next draw.
     */
    public void exitEdit() {
        noteEditText.disableFocus();
        noteEditText.setFocus(false);
        noteEditText.setSelected(false);
        noteEditText.clearFocus();
        noteEditText.setCursorVisible(false);

        clearFocus();

        dragView.setSelected(false);
        noteEditText.setKeyListener(null);

        editing = false;
        invalidate();
    }

    public void enterEdit(boolean isTouchDown, float xPosition, float yPosition) {
        Logger.logDebugFormatted(TAG, "enterEdit");
        dragView.setSelected(true);
        // Focus is enabled before requesting it, so that the request can take effect.
        noteEditText.enableFocus();

        noteEditText.requestFocus();
        noteEditText.setFocus(true);
        noteEditText.setFocusable(true);
        noteEditText.setFocusableInTouchMode(true);

        //进入编辑状态时光标默认显示在最后，当手指按下时光标显示跟随手指
        if (noteEditText.getText() != null && noteEditText.getText().length() > 0) {
            int offset = noteEditText.getText().length();
            if (isTouchDown) {
                offset = noteEditText.getOffsetForPosition(xPosition, yPosition);
            }
            // Clamping keeps a touch outside the text from setting a selection past its end.
            offset = MathUtils.clamp(offset, 0, noteEditText.getText().length());
            noteEditText.setSelection(offset);
        }
        editing = true;
        invalidate();
        // With empty text, indent and gravity functions are turned off through an activity
        // message.
        if (TextUtils.isEmpty(noteEditText.getText().toString())) {
            //若文本为空，则不允许点击"右对齐"等按钮
            sendTextEnableMsg(EditTextEnableMsgBody.TextEnableFuncType.INDENT_ALL, false);
            sendTextEnableMsg(EditTextEnableMsgBody.TextEnableFuncType.GRAVITY_ALL, false);
        }
    }

    /**
     * Shows the frame and handles, since editing is set true, while leaving the text without
     * focus, cursor or key input.
     */
    public void enterSelectedState() {
        dragView.setSelected(true);
        noteEditText.setKeyListener(null);
        noteEditText.disableFocus();
        noteEditText.setFocus(false);
        noteEditText.setSelected(false);
        noteEditText.clearFocus();
        noteEditText.setCursorVisible(false);
        editing = true;
        invalidate();
    }

    /**
     * Wraps the function type and flag in a TEXT_ENABLE change message and sends it through the
     * current activity context.
     */
    private void sendTextEnableMsg(EditTextEnableMsgBody.TextEnableFuncType textGravityAll, boolean enable) {
        EditTextChangeMsg.obtain(EditTextChangeType.TEXT_ENABLE,
                new EditTextEnableMsgBody(textGravityAll, enable)).sendInActivity(getContext());
    }

    public int getMiniHeight() {
        return miniHeight;
    }

    public int getMiniWidth() {
        return miniWidth;
    }

    public int getEditTextMiniHeight() {
        // Reads back the minimum height last set by updateSize or setContentSize.
        return noteEditText.getMinHeight();
    }

    /**
     * A null context is ignored and the previous one kept; otherwise the default box sizes are
     * rebuilt from the new page.
     */
    public void setPageContext(PageContext pageContext) {
        if (pageContext == null) {
            Logger.logWarnWithTag(TAG, "setPageAttr pageContext null");
            return;
        }
        Logger.logDebugFormatted(TAG, "setPageContext {0}", pageContext);
        this.pageContext = pageContext;
        updateSize();
    }

    /**
     * Does not invalidate; the new scale shows on the next draw and in touch heights.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }
}
