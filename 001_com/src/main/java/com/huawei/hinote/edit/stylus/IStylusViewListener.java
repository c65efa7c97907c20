package com.huawei.hinote.edit.stylus;

/**
 * IStylusViewListener
 *
 */
public interface IStylusViewListener {
    /**
     * onDrawingStarted
     * 开始绘制
     */
    void onDrawingStarted();

    /**
     * onDrawingFinished
     * 停止绘制
     */
    void onDrawingFinished();

    /**
     * onContentChanged can save
     */
    void onContentChanged();

    /**
     * 绘制引擎刷新完成后回调
     */
    void onStrokeStart();

    /**
     * lasso cleared
     */
    void onLassoCleared();

    /**
     * undo state changed
     */
    void onUndoStateChanged();

    /**
     * redo state changed
     */
    void onRedoStateChanged();

    /**
     * onSelectionChanged
     *
     * @param hasSelection boolean
     */
    void onSelectionChanged(boolean hasSelection);

    /**
     * 动作模式变化回调
     *
     * @param type action mode
     */
    void onActionModeChanged(int type);

    /**
     * onPageSizeChanged
     *
     * @param pageWidth  int
     * @param pageHeight int
     */
    void onPageSizeChanged(int pageWidth, int pageHeight);

    /**
     * onViewportChanged
     *
     * @param viewportX int
     * @param viewportY int
     */
    void onViewportChanged(int viewportX, int viewportY);
}
