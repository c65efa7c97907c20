/*
 * Holds the editor's shared UI state as LiveData holders: pen and eraser settings, edit mode,
 * search results, toolbar and jump-button visibility, zoom, page count and number, text size, and
 * brush pressure and stability. Every holder is a final MutableLiveData created without an initial
 * value, so getValue returns null and observers receive nothing until something sets it. Getters
 * return the holder itself, so the same object is used both to post new values and to observe
 * them.
 */
package com.huawei.hinote.edit.editor;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.huawei.hinote.common.constants.NoteEditMode;
import com.huawei.hinote.data.enums.edit.EraserFuncType;
import com.huawei.hinote.data.enums.edit.PenKitBrushType;
import com.huawei.hinote.edit.stylus.pad.EraserPressureMetaData;
import com.huawei.hinote.search.model.AbstractSearchItem;

import java.util.List;

/**
 * 编辑器视图模型
 */
public class EditorVM extends ViewModel {

    /**
     * 橡皮擦功能类型
     */
    private final MutableLiveData<EraserFuncType> eraserFuncType = new MutableLiveData<>();

    /**
     * 画笔颜色
     */
    private final MutableLiveData<Integer> penColor = new MutableLiveData<>();

    /**
     * 画笔类型
     */
    private final MutableLiveData<PenKitBrushType> penBrushType = new MutableLiveData<>();
    /**
     * 画笔笔宽度
     */
    private final MutableLiveData<Integer> brushWidth = new MutableLiveData<>();

    /**
     * 橡皮擦尺寸
     */
    private final MutableLiveData<Integer> eraserSize = new MutableLiveData<>();

    /**
     * 当前编辑模式
     */
    private final MutableLiveData<NoteEditMode> editMode = new MutableLiveData<>();

    /**
     * 橡皮擦压力数据
     */
    private final MutableLiveData<EraserPressureMetaData> eraserPressureMetaData = new MutableLiveData<>();

    /**
     * 搜索结果
     */
    private final MutableLiveData<List<AbstractSearchItem>> searchResults = new MutableLiveData<>();

    /**
     * 工具栏可见
     */
    private final MutableLiveData<Boolean> toolbarVisible = new MutableLiveData<>();

    /**
     * 跳转按钮可见
     */
    private final MutableLiveData<Boolean> jumpViewVisible = new MutableLiveData<>();

    /**
     * 缩放级别
     */
    private final MutableLiveData<Integer> zoomLevel = new MutableLiveData<>();

    /**
     * 页面数量
     */
    private final MutableLiveData<Integer> pageCount = new MutableLiveData<>();

    /**
     * 当前页面号
     */
    private final MutableLiveData<Integer> pageNumber = new MutableLiveData<>();

    /**
     * 文本字号
     */
    private final MutableLiveData<Integer> textSize = new MutableLiveData<>();

    /**
     * Returns the mutable holder rather than a read-only LiveData, so any caller can set the
     * width. Readers need a null check because no default is set.
     */
    public MutableLiveData<Integer> getBrushWidth() {
        return brushWidth;
    }

    /**
     * Follows the same pattern as the width holder: one shared instance, empty until first set, so
     * observers see a brush type only after someone posts it.
     */
    public MutableLiveData<PenKitBrushType> getPenBrushType() {
        return penBrushType;
    }

    /**
     * Eraser size has its own holder, separate from brush width, so changing one never notifies
     * observers of the other.
     */
    public MutableLiveData<Integer> getEraserSize() {
        return eraserSize;
    }

    /**
     * 获取编辑模式
     *
     * @return 编辑模式
     */
    public MutableLiveData<NoteEditMode> getEditMode() {
        // The holder starts empty, so code that reads the mode right after construction gets null,
        // not a default mode.
        return editMode;
    }

    /**
     * The value is a Boolean object. Readers must tell null (nothing posted yet) apart from false.
     */
    public MutableLiveData<Boolean> getJumpViewVisible() {
        return jumpViewVisible;
    }

    /**
     * 获取橡皮擦功能类型
     *
     * @return 橡皮擦类型
     */
    public MutableLiveData<EraserFuncType> getEraserFuncType() {
        return eraserFuncType;
    }

    /**
     * 获取画笔颜色
     *
     * @return 画笔颜色
     */
    public MutableLiveData<Integer> getPenColor() {
        return penColor;
    }

    /**
     * 获取页码
     *
     * @return 页码
     */
    public MutableLiveData<Integer> getPageNumber() {
        return pageNumber;
    }

    /**
     * 获取橡皮擦压力数据
     *
     * @return 橡皮擦压力数据
     */
    public MutableLiveData<EraserPressureMetaData> getEraserPressureMetaData() {
        return eraserPressureMetaData;
    }

    /**
     * 获取缩放级别
     *
     * @return 缩放级别
     */
    public MutableLiveData<Integer> getZoomLevel() {
        return zoomLevel;
    }

    /**
     * 获取笔记搜索结果
     *
     * @return 搜索结果列表
     */
    public MutableLiveData<List<AbstractSearchItem>> getSearchResults() {
        // The list is stored by reference: whoever sets it and whoever observes it share the same
        // List instance.
        return searchResults;
    }

    /**
     * 获取页面总数
     *
     * @return 页面总数
     */
    public MutableLiveData<Integer> getPageCount() {
        return pageCount;
    }

    /**
     * 获取工具栏可见性
     *
     * @return 工具栏可见性
     */
    public MutableLiveData<Boolean> getToolbarVisible() {
        return toolbarVisible;
    }

    /**
     * 获取字号
     *
     * @return 字号
     */
    public MutableLiveData<Integer> getTextSize() {
        return textSize;
    }

    /**
     * 画笔压感
     */
    private final MutableLiveData<Integer> brushPressure = new MutableLiveData<>();

    /**
     * 画笔稳定度
     */
    private final MutableLiveData<Integer> brushStability = new MutableLiveData<>();

    /**
     * Pressure and stability are declared apart from the other fields but follow the same
     * contract: final, shared and empty until set.
     */
    public MutableLiveData<Integer> getBrushPressure() {
        return brushPressure;
    }

    public MutableLiveData<Integer> getBrushStability() {
        return brushStability;
    }
}
