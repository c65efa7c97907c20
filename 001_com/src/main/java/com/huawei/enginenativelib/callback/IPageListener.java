package com.huawei.enginenativelib.callback;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * PageListener：页面监听接口。
 */
public interface IPageListener {

    /**
     * Gets two rectangles; through PageDecorator these are the view and note selection rectangles,
     * which may be null.
     */
    void onSelectCompleted(RectF value, RectF value2);
    /**
     * 当页面加载完成时调用。
     * @param success 如果页面加载成功，则为 true；否则为 false。
     */
    void onLoadFinished(boolean success);

    /**
     * 渲染完成时调用。
     */
    void onRenderFinished(Rect viewDirtyRect, Rect selectDirtyRect);

    /**
     * 仅擦除标记笔的橡皮擦未执行任何操作时调用。
     */
    void onMarkerOnlyEraserNoopOccurred();

    /**
     * when the status of the OperationStack is changed
     */
    void onOperationStackStatusChanged(int failedOpType);
}
