/*
 * Abstract base for showing and hiding the thumbnail portal inside an editor container.
 * initContext stores the view, container and editor only when they pass validation, and
 * initMetaData stores the note data that getAccessBundle packs into a Bundle. postTurnOff and
 * postClosePortal defer their work to the container's message queue and do nothing until a
 * container has been stored. Subclasses supply opening, page display and turn-off; destroy
 * releases the portal's resources.
 */
package com.huawei.hinote.thumbnail.protal;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.edit.view.EditorView;

public abstract class ThumbnailSwitch {
    private static final String TAG = "ThumbnailSwitch";

    protected View view;

    protected FrameLayout layout;

    protected EditorView editorView;

    protected ThumbnailPortal portal;

    protected ThumbnailMetaData metaData;

    /**
     * The view may be null only in E-Ink mode; the container and the editor are always required.
     */
    private boolean isValidParams(View view, FrameLayout container, EditorView editorView) {
        if (ScreenUtils.isEInkMode()) {
            return container != null && editorView != null;
        } else {
            return view != null && container != null && editorView != null;
        }
    }

    public abstract void openNoteUuid(Context context, String noteUuid);

    private void doTurnOff() {
        // Uses the container's context, so it depends on initContext having stored a container,
        // which postTurnOff checks before posting.
        turnOff(layout.getContext());
    }

    /**
     * @param noteMainInfo 笔记主信息
     * @param currentPage  页码
     */
    public abstract void showNoteAtPage(NoteMainEntity noteMainInfo, int currentPage);

    /**
     * 关闭缩略图
     *
     * @param context 上下文
     */
    public abstract void turnOff(Context context);

    /**
     * 不带动画关闭缩略图
     *
     * @param context 上下文
     */
    public void turnOffWithoutAnimator(Context context) {
        // The base version only logs and hides nothing.
        Logger.logDebugFormatted(TAG, "turnOffWithoutAnimator");
    }

    private void closePortal() {
        // Runs from the container's queue; with no portal it does nothing, otherwise it calls
        // enterSearch on the portal.
        if (portal == null) {
            return;
        }
        portal.enterSearch();
    }

    protected Bundle getAccessBundle() {
        // Packs the metadata under fixed keys; when no metadata is set it logs and returns an
        // empty Bundle, never null.
        final Bundle result = new Bundle();
        if (metaData == null) {
            Logger.logError(TAG, "getAccessBundle -> data is null.");
            return result;
        }
        result.putString("noteUuid", metaData.getNoteUuid());
        result.putInt("currentPage", metaData.getCurrentPage());
        result.putInt("pageOrientation", metaData.getPageOrientation());
        result.putBoolean("readOnly", metaData.isReadOnly());
        result.putInt("noteCompatibleState", metaData.getNoteCompatibleState());
        return result;
    }

    /**
     * 初始化ThumbnailSwitch参数
     *
     * @param view 视图
     * @param container 容器
     * @param editorView 编辑器
     */
    public void initContext(View view, FrameLayout container, EditorView editorView) {
        // On invalid input the previously stored view, container and editor are kept.
        if (!isValidParams(view, container, editorView)) {
            Logger.logWarnWithTag(TAG, "initContext -> params error");
            return;
        }
        Logger.logDebugFormatted(TAG, "initContext");
        this.view = view;
        this.layout = container;
        this.editorView = editorView;
    }

    public void initMetaData(ThumbnailMetaData thumbnailMetaData) {
        // A null argument leaves any earlier metadata in place.
        if (thumbnailMetaData == null) {
            Logger.logWarnWithTag(TAG, "initMetaData -> thumbnailMetaData error");
            return;
        }
        Logger.logDebugFormatted(TAG, "initMetaData");
        this.metaData = thumbnailMetaData;
    }

    public void postTurnOff() {
        // Defers turnOff to the container's message queue; before initContext has stored a
        // container, the call is silently dropped.
        if (layout != null) {
            layout.post(this::doTurnOff);
        }
    }

    public void postClosePortal() {
        // Same deferral for closePortal, also dropped while no container is stored.
        if (layout != null) {
            layout.post(this::closePortal);
        }
    }

    public void destroy() {
        Logger.logDebugFormatted(TAG, "destroy");
        // Releases the portal's resources when a portal is set; the fields themselves are not
        // cleared.
        if (portal != null) {
            portal.releaseResources();
        }
    }

    /**
     * Immutable note data that getAccessBundle reads; every field is set once in the constructor.
     */
    public static class ThumbnailMetaData {
        private final String noteUuid;

        private final int noteCompatibleState;

        private final int currentPage;

        private final int pageOrientation;

        private final boolean readOnly;

        /**
         * 初始化ThumbnailSwitch元数据
         *
         * @param noteUuid 笔记uuid
         * @param currentPage 当前页码
         * @param pageOrientation 页面方向
         * @param readOnly 是否是只读模式
         * @param noteCompatibleState 笔记兼容状态
         */
        public ThumbnailMetaData(
                @NonNull String noteUuid,
                int currentPage,
                int pageOrientation,
                boolean readOnly,
                int noteCompatibleState
        ) {
            this.noteUuid = noteUuid;
            this.currentPage = currentPage;
            this.pageOrientation = pageOrientation;
            this.readOnly = readOnly;
            this.noteCompatibleState = noteCompatibleState;
        }

        public int getNoteCompatibleState() {
            return noteCompatibleState;
        }

        public String getNoteUuid() {
            return noteUuid;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public int getPageOrientation() {
            return pageOrientation;
        }

        public boolean isReadOnly() {
            return readOnly;
        }
    }
}
