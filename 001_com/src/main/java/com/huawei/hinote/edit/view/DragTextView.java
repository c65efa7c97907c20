/*
 * Hosts one editable text block on a note page and moves it between three states: disabled,
 * selected and editing. In text mode, dispatchTouchEvent sends a disabled block's events to the
 * shared gesture proxy; otherwise handleEditTouch uses the handle hit on ACTION_DOWN to either
 * pass events to the inner edit text or drive moves and corner resizes through handleMoveEvent and
 * resizeByOperateType. Moves and resizes write the FrameLayout.LayoutParams margins and width and
 * set the moved, outOfScreen and layoutModified flags, which endTouchGesture reads and then
 * clears. Each layout rescales paint size and padding from the container width and the dpi ratio
 * set by setSourceDpi. Entering the disabled state writes position and size back to the bound
 * element through syncElementLayout.
 */
package com.huawei.hinote.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.PopupViewUtil;
import com.huawei.hinote.common.constants.NoteEditMode;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.report.text.TextReportManager;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.KeyBoardUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.SoftInputUtils;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.PageContext;
import com.huawei.hinote.edit.draw.canvas.ThumbnailCanvas;
import com.huawei.hinote.edit.editor.pad.GestureDetectProxy;
import com.huawei.hinote.edit.editor.pad.IKeyboardCoordinate;
import com.huawei.hinote.edit.message.SwitchModeMsg;
import com.huawei.hinote.edit.note.NoteElement;
import com.huawei.hinote.edit.note.NoteOperateCallBack;
import com.huawei.hinote.edit.toolbar.SubToolBarPresenter;
import com.huawei.hinote.edit.toolbar.TextToolBarPresenter;
import com.huawei.hinote.edit.ui.NoteEditTextView;
import com.huawei.hinote.edit.ui.NotePageElementLayout;
import com.huawei.hinote.edit.ui.NotePageTrueSizeLayout;
import com.huawei.hinote.edit.undoredo.snapshot.MoveSnapShot;
import com.huawei.hinote.edit.utils.NoteUtils;
import com.huawei.hinote.edit.view.content.NotePageEditContainer;
import com.huawei.hinote.text.HiNoteEditTextView;
import com.huawei.hinote.text.TextPopupMenuHandler;
import com.huawei.hmf.services.internal.ApplicationContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * 拖拽文字编辑块，支持编辑、设置拖拽、调整大小
 *
 */
public class DragTextView extends ConstraintLayout implements View.OnFocusChangeListener {
    private static final String TAG = "DragTextView";
    /**
     * Block states: DISABLE shows plain text, SELECT shows handles and the popup menu, EDIT gives
     * the inner edit text focus and the keyboard.
     */
    private static final int DRAG_TEXT_DISABLE_STATE = 0;
    private static final int DRAG_TEXT_SELECT_STATE = 1;
    private static final int DRAG_TEXT_EDIT_STATE = 2;
    /**
     * Handle codes returned by the effect view's hit test; codes 2 to 6 have no named constants
     * and are matched as literals in resizeByOperateType and moveLayoutParams.
     */
    private static final int OPERATE_NONE = -1;
    private static final int OPERATE_EDIT = 0;
    private static final int OPERATE_MOVE = 1;
    /**
     * Twelve dp converted to pixels once, with the application context, when the class loads;
     * updateTextPaintSizeAndPadding scales it to get the drag view padding.
     */
    private static final int basePaddingPx = NoteUtils.
        dpToPx(ApplicationContext.getContext(), 12);
    private final Context context;
    /**
     * Set by drags and markLayoutModified and cleared by resetDragFlags; saveLayoutIfChanged only
     * writes while it is set, and handleSingleTap does not count a tap while it is set.
     */
    private boolean layoutModified = false;
    /**
     * Local y of the last ACTION_DOWN passed to the children; getCursorBottomInWindow uses it to
     * pick between the cursor line and the line above.
     */
    private int touchDownY;
    /**
     * Used outside text mode; events reach it only while isDispatched holds for the gesture.
     */
    private final GestureDetectProxy.GestureListener mainGestureListener = new MyGestureListener();
    /**
     * Used in text mode for non-disabled blocks when the down hit a handle that is not passed to
     * the children.
     */
    private final GestureDetectProxy.GestureListener editableGestureListener
        = new EditableGestureListener();
    /**
     * Used in text mode while the block is disabled; a single tap here selects the block.
     */
    private final GestureDetectProxy.GestureListener disEditableGestureListener
        = new DisEditableGestureListener();
    // 是否正在移动或者向外里拖拽
    private boolean moved = false;
    private final TextPopupMenuHandler popupMenuHandler = new TextPopupMenuHandler();

    private GestureDetectProxy gestureDetector;
    private NoteOperateCallBack operateCallBack;
    private NoteEditTextView editText;
    private HiNoteEditTextView effectTextView;
    private KeyListener savedKeyListener;

    /**
     * While true, losing focus during editing does not disable the block; see onFocusChange.
     */
    private boolean focusLocked;
    private NoteElement noteElement;

    // 键盘坐标
    private IKeyboardCoordinate keyboardCoordinate;

    // Y轴点击坐标Y
    private int lastTouchY;

    // X轴点击坐标X
    private int lastTouchX;

    private HiNotePopupWindow popupWindow;

    /**
     * Decided once on ACTION_DOWN outside text mode, then reused by every later event of that
     * gesture.
     */
    private boolean isDispatched;

    /**
     * Margins captured on each down; applyDragOffset and the margin rules compute from these, not
     * from the previous event, so a drag does not accumulate rounding.
     */
    private int initialMarginStart;

    private int initialMarginTop;

    /**
     * Measured drag view size at the last down; the resize methods treat it as the original size.
     * Lasso resizes in moveLayoutParams add their deltas to it directly.
     */
    private int dragWidth;

    private int dragHeight;
    private int currentDensityDpi;
    private int sourceDpi;
    private float defaultTextSize;
    /**
     * Stays -1 until setSourceDpi stores sourceDpi / currentDensityDpi; any value at or below zero
     * makes updateTextPaintSizeAndPadding skip.
     */
    private float dpiScale = -1f;
    /**
     * Measured container width divided by the page attribute width, refreshed on every layout.
     */
    private float containerScale = 1.0f;
    // 是否超出页面宽度或已调整大小，抬起时需要保存
    private boolean outOfScreen = false;

    /**
     * Threshold applied in handleMoveEvent to the offset from the down point, so small jitter
     * before a drag starts is ignored.
     */
    private final int touchSlop = ViewConfiguration.getTouchSlop();

    /**
     * Float margins for lasso moves, seeded from the layout params on lasso down and advanced by
     * each move delta.
     */
    private float topOffset = 0;
    private float startOffset = 0;
    /**
     * Pivot x recorded by fixPivot; RTL corner resizes shift the pivot from this value as the
     * width changes.
     */
    private float fixedPivotX;
    private int state = DRAG_TEXT_DISABLE_STATE;
    private float scale = 1.0f;
    private int operateType = OPERATE_NONE;
    /**
     * Taps without movement counted in the selected state; a second one enters editing. enterEdit,
     * enterSelectMode and enterDisableMode reset it.
     */
    private int clickCount = 0;
    /**
     * Last non-zero line count, kept so a momentary zero count does not shrink the minimum height.
     */
    private int lastLineCount = 0;
    /**
     * Top margin returned by calcLeftMargin when a downward drag would push the block under its
     * minimum height; handleDownEvent seeds it from initialMarginTop.
     */
    private int cachedMarginStart = 0;
    /**
     * Top-edge shift from scaling about the vertical middle, computed by updatePivotYOffset in the
     * editing state and zero in the others.
     */
    private int pivotYOffset = 0;

    public DragTextView(@NonNull Context context) {
        this(context, null);
    }

    public DragTextView(@NonNull Context context, @NonNull AttributeSet attrs) {
        // Passes -1, which the three-argument constructor forwards as both the style attribute and
        // the style resource.
        this(context, attrs, -1);
    }

    public DragTextView(@NonNull Context context, @NonNull AttributeSet attrs, int defStyleAttr) {
        // initView runs after super, so the inflated children exist before the edit text is looked
        // up.
        super(context, attrs, defStyleAttr, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Centres the popup horizontally above the touch point, with the local touch scaled by page
     * and element scale. Example: window position (100, 200), touch (50, 30), page scale 2,
     * element scale 1 and a popup 80 wide and 40 high give a top-left corner of (160, 220).
     */
    private void showEditPopupWindow(float touchX, float touchY) {
        PopupViewUtil.createPopupWindow(context, this::onPopupEnterText)
            .ifPresent(window -> popupWindow = window);
        // When the factory returns empty, the field keeps any window it already held; only a field
        // that was never set stops here.
        if (popupWindow == null) {
            return;
        }
        int popupHeight = popupWindow.getContentView().getMeasuredHeight();
        int popupWidth = popupWindow.getContentView().getMeasuredWidth();
        int[] pos = new int[2];
        getLocationInWindow(pos);
        // Without an element the popup is created but never shown.
        if (noteElement != null) {
            float pageScale = noteElement.getPageContext().getPageScale();
            float elementScale = noteElement.getScale();
            int x = pos[0]
                + (int) (touchX * pageScale * elementScale);
            int y = pos[1]
                + (int) (touchY * pageScale * elementScale);
            popupWindow.showAtLocation(this, Gravity.TOP | Gravity.START,
                x - popupWidth / 2,
                y - popupHeight);
        }
    }

    /**
     * Order matters: the edit context is told first, the state change schedules pivot updates, the
     * element is focused and bound with adjustLocationOnTextChange as its text-change callback,
     * and only then does the effect view enter editing and the toolbar and keyboard appear.
     */
    private void enterEdit(boolean fromTouch, float touchX, float touchY) {
        Logger.logDebugFormatted(TAG, "enterEdit");
        EditContext.ofView(this).setTextEditing(this, true);
        clickCount = 0;
        setCurrentState(DRAG_TEXT_EDIT_STATE);
        prepareEditState();
        if (noteElement != null) {
            noteElement.bindTextView(editText, this::adjustLocationOnTextChange);
            noteElement.notifyElementAdded(noteElement);
        }
        effectTextView.enterEdit(fromTouch, touchX, touchY);
        EditContext.ofView(this).getTextToolBarPresenter().ifPresent(this::showTextToolbar);
        // && binds tighter than ||, so a connected hardware keyboard alone also takes the delayed
        // path; that path clicks the view and shows the soft input after 200 ms instead of at
        // once.
        if (HiNoteUtils.isTabletUi() && EditContext.of(context).isTextEditing()
            || KeyBoardUtils.isKeyboardConnected(context)) {
            postDelayed(this::performClickAndShowSoftInput, 200L);
        } else {
            Logger.logDebugFormatted(TAG, "showSoftInput ");
            SoftInputUtils.showSoftInput(editText);
        }
    }

    /**
     * Example: a container measured 1080 wide on a page whose attribute width is 540 gives
     * containerScale 2.0. When the parent is not the page element layout, is unmeasured, or
     * getPageCount() is zero, the previous value stays.
     */
    private void updateContainerScale() {
        if (noteElement == null) {
            Logger.logWarnWithTag(TAG, "updateContainerScale element null");
            return;
        }
        ViewParent parent = getParent();
        if (!(parent instanceof NotePageElementLayout)) {
            return;
        }
        int containerWidth = ((NotePageElementLayout) parent).getMeasuredWidth();
        if (containerWidth <= 0) {
            return;
        }
        PageContext pageContext = noteElement.getPageContext();
        if (pageContext.getPageCount() != 0) {
            containerScale = (float) containerWidth / pageContext.getAttr().getWidth();
        }
        Logger.logDebugFormatted(TAG,
            "updateContainerScale containerWidth={0},pageAttrWidth={1},mContainerScale={2}",
            containerWidth, pageContext.getAttr().getWidth(), containerScale);
    }

    private void enterTextModeAndFocus() {
        Logger.logInfoFormatted(TAG, "enterTextModeAndFocus");
        SwitchModeMsg.obtain(NoteEditMode.TEXT, true).sendInActivity(context);
        enterEditModeAtOrigin();
    }

    private void commitTextAndUpdate() {
        markElementModified();
        if (noteElement != null) {
            noteElement.notifyFocusChanged(false);
        }
    }

    /**
     * Scales from defaultTextSize, which is captured once in initView, so repeated layouts do not
     * compound. Example: containerScale 2, dpiScale 1.5 and a default size of 30 give paint size
     * 90.
     */
    private void updateTextPaintSizeAndPadding() {
        float sourceScale = dpiScale;
        if (sourceScale <= 0.0F) {
            Logger.logDebugFormatted(TAG, "updateTextPaintSizeAndPadding oldData ignore");
            return;
        }
        float totalScale = containerScale * sourceScale;
        float paintTextSize = defaultTextSize * totalScale;
        editText.getPaint().setTextSize(paintTextSize);
        int padding;
        int paddingLeft;
        int paddingTop;
        int paddingRight;
        int paddingBottom;
        // Outside e-ink mode, the drag view padding follows both scales while the edit text keeps
        // fixed padding of 20, 24, 20 and 16.
        if (!ScreenUtils.isEInkMode()) {
            padding = (int) (basePaddingPx * totalScale);
            effectTextView.setDragViewPadding(padding, padding, padding, padding);
            paddingLeft = 20;
            paddingTop = 24;
            paddingRight = 20;
            paddingBottom = 16;
            editText.applyPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        } else {
            // In e-ink mode padding follows only the container scale, and text from a higher
            // source dpi gets 0.9 line spacing.
            padding = (int) (basePaddingPx * containerScale);
            effectTextView.setDragViewPadding(padding, padding, padding, padding);
            paddingLeft = (int) (containerScale * 20.0F);
            paddingTop = (int) (24.0F * containerScale);
            paddingRight = (int) (20.0F * containerScale);
            paddingBottom = (int) (containerScale * 16.0F);
            editText.applyPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            if (dpiScale > 1.0F) {
                editText.setLineSpacing(0.0F, 0.9F);
            }
        }
        String textPadding = String.format(Locale.ENGLISH, "l:%d,t:%d,r:%d,b:%d",
            paddingLeft, paddingTop, paddingRight, paddingBottom);
        Logger.logDebugFormatted(TAG,
            "updateTextPaintSizeAndPadding sourceDpi:{0},currentDpi:{1},defaultPaintTextSize={2},containerScale={3}==> mLLPadding:{4},textPadding:{5},paintTextSize:{6}",
            sourceDpi, currentDensityDpi, defaultTextSize, containerScale, padding, textPadding,
            paintTextSize);
    }

    /**
     * Returns whether the event was consumed. Events either go to the children through
     * dispatchTouchSafely or are handled here as a move or resize gesture.
     */
    private boolean handleEditTouch(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        // 获取点击位置
        if (action == MotionEvent.ACTION_DOWN) {
            EditContext.of(context).setTouchInProgress(true);
            EditContext.ofView(this).resetEditState();
            // The handle is hit-tested only on down; later events reuse operateType until
            // endTouchGesture resets it.
            operateType = hitTestOperateType(event);
        }
        Logger.logDebugFormatted(TAG, "mOperateType is {0}", operateType);
        // A down that missed every handle lets the whole gesture reach the children.
        if (operateType == OPERATE_NONE) {
            return dispatchTouchSafely(event);
        }
        // While editing, touches on the text area, and stylus touches on the move handle, go to
        // the edit text so the cursor and selection can react.
        if (state == DRAG_TEXT_EDIT_STATE) {
            if (operateType == OPERATE_EDIT) {
                Logger.logDebugFormatted(TAG, "touch edit text");
                return dispatchTouchSafely(event);
            }
            // 手写笔点击文字块
            else if (operateType == OPERATE_MOVE
                && event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
                Logger.logDebugFormatted(TAG, "style touch text");
                return dispatchTouchSafely(event);
            }
        }
        // Other touches feed the proxy: down snapshots sizes and margins, scroll moves or resizes,
        // and long press may select.
        if (gestureDetector != null) {
            gestureDetector.dispatchEvent(editableGestureListener, event);
        }
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            // A second finger ends the gesture at once, saving and resetting as on up, and the
            // event is not consumed.
            if (action == MotionEvent.ACTION_POINTER_DOWN) {
                endTouchGesture(event.getX(), event.getY());
                return false;
            }
            // Intermediate events keep the drag flags, so moves across the whole gesture count
            // toward the end-of-gesture save and click.
        } else {
            endTouchGesture(event.getX(), event.getY());
        }
        return true;
    }

    /**
     * Requires setCallBack to have run. The click and the report read the drag flags, and
     * handleSingleTap must see them before resetDragFlags clears them, so this order must be kept.
     */
    private void endTouchGesture(float x, float y) {
        EditContext.of(context).setTouchInProgress(false);
        operateType = OPERATE_NONE;
        operateCallBack.onSave();
        performClickIfMoved();
        reportDragIfMoved();
        handleSingleTap(x, y);
        resetDragFlags();
    }

    /**
     * Off the main thread the change is posted so the edit text is touched only on the main
     * thread.
     */
    private void setCursorVisibleSafely(boolean visible) {
        if (AppCommonUtils.isMainThread()) {
            setTextCursorVisible(visible);
        } else {
            post(() -> applyCursorVisible(visible));
        }
    }

    /**
     * Inflation must come before initEditText, which looks up the children; the text size read
     * afterwards is the base that later scaling multiplies.
     */
    private void initView() {
        Logger.logInfoFormatted(TAG, "DragTextView -> init");
        inflateLayout();
        initEditText();
        currentDensityDpi = getResources().getDisplayMetrics().densityDpi;
        defaultTextSize = editText.getPaint().getTextSize();
        Logger.logDebugFormatted(TAG, "DragTextView mCurrentDensityDpi={0},mDefaultTextSize={1}",
            currentDensityDpi, defaultTextSize);
    }

    private void inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.drag_text_layout, this);
    }

    private void initEditText() {
        Logger.logInfoFormatted(TAG, "DragTextView ->initEditText");
        effectTextView = findViewById(R.id.common_effect_text_view);
        editText = effectTextView.findViewById(R.id.hinote_drag_edit_text);
        editText.setOnFocusChangeListener(this);
        // Kept so onFocusChange can restore the key listener when editing regains focus.
        savedKeyListener = editText.getKeyListener();
        // New blocks start out of editing.
        effectTextView.exitEdit();
    }

    private boolean isTextEditMode() {
        return EditContext.ofView(this).getEditMode() == NoteEditMode.TEXT;
    }

    /**
     * Cursor y on the page: top margin, plus the pivot shift, plus the cursor's depth below the
     * scrolled top times the text scale. Example: margin 900, shift 0, depth 150, scroll 0, scale
     * 1 give 1050, which is past a limit of 1000.
     */
    private boolean isCursorBelowLimit(int marginTop, int cursorHeight, int limit) {
        float textScale = getTextScale();
        float position = marginTop + pivotYOffset
            + (cursorHeight - effectTextView.getTextScrollY()) * textScale;
        return Float.compare(position, limit) > 0;
    }

    /**
     * True for a height handle on the end side, for a width handle on the start side in RTL, and
     * for any end-side handle in LTR. Callers then keep the original margin, because that edge
     * stays put.
     */
    private boolean isTailPoint(boolean isWidth, boolean isStart) {
        return (!isWidth && !isStart) || (isWidth && NoteUtils.isRtlLayout() && isStart) ||
            (!NoteUtils.isRtlLayout() && !isStart);
    }

    /**
     * Only applies when the text scale is above 1 and the original size already reaches the page
     * limit divided by scale. Growing outward is then refused. Example: scale 2, page width 1000,
     * limit 500, dragWidth 520; a start-side drag of -10 returns true.
     */
    private boolean isOverSizeAndAddSize(int pixelDiff, boolean isWidth, boolean isStart) {
        if (getTextScale() <= 1.0F) {
            Logger.logDebugFormatted(TAG, "isOverSizeAndAddSize scale is small.");
            return false;
        }
        float oriSize = isWidth ? dragWidth : dragHeight;
        if (oriSize < getMaxSize(isWidth, true)) {
            Logger.logDebugFormatted(TAG, "isOverSizeAndAddSize oriSize is small.");
            return false;
        }
        if (isStart && pixelDiff < 0) {
            Logger.logDebugFormatted(TAG, "isOverSizeAndAddSize left or up.");
            return true;
        }
        if (!isStart && pixelDiff > 0) {
            Logger.logDebugFormatted(TAG, "isOverSizeAndAddSize right or bottom.");
            return true;
        }
        return false;
    }

    /**
     * Returns the true-size layout's x scale three parents up, 1 on e-ink, and 0 when the chain
     * differs; resizeByOperateType stops on 0.
     */
    private float getOriScale() {
        if (ScreenUtils.isEInkMode()) {
            Logger.logDebugFormatted(TAG, "this is ink screen");
            return 1.0F;
        }
        if (!(getParent() instanceof NotePageElementLayout)) {
            Logger.logWarnWithTag(TAG, "getOriScale parent is not NotePageElementLayout");
            return 0.0F;
        }
        if (!(getParent().getParent() instanceof NotePageEditContainer)) {
            Logger.logWarnWithTag(TAG, "getOriScale parent is not NotePageEditContainer");
            return 0.0F;
        }
        if (!(getParent().getParent().getParent() instanceof NotePageTrueSizeLayout)) {
            Logger.logWarnWithTag(TAG, "getOriScale parent is not NotePageTrueSizeLayout");
            return 0.0F;
        }
        return ((NotePageTrueSizeLayout) getParent().getParent().getParent()).getScaleX();
    }

    private float getPageScale() {
        if (noteElement != null) {
            return noteElement.getPageContext().getPageScale();
        }
        return 1.0F;
    }

    private float getTextScale() {
        return scale;
    }

    /**
     * Snapshots the drag view size, raw touch point and margins. Every later move measures from
     * this down point, so each resize step is computed from these originals.
     */
    private void handleDownEvent(MotionEvent event) {
        popupMenuHandler.dismissPopup();
        dragWidth = effectTextView.getDragView().getMeasuredWidth();
        dragHeight = effectTextView.getDragView().getMeasuredHeight();
        lastTouchX = (int) event.getRawX();
        lastTouchY = (int) event.getRawY();
        effectTextView.setContentSize(dragWidth, dragHeight);
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
            initialMarginStart = lp.getMarginStart();
            initialMarginTop = lp.topMargin;
            cachedMarginStart = initialMarginTop;
        }
    }

    /**
     * Example: down at raw x 100, move at 105, page scale 1 and touch slop 8 give a diff of 5,
     * which is ignored. Once either axis reaches the slop, the full diff is applied, not the diff
     * minus the slop.
     */
    private void handleMoveEvent(MotionEvent event) {
        if (state == DRAG_TEXT_DISABLE_STATE) {
            return;
        }
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        float pageScale = getPageScale();
        int diffX = (int) ((x - lastTouchX) * pageScale);
        int diffY = (int) ((y - lastTouchY) * pageScale);
        if (Math.abs(diffX) < touchSlop && Math.abs(diffY) < touchSlop) {
            return;
        }
        resizeByOperateType(diffX, diffY);
    }

    private void resetToolbarOnDisable(TextToolBarPresenter textToolBarPresenter) {
        textToolBarPresenter.onEditTextFocusChanged(editText, false);
        textToolBarPresenter.resetSelectionInfo();
    }

    private void showTextToolbar(TextToolBarPresenter textToolBarPresenter) {
        textToolBarPresenter.onEditTextFocusChanged(editText, true);
        textToolBarPresenter.clearSymbolStyle();
    }

    private void performClickAndShowSoftInput() {
        Logger.logDebugFormatted(TAG, "end performClick");
        performClick();
        SoftInputUtils.showSoftInput(editText);
    }

    private void hideTextToolbar(TextToolBarPresenter textToolBarPresenter) {
        textToolBarPresenter.onEditTextFocusChanged(editText, false);
    }

    private void applyCursorVisible(boolean visible) {
        setTextCursorVisible(visible);
    }

    /**
     * Top-edge shift of a view this tall scaled by scale about its vertical middle. Example:
     * height 200 and scale 1.5 give 100 - 150 = -50.
     */
    private void updatePivotYOffset() {
        pivotYOffset = (int) (getMeasuredHeight() * 0.5F
            - getMeasuredHeight() * getTextScale() * 0.5F);
        Logger.logDebugFormatted(TAG, "PivotYOffset: {0}", pivotYOffset);
    }

    /**
     * Dismisses first, so the popup is gone before the block switches mode and takes focus.
     */
    private void onPopupEnterText(View view) {
        popupWindow.dismiss();
        enterTextModeAndFocus();
    }

    /**
     * A moved or resized block gets a click at gesture end, so click listeners see the change.
     */
    private void performClickIfMoved() {
        if (moved || outOfScreen) {
            performClick();
        }
    }

    private void reportDragIfMoved() {
        if (moved) {
            TextReportManager.getInstance().reportEvent(2);
        }
    }

    private void resetDragFlags() {
        moved = false;
        outOfScreen = false;
        layoutModified = false;
    }

    /**
     * Only downs are recorded; touchDownY keeps the first point of the gesture.
     */
    private void savePointCoordinate(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            touchDownY = (int) event.getY();
        }
    }

    /**
     * Setting the same state does nothing. Editing schedules a pivot offset update; the other
     * states zero it.
     */
    private void setCurrentState(int state) {
        if (this.state == state) {
            Logger.logDebugFormatted(TAG, "setCurrentState same{0}", state);
            return;
        }
        this.state = state;
        if (state == DRAG_TEXT_EDIT_STATE) {
            schedulePivotUpdate();
        } else {
            pivotYOffset = 0;
        }
        Logger.logDebugFormatted(TAG, "setCurrentState changed to {0}", this.state);
        switch (this.state) {
            case DRAG_TEXT_SELECT_STATE:
            case DRAG_TEXT_EDIT_STATE:
                // fixPivot is posted so it reads the pivot after the pending layout pass.
                post(this::fixPivot);
                break;
            case DRAG_TEXT_DISABLE_STATE:
                // Entering the disabled state immediately writes the layout back to the element.
                resetLayoutAndPivot();
                break;
            default:
                break;
        }
    }

    /**
     * Only the width is copied from the snapshot.
     */
    private void setSize(MoveSnapShot snapShot) {
        if (noteElement != null) {
            Logger.logDebugFormatted(TAG, "snapShot width is {0}", snapShot.getWidth());
            noteElement.setPixelWidth(snapShot.getWidth());
        }
    }

    /**
     * 设置游标可见性
     */
    private void setTextCursorVisible(boolean visible) {
        if (editText != null) {
            editText.setCursorVisible(visible);
        }
    }

    /**
     * lasso-move Element 偏移量更改，同时调整大小
     *
     * @param dx 水平偏移
     * @param dy 垂直偏移
     */
    private void moveLayoutParams(float dx, float dy) {
        // Handle code 2 resizes by the deltas, with x flipped in RTL and width floored at the
        // minimum; any other code moves the block by accumulating startOffset and topOffset. The
        // top is capped at getPageType() minus the measured height. Example: topOffset 950, dy
        // 100, limit 1200 and height 200 give min(1050, 1000) = 1000.
        Logger.logDebugFormatted(TAG, "setLayoutParams:{0}/{1}", dx, dy);
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            Logger.logError(TAG, "The LayoutParams is not match");
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        if (operateType == 2) {
            Logger.logDebugFormatted(TAG, "mCurrentWidth is {0},mCurrentHeight is {1}", dragWidth,
                dragHeight);
            dragWidth = (int) (dragWidth + (NoteUtils.isRtlLayout() ? -dx : dx));
            dragHeight = (int) (dragHeight + dy);
            outOfScreen = true;
            dragWidth = Math.max(dragWidth, effectTextView.getMiniWidth());
            lp.width = dragWidth;
            effectTextView.setContentSize(dragWidth, dragHeight);
            setLayoutParams(lp);
        } else {
            // 更改SatrtMargin和TopMargin
            clampToScreen(lp);
            layoutModified = true;
            moved = true;
            startOffset += NoteUtils.isRtlLayout() ? -dx : dx;
            float bottom = topOffset + dy;
            topOffset =
                Math.min(bottom, noteElement.getPageContext().getPageType() - getMeasuredHeight());
            lp.setMarginStart((int) startOffset);
            lp.topMargin = (int) topOffset;
            clampToScreen(lp);
        }
        // Every move or resize switches line breaking to the simple strategy.
        editText.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
    }

    /**
     * Once the width has hit its floor, the start margin is no longer changed, so the block does
     * not slide while its size is fixed.
     */
    private void applyStartMarginIfWide(int pixelDiff, FrameLayout.LayoutParams lp, int width) {
        if (width > effectTextView.getMiniWidth()) {
            lp.setMarginStart(getNewMarginByLimitRule(true, pixelDiff, false));
        }
    }

    /**
     * Margins are set from the down-time values plus the offset, with x flipped in RTL. Example:
     * initial start 100 and dx 30 give 130 in LTR and 70 in RTL.
     */
    private void applyDragOffset(int dx, int dy, FrameLayout.LayoutParams lp) {
        clampToScreen(lp);
        layoutModified = true;
        moved = true;
        int signedDx = NoteUtils.isRtlLayout() ? -dx : dx;
        lp.setMarginStart(initialMarginStart + signedDx);
        lp.topMargin = initialMarginTop + dy;
        clampToScreen(lp);
    }

    /**
     * Width grows as dx goes negative and the start margin follows; the top margin rule returns
     * the original margin here, so the top stays fixed while the content height grows with dy.
     */
    private void resizeBottomLeft(float dx, float dy, FrameLayout.LayoutParams lp) {
        int pixelDiff = (int) dx;
        lp.width = getNewSizeByLimitRule(pixelDiff, true, true);
        lp.setMarginStart(getNewMarginByLimitRule(true, pixelDiff, true));
        lp.topMargin = getNewMarginByLimitRule(false, (int) dy, false);
        // In RTL, the pivot shifts from the fixed value while the width is above its floor, so
        // scaling stays anchored as the block widens.
        if (NoteUtils.isRtlLayout() && lp.width > effectTextView.getMiniWidth()) {
            setPivotX(fixedPivotX - dx / scale);
        }
        int width = dragWidth - (int) (dx / scale);
        int height = dragHeight + (int) (dy / scale);
        width = Math.max(width, effectTextView.getMiniWidth());
        effectTextView.setContentSize(width, height);
        outOfScreen = true;
        setLayoutParams(lp);
    }

    /**
     * Width follows the start-side rule as in resizeBottomLeft, and the top margin moves with dy,
     * so the content height shrinks as dy grows.
     */
    private void resizeTopRight(float dx, float dy, FrameLayout.LayoutParams lp) {
        int pixelDiff = (int) dx;
        lp.width = getNewSizeByLimitRule(pixelDiff, true, true);
        lp.setMarginStart(getNewMarginByLimitRule(true, pixelDiff, true));
        if (NoteUtils.isRtlLayout() && lp.width > effectTextView.getMiniWidth()) {
            setPivotX(fixedPivotX - dx / scale);
        }
        lp.topMargin = getNewMarginByLimitRule(false, (int) dy, true);
        int width = Math.max(lp.width, effectTextView.getMiniWidth());
        int height = dragHeight - (int) (dy / scale);
        effectTextView.setContentSize(width, height);
        outOfScreen = true;
        setLayoutParams(lp);
    }

    /**
     * Width follows the end-side rule; in LTR the start margin rule returns the original margin,
     * while in RTL it is recomputed. The top margin stays at its original value, and height grows
     * with dy.
     */
    private void resizeBottomRight(float dx, float dy, FrameLayout.LayoutParams lp) {

        int pixelDiff = (int) dx;
        lp.width = getNewSizeByLimitRule(pixelDiff, true, false);
        applyStartMarginIfWide(pixelDiff, lp, lp.width);
        lp.topMargin = getNewMarginByLimitRule(false, (int) dy, false);
        int width = dragWidth + (int) (dx / scale);
        int height = dragHeight + (int) (dy / scale);
        width = Math.max(width, effectTextView.getMiniWidth());
        effectTextView.setContentSize(width, height);
        outOfScreen = true;
        setLayoutParams(lp);
    }

    /**
     * Width follows the end-side rule as in resizeBottomRight, while the top margin moves and the
     * height shrinks as dy grows.
     */
    private void resizeTopLeft(float dx, float dy, FrameLayout.LayoutParams lp) {
        int pixelDiff = (int) dx;
        lp.width = getNewSizeByLimitRule(pixelDiff, true, false);
        applyStartMarginIfWide(pixelDiff, lp, lp.width);
        lp.topMargin = getNewMarginByLimitRule(false, (int) dy, true);
        int width = Math.max(lp.width, effectTextView.getMiniWidth());
        int height = dragHeight - (int) (dy / scale);
        effectTextView.setContentSize(width, height);
        outOfScreen = true;
        setLayoutParams(lp);
    }

    private void saveEditTimestamp() {
        if (noteElement != null) {
            // Stores the current time in milliseconds, narrowed to int, as the element's z
            // position.
            noteElement.setPositionZ((int) System.currentTimeMillis());
        }
    }

    /**
     * Clears the touch-in-progress flag before the children see the event. Index and null pointer
     * exceptions from the edit text are logged, and the event counts as not consumed.
     */
    private boolean dispatchTouchSafely(MotionEvent event) {
        boolean flag = false;
        try {
            EditContext.of(context).setTouchInProgress(false);
            savePointCoordinate(event);
            flag = super.dispatchTouchEvent(event);
        } catch (IndexOutOfBoundsException e) {
            Logger.logError(TAG, "EditText can not be edited this time.");
        } catch (NullPointerException e) {
            Logger.logError(TAG, "dispatchSafely->null error");
        }
        return flag;
    }

    /**
     * Despite the name, the only effect is to set the element to read-only when its content text
     * is empty.
     */
    private void markElementModified() {
        if (noteElement != null && StringUtils.isEmpty(noteElement.getContentText().toString())) {
            noteElement.setReadOnly(true);
        }
    }

    /**
     * The cursor is hidden around the draw so thumbnails do not capture it; the computed child
     * position is only logged.
     */
    private void drawTextViewToThumbnail(Canvas canvas) {
        if (editText == null) {
            Logger.logWarnWithTag(TAG, "drawTextView, view is null");
            return;
        }
        setCursorVisibleSafely(false);
        int[] coors = new int[2];
        getLocationInDragView(editText, coors);
        Logger.logDebugFormatted(TAG, "drawTextView, potion=[{0},{1}]",
            coors[0], coors[1]);
        super.dispatchDraw(canvas);
        setCursorVisibleSafely(true);
    }

    /**
     * Runs 50 ms later, so the offset uses the measured height at that time.
     */
    private void schedulePivotUpdate() {
        postDelayed(this::updatePivotYOffset, 50L);
    }

    /**
     * Copies the margins as they are, without the pivot and scale compensation that
     * syncElementLayout applies.
     */
    private void saveLayoutToElement() {
        if (noteElement != null) {
            if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
                int x = lp.getMarginStart();
                noteElement.setPositionX(x);
                noteElement.setPositionY(lp.topMargin);
            } else {
                Logger.logWarnWithTag(TAG, "not FrameLayout.LayoutParams");
            }
        }
    }

    /**
     * 进入编辑模式
     */
    public void enterEditModeAtOrigin() {
        enterEdit(false, 0.0F, 0.0F);
    }

    private void moveLayoutParamsFromEvent(MotionEvent event) {
        int currentX = (int) event.getX();
        int currentY = (int) event.getY();
        int moveX = currentX - lastTouchX;
        int moveY = currentY - lastTouchY;
        moveLayoutParams(moveX, moveY);
        lastTouchX = currentX;
        lastTouchY = currentY;
    }

    private void fixPivot() {
        Logger.logDebugFormatted(TAG, "fixPivot");
        fixedPivotX = getPivotX();
        setPivotX(getPivotX());
        setPivotY(getPivotY());
    }

    private void prepareEditState() {
        saveEditTimestamp();
        if (noteElement != null) {
            noteElement.notifyElementFocused();
        }
    }

    /**
     * 释放状态下，更改Bean和视图的宽高属性
     *
     * @return LayoutParams
     */
    public FrameLayout.LayoutParams syncElementLayout() {
        if (noteElement == null) {
            Logger.logDebugFormatted(TAG, "mElement is null");
            return null;
        }

        FrameLayout.LayoutParams lp = null;
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            lp = (FrameLayout.LayoutParams) getLayoutParams();
            int pivotX = (int) getPivotX();
            int pivotY = (int) getPivotY();
            int halfMeasuredWidth = getMeasuredWidth() / 2;
            int deltaX = (int) ((halfMeasuredWidth - pivotX) * (1.0F - getScaleX()));
            int newStartMargin = lp.getMarginStart();
            noteElement.setPositionX(newStartMargin
                - (NoteUtils.isRtlLayout() ? -deltaX : deltaX));
            int halfMeasuredHeight = getMeasuredHeight() / 2;
            int deltaY = (int) ((halfMeasuredHeight - pivotY) * (1.0F - getScaleY()));
            int newTopMargin = lp.topMargin;
            noteElement.setPositionY(newTopMargin - deltaY);
            noteElement.notifyElementLongPressed();

            lp.setMarginStart(noteElement.getPositionX());
            lp.topMargin = noteElement.getPositionY();
            lp.width = getMeasuredWidth();
        } else {
            Logger.logWarnWithTag(TAG, "not FrameLayout.LayoutParams");
        }
        noteElement.setPixelWidth(getMeasuredWidth());
        noteElement.setPixelHeight(getMeasuredHeight());
        // Element操作完毕回调
        noteElement.notifyElementReleased();
        noteElement.saveDragView();
        return lp;
    }

    /**
     * 更新PopupWindow
     */
    public void updatePopupWindow() {
        Logger.logDebugFormatted(TAG, "need to update popUpWindow");
        // The popup menu follows the block only in text mode while the block is selected.
        if (EditContext.ofView(this).getEditMode() != NoteEditMode.TEXT) {
            Logger.logDebugFormatted(TAG, "current mode is not text");
            return;
        }
        if (state == DRAG_TEXT_SELECT_STATE) {
            popupMenuHandler.updatePosition(effectTextView, getOriScale());
        }
    }

    /**
     * 进入选择模式
     */
    public void enterSelectMode() {
        // Enters the selected state from any state; it hides the keyboard and the text toolbar.
        clickCount = 0;
        setCurrentState(DRAG_TEXT_SELECT_STATE);
        if (noteElement != null) {
            noteElement.notifyElementAdded(noteElement);
        }
        effectTextView.enterSelectedState();
        SoftInputUtils.hideSoftInput(effectTextView);
        EditContext.ofView(this).getTextToolBarPresenter()
            .ifPresent(this::hideTextToolbar);
    }

    /**
     * 保存文字块位置信息
     */
    public void saveLayoutIfChanged() {
        // Skips the write when no drag or markLayoutModified marked the layout.
        if (!layoutModified) {
            return;
        }
        saveLayoutToElement();
        if (noteElement != null) {
            noteElement.notifyElementLongPressed();
        }
    }

    /**
     * 文字块大小调整
     */
    public void updateSizeFromSnapShot(MoveSnapShot snapShot) {
        if (snapShot == null) {
            Logger.logWarnWithTag(TAG, "updateSize -> snapShot is null");
            return;
        } else if (!outOfScreen) {
            return;
        }
        setSize(snapShot);
        if (noteElement != null) {
            noteElement.notifyElementReleased();
        }
    }

    public boolean hasSourceDpi() {
        return sourceDpi > 0;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Thumbnail canvases take the cursor-hiding path; normal draws drop index errors thrown
        // while drawing text.
        if (canvas instanceof ThumbnailCanvas) {
            drawTextViewToThumbnail(canvas);
        } else {
            try {
                super.dispatchDraw(canvas);
            } catch (IndexOutOfBoundsException e) {
                Logger.logWarnWithTag(TAG, "drawText error.");
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Logger.logDebugFormatted(TAG, "dispatchTouchEvent {0}", ev.getActionMasked());
        if (gestureDetector == null) {
            gestureDetector = EditContext.ofView(this).getGestureDetectProxy();
        }
        // 文字模式下：禁用状态交给手势代理，其他状态按操作类型处理
        if (isTextEditMode()) {
            // A disabled block consumes every event in text mode, so touches on it never reach the
            // page beneath.
            if (state == DRAG_TEXT_DISABLE_STATE) {
                if (gestureDetector != null) {
                    gestureDetector.dispatchEvent(disEditableGestureListener, ev);
                }
                return true;
            } else {
                return handleEditTouch(ev);
            }
        } else {
            Logger.logDebugFormatted(TAG, "not edit mode");
            // In handwriting mode a down is refused, so the rest of that gesture does not come to
            // this view.
            if (EditContext.of(context).isHandwritingMode()
                && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                return false;
            }
            // 非文字模式下：按下时判断是否点中文字块，点中时交给手势代理
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                isDispatched = effectTextView.isTouchInside(ev);
            }
            Logger.logDebugFormatted(TAG, "mIsDispatched is {0}", isDispatched);
            if (gestureDetector == null) {
                Logger.logWarnWithTag(TAG, "mGestureDetectProxy is null");
                return false;
            }
            // Events are consumed only while they stay inside the effect view, even after the
            // proxy has seen them.
            if (isDispatched) {
                gestureDetector.dispatchEvent(mainGestureListener, ev);
                return effectTextView.isTouchInside(ev);
            } else {
                return false;
            }
        }
    }

    /**
     * 标记文本块位置信息改变
     */
    public void markLayoutModified() {
        layoutModified = true;
    }

    /**
     * 获取下底边View
     */
    public View getBottomView() {
        return findViewById(R.id.bottom_view);
    }

    public CharSequence getContent() {
        return editText.getText();
    }

    /**
     * 获取当前组件状态（编辑/选择/释放）
     */
    public int getCurrentState() {
        return state;
    }

    /**
     * 获取光标所在行底部在窗口中的Y坐标
     */
    public int getCursorBottomInWindow() {
        Layout layout = editText.getLayout();
        if (layout == null) {
            return 0;
        }
        int selectionEnd = editText.getSelectionEnd();
        int line = layout.getLineForOffset(selectionEnd);
        int[] location = new int[2];
        editText.getLocationInWindow(location);
        float currentLinePos = layout.getLineBaseline(line);
        int preLine = line - 1;
        float preLineBottomPos =
            preLine >= 0 ? layout.getLineBottom(preLine)
                : -1.0F;
        if (preLineBottomPos != -1.0F
            && touchDownY <= editText.getPaddingTop() + preLineBottomPos) {
            currentLinePos = preLineBottomPos;
        }
        return (int) (location[1] + currentLinePos * getPageScale()
            * scale);
    }

    /**
     * 获取光标在窗口中的Y坐标
     */
    public int getCursorLocYInWindow() {
        // Cursor depth below the scrolled top, scaled by page and text scale, added to the edit
        // text's window y; it returns 0 while either view is missing.
        if (effectTextView == null || editText == null) {
            return 0;
        }
        int[] location = new int[2];
        int cursorTopToContentTopHeight =
            effectTextView.getCurrentCursorToTopHeight() - effectTextView.getTextScrollY();
        editText.getLocationInWindow(location);
        return location[1]
            + (int) (cursorTopToContentTopHeight * getPageScale() * scale);
    }

    /**
     * 获取光标所在行顶部在窗口中的Y坐标
     */
    public int getCursorTopInWindow() {
        Layout layout = editText.getLayout();
        if (layout == null) {
            return 0;
        }
        int selectionEnd = editText.getSelectionEnd();
        int line = layout.getLineForOffset(selectionEnd);
        int[] location = new int[2];
        editText.getLocationInWindow(location);
        float preLinePos = layout.getLineTop(line);
        // Like the sibling methods, the layout position is multiplied by the page and text scale.
        return location[1] + (int) (preLinePos * getPageScale() * scale);
    }

    /**
     * 获取键盘坐标
     */
    public Optional<IKeyboardCoordinate> getKeyboardCoordinate() {
        return Optional.ofNullable(keyboardCoordinate);
    }

    public NoteEditTextView getNoteEditTextView() {
        return this.editText;
    }

    public int getSourceDpi() {
        return sourceDpi;
    }

    /**
     * 锁定焦点；解锁时重新请求焦点
     *
     * @param focus boolean
     */
    public void setFocusLocked(boolean focus) {
        // Unlocking asks for focus again, so onFocusChange runs its editing branch.
        focusLocked = focus;
        if (!focus) {
            editText.requestFocus();
        }
    }

    @Override
    public void onFocusChange(View v, boolean isFocus) {
        Logger.logDebugFormatted(TAG, "isFocus is {0}", isFocus);
        // Only the editing state reacts. A focus loss while unlocked disables the block; otherwise
        // focus and key input are restored, and the cursor is toggled off and on to redraw it.
        if (state == DRAG_TEXT_EDIT_STATE) {
            if (!isFocus && !focusLocked) {
                enterDisableMode();
            } else {
                editText.setKeyListener(savedKeyListener);
                editText.setFocus(true);
                // 重新切换光标可见性以刷新光标
                editText.setCursorVisible(false);
                editText.setCursorVisible(true);
            }
        }
    }

    /**
     * element框选移动事件
     *
     * @param event 触控事件
     */
    public void onLassoMove(@NonNull MotionEvent event) {
        // Uses local coordinates and advances lastTouchX and lastTouchY each move, unlike the edit
        // path, which uses raw coordinates measured from the down point. Both paths share these
        // fields, so a lasso gesture must start with its own down.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Marks the gesture as a move, so moveLayoutParams offsets the block rather than
                // resizing it.
                operateType = OPERATE_MOVE;
                lastTouchX = (int) event.getX();
                lastTouchY = (int) event.getY();
                if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
                    Logger.logError(TAG, "The LayoutParams is not match");
                    return;
                }
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                topOffset = layoutParams.topMargin;
                startOffset = layoutParams.getMarginStart();
                break;
            case MotionEvent.ACTION_MOVE:
                moveLayoutParamsFromEvent(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Requires setCallBack to have run; the flags are cleared after saving.
                operateCallBack.onSave();
                resetDragFlags();
                break;
            default:
                resetDragFlags();
                Logger.logDebugFormatted(TAG, "onLassoMove:other");
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Scale, paint size and padding are updated before super lays out the children, so they
        // use the new values.
        updateContainerScale();
        updateTextPaintSizeAndPadding();
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without FrameLayout params, a bound element with a page context, or the effect view, the
        // default measure runs instead.
        FrameLayout.LayoutParams lp = null;
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            lp = (FrameLayout.LayoutParams) getLayoutParams();
        }
        if (lp == null || noteElement == null || noteElement.getPageContext() == null
                || effectTextView == null) {
            try {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } catch (NullPointerException e) {
                Logger.logError(TAG, "emoji is error");
            } catch (IllegalStateException e) {
                Logger.logError(TAG, "measure state is error");
            }
            return;
        }
        // 计算最大可用宽高
        int marginStart = lp.getMarginStart();
        // Limits the width by the getPageCount() value minus the start margin, divided by the mean
        // of 1 and scale. Example: 1000, margin 200 and scale 3 give 800 × 2 / 4 = 400. The height
        // limit is getPageType() divided by scale.
        int maxWidth = (int) ((noteElement.getPageContext().getPageCount() - marginStart) * 2.0F / (scale + 1.0F));
        int maxHeight = (int) (noteElement.getPageContext().getPageType() / scale);
        int newWidthMeasureSpec = widthMeasureSpec;
        int newHeightMeasureSpec = heightMeasureSpec;
        // Only specs that are not EXACTLY are replaced by AT_MOST limits; exact specs from the
        // parent pass through.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        // 先测量 effectTextView
        effectTextView.measure(newWidthMeasureSpec, newHeightMeasureSpec);
        // 以 effectTextView 的实际测量尺寸作为 DragTextView 的尺寸
        try {
            // Measures itself to exactly the effect view's measured size, so the block wraps its
            // content within the limits above.
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(
                    effectTextView.getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(
                    effectTextView.getMeasuredHeight(), MeasureSpec.EXACTLY)
            );
        } catch (NullPointerException e) {
            Logger.logError(TAG, "emoji is error");
        } catch (IllegalStateException e) {
            Logger.logError(TAG, "measure state is error");
        }
    }

    /**
     * 将布局同步到元素并重置锚点
     */
    public void resetLayoutAndPivot() {
        // An unmeasured block is skipped, because syncElementLayout would store a zero size.
        if (getWidth() == 0 || getHeight() == 0) {
            Logger.logWarnWithTag(TAG, "resetDragTextWidth view size zero");
            return;
        }

        FrameLayout.LayoutParams lp = syncElementLayout();
        setLayoutParams(lp);
        Logger.logDebugFormatted(TAG, "resetPivot");
        // resetPivot returns the view's pivot to its default, the centre.
        resetPivot();
    }

    public void setCallBack(NoteOperateCallBack operateCallBack) {
        // A null callback is ignored and the previous one stays.
        if (operateCallBack == null) {
            Logger.logWarnWithTag(TAG, "NoteOperateCallBack null");
            return;
        }
        this.operateCallBack = operateCallBack;
        popupMenuHandler.setOperateCallback(operateCallBack);
    }

    public void setContent(CharSequence charSequence) {
        editText.setText(charSequence);
    }

    /**
     * 设置键盘坐标值
     */
    public void setKeyboardCoordinate(IKeyboardCoordinate keyboardListener) {
        keyboardCoordinate = keyboardListener;
    }

    /**
     * 设置数据对象
     *
     * @param noteElement 字段对象
     */
    public void setNoteElement(NoteElement noteElement) {
        // A null element is ignored; otherwise the element's page context is passed to the effect
        // view.
        if (noteElement == null) {
            Logger.logWarnWithTag(TAG, "setNoteElement null");
            return;
        }
        this.noteElement = noteElement;
        effectTextView.setPageContext(noteElement.getPageContext());
    }

    /**
     * 设置缩放系数
     *
     * @param scale 缩放系数
     */
    public void setScale(float scale) {
        // A zero scale falls back to 1 without reaching the effect view; any other value,
        // negatives included, is stored and forwarded.
        if (Float.compare(scale, 0.0F) == 0) {
            Logger.logWarnWithTag(TAG, "setScale->scale is error");
            this.scale = 1.0F;
            return;
        }
        this.scale = scale;
        if (effectTextView != null) {
            effectTextView.setScale(scale);
        }
    }

    /**
     * 设置源dpi
     *
     * @param sourceDpi dpi
     */
    public void setSourceDpi(int sourceDpi) {
        // Invalid input leaves the previous dpi and ratio. Example: a source of 480 on a 320 dpi
        // screen gives dpiScale 1.5, and the paint size is rescaled at once.
        if (sourceDpi <= 0 || currentDensityDpi == 0) {
            Logger.logDebugFormatted(TAG, "sourceDpi invalid");
            return;
        }
        Logger.logDebugFormatted(TAG, "sourceDpi={0}, apply scale to paint text size", sourceDpi);
        this.sourceDpi = sourceDpi;
        this.dpiScale = (float) sourceDpi / this.currentDensityDpi;
        updateTextPaintSizeAndPadding();
    }

    /**
     * 文本变化时调整文字块位置，使光标保持在可用区域内
     */
    public void adjustLocationOnTextChange() {
        if (effectTextView == null) {
            Logger.logWarnWithTag(TAG, "adjustTextViewLocationByTextChanged EditTextView is null");
            return;
        }
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            Logger.logWarnWithTag(TAG,
                "adjustTextViewLocationByTextChanged The LayoutParams is not match");
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        int marginTop = lp.topMargin;
        // 获取可用区域
        int limit = noteElement.getPageContext().getPageType();

        // Scrolled text whose scaled bottom is still inside the limit needs no move.
        if (isTextInContent(marginTop, effectTextView.getDragView().getMeasuredHeight(), limit)
            && effectTextView.getTextScrollY() > 0) {
            Logger.logDebugFormatted(TAG, "adjustText text is on content");
            return;
        }
        int currentCursorToContentTopHeight = effectTextView.getCurrentCursorToTopHeight();
        if (!isCursorBelowLimit(marginTop, currentCursorToContentTopHeight, limit)) {
            Logger.logDebugFormatted(TAG, "adjustText cursor is on content");
            return;
        }
        lp.topMargin = calcTopMarginForCursor(currentCursorToContentTopHeight, limit);
        setLayoutParams(lp);
    }

    /**
     * Example: cursor depth 300, scroll 0, scale 1, limit 1000 and shift 0 give a margin of 700. A
     * depth of 1200 is capped at the limit and gives 0.
     */
    private int calcTopMarginForCursor(int cursorHeight, int limit) {
        float textScale = getTextScale();
        int scrolledHeight = (int) ((cursorHeight - effectTextView.getTextScrollY()) * textScale);
        int safeHeight = Math.min(scrolledHeight, limit);
        return limit - (safeHeight + pivotYOffset);
    }

    /**
     * Sums the left and top of the view and each parent up to, but not including, this view. When
     * the chain does not reach this view, coors is left untouched.
     */
    private void getLocationInDragView(View view, int[] coors) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        List<View> viewList = new ArrayList<>();
        viewList.add(view);
        while (parent instanceof View && parent != this) {
            viewList.add((View) parent);
            parent = parent.getParent();
        }
        if (parent != this) {
            return;
        }

        int offsetX = 0;
        int offsetY = 0;
        for (View viewTemp : viewList) {
            offsetX += viewTemp.getLeft();
            offsetY += viewTemp.getTop();
        }
        coors[0] = offsetX;
        coors[1] = offsetY;
    }

    /**
     * 进入禁用状态
     */
    public void enterDisableMode() {
        // Entering the disabled state twice does nothing. Otherwise the edit context is cleared
        // first, the state change writes the layout to the element, and the text is then committed
        // before the toolbars reset and the keyboard hides.
        if (state == DRAG_TEXT_DISABLE_STATE) {
            Logger.logDebugFormatted(TAG, "enterDisable same");
            return;
        }
        EditContext.ofView(this).setTextEditing(this, false);
        Logger.logDebugFormatted(TAG, "enterDisable");
        clickCount = 0;
        setCurrentState(DRAG_TEXT_DISABLE_STATE);
        effectTextView.exitEdit();
        popupMenuHandler.dismissPopup();
        commitTextAndUpdate();
        EditContext.ofView(this).getSubToolBarPresenter()
            .ifPresent(SubToolBarPresenter::resetSelectionInfo);
        EditContext.ofView(this).getTextToolBarPresenter()
            .ifPresent(this::resetToolbarOnDisable);
        SoftInputUtils.hideSoftInput(effectTextView);
    }

    /**
     * Checks that the bottom of a block this tall, scaled about its middle, is above the limit.
     * Example: margin 700, height 200 and scale 1.5 give 700 + 100 + 150 = 950, which is under
     * 1000.
     */
    private boolean isTextInContent(int marginTop, int height, int limit) {
        float textScaleY = getTextScale();
        return Float.compare(marginTop + height * 0.5F
            + height * textScaleY * 0.5F, limit) < 0;
    }

    /**
     * The minimum height is the larger of the effect view's minimum and the height of the last
     * known line count, capped at the maximum height.
     */
    private int getMinSize(boolean isWidth, boolean isNeedShrink) {
        int minSize = isWidth
            ? effectTextView.getMiniWidth() : effectTextView.getMiniHeight();
        if (!isWidth) {
            int lineCount = effectTextView.getTextLineCount();
            // 行数为0时沿用上次记录的行数
            lastLineCount = lineCount == 0 ? lastLineCount : lineCount;
            minSize = Math.max(minSize, effectTextView.getHeightForLineCount(lastLineCount));
            minSize = Math.min(minSize, getMaxSize(false, isNeedShrink));
        }
        return minSize;
    }

    /**
     * Uses the getPageCount() value as the width limit and getPageType() as the height limit. When
     * shrink is asked for, the limit is divided by the text scale; for example, 1000 at scale 2
     * gives 500.
     */
    private int getMaxSize(boolean isWidth, boolean isNeedShrink) {
        int maxSize = isWidth ? noteElement.getPageContext().getPageCount()
            : noteElement.getPageContext().getPageType();
        if (isNeedShrink) {
            maxSize = (int) (maxSize / getTextScale());
        }
        return maxSize;
    }

    /**
     * Keeps the original margin at the fixed edge or when growth is refused. Otherwise it applies
     * the vertical or horizontal rule, with minimum and current sizes in scaled pixels.
     */
    private int getNewMarginByLimitRule(boolean isWidth, int pixelDiff, boolean isStart) {
        int oriMargin = isWidth ? initialMarginStart : initialMarginTop;
        if (isTailPoint(isWidth, isStart)) {
            Logger.logDebugFormatted(TAG, "getNewMarginByLimitRule tail point.");
            return oriMargin;
        }
        if (isOverSizeAndAddSize(pixelDiff, isWidth, isStart)) {
            Logger.logDebugFormatted(TAG, "getNewMarginByLimitRule isOverSizeAndAddSize.");
            return oriMargin;
        }

        int maxSize = getMaxSize(isWidth, false);
        int minSize = (int) (getMinSize(isWidth, false)
            * getTextScale());
        int realSize = (int) ((isWidth ? dragWidth : dragHeight)
            * getTextScale());
        if (!isWidth) {
            return calcLeftMargin(pixelDiff, oriMargin, maxSize, realSize);
        }
        return calcRightMargin(pixelDiff, oriMargin, maxSize, minSize, realSize);
    }

    /**
     * In LTR, a start-side drag to the left is floored so the scaled size cannot pass the page
     * limit, and a drag to the right is capped so it stops at the minimum size. Example: margin
     * 300, limit 1000, size 400, minimum 100: -50 gives 250, and 50 gives min(350, 600) = 350. In
     * RTL the margin moves by -diff/scale.
     */
    private int calcRightMargin(int pixelDiff, int oriMargin, int maxSize, int minSize,
        int realSize) {
        if (!NoteUtils.isRtlLayout() && pixelDiff < 0) {
            // to left
            return Math.max(pixelDiff + oriMargin, oriMargin - maxSize + realSize);
        } else if (!NoteUtils.isRtlLayout() && pixelDiff > 0) {
            // to right
            return Math.min(pixelDiff + oriMargin, oriMargin + realSize - minSize);
        } else if (!NoteUtils.isRtlLayout()) {
            return Math.min(oriMargin - pixelDiff, oriMargin + realSize - minSize);
        } else {
            return oriMargin - (int) (pixelDiff / scale);
        }
    }

    /**
     * Upward drags use the same floor as horizontal ones. A downward drag is accepted only while
     * the minimum line height plus the diff fits the current height. Example: minimum 100, height
     * 300: diff 150 gives margin + 150, but diff 250 keeps the cached margin.
     */
    private int calcLeftMargin(int pixelDiff, int oriMargin, int maxSize, int realSize) {
        if (pixelDiff < 0) {
            return Math.max(pixelDiff + oriMargin, oriMargin - maxSize + realSize);
        }
        int minRealSize = (int) (effectTextView.getHeightForLineCount(lastLineCount)
            * getTextScale());
        if (minRealSize + pixelDiff <= realSize) {
            cachedMarginStart = oriMargin + pixelDiff;
        }
        return cachedMarginStart;
    }

    /**
     * The start side grows as the diff goes negative. Example: size 400, diff -60, start side,
     * scale 2 give 430. A block already over the limit may only shrink; otherwise the result is
     * clamped to the minimum and maximum.
     */
    private int getNewSizeByLimitRule(int pixelDiff, boolean isWidth, boolean isStart) {
        int oriSize = isWidth ? dragWidth : dragHeight;
        int newSize = oriSize
            + (int) ((isStart ? -pixelDiff : pixelDiff) / getTextScale());
        int maxSize = getMaxSize(isWidth, true);
        if (isOverSizeAndAddSize(pixelDiff, isWidth, isStart)) {
            Logger.logDebugFormatted(TAG, "getNewSizeByLimitRule is overSize.");
            return oriSize;
        }
        if (oriSize > maxSize && newSize > maxSize) {
            return Math.min(newSize, oriSize);
        }
        newSize = Math.min(maxSize, Math.max(getMinSize(isWidth, true), newSize));
        return newSize;
    }

    private int hitTestOperateType(MotionEvent event) {
        return effectTextView.getTouchedHandle(event);
    }

    /**
     * Acts only in the selected state. A tap without movement is counted. Example: a tap on a
     * disabled block selects it and counts 1, which shows the popup menu; the next still tap
     * counts 2 and enters editing at the touch point.
     */
    private void handleSingleTap(float x, float y) {
        if (state != DRAG_TEXT_SELECT_STATE) {
            return;
        }
        if (!moved && !layoutModified && !outOfScreen) {
            clickCount++;
        }
        if (clickCount > 1) {
            enterEdit(true, x, y);
        } else {
            popupMenuHandler.show(context, effectTextView);
        }
    }

    /**
     * Page-scale diffs are divided by the ancestor scale times the page scale. Example: a raw diff
     * of 40 at page scale 2 arrives as 80, and with an ancestor scale of 2 becomes 20. Codes 2 to
     * 5 resize; OPERATE_EDIT, OPERATE_MOVE and 6 fall through to a plain drag.
     */
    private void resizeByOperateType(int pixelDiffWidth, int pixelDiffHeight) {
        Logger.logDebugFormatted(TAG, "setLayoutParams:{0}/{1}", pixelDiffWidth, pixelDiffHeight);

        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            Logger.logError(TAG, "The LayoutParams is not match");
            return;
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();

        float oriScaleX = getOriScale();
        float pageScale = getPageScale();
        if (oriScaleX == 0.0F || pageScale == 0.0F || scale == 0.0F) {
            Logger.logWarnWithTag(TAG, "the scale is 0");
            return;
        }

        float totalScale = oriScaleX * pageScale;
        float diffWidth = pixelDiffWidth / totalScale;
        float diffHeight = pixelDiffHeight / totalScale;

        Logger.logDebugFormatted(TAG, "setLayoutParams mOperateType: {0}", operateType);
        switch (operateType) {
            case 2:
                resizeTopRight(diffWidth, diffHeight, layoutParams);
                break;
            case 3:
                resizeBottomLeft(diffWidth, diffHeight, layoutParams);
                break;
            case 4:
                resizeTopLeft(diffWidth, diffHeight, layoutParams);
                break;
            case 5:
                resizeBottomRight(diffWidth, diffHeight, layoutParams);
                break;
            case OPERATE_EDIT:

            case OPERATE_MOVE:

            case 6:
                applyDragOffset((int) diffWidth, (int) diffHeight, layoutParams);
                break;
            default:
                break;
        }
        editText.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
    }

    /**
     * 超出页面宽度时标记并固定宽度，然后应用布局参数
     */
    private void clampToScreen(FrameLayout.LayoutParams lp) {
        // When the start margin plus the measured width reaches the getPageCount() value, the
        // block is flagged and a wrap_content width is pinned one pixel above the measured width.
        // The params are applied in every case, which requests a new layout.
        if (lp.getMarginStart() + getMeasuredWidth() >= noteElement.getPageContext().getPageCount()) {
            Logger.logDebugFormatted(TAG, "out of screen");
            outOfScreen = true;
            if (lp.width == FrameLayout.LayoutParams.WRAP_CONTENT) {
                lp.width = getMeasuredWidth() + 1;
            }
        }
        setLayoutParams(lp);
    }

    /**
     * Drives moves and resizes in text mode. Down takes the snapshot without consuming, scroll
     * always consumes, and a long press on a disabled block selects it.
     */
    private class EditableGestureListener implements GestureDetectProxy.GestureListener {
        @Override
        public View getView() {
            return DragTextView.this;
        }

        @Override
        public boolean handleSingleTapUp(View clickView, MotionEvent event) {
            return false;
        }

        @Override
        public boolean handleDown(View clickView, MotionEvent event) {
            handleDownEvent(event);
            return false;
        }

        @Override
        public boolean shouldHandleLongPressMove() {
            return true;
        }

        @Override
        public boolean handleScroll(View clickView, MotionEvent event) {
            handleMoveEvent(event);
            return true;
        }

        @Override
        public boolean handleLongPress(View clickView, MotionEvent event) {
            if (state == DRAG_TEXT_DISABLE_STATE) {
                enterSelectMode();
                return true;
            }
            return false;
        }
    }

    /**
     * Handles the disabled block in text mode. It consumes every down, so a following single tap
     * can select the block and run the end-of-gesture steps.
     */
    private class DisEditableGestureListener implements GestureDetectProxy.GestureListener {
        @Override
        public View getView() {
            return DragTextView.this;
        }

        @Override
        public boolean handleSingleTapUp(View clickView, MotionEvent event) {
            if (state == DRAG_TEXT_DISABLE_STATE) {
                enterSelectMode();
                // Ending the gesture here lets handleSingleTap count this tap in the new selected
                // state and show the popup menu.
                endTouchGesture(event.getX(), event.getY());
                return true;
            }
            return false;
        }

        @Override
        public boolean handleDown(View clickView, MotionEvent event) {
            return true;
        }

        @Override
        public boolean handleScroll(View clickView, MotionEvent event) {
            return false;
        }

        @Override
        public boolean handleLongPress(View clickView, MotionEvent event) {
            return false;
        }
    }

    /**
     * Handles touches outside text mode. A down enters selection mode or marks text mode active,
     * depending on the current mode. A long press inside the block either enters text editing or,
     * where the popup check allows, shows the enter-text popup at the touch point.
     */
    private class MyGestureListener implements GestureDetectProxy.GestureListener {
        @Override
        public View getView() {
            return DragTextView.this;
        }

        @Override
        public boolean handleSingleTapUp(View clickView, MotionEvent event) {
            return false;
        }

        @Override
        public boolean handleDown(View clickView, MotionEvent event) {
            Logger.logDebugFormatted(TAG, "start down event on drag text view");
            if (EditContext.of(getContext()).getEditMode() != NoteEditMode.TEXT) {
                EditContext.of(getContext()).enterSelectionMode();
            } else {
                EditContext.of(getContext()).setTextModeActive(true, true);
            }
            return true;
        }

        @Override
        public boolean handleScroll(View clickView, MotionEvent event) {
            return false;
        }

        @Override
        public boolean handleLongPress(View clickView, MotionEvent event) {
            if (effectTextView.isTouchInside(event)) {
                EditContext.of(getContext()).setTextModeActive(true, true);
                EditContext.of(getContext()).resetEditState();
                if (EditContext.of(getContext()).getEditMode() == NoteEditMode.TEXT) {
                    enterTextModeAndFocus();
                } else if (HiNoteUtils.alwaysSupported()) {
                    showEditPopupWindow(event.getX(), event.getY());
                } else {
                    enterTextModeAndFocus();
                }
            }
            return true;
        }
    }
}
