/*
 * Builds a floating action menu above a lasso selection, places it on screen and turns taps on its
 * buttons into calls on a LassoPopWindowListener. showPopWindow drives the whole flow. It inflates
 * a fresh binding and popup, then positions the popup by mapping the lasso path bounds from page
 * to screen coordinates. It then inspects the selected strokes to decide which actions are
 * enabled, visible or moved into an overflow menu. The state gathered in that pass
 * (hasShapeStrokes, beautifyEnabled, handwritingValid, maxMenuNum) is read again when the overflow
 * menu is opened. Every click handler ends in one of four dispatch methods that switch on the view
 * id, and calculateBeautifyLocation fills the screen rectangles handed to onBeautify and onColor.
 */
package com.huawei.hinote.edit.stylus.lasso;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.huawei.enginenativelib.engine.IPage;
import com.huawei.enginenativelib.model.Stroke;
import com.huawei.enginenativelib.model.StrokesInfo;
import com.huawei.hinote.R;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.databinding.LassoPopupMenuLayoutBinding;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.recognize.RecognizeEngineManager;
import com.huawei.hinote.edit.recognize.pad.PadHandwritingInfo;
import com.huawei.hinote.edit.toolbar.PadToolBarAdapter;
import com.huawei.hinote.edit.toolbar.SubToolBarPresenter;
import com.huawei.hinote.edit.utils.BeautifyUtils;
import com.huawei.hinote.edit.utils.WordThinkUtils;
import com.huawei.hinote.edit.view.EditViewMorePopupWindow;
import com.huawei.hinote.edit.view.helper.EditViewMorePopupWindowHelper;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * use to show lasso pop window.
 *
 */
public class LassoPopWindow {
    private static final String TAG = "LassoPopWindow";

    /**
     * Recreated on every showPopWindow call, so views and listeners bound for an earlier selection
     * do not carry over.
     */
    private LassoPopupMenuLayoutBinding binding;

    /**
     * Replaced together with binding on each show, so dismissPopWindows can only close the most
     * recent instance.
     */
    private HiNotePopupWindow popupWindow;

    /**
     * Receives every dispatched action, and each dispatch checks it for null before calling it.
     */
    private LassoPopWindowListener listener;

    private Context context;

    /**
     * Created anew each time the more button is tapped, and onMoreMenuItemClick dismisses it after
     * any item is chosen.
     */
    private EditViewMorePopupWindow moreMenu;

    // initial value is -1 in case of no more menu
    private int maxMenuNum = -1;
    /**
     * Screen-space bounds stored as left, top, right, bottom. calculateBeautifyLocation writes
     * them and onBeautify receives them; until that method runs, all four entries are zero.
     * volatile covers only the array reference, and the entries are changed in place.
     */
    private volatile int[] beautifyRect = new int[4];
    /**
     * Uses the same layout and update path as beautifyRect, but is passed to onColor.
     */
    private volatile int[] colorRect = new int[4];

    // disables the ocr and add outline actions when true
    private boolean hasShapeStrokes;

    /**
     * True only when the language is allowed, the strokes qualify for beautify and the recognition
     * engine is ready. It controls the beautify button and is passed on to the overflow menu.
     */
    private boolean beautifyEnabled;

    /**
     * Holds the result of the last isShowHandMenu call, and a show in beautify brush mode leaves
     * it unchanged. When it is false, showMoreMenu treats the selection like a shape selection.
     */
    private boolean handwritingValid = true;

    /**
     * Only stores the arguments; no views exist until showPopWindow calls initPopWindow.
     */
    public LassoPopWindow(@NonNull Context context, @NonNull LassoPopWindowListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Runs after bindBeautifyButton, so for AI toolbar ids it overrides the beautify visibility
     * chosen there. It only hides views and never shows them again.
     */
    private void updateVisibility() {
        int selectedPosition = WordThinkUtils.getPadToolBarStatus(context);
        if (WordThinkUtils.isSpecialToolBarId(selectedPosition)) {
            // ai lasso hides resize and beautify actions
            binding.resize.setVisibility(View.GONE);
            binding.beautify.setVisibility(View.GONE);
            binding.continueBeautify.setVisibility(View.GONE);
            Logger.logInfoFormatted(TAG, "handleVisibility");
        }
    }

    /**
     * Shows the two AI edit entries for AI toolbar ids and hides them for the plain lasso id. For
     * any other id their visibility stays as inflated, and the click listeners are attached in
     * every case.
     */
    private void initMorePop() {
        int selectedPosition = WordThinkUtils.getPadToolBarStatus(context);
        if (selectedPosition == PadToolBarAdapter.getLassoId()) {
            Logger.logInfoFormatted(TAG, "initMorePop normal lasso");
            binding.aiEditAll.setVisibility(View.GONE);
            binding.aiEditDeleteComplement.setVisibility(View.GONE);
        } else if (WordThinkUtils.isSpecialToolBarId(selectedPosition)) {
            binding.aiEditAll.setVisibility(View.VISIBLE);
            binding.aiEditDeleteComplement.setVisibility(View.VISIBLE);
            Logger.logInfoFormatted(TAG, "initMorePop AI lasso");
        } else {
            Logger.logInfoFormatted(TAG, "initMorePop unKnow selectedPosition");
        }

        binding.aiEditAll.setOnClickListener(view -> onAiEditAllClick(view));
        binding.aiEditDeleteComplement.setOnClickListener(view -> onAiEditDeleteComplementClick(view));
    }

    /**
     * Builds a fresh popup and binding each time. The width is the content's natural measured
     * width, capped at the screen width minus 70dp; for example, a 1600 px screen at density 2
     * gives a cap of 1600 - 140 = 1460 px.
     */
    private void initPopWindow() {
        popupWindow = new HiNotePopupWindow(context);
        binding = LassoPopupMenuLayoutBinding.inflate(LayoutInflater.from(context));
        popupWindow.setContentView(binding.getRoot());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(null);
        // Measuring with 0, 0 (unspecified in both directions) gives the natural size of the whole
        // button row before any button is hidden.
        binding.getRoot().measure(0, 0);
        int maxPopWidth = ScreenUtils.getEInkAdjustedWidth(context) - DimenUtils.dipToPx(context, 70.0f);
        popupWindow.setWidth(Math.min(binding.getRoot().getMeasuredWidth(), maxPopWidth));
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        binding.copy.setOnClickListener(view -> onCopyClick(view));
        binding.cut.setOnClickListener(view -> onCutClick(view));
        binding.delete.setOnClickListener(view -> onDeleteClick(view));
        binding.resize.setOnClickListener(view -> onResizeClick(view));
        binding.share.setOnClickListener(view -> onShareClick(view));
        // This tap reaches dispatchLassoAction, which picks onBeautify from the view id.
        // bindBeautifyButton may replace this listener later.
        binding.beautify.setOnClickListener(view -> onDeleteButtonClick(view));
        // OCR and add outline stay hidden unless the recognition engine is ready. Their click
        // listeners are attached only by bindOcrButton and bindActionButton.
        binding.ocr.setVisibility(RecognizeEngineManager.getInstance().isEngineReady() ? View.VISIBLE : View.GONE);
        binding.addOutline.setVisibility(RecognizeEngineManager.getInstance().isEngineReady() ? View.VISIBLE : View.GONE);
        // bindAiEditButton replaces this listener when isReadOnly is true, and both routes end in
        // dispatchOtherAction.
        binding.color.setOnClickListener(view -> onColorButtonClick(view));

        initMorePop();
    }

    /**
     * Reads the current selection and derives hasShapeStrokes and beautifyEnabled from it, and
     * showPopWindow stores the result as handwritingValid. Plain lasso reads the engine's selected
     * strokes and AI lasso wraps its highlight strokes. Any other toolbar id keeps the freshly
     * created StrokesInfo.
     */
    private boolean isShowHandMenu(IPage engine) {
        // A missing engine, null strokes and an empty stroke list each call resetHandState first,
        // so OCR, outline and beautify end up off.
        if (engine == null) {
            Logger.logWarnWithTag(TAG, "isShowHandMenu->engine is null");
            resetHandState();
            return false;
        }
        StrokesInfo selectedStrokes = new StrokesInfo();
        int selectedPosition = WordThinkUtils.getPadToolBarStatus(context);
        if (selectedPosition == PadToolBarAdapter.getLassoId()) {
            Logger.logInfoFormatted(TAG, "onOcr normal lasso");
            selectedStrokes = engine.getSelectedStrokes();
        } else if (WordThinkUtils.isSpecialToolBarId(selectedPosition)) {
            selectedStrokes.setStrokes(engine.getHighlightStrokes());
            Logger.logInfoFormatted(TAG, "onOcr AI lasso");
        } else {
            Logger.logInfoFormatted(TAG, "onOcr unKnow selectedPosition");
        }
        // Only the plain lasso branch can yield null here, because the other branches keep the new
        // object.
        if (selectedStrokes == null) {
            Logger.logWarnWithTag(TAG, "isShowHandMenu->selectedStrokes is null");
            resetHandState();
            return false;
        }
        List<Stroke> handwritingList = selectedStrokes.getStrokes();
        if (handwritingList == null || handwritingList.isEmpty()) {
            Logger.logWarnWithTag(TAG, "isShowHandMenu->handwritingList is null or empty");
            resetHandState();
            return false;
        }
        hasShapeStrokes = BeautifyUtils.isOnlyMarkerAndHighlighter(handwritingList);

        beautifyEnabled = BeautifyUtils.isLanguageAllowed()
            && BeautifyUtils.isBeautifyStrokes(handwritingList)
            && RecognizeEngineManager.getInstance().isEngineReady();

        // When the strokes hold no points the method returns false without a reset, so
        // hasShapeStrokes and beautifyEnabled keep the values just computed above.
        PadHandwritingInfo handwriting = new PadHandwritingInfo(handwritingList);
        int strokeSize = handwriting.getPointSize();
        if (strokeSize == 0) {
            Logger.logWarnWithTag(TAG, "isShowHandMenu->point size is invalid");
            return false;
        }
        return true;
    }

    private void onBeautifyButtonClick(View view) {
        dispatchLassoAction(view);
    }

    /**
     * Bound to the color button when isReadOnly is true.
     */
    private void onAiEditButtonClick(View view) {
        dispatchOtherAction(view);
    }

    private void onBrushButtonClick(View view) {
        dispatchLassoAction(view);
    }

    /**
     * In beautify brush mode this hides all eight action views and shows only continue beautify.
     * The listener and enabled state of continue beautify are set only when isReadonly is true.
     */
    private void applyBrushMode(boolean isReadonly, SubToolBarPresenter presenter) {
        // brush type 9 is the beautify brush
        if (presenter.getBrushMode() == 9) {
            View[] otherView = new View[] {
                binding.cut,
                binding.copy,
                binding.delete,
                binding.resize,
                binding.ocr,
                binding.share,
                binding.addOutline,
                binding.beautify,
            };
            // Must equal the length of otherView; a larger value would throw
            // ArrayIndexOutOfBoundsException.
            final int viewNum = 8;
            for (int index = 0; index < viewNum; index++) {
                otherView[index].setVisibility(View.GONE);
            }

            binding.continueBeautify.setVisibility(View.VISIBLE);

            if (isReadonly) {
                // continue beautify goes through onBrushButtonClick into the beautify case of
                // dispatchLassoAction.
                binding.continueBeautify.setOnClickListener(view -> LassoPopWindow.this.onBrushButtonClick(view));
                binding.continueBeautify.setEnabled(true);
                binding.continueBeautify.setAlpha(1.0f);
            }
        }
    }

    private void onOcrButtonClick(View view) {
        dispatchLassoAction(view);
    }

    private void onAiEditAllClick(View view) {
        dispatchOtherAction(view);
    }

    private void onAiEditDeleteComplementClick(View view) {
        dispatchOtherAction(view);
    }

    private void onDeleteButtonClick(View view) {
        dispatchLassoAction(view);
    }

    private void onColorButtonClick(View view) {
        dispatchOtherAction(view);
    }

    // copy menu
    private void onCopyClick(View view) {
        dispatchLassoAction(view);
    }

    // cut menu
    private void onCutClick(View view) {
        dispatchLassoAction(view);
    }

    // delete menu
    private void onDeleteClick(View view) {
        dispatchLassoAction(view);
    }

    // resize menu
    private void onResizeClick(View view) {
        dispatchLassoAction(view);
    }

    // share menu
    private void onShareClick(View view) {
        dispatchLassoAction(view);
    }

    // more menu item clicked
    private void onMoreMenuItemClick(View view) {
        // The two edit ids go to dispatchEditAction and every other id goes to
        // dispatchLassoMenuAction. The overflow menu is dismissed after any tap, including ids
        // that match no case.
        if (view.getId() == R.id.lasso_edit_all || view.getId() == R.id.lasso_delete_complement) {
            dispatchEditAction(view);
        } else {
            dispatchLassoMenuAction(view);
        }
        moreMenu.dismiss();
    }

    /**
     * editable is the isReadOnly flag captured by bindMoreButton. The menu is told a shape is
     * selected when that flag is false, when the selection holds only marker or highlighter
     * strokes, or when the last stroke check failed. For example, editable true, hasShapeStrokes
     * false and handwritingValid false still gives true.
     */
    private void showMoreMenu(boolean editable, View view) {
        boolean isShapeSelected = hasShapeStrokes || !handwritingValid;
        if (!editable || isShapeSelected) {
            isShapeSelected = true;
        }
        // Passes the same maxMenuNum that updateMenuLayout used to hide bar buttons, along with
        // beautifyEnabled and the editable flag.
        moreMenu = new EditViewMorePopupWindow(binding.more.getContext(), 2,
            maxMenuNum, isShapeSelected, new EditViewMorePopupWindow.EditViewField(beautifyEnabled, editable));
        moreMenu.setOnClickListener(view1 -> onMoreMenuItemClick(view1));
        moreMenu.setOutsideTouchable(true);
        moreMenu.setLassoMorePopupWindowListener();
        moreMenu.showAsDropDown(view);
    }

    /**
     * Setting flag makes showPopWindow stop after placing the popup, which skips the stroke check
     * and the normal bindings.
     */
    private void applyBeautifyBrush(AtomicBoolean flag, boolean isReadOnly, SubToolBarPresenter presenter) {
        if (presenter.getBrushMode() == 9) {
            flag.set(true);
            bindBrushHandler(isReadOnly);
        }
    }

    /**
     * Fallback for a selection that cannot be read. Marking it as shapes leaves OCR and outline
     * unbound and makes the overflow menu treat it as a shape selection, and beautify is switched
     * off.
     */
    private void resetHandState() {
        hasShapeStrokes = true;
        beautifyEnabled = false;
    }

    /**
     * Order matters here. The bind methods read state that isShowHandMenu sets, and maxMenuNum
     * must be computed before updateMenuLayout. updateMenuLayout also returns early unless the
     * popup is already showing.
     */
    public void showPopWindow(View view, Path lassoPath, float zoom, boolean isReadOnly, IPage engine) {
        initPopWindow();
        // popupWindow and binding were just assigned, so this mainly guards view and lassoPath. A
        // null argument returns after the popup is built but before it is shown.
        if (view == null || popupWindow == null || lassoPath == null || binding == null) {
            Log.e(TAG, "view or popWindow or lassoPath is null");
            return;
        }

        // The AtomicBoolean lets the lambda report whether beautify brush mode is active. If no
        // presenter is present, it stays false.
        AtomicBoolean flag = new AtomicBoolean(false);
        EditContext.get(context).getSubToolBarPresenter()
            .ifPresent(presenter -> this.applyBeautifyBrush(flag, isReadOnly, presenter));

        int[] location = new int[2];
        calculatePopupPosition(location, view, popupWindow, lassoPath, zoom);
        popupWindow.showAtLocation(view, Gravity.START | Gravity.TOP, location[0], location[1]);

        // In beautify brush mode only continue beautify was set up, so the rest of the setup is
        // skipped.
        if (flag.get()) {
            Log.w(TAG, "showPopWindow current brush type is BEAUTIFY");
            return;
        }

        handwritingValid = isShowHandMenu(engine);
        bindOcrButton(isReadOnly);
        bindBeautifyButton(isReadOnly);
        bindActionButton(isReadOnly);
        bindAiEditButton(isReadOnly);
        updateVisibility();
        // Read both by updateMenuLayout below and later by showMoreMenu.
        maxMenuNum = new EditViewMorePopupWindowHelper(context).updateLassoEditMoreMenuWidth(binding);
        updateMenuLayout();
        bindMoreButton(isReadOnly);
    }

    /**
     * Closes whichever of the two windows is showing; a call before any show does nothing.
     */
    public void dismissPopWindows() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (moreMenu != null && moreMenu.isShowing()) {
            moreMenu.dismiss();
        }
    }

    /**
     * Serves the main bar buttons and continue beautify. Each case checks listener for null, and
     * unknown ids do nothing. Handlers such as onDeleteButtonClick all end here, so the action is
     * chosen by the clicked view's id.
     */
    private void dispatchLassoAction(View view) {
        switch (view.getId()) {
            case R.id.add_outline:
                if (listener != null) {
                    listener.onAddOutline();
                }
                break;
            case R.id.beautify:
            case R.id.continue_beautify:
                if (listener != null) {
                    // Passes the live beautifyRect array, so the listener sees whatever
                    // calculateBeautifyLocation stored last.
                    listener.onBeautify(view, beautifyRect);
                }
                break;
            case R.id.copy:
                if (listener != null) {
                    listener.onCopy();
                }
                break;
            case R.id.cut:
                if (listener != null) {
                    listener.onCut();
                }
                break;
            case R.id.delete:
                if (listener != null) {
                    listener.onDelete();
                }
                break;
            case R.id.ocr:
                if (listener != null) {
                    listener.onOcr();
                }
                break;
            case R.id.resize:
                if (listener != null) {
                    listener.onResize();
                }
                break;
            case R.id.share:
                if (listener != null) {
                    listener.onShare();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles the color button and the two AI edit buttons on the bar. color passes colorRect in
     * the same way onBeautify passes beautifyRect.
     */
    private void dispatchOtherAction(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.color:
                if (listener != null) {
                    listener.onColor(view, colorRect);
                }
                break;
            case R.id.ai_edit_all:
                if (listener != null) {
                    listener.onEditAll();
                }
                break;
            case R.id.ai_edit_delete_complement:
                Logger.logInfoFormatted(TAG, "setLassoOtherClick ai_edit_delete_complement.");
                if (listener != null) {
                    listener.onDeleteComplement();
                }
                break;
            default:
                Logger.logInfoFormatted(TAG, "setLassoOtherClick default");
                break;
        }
    }

    /**
     * Overflow-menu counterpart of the AI edit buttons, leading to the same listener calls as
     * dispatchOtherAction.
     */
    private void dispatchEditAction(View view) {
        switch (view.getId()) {
            case R.id.lasso_edit_all:
                if (listener != null) {
                    listener.onEditAll();
                }
                break;
            case R.id.lasso_delete_complement:
                if (listener != null) {
                    listener.onDeleteComplement();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps overflow-menu ids to the same listener calls the bar buttons make, so an action hidden
     * from the bar still works from the menu.
     */
    private void dispatchLassoMenuAction(View view) {
        switch (view.getId()) {
            case R.id.lasso_orc:
                if (listener != null) {
                    listener.onOcr();
                }
                break;
            case R.id.lasso_beautify:
                if (listener != null) {
                    listener.onBeautify(view, beautifyRect);
                }
                break;
            case R.id.lasso_copy:
                if (listener != null) {
                    listener.onCopy();
                }
                break;
            case R.id.lasso_cut:
                if (listener != null) {
                    listener.onCut();
                }
                break;
            case R.id.lasso_add_outline:
                if (listener != null) {
                    listener.onAddOutline();
                }
                break;
            case R.id.lasso_share:
                if (listener != null) {
                    listener.onShare();
                }
                break;
            case R.id.lasso_color:
                if (listener != null) {
                    listener.onColor(view, colorRect);
                }
                break;
            case R.id.lasso_delete:
                if (listener != null) {
                    listener.onDelete();
                }
                break;
            case R.id.lasso_resize:
                if (listener != null) {
                    listener.onResize();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Trims the bar to fit the space it has. It needs the popup to be showing and the container to
     * have layout params.
     */
    private void updateMenuLayout() {
        if (popupWindow == null || binding.menuContainer.getLayoutParams() == null || !popupWindow.isShowing()) {
            Logger.logWarnWithTag(TAG, "updateLassoEditPopupWindowMenu->params is error");
            return;
        }

        // -1 means no overflow is needed. The popup is resized to its content and the container
        // width is fixed to its measured size.
        if (maxMenuNum == -1) {
            Logger.logInfoFormatted(TAG, "updateLassoEditPopupWindowMenu -> mLassoMaxMenuNum is null");
            binding.getRoot().measure(0, 0);
            popupWindow.update(binding.getRoot().getMeasuredWidth(), ActionBar.LayoutParams.WRAP_CONTENT);
            binding.menuContainer.measure(0, 0);
            binding.menuContainer.getLayoutParams().width = binding.menuContainer.getMeasuredWidth();
            binding.menuContainer.requestLayout();
            binding.getRoot().requestLayout();
            return;
        }
        // Zero and any other negative value leave the layout unchanged.
        if (maxMenuNum <= 0) {
            return;
        }
        // hide the views that do not fit into the menu
        View[] lassoView;
        // In edit mode the list swaps resize and beautify for the two AI edit buttons, and those
        // two are hidden outright.
        if (WordThinkUtils.isEditModeEnabled(context)) {
            lassoView = new View[] {
                binding.cut,
                binding.copy,
                binding.aiEditAll,
                binding.delete,
                binding.aiEditDeleteComplement,
                binding.color,
                binding.ocr,
                binding.addOutline,
                binding.share,
            };
            binding.resize.setVisibility(View.GONE);
            binding.beautify.setVisibility(View.GONE);
        } else {
            lassoView = new View[] {
                binding.cut,
                binding.copy,
                binding.delete,
                binding.resize,
                binding.color,
                binding.ocr,
                binding.addOutline,
                binding.share,
                binding.beautify,
            };
        }
        // Leaves the first maxMenuNum - 1 entries untouched and hides the rest, which leaves a
        // slot for the more button. With maxMenuNum 5 outside edit mode, cut, copy, delete and
        // resize are kept and indices 4 to 8 are hidden. A value of 10 or more hides nothing.
        for (int index = maxMenuNum - 1; index < lassoView.length; index++) {
            lassoView[index].setVisibility(View.GONE);
        }
        binding.more.setVisibility(View.VISIBLE);
        // Re-measures after hiding so the popup width shrinks to the remaining buttons.
        binding.getRoot().measure(0, 0);
        popupWindow.update(binding.getRoot().getMeasuredWidth(), ActionBar.LayoutParams.WRAP_CONTENT);

        binding.menuContainer.measure(0, 0);
        // Sets the container's width to its newly measured width.
        binding.menuContainer.getLayoutParams().width = binding.menuContainer.getMeasuredWidth();
        binding.menuContainer.requestLayout();
        binding.getRoot().requestLayout();
    }

    /**
     * Places the popup centered above the lasso bounds, 16dp above their top. The path is in page
     * units. The local visible rect divided by zoom gives the visible page region, and each path
     * edge is scaled by screen size over page size and then shifted by the view's global origin.
     */
    private void calculatePopupPosition(int[] location, View view, HiNotePopupWindow window, Path lassoPath,
        float zoom) {
        if (location == null || location.length != 2) {
            return;
        }
        Rect rect = new Rect();
        Rect rectLocal = new Rect();
        view.getGlobalVisibleRect(rect);
        view.getLocalVisibleRect(rectLocal);
        RectF visibleRectF = new RectF(rectLocal.left / zoom,
            rectLocal.top / zoom,
            rectLocal.right / zoom,
            rectLocal.bottom / zoom);

        // the path bounds
        RectF rectF = new RectF();
        lassoPath.computeBounds(rectF, false);

        // the visible path bounds
        RectF visibleRect = new RectF();
        // Example: with zoom 2, a local visible rect 1000 wide from 0 gives a page region from 0
        // to 500. With a global rect starting at x 100 and 1000 wide, a path left of 50 maps to 50
        // × 1000 / 500 + 100 = 200. A zoom or visible size of zero makes these values non-finite.
        visibleRect.left = (((rectF.left - visibleRectF.left) * rect.width()) / visibleRectF.width()) + rect.left;
        visibleRect.right = (((rectF.right - visibleRectF.left) * rect.width()) / visibleRectF.width()) + rect.left;
        visibleRect.top = (((rectF.top - visibleRectF.top) * rect.height()) / visibleRectF.height()) + rect.top;
        visibleRect.bottom = (((rectF.bottom - visibleRectF.top) * rect.height()) / visibleRectF.height()) + rect.top;
        // The window's content view is this root, so measuring it here updates the sizes read
        // next.
        binding.getRoot().measure(0, 0);
        int menuWidth = window.getContentView().getMeasuredWidth();
        int menuHeight = window.getContentView().getMeasuredHeight();
        // menuWidth / 2 is integer division done before the float subtraction, so a 301 px menu
        // uses 150. The result can be negative when the selection is near the left or top edge.
        location[0] = (int) (visibleRect.centerX() - menuWidth / 2);
        location[1] = (int) (visibleRect.top - menuHeight - AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_16dp));
    }

    /**
     * Add outline gets a listener and full opacity only when isReadOnly is true, the selection is
     * not shapes and the stroke check passed. Otherwise it keeps its inflated state.
     */
    private void bindActionButton(boolean isReadOnly) {
        if (isReadOnly && !hasShapeStrokes && handwritingValid) {
            binding.addOutline.setOnClickListener(view -> LassoPopWindow.this.dispatchLassoAction(view));
            binding.addOutline.setEnabled(true);
            binding.addOutline.setAlpha(1.0f);
        }
    }

    /**
     * When beautifyEnabled is false the button is hidden. Otherwise it is visible, and it becomes
     * clickable through onBeautifyButtonClick only when isReadOnly is true.
     */
    private void bindBeautifyButton(boolean isReadOnly) {
        if (!beautifyEnabled) {
            binding.beautify.setVisibility(View.GONE);
            return;
        }
        binding.beautify.setVisibility(View.VISIBLE);
        if (isReadOnly) {
            binding.beautify.setOnClickListener(view -> LassoPopWindow.this.onBeautifyButtonClick(view));
            binding.beautify.setEnabled(true);
            binding.beautify.setAlpha(1.0f);
        }
    }

    /**
     * The color button shows only when isReadOnly is true, and its listener then replaces the one
     * set in initPopWindow.
     */
    private void bindAiEditButton(boolean isReadOnly) {
        if (!isReadOnly) {
            binding.color.setVisibility(View.GONE);
            return;
        }
        binding.color.setVisibility(View.VISIBLE);
        binding.color.setOnClickListener(view -> LassoPopWindow.this.onAiEditButtonClick(view));
        binding.color.setEnabled(true);
        binding.color.setAlpha(1.0f);
    }

    /**
     * Looks up the presenter again and does nothing if none is present.
     */
    private void bindBrushHandler(boolean isReadOnly) {
        EditContext.get(context).getSubToolBarPresenter()
            .ifPresent(presenter -> this.applyBrushMode(isReadOnly, presenter));
    }

    /**
     * Uses the same three conditions as bindActionButton, applied to the OCR button.
     */
    private void bindOcrButton(boolean isReadOnly) {
        if (isReadOnly && !hasShapeStrokes && handwritingValid) {
            binding.ocr.setOnClickListener(view -> LassoPopWindow.this.onOcrButtonClick(view));
            binding.ocr.setEnabled(true);
            binding.ocr.setAlpha(1.0f);
        }
    }

    private void bindMoreButton(boolean isReadOnly) {
        // Captures isReadOnly now, and showMoreMenu receives it as editable when the button is
        // tapped.
        binding.more.setOnClickListener(view -> LassoPopWindow.this.showMoreMenu(isReadOnly, view));
    }

    /**
     * lasso edit function listener.
     *
     */
    public interface LassoPopWindowListener {
        /**
         * when click beautify button.
         * @param view view
         * @param beautifyLocation    beautify menu item location
         */
        void onBeautify(View view, int[] beautifyLocation);

        /**
         * when click ocr button.
         */
        void onOcr();

        /**
         * when click color button.
         * @param view view
         * @param colorLocation color menu item location
         */
        void onColor(View view, int[] colorLocation);

        /**
         * when click copy button.
         */
        void onCopy();

        /**
         * when click cut button.
         */
        void onCut();

        /**
         * when click delete button.
         */
        void onDelete();

        /**
         * when click resize button.
         */
        void onResize();

        /**
         * when click add outline button.
         */
        void onAddOutline();

        /**
         * when click share button.
         */
        void onShare();

        /**
         * when click edit all button.
         */
        void onEditAll();

        /**
         * when click delete complement button.
         */
        void onDeleteComplement();
    }

    /**
     * calculateBeautify the location of the beautify text window.
     * @param view view
     * @param beautifyRectF beautifyRect rect location
     * @param colorRectF colorRect rect location
     * @param zoom pageInfo zoom
     */
    public void calculateBeautifyLocation(View view, RectF beautifyRectF, RectF colorRectF, float zoom) {
        // If either bound is null, both arrays keep their previous values.
        if (beautifyRectF == null || colorRectF == null) {
            Logger.logWarnWithTag(TAG, "getBeautifyTextPopWindowLocation: bounds is null.");
            return;
        }
        
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        Rect rectLocal = new Rect();
        view.getLocalVisibleRect(rectLocal);
        // Uses the same page-to-screen mapping as calculatePopupPosition, applied to both
        // rectangles.
        RectF lassoRectF = new RectF(rectLocal.left / zoom,
            rectLocal.top / zoom,
            rectLocal.right / zoom,
            rectLocal.bottom / zoom);

        // beautifyRect
        RectF bounds = new RectF();
        bounds.left = (((beautifyRectF.left - lassoRectF.left) * rect.width()) / lassoRectF.width()) + rect.left;
        bounds.right = (((beautifyRectF.right - lassoRectF.left) * rect.width()) / lassoRectF.width()) + rect.left;
        bounds.top = (((beautifyRectF.top - lassoRectF.top) * rect.height()) / lassoRectF.height()) + rect.top;
        bounds.bottom = (((beautifyRectF.bottom - lassoRectF.top) * rect.height()) / lassoRectF.height()) + rect.top;
        // The int cast truncates toward zero, so 200.9 becomes 200 and -0.5 becomes 0.
        beautifyRect[0] = (int) bounds.left;
        beautifyRect[1] = (int) bounds.top;
        beautifyRect[2] = (int) bounds.right;
        beautifyRect[3] = (int) bounds.bottom;

        // colorRect
        RectF colorBounds = new RectF();
        colorBounds.left = (((colorRectF.left - lassoRectF.left) * rect.width()) / lassoRectF.width()) + rect.left;
        colorBounds.right = (((colorRectF.right - lassoRectF.left) * rect.width()) / lassoRectF.width()) + rect.left;
        colorBounds.top = (((colorRectF.top - lassoRectF.top) * rect.height()) / lassoRectF.height()) + rect.top;
        colorBounds.bottom = (((colorRectF.bottom - lassoRectF.top) * rect.height()) / lassoRectF.height()) + rect.top;
        colorRect[0] = (int) colorBounds.left;
        colorRect[1] = (int) colorBounds.top;
        colorRect[2] = (int) colorBounds.right;
        colorRect[3] = (int) colorBounds.bottom;
    }
}
