package com.huawei.hinote.edit.editor;

import android.graphics.Bitmap;
import android.view.View;

import com.huawei.hinote.common.constants.NoteEditMode;
import com.huawei.hinote.common.enums.TemplateAttr;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.edit.editor.pad.PadContentLayout;
import com.huawei.hinote.edit.editor.page.IPageEditor;
import com.huawei.hinote.edit.editor.thumbnail.ThumbnailCacheProxy;
import com.huawei.hinote.edit.editor.undoredo.IUndoRedoChangeListener;
import com.huawei.hinote.edit.jump.ShowOrHideJumpViewCallback;
import com.huawei.hinote.edit.message.LaserPenAttrMsgBody;
import com.huawei.hinote.edit.note.NoteElement;
import com.huawei.hinote.edit.presenter.EditorPresenter;
import com.huawei.hinote.edit.save.NoteInfoSaver;

import java.util.List;
import java.util.Optional;

/**
 * 编辑器视图接口，对外提供编辑器界面的数据和行为。
 */
public interface IEditor extends NoteInfoSaver {
    /**
     * 编辑器关联的数据模型
     *
     * @return 编辑器数据模型
     */
    EditorVM getViewModel();

    /**
     * 设置页面不接收编辑事件
     *
     * @param readOnly 是否禁用页面编辑事件
     */
    void setReadOnly(boolean readOnly);

    /**
     * 设置编辑器是否能响应编辑事件
     *
     * @return 编辑器内容可编辑性
     */
    boolean isReadOnly();

    /**
     * 设置编辑器Presenter
     *
     * @param presenter editorPresenter
     */
    void setPresenter(EditorPresenter presenter);

    /**
     * 添加页面变化监听器
     *
     * @param listener 监听器
     */
    void addPageChangeListener(IPageChangeListener listener);

    /**
     * 切换编辑器模式
     *
     * @param editMode 笔记编辑模式
     */
    void switchMode(NoteEditMode editMode);

    /**
     * 设置保存模式（页脚的可见性）
     *
     * @param saveMode 保存模式
     */
    void setSaveMode(int saveMode);

    /**
     * 获取当前编辑页
     *
     * @return 当前编辑页
     */
    Optional<NotePageEntity> getCurrentPage();

    /**
     * 重新加载页面并刷新页面视图
     *
     * @param pageNumber 当前页码
     * @param styleIndex 样式序号
     */
    void changePageStyle(int pageNumber, int styleIndex);

    /**
     * 设置选中的编辑元素类型
     *
     * @param pageType 元素类型
     */
    void setSelectedElementType(NoteElement.Type pageType);

    /**
     * 清除编辑器视图缓存
     */
    void clearCache();

    /**
     * 获取缩略图缓存代理
     *
     * @return 缩略图缓存代理
     */
    ThumbnailCacheProxy getThumbnailCache();

    /**
     * 设置编辑器只读状态
     *
     * @param isReadOnly 是否只读
     */
    void setEnabled(boolean isReadOnly);

    /**
     * 设置页面缩略图
     *
     * @param page   更新的页面角标
     * @param bitmap 对应页面角标的图片
     */
    void setPageThumbnail(int page, Bitmap bitmap);

    /**
     * 删除多个页面后刷新它们的缓存
     *
     * @param pageIds 删除的页面id
     */
    void removePages(List<String> pageIds);

    /**
     * 加载对应的笔记内容
     *
     * @param noteMainEntity 笔记内容
     * @param pageNumber     页码信息
     */
    void loadNote(NoteMainEntity noteMainEntity, int pageNumber);

    /**
     * 设置放大器状态
     *
     * @param enabled 是否开启
     */
    void setAmplifierEnabled(boolean enabled);

    /**
     * 绑定编辑器视图
     *
     * @param view 编辑器视图
     */
    void attachView(View view);

    /**
     * 设置背景颜色
     *
     * @param color 页面背景色
     */
    void setBackgroundColor(int color);

    /**
     * 删除一页
     *
     * @param page   页码
     * @param pageId 页面id
     */
    void removePage(int page, String pageId);

    /**
     * Applies a template (background) id and a page color to the note's pages.
     */
    void updatePageBackground(String templateId, int pageColor);

    void updatePageEntity(NotePageEntity pageEntity);

    /**
     * 添加撤销回退的监听器
     *
     * @param listener 监听器
     */
    void addUndoRedoListener(IUndoRedoChangeListener listener);

    /**
     * 滚动到对应位置
     *
     * @param position 位置
     * @param offset   滚动偏移量
     */
    void scrollToPage(int position, int offset);

    /**
     * 取消页面选中状态
     */
    void clearSelection();

    /**
     * 获取当前页面编辑器
     *
     * @return 页面编辑器
     */
    Optional<IPageEditor> getCurrentPageEditor();

    /**
     * 刷新编辑器视图
     */
    void refreshView();

    /**
     * 结束编辑
     */
    void finishEditing();

    /**
     * 重新加载当前页（背景与内容）
     */
    void refreshBackground();

    /**
     * 获取当前页面的总数
     *
     * @return 总页数
     */
    int getPageCount();

    /**
     * 设置锁定状态
     *
     * @param isLocked   是否已被锁定
     * @param changeIcon 是否需要改变图标
     */
    void setLocked(boolean isLocked, boolean changeIcon);

    /**
     * 当前编辑器视图是否在编辑状态
     *
     * @return 编辑器的编辑状态
     */
    boolean isEditing();

    /**
     * 编辑器是否支持锁定翻页设置（平板模式）
     *
     * @return 是否支持
     */
    boolean supportsLock();

    /**
     * 当前页是否有未保存的手写内容
     *
     * @return true表示有
     */
    boolean isDirty();

    /**
     * 获取当前展示的页面页码
     *
     * @return 当前页码
     */
    int getCurrentPageNumber();

    /**
     * 获取页面高度
     *
     * @return 页面高度
     */
    int getHeight();

    /**
     * 获取页面宽度
     *
     * @return 页面宽度
     */
    int getWidth();

    /**
     * 获取页面尺寸比例
     *
     * @return 页面比例
     */
    float getPageRatio();

    /**
     * 获取页面方向
     *
     * @return 页面方向
     */
    int getPageOrientation();

    /**
     * 销毁编辑器视图，释放资源
     */
    void destroy();

    /**
     * Turns automatic saving on or off for this editor; pass false to stop saves being triggered
     * automatically.
     */
    void setAutoSave(boolean enable);

    /**
     * 设置跳转页面View的状态变化回调
     *
     * @param callback 状态变化回调
     */
    void setJumpViewCallback(ShowOrHideJumpViewCallback callback);

    /**
     * Exposes the underlying pad content layout directly, so callers can act on the view outside
     * this interface.
     */
    PadContentLayout getPadContentLayout();

    /**
     * Marks the page with this number as selected or not; clearSelection clears the selection for
     * every page.
     */
    void setPageSelected(int pageNumber, boolean selected);

    /**
     * Applies a template attribute to the page model at the given index, which is separate from
     * the page number.
     */
    void applyTemplate(int pageModelIndex, TemplateAttr attr);

    /**
     * Passes the laser pen attributes from the message body on to the editor.
     */
    void applyLaserPenAttr(LaserPenAttrMsgBody laserPenAttr);
}
