/*
 * Connects an EditorVM's LiveData values to an IStylusView, so stylus settings held in the view
 * model reach the view. The constructor builds every Observer once, mostly as method references
 * into the view; pen and eraser types are first unwrapped through getValue. observeViewModel
 * attaches these observers to a lifecycle owner, and removeObservers detaches the same instances
 * from a given view model.
 */
package com.huawei.hinote.edit.editor.page.observer;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.huawei.hinote.data.enums.edit.EraserFuncType;
import com.huawei.hinote.data.enums.edit.PenKitBrushType;
import com.huawei.hinote.edit.editor.EditorVM;
import com.huawei.hinote.edit.stylus.IStylusView;
import com.huawei.hinote.edit.stylus.pad.EraserPressureMetaData;

/**
 * 绑定笔头界面观察者们
 */
public class StylusVmObservers {
    /**
     * The view that receives every forwarded value, fixed for this object's lifetime.
     */
    private final IStylusView stylusView;

    /**
     * Observers are kept in fields because removeObserver matches by instance, and a fresh method
     * reference made at removal time would not match the registered one.
     */
    private Observer<PenKitBrushType> penTypeObserver;
    private Observer<Integer> penWidthObserver;
    private Observer<Integer> penColorObserver;
    private Observer<Integer> eraserRadiusObserver;
    private Observer<EraserFuncType> eraserTypeObserver;
    private Observer<EraserPressureMetaData> eraserPressureObserver;
    /**
     * Fed by the view model's toolbar visibility in observeViewModel.
     */
    private Observer<Boolean> straightHighlightObserver;
    /**
     * Fed by the view model's jump view visibility.
     */
    private Observer<Boolean> eraserHighlightObserver;
    /**
     * Fed by the view model's text size.
     */
    private Observer<Integer> alphaObserver;
    /**
     * Fed by the view model's page count.
     */
    private Observer<Integer> sizeObserver;

    public StylusVmObservers(@NonNull IStylusView stylusView) {
        this.stylusView = stylusView;
        // The observers must exist before observeViewModel, which registers these fields.
        bindStylusSetters();
    }

    private void bindStylusSetters() {
        // 观察笔型
        penTypeObserver = this::onPenTypeChanged;
        // 观察笔宽
        penWidthObserver = stylusView::setPenWidth;
        // 观察笔颜色
        penColorObserver = stylusView::setPenColor;
        // 观察橡皮半径
        eraserRadiusObserver = stylusView::setEraserRadius;
        // 观察橡皮类型
        eraserTypeObserver = this::onEraserTypeChanged;
        // 观察橡皮压力
        eraserPressureObserver = stylusView::setEraserPressure;
        // 观察直线高亮
        straightHighlightObserver = stylusView::setStraightHighlight;
        // 观察点笔擦高亮
        eraserHighlightObserver = stylusView::setEraserHighlight;
        // 观察透明度
        alphaObserver = stylusView::setAlpha;
        // 观察笔记数
        sizeObserver = stylusView::setPageCount;
    }

    private void onPenTypeChanged(PenKitBrushType type) {
        // The view takes the enum's getValue result, not the enum itself.
        stylusView.setPenType(type.getValue());
    }

    private void onEraserTypeChanged(EraserFuncType type) {
        // The view takes the enum's getValue result, as with the pen type.
        stylusView.setEraserType(type.getValue());
    }

    /**
     * 为viewModel设置监听事件
     *
     * @param owner   生命周期持有者
     * @param viewmodel 视图模型
     */
    public void observeViewModel(LifecycleOwner owner, EditorVM viewmodel) {
        // A null owner or view model registers nothing. LiveData.observe with an owner delivers
        // values only while the owner is at least started, sends the current value when the
        // observer becomes active, and drops the observer when the owner is destroyed.
        if (owner == null || viewmodel == null) {
            return;
        }
        // 观察笔型
        viewmodel.getPenBrushType().observe(owner, penTypeObserver);
        // 观察笔宽
        viewmodel.getBrushWidth().observe(owner, penWidthObserver);
        // 观察笔颜色
        viewmodel.getPenColor().observe(owner, penColorObserver);
        // 观察橡皮类型
        viewmodel.getEraserFuncType().observe(owner, eraserTypeObserver);
        // 观察橡皮半径
        viewmodel.getEraserSize().observe(owner, eraserRadiusObserver);
        // 观察橡皮压力
        viewmodel.getEraserPressureMetaData().observe(owner, eraserPressureObserver);
        // 观察直线高亮
        viewmodel.getToolbarVisible().observe(owner, straightHighlightObserver);
        // 观察点笔擦高亮
        viewmodel.getJumpViewVisible().observe(owner, eraserHighlightObserver);
        // 观察透明度
        viewmodel.getTextSize().observe(owner, alphaObserver);
        // 观察笔记数
        viewmodel.getPageCount().observe(owner, sizeObserver);
    }

    /**
     * 移除所有监听
     *
     * @param viewmodel 视图模型
     */
    public void removeObservers(EditorVM viewmodel) {
        // A null view model returns without detaching anything; the observer objects are kept and
        // can be registered again later.
        if (viewmodel == null) {
            return;
        }
        // 移除笔型观察
        viewmodel.getPenBrushType().removeObserver(penTypeObserver);
        // 移除笔宽观察
        viewmodel.getBrushWidth().removeObserver(penWidthObserver);
        // 移除笔颜色观察
        viewmodel.getPenColor().removeObserver(penColorObserver);
        // 移除橡皮类型观察
        viewmodel.getEraserFuncType().removeObserver(eraserTypeObserver);
        // 移除橡皮半径观察
        viewmodel.getEraserSize().removeObserver(eraserRadiusObserver);
        // 移除橡皮压力观察
        viewmodel.getEraserPressureMetaData().removeObserver(eraserPressureObserver);
        // 移除直线高亮观察
        viewmodel.getToolbarVisible().removeObserver(straightHighlightObserver);
        // 移除点笔擦高亮观察
        viewmodel.getJumpViewVisible().removeObserver(eraserHighlightObserver);
        // 移除透明度观察
        viewmodel.getTextSize().removeObserver(alphaObserver);
        // 移除笔记数观察
        viewmodel.getPageCount().removeObserver(sizeObserver);
    }
}
