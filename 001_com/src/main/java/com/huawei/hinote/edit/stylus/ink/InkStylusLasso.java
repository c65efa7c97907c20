/*
 * Connects a stylus lasso on an e-ink canvas to the engine's selection, a popup menu and a change
 * listener. Touch events go through a gesture detector and a manual tracker: a tap inside the
 * selected path opens the menu, and a drag that starts inside it reports move deltas to the
 * listener. The engine calls back through onSelectComplete and onSelectCancel, which update the
 * shared selectionPath, the menu and the listener. Copy, cut, delete, share and OCR act on the
 * current selection, and paste places clipboard strokes so that they are centred on a given point.
 * The pasting and selectionFromPaste flags carry state from onPaste into the completion callback
 * that follows.
 */
package com.huawei.hinote.edit.stylus.ink;

import android.content.Context;
import android.content.res.Configuration;
import android.eink.view.edit.HWTrackList;
import android.eink.view.edit.IHWTrack;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.dialog.StorageFullDialog;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.databinding.LassoPopupMenuLayoutInkBinding;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.clipboard.ClipBoardManager;
import com.huawei.hinote.edit.clipboard.data.ClipItem;
import com.huawei.hinote.edit.clipboard.data.EleClipItem;
import com.huawei.hinote.edit.clipboard.data.InkLassoClipItem;
import com.huawei.hinote.edit.recognize.RecognizeEngineManager;
import com.huawei.hinote.edit.recognize.WritingToTextDialog;
import com.huawei.hinote.edit.recognize.WritingToTextHelper;
import com.huawei.hinote.edit.recognize.ink.InkHandwritingInfo;
import com.huawei.hinote.edit.stylus.lasso.listener.OnLassoChangeListener;
import com.huawei.hinote.edit.utils.DialogUtils;
import com.huawei.hinote.edit.utils.NoteUtils;
import com.huawei.stylus.baseengine.engine.EinkEngine;
import com.huawei.stylus.baseengine.tools.BaseInterfaceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

/**
 * Class for stylus lasso
 */
public class InkStylusLasso {
    private static final String TAG = "InkStylusLasso";
    /**
     * One-shot gate for the popup menu: onSelectComplete reads it and resets it to true, so
     * disableShowMenu only suppresses the next completion.
     */
    private final AtomicBoolean showMenuAllowed = new AtomicBoolean(true);
    private final GestureDetector gestureDetector;
    private final Context context;
    private final EinkEngine engine;
    private final View hostView;
    private HiNotePopupWindow popupWindow;
    private LassoPopupMenuLayoutInkBinding popupBinding;
    /**
     * Latest selection outline from the engine, or null when nothing is selected; hit tests, menu
     * placement and clip offsets all read it.
     */
    private Path selectionPath;

    private WritingToTextDialog ocrDialog;
    private OnLassoChangeListener changeListener;

    /**
     * Position of the previous tracked event, used to turn each touch event into a move delta; it
     * is set on every ACTION_DOWN.
     */
    private PointF lastTouchPoint;
    /**
     * True when the last ACTION_DOWN fell inside selectionPath; only then are move deltas sent to
     * the listener.
     */
    private boolean touchStartedInside;

    /**
     * Set while a paste is waiting for the engine's completion callback, so that callback does not
     * open the menu.
     */
    private boolean pasting;

    /**
     * Set while a paste is waiting for completion, so that completion does not report the lasso as
     * cleared a second time.
     */
    private boolean selectionFromPaste;

    /**
     * Constructor
     *
     * @param view host view
     * @param einkEngine EinkEngine
     */
    public InkStylusLasso(@NonNull View view, @NonNull EinkEngine einkEngine) {
        hostView = view;
        engine = einkEngine;
        context = view.getContext();
        // Tap inside the selection -> show pop menu
        gestureDetector = new GestureDetector(context, new MyGestureListener());
        // Makes the engine allow an empty selection when the platform function check passes.
        startCustomLasso();
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            Logger.logDebugFormatted(TAG, "onSingleTapUp");
            // Opens the menu only when the tap lands inside the current selection region;
            // returning false leaves the event unconsumed.
            if (hitTestPath(InkStylusLasso.this, motionEvent)) {
                showSelectionMenu(InkStylusLasso.this);
            }
            return false;
        }
    }

    /**
     * Called onConfigurationChanged
     *
     * @param newConfig Configuration
     */
    public void onConfigurationChanged(Configuration newConfig) {
        // The OCR dialog exists only after the OCR menu item has been used, so this may be null.
        if (ocrDialog != null) {
            ocrDialog.onConfigurationChanged(newConfig);
        }
    }

    /**
     * handle touch event
     *
     * @param event MotionEvent
     */
    public void onTouchEvent(MotionEvent event) {
        if (event == null) {
            return;
        }
        // The detector sees every event first so it can detect single taps; the manual tracking
        // below runs for the same event.
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Logger.logDebugFormatted(TAG, "DOWN:{0}X{1}", event.getX(), event.getY());
                // Records the start point and whether it is inside the selection, so the
                // notifyListener call below reports a zero delta for this DOWN.
                cacheLocation(event);
                break;
            case MotionEvent.ACTION_UP:
                // Refreshes the path from the engine at the end of each gesture, so the next hit
                // test uses the outline as it now stands.
                selectionPath = engine.getSelectionPath();
                printPathRegion("ACTION_UP");
                break;
            default:
                break;
        }
        // Runs for every event, DOWN included, but only forwards anything when the gesture began
        // inside the selection.
        notifyListener(event);
    }

    /**
     * Whether the selection stroke is empty
     */
    public boolean hasSelectionStroke() {
        // Returns true when the engine reports no selection stroke, so callers treat true as "the
        // selection holds no handwriting".
        return CollectionUtils.isEmpty(engine.getSelectionStroke());
    }

    /**
     * set lasso change listener
     *
     * @param lassoChangeListener OnLassoChangeListener
     */
    public void setOnLassoChangeListener(OnLassoChangeListener lassoChangeListener) {
        this.changeListener = lassoChangeListener;
    }

    /**
     * on enter lasso
     */
    public void onEnterLasso() {
        Logger.logDebugFormatted(TAG, "onEnterLasso");
    }

    /**
     * hide lasso
     */
    public void onExitLasso() {
        Logger.logDebugFormatted(TAG, "onExitLasso");
        // Clears both paste flags before cancelling, so a later completion is not mistaken for a
        // paste.
        clearPasteFlag();
        clearSelectionFromPaste();
        engine.cancelSelection();
        selectionPath = null;
    }

    /**
     * try finish lasso
     */
    public void tryFinishLasso() {
        Logger.logDebugFormatted(TAG, "decideWhetherToFinishLasso");
        // Exits only when the selection holds no strokes; the menu gate is closed first so any
        // completion caused by the exit does not reopen the menu.
        if (hasSelectionStroke()) {
            Logger.logWarnWithTag(TAG, "isContainsSelectionStroke");
            disableShowMenu();
            onExitLasso();
        }
    }

    /**
     * disableShowMenu
     */
    public void disableShowMenu() {
        showMenuAllowed.set(false);
    }

    /**
     * onPaste
     */
    public void onPaste(float x, float y) {
        // Only an ink lasso clip can be pasted here; any other clipboard item, or none, returns
        // without changes.
        ClipItem clipItem = ClipBoardManager.getInstance().getCurrentItem();
        if (!(clipItem instanceof InkLassoClipItem)) {
            Logger.logWarnWithTag(TAG, "onMenuClickPaste past not available");
            return;
        }
        if (!StorageFullDialog.checkStorageAvailable(context)) {
            Logger.logDebugFormatted(TAG, "paste -> isStorageAvailable false");
            return;
        }

        InkLassoClipItem inkLassoClipItem = (InkLassoClipItem) clipItem;
        Logger.logInfoFormatted(TAG, "doPaste");

        // Tells the listener the old lasso has ended before the pasted content becomes the new
        // selection.
        notifyLassoCleared();

        PointF point = new PointF(x, y);

        if (inkLassoClipItem.hasTrackList()) {
            // Both flags are set before pasteSelection so that the onSelectComplete triggered by
            // the engine sees them. Setting them afterwards would show the menu and notify the
            // listener twice. Without a track list no completion comes, so neither is set.
            pasting = true;
            selectionFromPaste = true;
            HWTrackList trackList = inkLassoClipItem.getTrackList();
            Logger.logDebugFormatted(TAG, "paste ink lasso point={0}", point);

            // move the bounds of path to the paste position.
            RectF selectionBounds = new RectF();
            // compute lasso bounds
            ClipBoardManager.getInstance().getCopyLassoPath()
                .ifPresent(path -> computePasteBounds(selectionBounds, path));

            PointF toPoint = new PointF();
            // Subtracts half the copied path's width and height, so the pasted bounds are centred
            // on the point. Example: bounds 100..300 by 50..150 with the point at (500, 400) gives
            // toPoint (400, 350).
            toPoint.x = point.x - (selectionBounds.centerX() - selectionBounds.left);
            toPoint.y = point.y - (selectionBounds.centerY() - selectionBounds.top);
            engine.pasteSelection(trackList, toPoint);

            // Element paste is centred on the selection, not on the raw tap point, so images and
            // text line up with the pasted strokes.
            point = getSelectionCenter();
        }

        // Runs in both branches, so element paste is attempted even when the clip has no track
        // list.
        checkAndPaste(point);

        Logger.logInfoFormatted(TAG, "past done path={0}", selectionPath);
    }

    /**
     * Uses the bounds of the live selection when there is one, otherwise those of the copied
     * clipboard path; if neither exists the result is (0, 0).
     */
    private PointF getSelectionCenter() {
        RectF pathBounds = new RectF();
        if (selectionPath != null) { // 当前已经选中path
            selectionPath.computeBounds(pathBounds, false);
        } else { // 从剪贴板复制后且粘贴
            ClipBoardManager.getInstance().getCopyLassoPath().ifPresent(path -> computeClipBounds(pathBounds, path));
        }
        return new PointF(pathBounds.centerX(), pathBounds.centerY());
    }

    /**
     * Element paste needs the hosting EditActivity to count pictures; in any other context nothing
     * is pasted.
     */
    private void checkAndPaste(PointF point) {
        if (!(context instanceof EditActivity)) {
            Logger.logWarnWithTag(TAG, "do past warn...");
            return;
        }
        Logger.logDebugFormatted(TAG, "pastElements center={0}", point);

        int count = ((EditActivity) context).getCurrentPictureSize(); //统计图片数量
        boolean isAllPictures = ClipBoardManager.getInstance().isAllElementsPictures(); //判断所有剪切板中的对象是否都是图片
        // Blocks the paste only when the page already has 50 or more pictures and every clipboard
        // element is a picture; mixed content is still forwarded to the listener.
        if (count >= 50 && isAllPictures) { //超过最大数量50，并且要粘贴的都是图片
            ToastUtils.showShortToastRes(context, R.string.hinote_picture_max_hint);
        } else if (changeListener != null) {
            changeListener.onLassoPaste(point);
        }
    }

    /**
     * Engine callback for a finished selection, whether drawn by the user or created by a paste.
     */
    public void onSelectComplete(Path path) {
        selectionPath = path;
        Logger.logDebugFormatted(TAG, "onSelectComplete path={0}", path);

        // A selection made by paste was already reported as cleared in onPaste, so that flag is
        // only reset here, not reported again.
        if (!selectionFromPaste) {
            notifyLassoCleared();
        } else {
            clearSelectionFromPaste();
        }

        if (changeListener != null) {
            changeListener.onLassoRectChange(0, selectionPath);
        }
        printPathRegion("onSelectComplete");
        // A paste completion skips the menu and resets the flag; otherwise the menu opens only if
        // the gate was open, and the gate reopens either way.
        if (!pasting) {
            if (showMenuAllowed.getAndSet(true)) {
                showPopMenuOnSelection();
            }
        } else {
            clearPasteFlag();
        }
    }

    /**
     * Resets the paste flag; also called on cancel and exit so a lost completion cannot leave it
     * set.
     */
    private void clearPasteFlag() {
        if (pasting) {
            pasting = false;
        }
    }

    private void clearSelectionFromPaste() {
        if (selectionFromPaste) {
            selectionFromPaste = false;
        }
    }

    /**
     * Engine callback when the selection is dropped; it clears the path, the menu, the listener's
     * rectangle and both paste flags.
     */
    public void onSelectCancel() {
        Logger.logDebugFormatted(TAG, "onSelectCancel path={0}", selectionPath);
        selectionPath = null;
        dismissPopMenu(popupWindow);
        if (changeListener != null) {
            changeListener.onLassoRectChange(0, null);
        }
        printPathRegion("onSelectCancel");
        clearPasteFlag();
        clearSelectionFromPaste();
    }

    // show pop menu according to lasso location.
    private void showPopMenuOnSelection() {
        if (selectionPath == null) {
            Logger.logWarnWithTag(TAG, "path is null, cannot show popMenu");
            return;
        }
        Logger.logDebugFormatted(TAG, "showPopMenuOnSelected");

        RectF selectionBounds = new RectF();
        // compute lasso bounds
        selectionPath.computeBounds(selectionBounds, false);

        // Bounds are in host-view coordinates, so the view's position in the window is added to
        // get window coordinates for the popup.
        int[] location = new int[2];
        hostView.getLocationInWindow(location);
        int x = (int) selectionBounds.centerX() + location[0];
        // Anchors the menu at the horizontal centre and the top edge of the selection;
        // showPopupMenuAt then raises it above that point.
        int y = (int) selectionBounds.top + location[1];
        showPopMenuAt(x, y);
    }

    private void showPopMenuAt(int x, int y) {
        Logger.logDebugFormatted(TAG, "showPopMenu");
        // The popup and its click handlers are built once and reused on later shows.
        if (popupWindow == null || popupBinding == null) {
            popupWindow = new HiNotePopupWindow(context);
            popupBinding = LassoPopupMenuLayoutInkBinding.inflate(LayoutInflater.from(context));
            popupWindow.setContentView(popupBinding.getRoot());
            popupWindow.setOutsideTouchable(true);

            popupBinding.lassoCopy.setOnClickListener(this::onMenuClickCopy);
            popupBinding.lassoCut.setOnClickListener(this::onMenuClickCut);
            popupBinding.lassoDelete.setOnClickListener(this::onMenuClickDelete);
            popupBinding.lassoShare.setOnClickListener(this::onMenuClickShare);
        }

        // Updated on every show, because whether the selection contains strokes changes between
        // selections.
        setupOcrButton(popupBinding.lassoOcr);

        showPopupMenuAt(popupWindow, x, y);
    }

    /**
     * lasso ocr
     *
     * @param view menu view
     */
    private void setupOcrButton(View view) {
        // Without a ready recognition engine the button is left in whatever visibility it already
        // had.
        if (!RecognizeEngineManager.getInstance().isEngineReady()) {
            // not support writing to text
            Logger.logError(TAG, "not support writing to text.");
            return;
        }
        view.setVisibility(View.VISIBLE);

        // True means no strokes are selected, so the button is dimmed to 0.4 alpha and disabled
        // instead of hidden.
        if (hasSelectionStroke()) {
            // 选区里没有手写笔迹
            Logger.logInfoFormatted(TAG, "not contain handwriting.");
            view.setEnabled(false);
            view.setAlpha(0.4f);
        } else {
            Logger.logWarnFormatted(TAG, "handleOcr todo", view);
            view.setOnClickListener(v -> {
                onMenuClickOcr(v);
            });
            view.setEnabled(true);
            view.setAlpha(1f);
        }
    }

    private static void computePasteBounds(RectF selectionBounds, Path path) {
        path.computeBounds(selectionBounds, false);
    }

    /**
     * Builds one clip with the selected elements (offsets from the selection centre), a copy of
     * the outline and the engine's copied strokes.
     */
    private void onMenuClickCopy(View view) {
        Logger.logDebugFormatted(TAG, "onMenuClickCopy");
        InkLassoClipItem clipItem = new InkLassoClipItem();
        if (changeListener != null) {
            //图文
            List<PageElementEntity> entityList = changeListener.onLassoCopy();
            // Element offsets are computed before the engine call, while selectionPath is still
            // the one being copied.
            clipItem.setElements(toClipItems(entityList));
        }
        //选区
        clipItem.setPath(new Path(selectionPath));
        //笔迹
        clipItem.setTrackList(engine.copySelection());
        ClipBoardManager.getInstance().copy(clipItem, ClipBoardManager.TaskMode.COPY);
        dismissPopMenu(popupWindow);
    }

    private void onMenuClickCut(View view) {
        Logger.logDebugFormatted(TAG, "onMenuClickCut");
        // Cut removes the content, so the lasso is reported as ended before the elements and
        // strokes are taken.
        notifyLassoCleared();
        InkLassoClipItem clipItem = new InkLassoClipItem();
        if (changeListener != null) {
            //图文
            List<PageElementEntity> entityList = changeListener.onLassoCut();
            clipItem.setElements(toClipItems(entityList));
        }
        //选区对象
        clipItem.setPath(new Path(selectionPath));
        //笔迹
        clipItem.setTrackList(engine.cutSelection());

        ClipBoardManager.getInstance().copy(clipItem, ClipBoardManager.TaskMode.CUT);
        dismissPopMenu(popupWindow);
    }

    /**
     * A null list from the listener becomes an empty list, so the clip always holds a non-null
     * element list.
     */
    private List<EleClipItem> toClipItems(List<PageElementEntity> entityList) {
        if (entityList == null) {
            return new ArrayList<>();
        }
        int targetWidth = hostView.getWidth();
        int targetHeight = hostView.getHeight();
        PointF selectionCenter = getSelectionCenter();
        return entityList.stream()
                .map(entity -> toClipItem(targetWidth, targetHeight, selectionCenter, entity))
                .collect(Collectors.toList());
    }

    private EleClipItem toClipItem(int targetWidth, int targetHeight, PointF selectionCenter, PageElementEntity entity) {
        // Position fields are treated as fractions of the host view size. Example: width 1000 and
        // positionX 0.3 give x = 300.
        float x = targetWidth * entity.getPositionX();
        if (NoteUtils.isRtlLayout() && entity.getElementType() == 0) {
            // For element type 0 in right-to-left layouts, x is mirrored against the adjusted
            // e-ink width, not the host view width.
            x = ScreenUtils.getEInkAdjustedWidth(context) - x;
        }
        float y = targetHeight * entity.getPositionY();
        // Stores positions relative to the selection centre. Example: x = 300 with the centre at x
        // = 200 gives an offset of 100, which paste adds back around the new centre.
        x -= selectionCenter.x;
        y -= selectionCenter.y;
        return new EleClipItem(entity, new PointF(x, y), targetWidth, targetHeight);
    }

    private void onMenuClickDelete(View view) {
        Logger.logDebugFormatted(TAG, "onMenuClickDelete");
        notifyLassoCleared();
        if (changeListener != null) {
            changeListener.onLassoDelete();
        }
        // The listener removes page elements first, then the engine erases the selected strokes.
        engine.eraseSelection();
        dismissPopMenu(popupWindow);
    }

    /**
     * handle user to click ocr button
     *
     * @param view view to click
     */
    private void onMenuClickOcr(View view) {
        Logger.logInfoFormatted(TAG, "onMenuClickOcr");
        dismissPopMenu(popupWindow);

        // handle handleWritingToText
        List<IHWTrack> tracks = engine.getSelectionStroke();
        if (CollectionUtils.isEmpty(tracks)) {
            Logger.logWarnWithTag(TAG, "onMenuClickOcr: selection stroke is empty");
            return;
        }
        WritingToTextDialog.InsertNotesListener listener =
                WritingToTextHelper.createDefaultInsertNotesListener(context, this::onExitLasso);
        // 弹开识别弹窗
        DialogUtils.dismissSafely(ocrDialog);
        ocrDialog = new WritingToTextDialog.Builder(context)
                .setInsertNotesListener(listener)
                .build();
        WritingToTextHelper.getInstance().showWritingToTextDialog(ocrDialog, new InkHandwritingInfo(tracks));
    }

    private void onMenuClickShare(View view) {
        Logger.logDebugFormatted(TAG, "onMenuClickShare");
        dismissPopMenu(popupWindow);
        if (changeListener != null) {
            changeListener.onLassoShare();
        }
    }

    private void showPopupMenuAt(PopupWindow pw, int x, int y) {
        // get menu size;
        popupBinding.getRoot().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int menuWidth = popupBinding.getRoot().getMeasuredWidth();
        int menuHeight = popupBinding.getRoot().getMeasuredHeight();

        // Centres the menu on x and puts its bottom 16dp above y. Example: x = 500 with a menu
        // width of 200 gives targetX = 400.
        int targetX = x - menuWidth / 2;
        int targetY = y - menuHeight - AppCommonUtils.getDimenPixelOffset(com.huawei.hinote.R.dimen.dimen_16dp);
        pw.showAtLocation(hostView, Gravity.NO_GRAVITY, targetX, targetY);
    }

    private void notifyLassoCleared() {
        if (changeListener != null) {
            changeListener.onLassoEnd();
        }
    }

    private void startCustomLasso() {
        if (BaseInterfaceManager.checkFunctionValid()) {
            Logger.logInfoFormatted(TAG, "startCustomLasso -> yes");
            engine.setSelectionNullable(true);
        } else {
            Logger.logInfoFormatted(TAG, "startCustomLasso -> no");
        }
    }

    private void cacheLocation(MotionEvent motionEvent) {
        lastTouchPoint = new PointF(motionEvent.getX(), motionEvent.getY());
        // Tested against the path as it was before this gesture; ACTION_UP refreshes the path
        // afterwards.
        touchStartedInside = isInsidePath(motionEvent);
    }

    private void dismissPopMenu(HiNotePopupWindow pw) {
        if (pw != null && pw.isShowing()) {
            pw.dismiss();
        }
    }

    private boolean isInsidePath(MotionEvent motionEvent) {
        if (selectionPath == null || motionEvent == null) {
            return false;
        }

        RectF pathBounds = new RectF();
        // Exact bounds give the clip rectangle; casting to int truncates, so the region can miss a
        // fraction of a pixel at the right and bottom edges.
        selectionPath.computeBounds(pathBounds, true);

        Region region = new Region();
        region.setPath(selectionPath, new Region((int) pathBounds.left, (int) pathBounds.top,
                (int) pathBounds.right, (int) pathBounds.bottom));

        // Touch coordinates are truncated to whole pixels before the containment check.
        return region.contains((int) motionEvent.getX(), (int) motionEvent.getY());
    }

    private void notifyListener(MotionEvent motionEvent) {
        // lastTouchPoint is always set whenever this flag is true, because both are assigned
        // together in cacheLocation.
        if (touchStartedInside && changeListener != null) {
            Logger.logDebugFormatted(TAG, "notifyListener");
            float distanceX = motionEvent.getX() - lastTouchPoint.x;
            float distanceY = motionEvent.getY() - lastTouchPoint.y;
            changeListener.onLassoMove(motionEvent, distanceX, distanceY, false);
            // Moves the reference point forward so each callback reports only the movement since
            // the previous event.
            lastTouchPoint.set(motionEvent.getX(), motionEvent.getY());
        }
    }

    /**
     * Static bridges used by the inner gesture listener to reach the private hit test and menu
     * display.
     */
    static boolean hitTestPath(InkStylusLasso lasso, MotionEvent motionEvent) {
        return lasso.isInsidePath(motionEvent);
    }

    static void showSelectionMenu(InkStylusLasso lasso) {
        lasso.showPopMenuOnSelection();
    }

    private static void computeClipBounds(RectF selectionBounds, Path path) {
        path.computeBounds(selectionBounds, false);
    }

    /**
     * Builds the region the same way the hit test does, but only the bounds and the tag are
     * logged.
     */
    private void printPathRegion(final String tag) {
        if (selectionPath == null) {
            Logger.logDebugFormatted(TAG, "printPathRegion path is null,TAG={0}", tag);
            return;
        }
        RectF pathBounds = new RectF();
        selectionPath.computeBounds(pathBounds, true);
        Region selectionPathRegion = new Region();
        Region maxClipRegion = new Region(
                (int) pathBounds.left,
                (int) pathBounds.top,
                (int) pathBounds.right,
                (int) pathBounds.bottom);
        selectionPathRegion.setPath(selectionPath, maxClipRegion);
        Logger.logDebugFormatted(TAG, "printPathRegion,TAG={4} region={0}_{1}_{2}_{3}",
                (int) pathBounds.left, (int) pathBounds.top,
                (int) pathBounds.right, (int) pathBounds.bottom,
                tag);
    }
}
