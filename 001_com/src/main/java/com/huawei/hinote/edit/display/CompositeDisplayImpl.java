/*
 * Renders a note page by drawing composable elements as layers of one CompositeDrawer into the
 * parent container, and gives only some of them live child views in the NotePageElementLayout.
 * initView must run first: it wires the drawer to the parent container and to the layout, and
 * stores the NoteManager. Focus and lasso handlers switch a composable element between its drawn
 * layer and its attached view. The drawer's callbacks (onStarted, onChanged, onFinished) and the
 * import layer's onBkgReady are forwarded to the two optional callback fields. After a composite
 * change, onChanged removes the views of elements whose layers are back in composition.
 */
package com.huawei.hinote.edit.display;

import android.content.Context;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;

import com.huawei.hinote.asr.utils.ThreadUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.edit.convert.manager.ImportManager;
import com.huawei.hinote.edit.draw.composite.Composable;
import com.huawei.hinote.edit.draw.composite.CompositeCallback;
import com.huawei.hinote.edit.draw.composite.CompositeDrawer;
import com.huawei.hinote.edit.draw.composite.CompositeDrawerImpl;
import com.huawei.hinote.edit.draw.layer.DrawLayer;
import com.huawei.hinote.edit.draw.layer.DrawLayerBase;
import com.huawei.hinote.edit.draw.layer.LayerType;
import com.huawei.hinote.edit.manager.NoteManager;
import com.huawei.hinote.edit.note.NoteElement;
import com.huawei.hinote.edit.note.composite.layers.BkgImportFileLayer;
import com.huawei.hinote.edit.note.composite.layers.BkgSysTemplateLayer;
import com.huawei.hinote.edit.template.TemplateParam;
import com.huawei.hinote.edit.ui.NotePageElementLayout;
import com.huawei.hinote.edit.view.content.NotePageEditContainer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * composite display implement
 *
 */
public class CompositeDisplayImpl implements DisplayPolicy, CompositeCallback,
    CompositeBkgReadyCallback {
    private static final String TAG = "CompositeDisplayImpl";

    /**
     * Passed to every createLayer and getOrCreateDisplayView call.
     */
    private final Context context;

    /**
     * Created once here and shared with the container and the layout in initView. Every layer
     * change goes through it.
     */
    private final CompositeDrawer compositeDrawer;

    /**
     * The parent of viewContainer. The drawer renders into it, and its background is set and
     * cleared from the main thread.
     */
    private NotePageEditContainer compositeDrawTarget;

    private NotePageElementLayout viewContainer;

    /**
     * Holds a copy of the last list given to replaceView or placeNoteElements. refreshTextElements
     * walks this copy, not the NoteManager's list.
     */
    private final List<NoteElement> elementList = new ArrayList<>();

    private NoteManager noteManager;

    private CompositeDisplayCallback displayCallback;

    private CompositeBkgReadyCallback bkgReadyCallback;

    public CompositeDisplayImpl(@NonNull Context context) {
        this.context = context;
        compositeDrawer = new CompositeDrawerImpl();
    }

    /**
     * Display composed content.
     *
     * @param noteElement element whose view is removed
     * @param elements notes elements
     * @param startPlaying is need start play
     */
    @Override
    public void replaceView(NoteElement noteElement, List<NoteElement> elements,
                            boolean startPlaying) {
        Logger.logDebugFormatted(TAG, "replaceView");
        // An empty list returns before any change, so the old view and the stored list are both
        // kept.
        if (viewContainer == null || CollectionUtils.isEmpty(elements)) {
            Logger.logWarnWithTag(TAG, "mViewContainer or elementList is empty");
            return;
        }
        viewContainer.removeElementView(noteElement);
        elementList.clear();
        elementList.addAll(elements);
        viewContainer.addNoteElements(elementList, startPlaying);
    }

    /**
     * Restore composite display data and layout.
     */
    public void reset() {
        // Dereferences viewContainer without a check, so this relies on a successful initView.
        // Display mode goes back to 0 after the layers are recycled.
        compositeDrawer.recycle();
        viewContainer.removeAllViews();
        compositeDrawer.setDisplayMode(0);
        clearBackgroundIfSet();
    }

    public void setBkgReadyCallback(CompositeBkgReadyCallback bkgReadyCallback) {
        this.bkgReadyCallback = bkgReadyCallback;
    }

    public void setDisplayCallback(CompositeDisplayCallback displayCallback) {
        this.displayCallback = displayCallback;
    }

    @Override
    public void onStarted() {
        if (displayCallback != null) {
            displayCallback.onCompositeReady();
        }
    }

    @Override
    public int getAttachmentSize() {
        // Before initView succeeds, both this and getTextSize report 0.
        if (viewContainer != null) {
            return viewContainer.getAttachmentSize();
        }
        return 0;
    }

    @Override
    public void onChanged(boolean fileExists) {
        Logger.logInfoFormatted(TAG, "onCompositeBkgFinish withBkg={0}", fileExists);
        // The order here is: clear the container background and redraw, then detach views whose
        // layers are composited again, then notify the listener.
        refreshView();
        removeCompositeLayerViews();
        if (displayCallback != null) {
            displayCallback.onBkgFinished(fileExists);
        }
    }

    @Override
    public int getTextSize() {
        if (viewContainer != null) {
            return viewContainer.getTextSize();
        }
        return 0;
    }

    @Override
    public void placeDeletedElement(NoteElement noteElement) {
        if (noteElement == null) {
            Logger.logWarnWithTag(TAG, "placeDeleteNoteElement param invalid");
            return;
        }
        if (viewContainer == null) {
            Logger.logWarnWithTag(TAG, "placeDeleteNoteElement container invalid");
            return;
        }
        viewContainer.clearFocus();
        viewContainer.removeElementView(noteElement);
        // The view is detached first and then the element's layer is dropped from the drawer.
        // Non-composable elements only lose their view.
        if (noteElement instanceof Composable) {
            DrawLayer layer = ((Composable) noteElement).createLayer(context);
            if (layer != null) {
                compositeDrawer.removeLayer(layer);
            }
        }
    }

    @Override
    public boolean enableComposite(NoteElement noteElement) {
        // Non-composable elements need no layer and count as success. Only a composable element
        // whose createLayer returns null gives false.
        if (!(noteElement instanceof Composable)) {
            return true;
        }
        DrawLayer layer = ((Composable) noteElement).createLayer(context);
        if (layer == null) {
            Logger.logWarnWithTag(TAG, "compositeLayer invalid");
            return false;
        }
        layer.setCompositeEnabled(true);
        // A layer the drawer already holds is moved to the front instead of being added a second
        // time.
        if (compositeDrawer.containsLayer(layer)) {
            compositeDrawer.bringLayerToFront(layer);
        } else {
            compositeDrawer.addLayer(layer);
        }
        return true;
    }

    @Override
    public int getImageElementCount() {
        // Counts image layers in the drawer, not image views in the container.
        return compositeDrawer.getLayerCount(LayerType.ELEMENT_IMAGE);
    }

    @Override
    public boolean onElementFocusIn(NoteElement noteElement) {
        if (noteElement == null) {
            return false;
        }
        Logger.logInfoFormatted(TAG, "element focus in {0}", noteElement.getElementType());
        if (!(noteElement instanceof Composable)) {
            return true;
        }
        // Takes the layer out of composition; the element's live view then shows it instead.
        DrawLayer layer = ((Composable) noteElement).createLayer(context);
        if (layer != null) {
            layer.setCompositeEnabled(false);
        }
        View view = noteElement.getDisplayView();
        // The view is attached only when it has no parent, because ViewGroup.addView throws for a
        // child that already has one.
        if (view != null && view.getParent() == null) {
            Logger.logDebugFormatted(TAG, "addView because composable element get focus");
            viewContainer.addView(view);
        }
        return true;
    }

    @Override
    public void clearElementFocus() {
        if (noteManager == null) {
            Logger.logWarnWithTag(TAG, "clearFocus noteManager null");
            return;
        }
        NoteElement noteElement = noteManager.getCurrentElement();
        if (noteElement == null) {
            Logger.logWarnWithTag(TAG, "clearFocus null");
            return;
        }
        Logger.logInfoFormatted(TAG, "clearFocus {0}", noteElement);
        // The reverse of onElementFocusIn: the layer rejoins composition and is added if absent,
        // then the focused view is detached. A non-composable current element is left untouched.
        if (noteElement instanceof Composable) {
            DrawLayer layer = ((Composable) noteElement).createLayer(context);
            if (layer != null) {
                layer.setCompositeEnabled(true);
                if (!compositeDrawer.containsLayer(layer)) {
                    compositeDrawer.addLayer(layer);
                }
            }
            viewContainer.clearFocus();
            viewContainer.removeElementView(noteElement);
        }
    }

    @Override
    public View initView(View view, NoteManager manager) {
        Logger.logInfoFormatted(TAG, "initView");
        if (view == null) {
            Logger.logWarnWithTag(TAG, "initView error");
            return null;
        }
        // A non-null manager is stored even when a later type check fails, so noteManager can be
        // set while viewContainer stays null.
        if (manager == null) {
            Logger.logWarnWithTag(TAG, "noteManager is null");
            return null;
        }
        noteManager = manager;
        if (!(view instanceof NotePageElementLayout)) {
            Logger.logWarnWithTag(TAG, "view type error");
            return null;
        }
        ViewParent parent = view.getParent();
        // The layout must sit directly inside a NotePageEditContainer, because that parent becomes
        // the drawing target for the drawer.
        if (!(parent instanceof NotePageEditContainer)) {
            Logger.logWarnWithTag(TAG, "view parent type error");
            return null;
        }
        compositeDrawTarget = (NotePageEditContainer) parent;
        compositeDrawer.setCallback(this);
        compositeDrawTarget.setCompositeDrawer(compositeDrawer);

        viewContainer = (NotePageElementLayout) view;
        viewContainer.setNoteManager(noteManager);
        viewContainer.setCompositeDrawer(compositeDrawer);
        return view;
    }

    @Override
    public void onBkgReady(RectF bitmapRectF) {
        if (bkgReadyCallback != null) {
            bkgReadyCallback.onBkgReady(bitmapRectF);
        }
    }

    @Override
    public void clearImageLayers() {
        // The layout's attachment count is reset along with its views, so getAttachmentSize then
        // reads from a cleared container.
        compositeDrawer.refreshLayers(LayerType.ELEMENT_IMAGE);
        if (viewContainer != null) {
            viewContainer.resetAttachmentSize();
            viewContainer.removeAllViews();
        }
    }

    @Override
    public void onEnterLasso(List<NoteElement> compositeElements) {
        if (compositeElements == null) {
            Logger.logWarnWithTag(TAG, "onEnterLasso param invalid");
            return;
        }
        if (viewContainer == null) {
            Logger.logWarnWithTag(TAG, "onEnterLasso viewContainer null");
            return;
        }

        // Elements that are not Composable are ignored. An input with none of them changes
        // nothing.
        List<NoteElement> canCompositeElements = new ArrayList<>();
        for (NoteElement noteElement : compositeElements) {
            if (noteElement instanceof Composable) {
                canCompositeElements.add(noteElement);
            }
        }
        if (CollectionUtils.isEmpty(canCompositeElements)) {
            return;
        }

        Logger.logInfoFormatted(TAG, "onEnterLasso ele size={0}", canCompositeElements.size());
        // Brackets the batch of layer switches below, and it is turned off again after the loop.
        compositeDrawer.setWholeBitmapEnabled(true);
        List<NoteElement> sortedElements = sortByLayerOrder(canCompositeElements);
        // inserting at index 0 from the last element keeps the views in ascending layer order
        for (int i = sortedElements.size() - 1; i >= 0; i--) {
            NoteElement noteElement = sortedElements.get(i);
            Logger.logInfoFormatted(TAG, "onEnterLasso {0},,{1}", noteElement.getElementId(),
                noteElement.getPositionZ());
            if (!(noteElement instanceof Composable)) {
                continue;
            }
            DrawLayer layer = ((Composable) noteElement).createLayer(context);
            if (layer != null) {
                layer.setCompositeEnabled(false);
            }
            View view = noteElement.getDisplayView();
            if (view == null) {
                continue;
            }
            if (view.getParent() == null) {
                // Lasso views are inserted before any children already in the container.
                viewContainer.addView(view, 0);
            }
        }
        compositeDrawer.setWholeBitmapEnabled(false);
    }

    @Override
    public void placeNoteElements(List<NoteElement> placeList, boolean startPlaying) {
        // An empty list keeps the previous elementList. With no viewContainer, the list is still
        // stored but nothing is shown.
        if (CollectionUtils.isEmpty(placeList)) {
            Logger.logWarnWithTag(TAG, "placeNoteElement elementList is empty");
            return;
        }
        elementList.clear();
        elementList.addAll(placeList);
        if (viewContainer != null) {
            viewContainer.addNoteElements(elementList, startPlaying);
        }
    }

    @Override
    public void onExitLasso(List<NoteElement> compositeElements) {
        if (compositeElements == null) {
            Logger.logWarnWithTag(TAG, "onExitLasso param invalid");
            return;
        }
        if (viewContainer == null) {
            Logger.logWarnWithTag(TAG, "onExitLasso viewContainer null");
            return;
        }
        List<Composable> composableElements = new ArrayList<>();
        for (NoteElement noteElement : compositeElements) {
            if (noteElement instanceof Composable) {
                composableElements.add((Composable) noteElement);
            }
        }
        if (CollectionUtils.isEmpty(composableElements)) {
            return;
        }
        Logger.logInfoFormatted(TAG, "onExitLasso composableElements size={0}",
            composableElements.size());

        // Views are not detached here. The onChanged step removeCompositeLayerViews later drops
        // views whose layers are enabled again.
        compositeDrawer.setWholeBitmapEnabled(true);
        for (Composable composable : composableElements) {
            DrawLayer layer = composable.createLayer(context);
            if (layer != null) {
                layer.setCompositeEnabled(true);
            }
        }
        compositeDrawer.setWholeBitmapEnabled(false);
    }

    @Override
    public void onFinished() {
        if (displayCallback != null) {
            displayCallback.onCompositeEnd();
        }
    }

    @Override
    public void refreshTextElements() {
        int size = elementList.size();
        for (int i = 0; i < size; i++) {
            NoteElement noteElement = elementList.get(i);
            // Only TEXT elements from the stored list get their display view created or fetched.
            // Every other type is skipped.
            if (noteElement.getElementType() == NoteElement.Type.TEXT) {
                noteElement.getOrCreateDisplayView(context);
            }
        }
    }

    public boolean hasBkgLayer() {
        return compositeDrawer.isReady();
    }

    public void initBackground(NotePageEntity pageItem) {
        if (pageItem == null) {
            Logger.logWarnWithTag(TAG, "pageEntity is null");
            return;
        }
        // The page number becomes the display mode, both background layer types are refreshed, and
        // then exactly one new background layer is added below.
        compositeDrawer.setDisplayMode(pageItem.getPageNumber());
        compositeDrawer.setWholeBitmapEnabled(true);
        compositeDrawer.refreshLayers(LayerType.BKG_SYSTEM_TEMPLATE, LayerType.BKG_IMPORT_FILE);
        compositeDrawer.setCanvasColor(pageItem.getPageColor());
        // The page color is set as the drawer's canvas color and also posted as the container's
        // color. That container color stays only until clearBackgroundIfSet runs on the next
        // onChanged or reset.
        postBackgroundColor(pageItem.getPageColor());
        if (ImportManager.getInstance().hasImportBackground(pageItem)) {
            BkgImportFileLayer bkgImportFileLayer = new BkgImportFileLayer(pageItem);
            bkgImportFileLayer.setCompositeEnabled(true);
            // Registering this class as the ready callback lets the import layer's onBkgReady
            // reach bkgReadyCallback.
            bkgImportFileLayer.setReadyCallback(this);
            compositeDrawer.addLayer(bkgImportFileLayer);
        } else {
            TemplateParam param = buildTemplateParam(pageItem);
            DrawLayerBase bkgSysTemplateLayer = new BkgSysTemplateLayer(param);
            bkgSysTemplateLayer.setCompositeEnabled(true);
            compositeDrawer.addLayer(bkgSysTemplateLayer);
        }
        Logger.logDebugFormatted(TAG, "initBackground pn={0}", pageItem.getPageNumber());
        compositeDrawer.setWholeBitmapEnabled(false);
    }

    private TemplateParam buildTemplateParam(NotePageEntity pageItem) {
        TemplateParam param = new TemplateParam();
        param.setLandFlag(pageItem.getPageOrientation());
        param.setPageSize(pageItem.getPageRatio());
        // The page color value also serves as the template's background index.
        param.setBkgIndex(pageItem.getPageColor());
        param.setTemplateId(pageItem.getBackground());
        return param;
    }

    private void removeCompositeLayerViews() {
        if (viewContainer == null) {
            Logger.logWarnWithTag(TAG,
                "removeCompositeLayerViewFromEditorContainer viewContainer null");
            return;
        }
        if (noteManager == null) {
            Logger.logWarnWithTag(TAG,
                "removeCompositeLayerViewFromEditorContainer noteManager is null");
            return;
        }
        // Walks every element in the NoteManager, not the stored elementList.
        List<NoteElement> elements = noteManager.getElements();
        if (CollectionUtils.isEmpty(elements)) {
            return;
        }
        for (NoteElement noteElement : elements) {
            if (!(noteElement instanceof Composable)) {
                continue;
            }
            View view = noteElement.getDisplayView();
            if (view == null) {
                continue;
            }
            // Only views currently attached to this layout are candidates, and only if their layer
            // is composite-enabled.
            if (view.getParent() != viewContainer) {
                continue;
            }
            DrawLayer layer = ((Composable) noteElement).createLayer(context);
            if (layer == null || !layer.isCompositeEnabled()) {
                continue;
            }
            Logger.logDebugFormatted(TAG, "removeViewFromEditContainer because layer is composite enable");
            // Off the main thread, the removal is posted to the layout's queue, because views may
            // only be changed on the UI thread.
            if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                viewContainer.post(() -> removeViewFromContainer(view));
            } else {
                viewContainer.removeView(view);
            }
        }
    }

    @NonNull
    private List<NoteElement> sortByLayerOrder(List<NoteElement> canCompositeElements) {
        // Elements whose createLayer returns null get no entry and are dropped from the result.
        // Entries with equal indices come out in HashMap order, which is not fixed.
        Map<NoteElement, Integer> elementMap = new HashMap<>();
        for (NoteElement noteElement : canCompositeElements) {
            Logger.logInfoFormatted(TAG, "onEnterLasso {0},,{1}", noteElement.getElementId(),
                noteElement.getPositionZ());
            if (!(noteElement instanceof Composable)) {
                continue;
            }
            DrawLayer layer = ((Composable) noteElement).createLayer(context);
            if (layer == null) {
                continue;
            }
            int layerIndex = compositeDrawer.indexOfLayer(layer);
            elementMap.put(noteElement, layerIndex);
        }
        // Sorts by the drawer index, lowest first. With layer indices A=3, B=1 and C=2 the result
        // is B, C, A. The caller then inserts A, C and B at position 0, which leaves the children
        // as B, C, A.
        return elementMap.entrySet().stream()
            .sorted(Comparator.comparingInt(Map.Entry::getValue))
            .map(Map.Entry::getKey).collect(
                Collectors.toList());
    }

    /**
     * refresh the composite draw target
     */
    private void refreshView() {
        if (compositeDrawTarget == null) {
            Logger.logWarnWithTag(TAG, "mCompositeDrawTarget is null");
            return;
        }
        clearBackgroundIfSet();
        // invalidate is allowed only on the UI thread; postInvalidate queues the redraw from any
        // other thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            compositeDrawTarget.invalidate();
        } else {
            compositeDrawTarget.postInvalidate();
        }
    }

    /**
     * post background color set action
     *
     * @param color background color
     */
    private void postBackgroundColor(int color) {
        ThreadUtils.runOnMainThread(() -> setBackgroundColor(color));
    }

    /**
     * clear background of the draw target when one is set
     */
    private void clearBackgroundIfSet() {
        // The check reads the background on the calling thread, and only when one is set is the
        // clear sent to the main thread.
        if (compositeDrawTarget.getBackground() == null) {
            return;
        }
        ThreadUtils.runOnMainThread(this::clearBackground);
    }

    private void setBackgroundColor(int color) {
        compositeDrawTarget.setBackgroundColor(color);
    }

    private void clearBackground() {
        compositeDrawTarget.setBackground(null);
    }

    private void removeViewFromContainer(View view) {
        viewContainer.removeView(view);
    }
}
