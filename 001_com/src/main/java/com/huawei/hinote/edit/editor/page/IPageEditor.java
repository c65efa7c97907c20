/*
 * Contract for editing a single note page, combining page saving, thumbnail caching and naming
 * with gesture, edit mode, undo and redo, element, display, lifecycle, AI assistant, step tracking
 * and scale operations. Callers drive an implementation through these calls and observe undo and
 * redo progress through an IPageStepChangeListener set with setStepChangeListener; getStepCount
 * and getStepIndex report the same progress on demand. The interface itself keeps no state; only
 * isModified has a body.
 */
package com.huawei.hinote.edit.editor.page;

import android.view.MotionEvent;

import com.huawei.hinote.common.constants.NoteEditMode;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.edit.PageContext;
import com.huawei.hinote.edit.editor.page.element.IElementEditor;
import com.huawei.hinote.edit.editor.page.element.ITextEditor;
import com.huawei.hinote.edit.editor.thumbnail.ThumbnailCacheHolder;
import com.huawei.hinote.edit.note.NoteElement;
import com.huawei.hinote.edit.save.IPageSaver;
import com.huawei.hinote.edit.stylus.IStylusView;
import com.huawei.hinote.edit.stylus.pad.ai.business.IAiAssistant;

import java.util.List;
import java.util.Optional;

/**
 * 编辑单页笔记的接口
 *
 */
public interface IPageEditor extends IPageSaver, ThumbnailCacheHolder, INoteNaming {
    ////////////////////////////////////////////////////////////////
    //手势操作相关
    ////////////////////////////////////////////////////////////////

    /**
     * 粘贴
     *
     * @param event 粘贴事件
     */
    void paste(MotionEvent event);

    ////////////////////////////////////////////////////////////////
    //编辑相关
    ////////////////////////////////////////////////////////////////
    boolean isInEditMode();

    /**
     * 提交编辑
     */
    void commitEdit();


    /**
     * Pairs with exitEditMode and isInEditMode; commitEdit is declared separately from leaving the
     * mode.
     */
    void enterEditMode();

    void exitEditMode();

    /**
     * 重做，恢复之前的状态
     *
     * @return 是否执行重做
     */
    boolean redo();

    /**
     * 撤销，状态回滚
     *
     * @return 是否执行撤销
     */
    boolean undo();

    /**
     * 获取当前选中的元素
     *
     * @return Note Element List
     */
    List<NoteElement> getSelectedElements();

    /**
     * 获取编辑界面的PageContext
     *
     * @return PageContext
     */
    PageContext getPageContext();

    /**
     * 获取当前的文本编辑器
     *
     * @return ITextEditor
     */
    ITextEditor getTextEditor();

    /**
     * 取消所有选中的元素
     */
    void deselectAll();

    /**
     * 获取编辑的元素编辑器
     *
     * @return 元素编辑器
     */
    IElementEditor getElementEditor();

    /**
     * 更改编辑模式，普通，画笔、橡皮
     *
     * @param mode 编辑模式
     */
    void switchMode(NoteEditMode mode);


    /**
     * Toggles editing as a whole; isReadOnly is declared without a setter of its own.
     */
    void setEditEnabled(boolean isEditable);

    ////////////////////////////////////////////////////////////////
    //元素相关
    ////////////////////////////////////////////////////////////////
    void insertText(String text, int type);

    /**
     * Inserts an element of the given type, while addElement takes an already built page element
     * entity.
     */
    void insertElement(NoteElement.Type type);

    void addElement(PageElementEntity elementEntity);

    /**
     * getElementCount is declared separately, so callers can ask for the count without taking the
     * list.
     */
    List<NoteElement> getElementList();

    int getElementCount();

    ////////////////////////////////////////////////////////////////
    // 数据相关的接口
    ////////////////////////////////////////////////////////////////
    @Override
    String getPageId();
    ////////////////////////////////////////////////////////////////
    // 展示相关
    ////////////////////////////////////////////////////////////////
    void resetView();

    /**
     * 刷新视图
     */
    void refreshView();

    /**
     * Switches list scrolling on or off; setScrollOverSpeed takes an edit flag instead.
     */
    void setScrollEnabled(boolean enabled);

    ////////////////////////////////////////////////////////////////
    // 生命周期相关
    ////////////////////////////////////////////////////////////////
    void bindPageContext(PageContext pageContext);

    /**
     * By default the modified flag is simply the inherited hasChanges result; an implementation
     * may override it.
     */
    default boolean isModified() {
        return hasChanges();
    }

    /**
     * Declared apart from resetView and refreshView, which only concern the display.
     */
    void clearContent();

    void init();

    /**
     * Attaches the page entity to edit; loading its content is the separate loadContent call.
     */
    void bindPage(NotePageEntity notePageEntity);

    void loadContent();

    boolean isReadOnly();

    void setScrollOverSpeed(boolean isEdit);

    /**
     * Redeclared from an inherited interface, as getPageId is; setPageIndex sets the page position
     * separately.
     */
    @Override
    int getPageNumber();

    void setPageIndex(int index);

    /**
     * Requests a thumbnail update for this page, in line with the inherited ThumbnailCacheHolder
     * role.
     */
    void updateThumbnail();

    /**
     * Lifecycle hooks for pausing and destroying; releaseResources is declared separately further
     * down.
     */
    void onPause();

    void onDestroy();


    // --------------------------------------------------------------------------------------------//
    //                                     AI assistant
    // --------------------------------------------------------------------------------------------//
    /**
     * 获取AI助手
     *
     * @return {@link Optional<IAiAssistant>} AI助手的Optional对象
     */
    Optional<IAiAssistant> getAiAssistant();


    /**
     * 获取页面方向
     *
     * @return 页面方向
     */
    int getPageOrientation();

    /**
     * 设置步骤变更的监听器
     *
     * @param stepChangeListener 变更监听器
     */
    void setStepChangeListener(IPageStepChangeListener stepChangeListener);

    /**
     * 获取步骤数量
     *
     * @return 步骤数量
     */
    int getStepCount();

    /**
     * 获取当前步骤位置
     *
     * @return 步骤位置
     */
    int getStepIndex();

    /**
     * Gives access to the stylus view used by this page editor.
     */
    IStylusView getStylusView();

    /**
     * 获取视图缩放的比例
     *
     * @return 缩放值
     */
    float getScale();

    /**
     * 释放资源
     */
    void releaseResources();

    /**
     * 页面元素布局是否已就绪
     *
     * @return 是否就绪
     */
    boolean isElementLayoutReady();
}
