/*
 * Base for layers stacked around a page: each layer holds the next page inward and also acts as
 * that page's listener. Its IPage methods pass arguments and results straight through to page, and
 * its listener callbacks pass straight through to iListener, so a subclass overrides only the
 * calls it needs to alter. registerHiNoteListener links the two directions: calls travel inward
 * through the layers to the innermost page, and callbacks travel outward through the same layers
 * to the listener registered on the outermost one.
 */
package com.huawei.enginenativelib.decorator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Pair;
import android.view.MotionEvent;

import com.huawei.enginenativelib.callback.IPageListener;
import com.huawei.enginenativelib.engine.IPage;
import com.huawei.enginenativelib.engine.gl.IEngine;
import com.huawei.enginenativelib.engine.gl.exception.NativeException;
import com.huawei.enginenativelib.model.Stroke;
import com.huawei.enginenativelib.model.StrokesInfo;

import java.util.List;
import java.util.UUID;

public abstract class PageDecorator implements IPage,IPageListener {
    /**
     * The next page inward, which may itself be another decorator, so one call can pass through
     * several layers before reaching the innermost page.
     */
    public IPage page;
    /**
     * The next listener outward. Only registerHiNoteListener sets it, and that method must run
     * before any callback arrives because the callback methods dereference this field directly.
     */
    protected IPageListener iListener;

    /**
     * Only stores the wrapped page; wiring the listener is a separate step.
     */
    public PageDecorator(IPage page){
        this.page = page;
    }
    @Override
    public void init() {
        // Overrides that keep their own state, such as PredictionEngine, call this before creating
        // that state.
        page.init();
    }

    @Override
    public void flagDestroy() {
        // Passes the destroy flag inward only, so any state a subclass holds must be released in
        // its own override.
        page.flagDestroy();
    }

    @Override
    public void onDraw(Canvas canvas) {
        page.onDraw(canvas);
    }

    @Override
    public void clearTempStrokes() {
        page.clearTempStrokes();
    }

    @Override
    public void move(Rect rect, boolean isInertial) {
        page.move(rect, isInertial);
    }

    @Override
    public void scale(Rect rect, float scale) {
        page.scale(rect, scale);
    }

    @Override
    public void load(String path) throws NativeException {
        // Each load overload, like save, forwards unchanged and lets a NativeException from the
        // inner page propagate to the caller.
        page.load(path);
    }

    @Override
    public boolean canUndo() {
        return page.canUndo();
    }

    @Override
    public boolean canRedo() {
        return page.canRedo();
    }

    @Override
    public void undo() {
        page.undo();
    }

    @Override
    public void redo() {
        page.redo();
    }

    @Override
    public void processEvent(MotionEvent event, float[] prePoint, boolean isStartAnimation) {
        // The prePoint array is passed by reference, so any values an outer layer writes into it
        // are what the inner page sees.
        page.processEvent(event, prePoint, isStartAnimation);

    }

    @Override
    public void entryTypesetting() {
        page.entryTypesetting();
    }

    @Override
    public void exitTypesetting() {
        page.exitTypesetting();

    }

    @Override
    public void load() throws NativeException {
        page.load();
    }

    @Override
    public void load(String path, int startPageNumber, int count) throws NativeException {
        page.load(path, startPageNumber, count);
    }

    @Override
    public void save(String path) throws NativeException {
        page.save(path);
    }

    @Override
    public boolean getThumbnail(Bitmap bitmap, RectF selectedRectF, boolean isEnlarge) {
        // Both thumbnail forms pass the caller's bitmap inward and return the inner page's result
        // unchanged.
        return page.getThumbnail(bitmap, selectedRectF, isEnlarge);
    }

    @Override
    public boolean getThumbnail(Bitmap bitmap, RectF selectedRectF, int maxEdge, boolean isEnlarge) {
        return page.getThumbnail(bitmap, selectedRectF, maxEdge, isEnlarge);
    }

    @Override
    public void setPage(int pageNumber) {
        page.setPage(pageNumber);
    }

    @Override
    public boolean isEmpty() {
        return page.isEmpty();
    }

    @Override
    public void clear() {
        page.clear();
    }

    @Override
    public float getNoteToViewPosition(float coord) {
        // Position conversions come from the inner page; CoordinateEngine's matrix is not applied
        // to them.
        return page.getNoteToViewPosition(coord);
    }

    @Override
    public float getViewToNotePosition(float coord) {
        return page.getViewToNotePosition(coord);
    }

    @Override
    public Pair<List<Stroke>, List<Stroke>> getTempStrokes() {
        return page.getTempStrokes();
    }

    @Override
    public void setBlackBackground(boolean isBlackBackground) {
        page.setBlackBackground(isBlackBackground);
    }

    @Override
    public boolean isChanged() {
        return page.isChanged();
    }

    @Override
    public void resetChange() {
        page.resetChange();
    }

    @Override
    public void startMagnifier() {
        page.startMagnifier();
    }

    @Override
    public void endMagnifier() {
        page.endMagnifier();
    }

    @Override
    public List<Stroke> getAllStrokes() {
        return  page.getAllStrokes();
    }

    @Override
    public IEngine getNative() {
        // Delegates down the chain, so a caller reaches the innermost page's engine through any
        // layer.
        return page.getNative();
    }

    @Override
    public void updateInstantShape(StrokesInfo strokesInfo, boolean isReset) {
        page.updateInstantShape( strokesInfo, isReset);
    }

    @Override
    public boolean checkSelectableInstantShape(float noteX, float noteY, float toleranceSize) {
        return page.checkSelectableInstantShape(noteX, noteY, toleranceSize);
    }

    @Override
    public StrokesInfo selectInstantShape(float x, float y, float toleranceSize) {
        return page.selectInstantShape(x, y, toleranceSize);
    }

    @Override
    public void updateSelectedInstantShape(StrokesInfo strokesInfo, int viewId) {
        page.updateSelectedInstantShape(strokesInfo, viewId);
    }

    @Override
    public void finishEditingInstantShape() {
        page.finishEditingInstantShape();
    }

    @Override
    public void onSelectCompleted(RectF rectF, RectF rectF2) {
        // Callback entry point for the inner page. CoordinateEngine overrides it to convert the
        // rectangles before they go outward.
        iListener.onSelectCompleted(rectF, rectF2);
    }

    @Override
    public Stroke getStrokeByTouchEvent(float noteX, float noteY) {
        return page.getStrokeByTouchEvent(noteX, noteY);
    }

    @Override
    public StrokesInfo getSelectedStrokes() {
        return page.getSelectedStrokes();
    }

    @Override
    public void rotateSelectedStrokes(float angle, int viewId) {
        page.rotateSelectedStrokes(angle, viewId);
    }

    @Override
    public void rotateSelectedStrokesByGivenCenter(float centerX, float centerY, float angle, int viewId) {
        page.rotateSelectedStrokesByGivenCenter(centerX, centerY, angle, viewId);
    }

    @Override
    public void scaleSelectedStrokes(float scale, int viewId) {
        page.scaleSelectedStrokes(scale, viewId);
    }

    @Override
    public void scaleSelectedStrokesByGivenCenter(float shiftX, float shiftY, float scale, int viewId) {
        page.scaleSelectedStrokesByGivenCenter(shiftX, shiftY, scale, viewId);
    }

    @Override
    public void translateSelectedStrokes(float dx, float dy, int viewId) {
        // Selection moves, rotations and scales reach the inner page with the viewId they were
        // given.
        page.translateSelectedStrokes(dx, dy, viewId);
    }

    @Override
    public void deleteSelectedStrokes() {
        page.deleteSelectedStrokes();
    }

    @Override
    public void changeSelectedColor(int color) {
        page.changeSelectedColor(color);
    }

    @Override
    public void changeSelectedOpacity(float opacity) {
        page.changeSelectedOpacity(opacity);
    }

    @Override
    public void pasteHighlightStrokes(List<Stroke> strokeList, float vectorXSum, float vectorYSum) {
        // Paste offsets pass unchanged here; CoordinateEngine scales them before they reach this
        // method.
        page.pasteHighlightStrokes(strokeList, vectorXSum, vectorYSum);
    }

    @Override
    public void syncPasteStrokesByGivenStrokes(StrokesInfo strokesInfo, float vectorXSum, float vectorYSum) {
        page.syncPasteStrokesByGivenStrokes(strokesInfo, vectorXSum, vectorYSum);
    }

    @Override
    public void asyncPasteStrokesByGivenStrokes(StrokesInfo strokesInfo, float vectorXSum, float vectorYSum) {
        page.asyncPasteStrokesByGivenStrokes(strokesInfo, vectorXSum, vectorYSum);
    }

    @Override
    public void onLoadFinished(boolean isLoadingSuccess) {
        // Load, render, eraser and operation-stack callbacks are relayed outward with their
        // arguments untouched.
        iListener.onLoadFinished(isLoadingSuccess);
    }

    @Override
    public void onRenderFinished(Rect updateRect, Rect delaysRect) {
        iListener.onRenderFinished(updateRect, delaysRect);
    }

    @Override
    public void onMarkerOnlyEraserNoopOccurred() {
        iListener.onMarkerOnlyEraserNoopOccurred();
    }

    @Override
    public void onOperationStackStatusChanged(int type) {
        iListener.onOperationStackStatusChanged(type);
    }

    @Override
    public List<Stroke> getStrokesByNoteRect(RectF rectF) {
        // The rectangle is forwarded in whatever units the caller used, and no layer here converts
        // it.
        return page.getStrokesByNoteRect(rectF);
    }

    @Override
    public void deleteHighlightStrokes() {
        page.deleteHighlightStrokes();
    }

    @Override
    public void changeHighlightStrokeColor(int color) {
        page.changeHighlightStrokeColor(color);
    }

    @Override
    public void changeHighlightStrokeOpacity(float opacity) {
        page.changeHighlightStrokeOpacity(opacity);
    }

    @Override
    public RectF getHighlightRectF() {
        return page.getHighlightRectF();
    }

    @Override
    public void modifyHighlight(List<UUID> uuidList) {
        page.modifyHighlight(uuidList);
    }

    @Override
    public List<Stroke> getHighlightStrokes() {
        return page.getHighlightStrokes();
    }

    @Override
    public void initTile(int modeIndex, int fboTileNum, int width, int height) {
        // The four values are forwarded in order; CoordinateEngine's override treats the first one
        // as the page width it scales from.
        page.initTile(modeIndex, fboTileNum, width, height);
    }

    @Override
    public void registerHiNoteListener(IPageListener hiNoteListener) {
        // The outer listener is stored before this layer registers itself inward, so a callback
        // fired during registration already has somewhere to go.
        iListener = hiNoteListener;
        // Registering this layer rather than hiNoteListener routes every inner callback through
        // this layer's own callback methods.
        page.registerHiNoteListener(this);
    }

    @Override
    public void moveTextStrokesStart() {
        page.moveTextStrokesStart();
    }

    @Override
    public void moveTextStrokes(float shiftY, float shiftX) {
        page.moveTextStrokes(shiftY, shiftX);
    }

    @Override
    public void moveTextStrokesEnd() {
        page.moveTextStrokesEnd();
    }

    @Override
    public UUID createAnimationCanvas(List<UUID> uuidList, int borderColor) {
        return page.createAnimationCanvas(uuidList, borderColor);
    }

    @Override
    public void animationStrokes(List<UUID> uuidList, float vectorX, float vectorY) {
        page.animationStrokes(uuidList, vectorX, vectorY);
    }

    @Override
    public void moveAnimationCanvas(UUID uuid, float length, float scaleFactor) {
        // The two floats are forwarded in order; CoordinateEngine scales both as an x, y pair
        // before they reach this method.
        page.moveAnimationCanvas(uuid, length, scaleFactor);
    }

    @Override
    public void renderStrokesAndDeleteStrokes(List<Stroke> strokeList, List<UUID> strokeIdList) {
        page.renderStrokesAndDeleteStrokes(strokeList, strokeIdList);
    }

    @Override
    public void destroyAnimationCanvas(UUID uuid) {
        page.destroyAnimationCanvas(uuid);
    }

    @Override
    public void setUpdatedToUserDbFlags(List<UUID> uuidList, int nodeIndex, boolean isTransforming) {
        page.setUpdatedToUserDbFlags(uuidList, nodeIndex, isTransforming);
    }

    @Override
    public void animationStrokesEnd() {
        // Forwards unchanged; among the animation calls, CoordinateEngine rescales only the vector
        // passed to animationStrokes.
        page.animationStrokesEnd();
    }
}
