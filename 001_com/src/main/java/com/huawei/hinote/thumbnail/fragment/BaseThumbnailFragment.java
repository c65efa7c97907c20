/*
 * A base fragment that hosts a ThumbnailView listing a note's pages as thumbnails. The view is
 * built in onAttach, before the fragment's own view exists. initData must run before onCreateView,
 * because onCreateView uses its note id and view model to load the note and then scroll to the
 * initial page. Between those steps onCreateView hands the thumbnail view the weak editor
 * reference and wires the item-operate listener. Each public method that touches the thumbnail
 * view checks it for null first. The expanded flag lets a configuration change re-apply the
 * multi-column span count.
 */
package com.huawei.hinote.thumbnail.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.hinote.common.utils.Utils;
import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.utils.NoteSizeUtils;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.view.EditorView;
import com.huawei.hinote.thumbnail.adapter.ThumbnailPageAttributeEntity;
import com.huawei.hinote.thumbnail.callback.ThumbnailInitCallBack;
import com.huawei.hinote.thumbnail.operate.OnItemOperateListenerImpl;
import com.huawei.hinote.thumbnail.utils.ThumbnailUtils;
import com.huawei.hinote.thumbnail.view.ThumbnailView;
import com.huawei.hinote.thumbnail.viewmodel.BaseThumbnailViewModel;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 缩略图预览基类
 */
public abstract class BaseThumbnailFragment extends Fragment {

    private static final String TAG = "BaseThumbnailFragment";

    /**
     * Full page list last handed to a subclass; the base class only declares it.
     */
    protected List<NotePageEntity> pageEntities;

    protected Context context;

    private String noteId;

    /**
     * Weak, so holding the fragment does not keep the editor reachable; every use must handle a
     * cleared reference.
     */
    protected WeakReference<EditorView> editorViewRef;

    private int displayMode = 1;

    private BaseThumbnailViewModel viewModel;

    /**
     * Set by expand and cleared by collapse, so onConfigurationChanged can restore the
     * multi-column layout.
     */
    private boolean expanded;

    private OnItemOperateListenerImpl operateListener;

    protected boolean inNoteSearch = false;

    private ThumbnailInitCallBack initCallBack;

    protected ThumbnailView thumbnailView;

    /**
     * Set once onCreateView has loaded data; it is not cleared in onDestroyView.
     */
    protected boolean viewCreated;
    /**
     * Stays -1 until initData supplies a page position.
     */
    private int initialPosition = -1;

    /**
     * Raw screen coordinates of the current touch-down; 0 on both axes means no gesture is being
     * tracked.
     */
    private float downX;
    private float downY;

    /**
     * Dismisses the more-operations popup once a finger drifts at least 50 px on either axis. For
     * example, a down at (100,200) and a move to (130,260) gives deltaY 60, which dismisses it.
     */
    class RecycleTouchCallback implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int action = motionEvent.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downX = motionEvent.getRawX();
                    downY = motionEvent.getRawY();
                    Logger.info(TAG, "ACTION_DOWN->mDownPosX is {0},mDownPosY is {1}", downX, downY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // If the down event was missed (coordinates still reset to 0), the first move
                    // becomes the origin so the delta starts from there.
                    if (downX == 0 || downY == 0) {
                        downX = motionEvent.getRawX();
                        downY = motionEvent.getRawY();
                    }
                    float deltaX = Math.abs(motionEvent.getRawX() - downX);
                    float deltaY = Math.abs(motionEvent.getRawY() - downY);
                    if (deltaX >= 50 || deltaY >= 50) {
                        Logger.info(TAG, "dismissMoreOperateWin,deltaX is {0},deltaY is {1}", deltaX,
                                deltaY);
                        if (operateListener != null) {
                            operateListener.dismissMoreOperateWindow();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    downX = 0;
                    downY = 0;
                    break;
            }
            // Returning false leaves the event unconsumed, so the RecyclerView still scrolls and
            // handles taps.
            return false;
        }
    }

    /**
     * Lets the operate listener ask for unsaved editor content to be saved; bindListeners supplies
     * saveEditorContent.
     */
    public interface ThumbnailSaveCallback {
        /**
         * 保存回调
         */
        void onSave();
    }

    /**
     * 设置初始数据
     *
     * @param noteId          笔记id
     * @param position        位置
     * @param sizeMode        大小
     * @param thumbnailViewModel 缩略图ViewModel
     */
    public void initData(String noteId, int position, int sizeMode,
        BaseThumbnailViewModel thumbnailViewModel) {
        // Only stores values. Call this before onCreateView, or loadData and
        // scrollToInitialPosition return early.
        Logger.debug(TAG, "initData noteId={0}", noteId);
        this.noteId = noteId;
        initialPosition = position;
        displayMode = sizeMode;
        viewModel = thumbnailViewModel;
    }

    /**
     * 刷新预览
     */
    public void refreshView() {
        if (thumbnailView != null) {
            thumbnailView.refreshAdapter();
        }
    }

    /**
     * 通知缩略图刷新
     *
     * @param position 待刷新的缩略图位置
     */
    public void notifyItemsChanged(int position) {
        if (thumbnailView == null) {
            Logger.warn(TAG, "notifyItemsChanged -> mThumbnailView is null");
            return;
        }
        // Logs a warning and returns when the view is null.
        thumbnailView.refreshThumbnailAt(position);
    }

    /**
     * 重新加载数据
     *
     * @param thumbnailPageAttributeEntity 缩略图属性
     */
    public void reloadData(ThumbnailPageAttributeEntity thumbnailPageAttributeEntity) {
        if (thumbnailView == null || thumbnailPageAttributeEntity == null) {
            Logger.warn(TAG, "reloadData mThumbnailView or thumbnailPageAttributeEntity is null");
            return;
        }
        // Returns without effect when either the view or the attribute entity is null.
        thumbnailView.updatePageAttribute(thumbnailPageAttributeEntity);
    }

    /**
     * 重置缩略图
     */
    public void resetThumbnails() {
        if (thumbnailView != null) {
            thumbnailView.resetSelection();
        }
    }

    /**
     * 退出搜索回调
     */
    public void exitSearchMode() {
        if (thumbnailView != null) {
            thumbnailView.setEditMode(false);
        }
    }

    /**
     * 缩略图滚动到指定位置
     *
     * @param position 滚动位置
     */
    public void scrollToPosition(int position) {
        if (thumbnailView == null) {
            Logger.warn(TAG, "scrollToPosition -> mThumbnailView is null");
            return;
        }
        // Unlike scrollToInitialPosition, this does not require a note id.
        thumbnailView.setCurrentPageAndNotify(position);
    }

    /**
     * 设置编辑界面
     *
     * @param editorView 编辑界面
     */
    public void setEditorView(EditorView editorView) {
        editorViewRef = new WeakReference<>(editorView);
    }

    /**
     * 设置分列数
     *
     * @param columnCount 目标列数
     */
    public void setColumnCount(int columnCount) {
        if (thumbnailView != null) {
            thumbnailView.setSpanCount(columnCount);
        }
    }

    /**
     * 初始化回调
     */
    public void setInitCallBack(ThumbnailInitCallBack initCallBack) {
        this.initCallBack = initCallBack;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        Logger.info(TAG, "onAttach");
        super.onAttach(context);
        // context is kept for the operate listener, span-count lookup and toasts.
        this.context = context;
        // The view is created here rather than in onCreateView so callers notified by onThumbnailInit can
        // already use it.
        thumbnailView = new ThumbnailView(context);
        // Fires on every attach, after thumbnailView is assigned.
        if (initCallBack != null) {
            initCallBack.onThumbnailInit();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        Logger.info(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        if (thumbnailView != null) {
            // Refreshes the adapter so the items are laid out again under the new configuration.
            thumbnailView.refreshAdapter();
        }
        // 关闭更多操作弹窗
        if (operateListener != null) {
            operateListener.dismissMoreOperateWindow();
        }
        // Recomputes the expanded span count from the context, which can change with the new
        // configuration.
        if (expanded) {
            expand();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        Logger.info(TAG, "onCreateView");
        // Loading starts before viewCreated is set and before the listeners are attached.
        loadData();
        viewCreated = true;
        // The editor reference goes in before bindListeners, so operations triggered from
        // thumbnails can reach the editor.
        thumbnailView.setEditorView(editorViewRef);
        bindListeners();
        scrollToInitialPosition();
        // Returns the root of the view built in onAttach rather than inflating a new one.
        return thumbnailView.getRootView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (thumbnailView != null) {
            // Only the page-number listener is released; the ThumbnailView instance is kept.
            thumbnailView.unregisterPageNumberListener();
        }
    }

    /**
     * 绑定缩略图控件的监听
     */
    private void bindListeners() {
        ThumbnailSaveCallback saveCallback = this::saveEditorContent;
        // Built again on each onCreateView, replacing any earlier listener, so the dismiss calls
        // reach the current one.
        operateListener = new OnItemOperateListenerImpl(context, viewModel, thumbnailView,
            saveCallback);
        operateListener.setCopyCallback(entity -> this.onPageOperated(entity));
        if (thumbnailView != null) {
            thumbnailView.setOnItemOperateListener(operateListener);
            // The drag-to-dismiss touch handling is attached on non-tablet devices only.
            if (!Utils.isTablet()) {
                thumbnailView.getRecyclerView().setOnTouchListener(new RecycleTouchCallback());
            }
        }
    }

    /**
     * 刷新页面
     *
     * @param entity 笔记实体
     */
    public void refreshPage(NotePageEntity entity) {
        if (thumbnailView == null || entity == null) {
            return;
        }
        thumbnailView.updateBookMarkView(entity);
    }

    /**
     * 滚动至初始化位置
     */
    private void scrollToInitialPosition() {
        // Skipped without a note id. If initData was never called, initialPosition is still -1.
        if (StringUtils.isEmpty(noteId) || thumbnailView == null) {
            return;
        }
        thumbnailView.setCurrentPageAndNotify(initialPosition);
    }

    /**
     * 收起界面，单列模式
     */
    public void collapse() {
        Logger.info(TAG, "collapse");
        expanded = false;
        if (thumbnailView != null) {
            // One column is the collapsed layout.
            thumbnailView.setSpanCount(1);
        }
    }

    /**
     * 展开界面，多列模式
     */
    public void expand() {
        Logger.info(TAG, "expand");
        expanded = true;
        if (thumbnailView != null) {
            // This local shadows the displayMode field; the field is not changed.
            int displayMode = ThumbnailUtils.getExpandSpanCount(context);
            thumbnailView.setSpanCount(displayMode);
        }
    }

    /**
     * 保存编辑界面数据
     */
    private void saveEditorContent() {
        // Does nothing when no editor was set or the reference has been cleared.
        if (editorViewRef != null) {
            EditorView thumbnailSaveCallback = editorViewRef.get();
            if (thumbnailSaveCallback != null) {
                thumbnailSaveCallback.saveEditContent();
            }
        }
    }

    /**
     * 缩略图页操作回调
     *
     * @param entity 笔记页实体
     */
    private void onPageOperated(NotePageEntity entity) {
        // With an editor attached, its unsaved content is saved first and the page is reread
        // through NotePageDaoImpl, so the copy reflects stored state. The bookmarks from the
        // passed entity are then applied to the reread page.
        NotePageEntity pageEntity = entity;
        if (editorViewRef != null) {
            EditorView saveCallback = editorViewRef.get();
            if (saveCallback != null) {
                saveCallback.saveEditContent();
            }
            pageEntity = NotePageDaoImpl.getInstance().getPageInfo(entity.getId());
            pageEntity.setPageBookMarks(entity.getPageBookMarks());
        }
        // 存储空间不足时提示
        if (FileUtils.hasStorageSpace(NoteSizeUtils.getNoteSize(entity.getId()))) {
            // The copy goes through the edit context of this fragment's note id, not the page's.
            EditContext.fromNoteId(noteId)
                .getPageCopyOrPasteManager()
                .copyContent(pageEntity);
        } else {
            ToastUtils.showShortToastRes(context,
                R.string.hinote_note_pad_full_storage);
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Logs an error and returns without loading when the view model is null or the note id is
        // blank.
        if (viewModel == null || StringUtils.isBlank(noteId)) {
            Logger.error(TAG, "loadAllData");
            return;
        }
        viewModel.loadNote(noteId);
    }

    public boolean isViewCreated() {
        return viewCreated;
    }

    public ThumbnailView getThumbnailView() {
        return thumbnailView;
    }
}
