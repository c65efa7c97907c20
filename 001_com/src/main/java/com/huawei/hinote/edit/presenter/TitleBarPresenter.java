/*
 * Presenter between the note editor's title bar and the editor view: it turns title bar clicks
 * into editor calls, popup windows and in-activity messages, and keeps the bar's title and its
 * lock, thumbnail, page and option buttons in step with the current note. The owner constructs it
 * with a weakly held context and a title bar, then sets the editor view, back listener and lock
 * callback. It calls init to register with the shared edit context, the password preference
 * listener and EventBus, then refreshNoteEntityData to load a note; release undoes those
 * registrations. Note modify events and password validity preference changes both lead back into
 * initTitle or updateToolBarBtnState, which read the stored note.
 */
package com.huawei.hinote.edit.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.auth.PasswordAuthManager;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.utils.NoteDbUtils;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.constants.FunctionType;
import com.huawei.hinote.edit.constants.ToolBarType;
import com.huawei.hinote.edit.message.AmplifierCloseMsg;
import com.huawei.hinote.edit.message.FunctionalMsg;
import com.huawei.hinote.edit.message.NoteModifyMsg;
import com.huawei.hinote.edit.message.RestoreMsgBody;
import com.huawei.hinote.edit.message.RevokeMsgBody;
import com.huawei.hinote.edit.message.TooBarToEditFuncMsg;
import com.huawei.hinote.edit.pages.AddNotePagePopupWindow;
import com.huawei.hinote.edit.pages.NoteMorePopupWindow;
import com.huawei.hinote.edit.toolbar.ITitleBar;
import com.huawei.hinote.edit.view.EditorView;
import com.huawei.hinote.edit.view.supplier.EditTitlePopupWindowManager;
import com.huawei.hinote.lock.callback.NoteLockCallBack;
import com.huawei.hinote.lock.util.NoteLockUtil;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 管理toolbar的事件分发
 *
 */
public class TitleBarPresenter {
    private static final String TAG = "TitleBarPresenter";

    /**
     * Held weakly so the presenter does not keep the context alive; once it is cleared, every
     * action routed through getContextOptional quietly does nothing.
     */
    private final WeakReference<Context> mContextReference;
    private final ITitleBar mToolBar;
    /**
     * Null until setEditorView receives a non-null view; most handlers check it before use.
     */
    private EditorView mEditorView;
    /**
     * Set only by init when the context is still present, and used by release to detach this
     * presenter from the shared edit context.
     */
    private EditContext mEditContext;
    private NoteLockCallBack mNoteUnLockCallBack;
    private View.OnClickListener mBackClickListener;
    /**
     * Replaced by a new instance on every onMoreClick, so updateAssociationSwitch only reaches the
     * most recently created popup.
     */
    private NoteMorePopupWindow mNoteMorePopupWindow;
    /**
     * Current note, set by refreshNoteEntityData and replaced by a fresh database read in
     * processNoteModifyMsg, which can store null if the note is not found.
     */
    private NoteMainEntity mNoteMainEntity;
    /**
     * When true, title editing is refused and updateToolBarBtnState leaves the option button's
     * visibility untouched.
     */
    private boolean mIsReadOnly;

    /**
     * Registered in init and removed in release; only the validity period key triggers a
     * recompute, so lock, thumbnail, page and option buttons are refreshed with the current
     * isAuthValid result.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener mOnPwValidityChangeListener = (sp, key) -> {
        if ("pw_validity_period_value".equals(key)) {
            Logger.info(TAG, "updateLockStatus for pw_validity_period_value changed");
            updateToolBarBtnState();
        }
    };

    /**
     * Only stores its arguments; nothing is registered until init is called.
     */
    public TitleBarPresenter(@NonNull Context context, @NonNull ITitleBar toolBar) {
        this.mContextReference = new WeakReference<>(context);
        this.mToolBar = toolBar;
    }

    /**
     * 设置返回键监听（由于返回事件不同，所以返回键外部进行设置，并由onBackClick执行具体事件）
     * @param listener 返回键点击事件
     */
    public void setBackClickListener(View.OnClickListener listener) {
        // A null listener is ignored, so an earlier listener stays in place.
        if (listener == null) {
            return;
        }
        mBackClickListener = listener;
    }

    /**
     * 设置笔记加锁和解锁的回调接口
     * @param listener 加锁和解锁的回调事件
     */
    public void setNoteUnLockCallBack(NoteLockCallBack listener) {
        // A null callback is ignored; without any callback onLockClick can only log a warning.
        if (listener == null) {
            return;
        }
        mNoteUnLockCallBack = listener;
    }

    /**
     * 初始化
     */
    public void init() {
        // If the context has already been cleared, the edit context link and preference listener
        // are skipped, but the EventBus registration below still happens.
        getContextOptional().ifPresent(context -> {
            mEditContext = EditContext.getInstance(context);
            mEditContext.setTitleBarPresenter(this);
            PasswordAuthManager.getInstance().registerPrefListener(context, mOnPwValidityChangeListener);
        });
        //注册事件接受中心
        EventBus.getDefault().register(this);
    }

    /**
     * 刷新当前笔记对象的数据信息
     * @param noteMainEntity 笔记对象
     */
    public void refreshNoteEntityData(NoteMainEntity noteMainEntity) {
        // Stores the note, then refreshes the title and the lock-dependent buttons; with a null
        // note both helpers return early and the bar keeps its previous state.
        mNoteMainEntity = noteMainEntity;
        initTitle();
        updateToolBarBtnState();
    }

    /**
     * 设置编辑页面视图
     * @param editorView 编辑页面视图
     */
    public void setEditorView(EditorView editorView) {
        if (editorView == null) {
            Logger.error(TAG, "editorView is null.");
            return;
        }
        mEditorView = editorView;
    }

    /**
     * Sends the close message only when the shared edit context reports the amplifier as open.
     */
    private void closeAmplifierIfOpened() {
        getContextOptional().ifPresent(context -> {
            if (EditContext.getInstance(context).isAmplifierOpened()) {
                AmplifierCloseMsg.obtain(3).sendInActivity(context);
            }
        });
    }

    /**
     * 初始化笔记标题
     */
    private void initTitle() {
        if (mNoteMainEntity != null) {
            mToolBar.setTitle(mNoteMainEntity.getNoteTitle());
        }
    }

    /**
     * 显示编辑标题的弹出窗
     * @param view 触发按钮
     */
    private void showEditTitlePopupWindow (View view) {
        // Needs both an anchor view and a current note; the log text mentions only the view.
        if (view == null || mNoteMainEntity == null) {
            Logger.error(TAG, "showEditTitlePopupWindow view is null");
            return;
        }

        if (mEditorView == null) {
            Logger.warn(TAG, "showEditTitlePopupWindow mEditorView is null");
            return;
        }

        Logger.info(TAG, "showEditTitlePopupWindow");
        // Re-reads the note by id from the DAO instead of using the cached entity, so the popup
        // works on the stored record; null means the note was not found.
        NoteMainEntity finalMainEntity =
            NotesMainDaoImpl.getInstance().getNote(mNoteMainEntity.getId());
        if (finalMainEntity == null) {
            Logger.error(TAG, "showEditTitlePopupWindow is error, noteMainEntity is null");
            return;
        }
        // The popup also receives the editor's current page number.
        getContextOptional()
            .ifPresent(context -> new EditTitlePopupWindowManager(context, finalMainEntity,
                mEditorView.getCurrentPageNumber()).showPopupWindow(view));
    }

    /**
     * 更新笔记标题
     * @param title 标题
     */
    public void updateTitle(String title) {
        // Null is ignored, but an empty string is still set on the bar.
        if (title != null) {
            mToolBar.setTitle(title);
        }
    }

    /**
     * 更新关联开关
     * @param isAssociationChecked 关联开关状态
     */
    public void updateAssociationSwitch(boolean isAssociationChecked) {
        if (mNoteMorePopupWindow != null) {
            mNoteMorePopupWindow.updateAssociationSwitch(isAssociationChecked);
        }
    }

    /**
     * 取消编辑视图焦点
     */
    public void onDeFocus() {
        // Commits pending text editing; several click handlers call this first so typed text is
        // committed before popups or mode changes.
        if (mEditorView != null) {
            mEditorView.commitTextEdit();
        }
    }

    /**
     * 搜索按钮点击事件
     * @param view 搜索按钮
     */
    public void onSearchClick(View view) {
        // Both flags default to false when the context is gone.
        boolean isSearching = getContextOptional()
            .map(context -> EditContext.getInstance(context).isSearchPanelShown())
            .orElse(false);
        boolean isThumbnailShow = getContextOptional()
            .map(context -> EditContext.getInstance(context).isThumbnailShow())
            .orElse(false);
        Logger.info(TAG, "onSearchClick,isSearching is {0},isThumbnailShow is {1}"
            , isSearching, isThumbnailShow);
        // Three outcomes: with thumbnail and search both showing, search is exited and its results
        // cleared while the thumbnail stays; otherwise the thumbnail is turned off and search is
        // opened only if closed. Example: thumbnail hidden and search already shown gives only
        // turnOffThumbnail, so search stays open.
        boolean shouldCloseThumbnailSearch = isThumbnailShow && isSearching;
        if (shouldCloseThumbnailSearch) {
            mEditorView.exitSearch();
            mEditorView.clearSearchResult();
            return;
        }
        mEditorView.turnOffThumbnail();
        if (!isSearching) {
            mEditorView.switchToSearch();
        }
    }

    /**
     * 缩略图按钮点击事件
     * @param view 缩略图按钮
     */
    public void onThumbnailClick(View view) {
        Logger.info(TAG, "onThumbnailClick");
        onDeFocus();
        Optional<Context> tempContext = getContextOptional();
        if (view != null) {
            // Selection is set to the inverse of the thumbnail state read before the PREVIEW
            // message is sent; for example a hidden thumbnail makes the button selected.
            tempContext.ifPresent(context -> view.setSelected(!EditContext.getInstance(context).isThumbnailShow()));
        }
        //开始展开缩略图时，需要收起放大镜
        closeAmplifierIfOpened();
        // The preview toggle goes out as an in-activity message rather than a direct editor call.
        tempContext.ifPresent(context ->
                TooBarToEditFuncMsg.obtain(ToolBarType.PREVIEW).sendInActivity(context));
    }

    /**
     * 笔记标题点击事件
     * @param view 笔记标题
     */
    public void onNoteTitleClick(View view) {
        Logger.info(TAG, "onNoteTitleClick");
        onDeFocus();
        // Checks run in order: commit text, refuse in read-only mode, refuse for a locked note,
        // then open the title popup.
        if (isReadOnly()) {
            //只读模式禁止修改标题
            Logger.debug(TAG, "isReadOnly");
            return;
        }
        if (mNoteMainEntity != null && NoteLockUtil.isNoteLocked(mNoteMainEntity.getId())) {
            Logger.debug(TAG, "isNoteLocked");
            return;
        }
        showEditTitlePopupWindow(view);
    }

    /**
     * 加锁/解锁按钮点击事件
     */
    public void onLockClick() {
        Logger.info(TAG, "onLockClick");
        onDeFocus();
        // If authentication for this note is currently valid, the click marks the bar locked and
        // saves false through saveSpState without touching the callback. Otherwise the callback is
        // chosen from the bar's own state: locked calls unLockNote, unlocked calls lockNote.
        if (mNoteMainEntity != null && PasswordAuthManager.getInstance()
            .isAuthValid(mNoteMainEntity.getId())) {
            mToolBar.setLocked(true);
            PasswordAuthManager.getInstance().saveSpState(false);
            return;
        }
        if (mNoteUnLockCallBack != null) {
            if (mToolBar.isLocked()) {
                mNoteUnLockCallBack.unLockNote();
            } else {
                mNoteUnLockCallBack.lockNote();
            }
        } else {
            Logger.warn(TAG, "mNoteUnLockCallBack is null.");
        }
    }

    /**
     * 设置只读模式
     *
     * @param readOnly 是否只读
     */
    public void setReadOnly(boolean readOnly) {
        // Stores the flag and hides the edit buttons to match it.
        mIsReadOnly = readOnly;
        mToolBar.setEditButtonsHidden(readOnly);
    }

    /**
     * 是否是只读模式
     * @return 是否
     */
    public boolean isReadOnly() {
        return mIsReadOnly;
    }

    /**
     * 撤销按钮点击事件
     */
    public void onRevokeClick() {
        Logger.info(TAG, "onRevokeClick");
        getContextOptional().ifPresent(context -> {
            // Dispatches the revoke message then reports the event; both are skipped when the
            // context is gone.
            FunctionalMsg.obtain(FunctionType.REVOKE, new RevokeMsgBody())
                .sendInActivity(context);
            HiNoteReportManager.getInstance().reportEvent(202);
        });
    }

    /**
     * 恢复按钮点击事件
     */
    public void onRestoreClick() {
        Logger.info(TAG, "onRestoreClick");
        getContextOptional().ifPresent(context -> {
            // Same pattern as revoke, with the restore message and its own report event.
            FunctionalMsg.obtain(FunctionType.RESTORE, new RestoreMsgBody())
                .sendInActivity(context);
            HiNoteReportManager.getInstance().reportEvent(203);
        });
    }

    /**
     * 插入新页点击事件
     * @param view 新页按钮
     */
    public void onAddClick(View view) {
        Logger.info(TAG, "onAddClick");
        // The amplifier is closed before the null checks, so it closes even when no popup is
        // shown.
        closeAmplifierIfOpened();
        if (mNoteMainEntity == null) {
            Logger.warn(TAG, "onAddClick note is null");
            return;
        }

        if (this.mEditorView == null) {
            Logger.warn(TAG, "onAddClick mEditorView is null");
            return;
        }
        //新页快捷菜单
        getContextOptional()
            .ifPresent(context -> new AddNotePagePopupWindow(context,
                mNoteMainEntity, this.mEditorView).showAsCenterDropDown(view));
    }

    /**
     * 跳转到上一页
     */
    public void toPrePage() {
        EditorView editorView = this.mEditorView;
        if (editorView == null) {
            Logger.error(TAG, "toPrePage :: mEditorView is null");
            return;
        }
        // Target is the current page minus one, for example page 3 asks for page 2; range handling
        // is left to updateCurrentPage.
        editorView.updateCurrentPage(editorView.getCurrentPageNumber() - 1);
    }

    /**
     * 跳转到下一页
     */
    public void toNextPage() {
        EditorView editorView = this.mEditorView;
        if (editorView == null) {
            Logger.error(TAG, "toNextPage :: mEditorView is null");
            return;
        }
        // Target is the current page plus one, for example page 3 asks for page 4.
        editorView.updateCurrentPage(editorView.getCurrentPageNumber() + 1);
    }

    /**
     * 设置前一页按钮是否可点击
     *
     * @param enable 是否可点击
     */
    public void setPrePageEnable(boolean enable) {
        mToolBar.setPrePageEnable(enable);
    }

    /**
     * 设置下一页按钮是否可点击
     *
     * @param enable 是否可点击
     */
    public void setNextPageEnable(boolean enable) {
        mToolBar.setNextPageEnable(enable);
    }

    /**
     * 更多按钮点击事件
     * @param view 更多按钮
     */
    public void onMoreClick(View view) {
        Logger.info(TAG, "onMoreClick");
        closeAmplifierIfOpened();
        if (mNoteMainEntity == null) {
            Logger.warn(TAG, "onMoreClick note is null");
            return;
        }

        if (mEditorView == null) {
            Logger.warn(TAG, "onMoreClick mEditorView is null");
            return;
        }

        // Text is committed only after the note and editor checks have passed.
        onDeFocus();
        Optional<Context> tempContext = getContextOptional();
        tempContext.ifPresent(context -> {
            // Stores the new popup so later updateAssociationSwitch calls reach it; before showing
            // it the editor's edit menu is hidden, and the report event follows the show call.
            mNoteMorePopupWindow = new NoteMorePopupWindow(context, mNoteMainEntity, mEditorView);
            if (mNoteMorePopupWindow.isShowing()) {
                mNoteMorePopupWindow.dismiss();
                return;
            }
            if (mEditorView != null) {
                mEditorView.setEditMenuVisible(false);
            }
            mNoteMorePopupWindow.showMorePopupWindow(view);
            HiNoteReportManager.getInstance().reportEvent(214);
        });
    }

    /**
     * 返回按钮点击事件
     * @param view 返回按钮
     */
    public void onBackClick(View view) {
        // Rejects a null view; the actual back behaviour comes entirely from the listener given to
        // setBackClickListener.
        if (view == null) {
            Logger.warn(TAG, "onBackClick->view is null");
            return;
        }
        Logger.info(TAG, "onBackClick");
        if (mBackClickListener == null) {
            Logger.error(TAG, "onBackClick listener is null");
            return;
        }
        mBackClickListener.onClick(view);
    }

    /**
     * Empty once the weakly held context has been collected.
     */
    private Optional<Context> getContextOptional() {
        return Optional.ofNullable(mContextReference).map(Reference::get);
    }

    /**
     * 搜索图标选中和未选中态
     * @param isSelected 是否选中
     */
    public void changeSearchIconSelected(boolean isSelected) {
        mToolBar.setSearchSelected(isSelected);
    }

    /**
     * 缩略图图标选中和未选中态
     * @param isSelected 是否选中
     */
    public void changeThumbnailIconSelected(boolean isSelected) {
        mToolBar.setThumbnailSelected(isSelected);
    }

    /**
     * 笔记修改的消息处理
     *
     * @param msg 笔记修改消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processNoteModifyMsg(NoteModifyMsg msg) {
        // EventBus delivers this on the main thread; messages without a note, or arriving while no
        // note is loaded, are ignored.
        if (msg == null || msg.getNoteMain() == null) {
            return;
        }
        if (mNoteMainEntity == null) {
            Logger.warn(TAG, "note null");
            return;
        }
        Logger.debug(TAG, "processNoteModifyMsg");
        String oldId = msg.getNoteMain().getId();
        // Reacts only when the modified note's id matches the current one and reloads it from the
        // DAO; if the reload returns null the title is left as is and later handlers see no note.
        if (StringUtils.isEqual(mNoteMainEntity.getId(), oldId)) {
            NoteMainEntity entity = NotesMainDaoImpl.getInstance().getNote(mNoteMainEntity.getId());
            mNoteMainEntity = entity;
            initTitle();
        }
    }

    /**
     * 处理加锁,解锁按钮
     */
    private void updateToolBarBtnState() {
        // Without a note nothing on the bar changes.
        if (mNoteMainEntity == null) {
            return;
        }
        // Note lock state picks the branch. A locked note shows the lock icon, shown locked until
        // authentication is valid, with thumbnail, page and option buttons following
        // authentication; an unlocked note hides the lock and shows the rest. Example: locked and
        // not yet authenticated gives lock visible and locked, thumbnail and page buttons hidden,
        // option button hidden.
        boolean isNoteNeedCheck = NoteDbUtils.isNoteLocked(mNoteMainEntity);
        mToolBar.setLockVisible(isNoteNeedCheck);
        boolean isMenuBtnEnable;
        if (isNoteNeedCheck) {
            boolean isNoteAuthed =
                PasswordAuthManager.getInstance().isAuthValid(mNoteMainEntity.getId());
            //如果验证过则不显示锁的图标
            mToolBar.setLocked(!isNoteAuthed);
            //如果验证过才显示缩略图
            mToolBar.setThumbnailVisible(isNoteAuthed);
            mToolBar.setNextAndPreVisible(isNoteAuthed);
            isMenuBtnEnable = isNoteAuthed;
        } else {
            mToolBar.setThumbnailVisible(true);
            mToolBar.setNextAndPreVisible(true);
            isMenuBtnEnable = true;
        }
        // In read-only mode the option button keeps whatever visibility it already had.
        if (!mIsReadOnly) {
            mToolBar.setOptionBtnVisible(isMenuBtnEnable);
        }
    }

    /**
     * 回收资源
     */
    public void release() {
        // Detaches from the shared edit context first, then leaves EventBus.
        if (mEditContext != null) {
            mEditContext.setTitleBarPresenter(null);
        }
        //取消事件接受中心注册
        EventBus.getDefault().unregister(this);
        // The preference listener is removed only while the context can still be reached.
        getContextOptional().ifPresent(context ->
                PasswordAuthManager.getInstance().unregisterPrefListener(context, mOnPwValidityChangeListener));
    }
}
