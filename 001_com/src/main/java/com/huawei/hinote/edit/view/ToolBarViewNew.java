/*
 * Shows the note editor's title bar: back, title, undo, redo, history, thumbnail, add-note,
 * lock-status and more buttons, with most actions handed to a ToolBarPresenter. The constructor
 * attaches the presenter, finds and configures the views, wires the clicks and registers a
 * preference listener. destroy undoes the registration and detaches the presenter. Read-only mode
 * hides the editing buttons and skips their click handlers. The lock icon comes from a locked-note
 * lookup plus the unlock state in AppConfig. It is refreshed when the note entity is refreshed and
 * when the password validity preference changes.
 */
package com.huawei.hinote.edit.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hinote.R;
import com.huawei.hinote.base.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.base.aop.pointcut.RepeatClickEvent;
import com.huawei.hinote.base.prefs.SharedPrefsHelper;
import com.huawei.hinote.base.utils.AppContextHolder;
import com.huawei.hinote.base.utils.Logger;
import com.huawei.hinote.common.utils.ui.DisplayUtils;
import com.huawei.hinote.common.config.AppConfig;
import com.huawei.hinote.common.ui.listener.ButtonListener;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.edit.EditSettings;
import com.huawei.hinote.edit.base.BaseToolBarView;
import com.huawei.hinote.edit.message.AmplifierEvent;
import com.huawei.hinote.edit.pages.AddNotePopupWindow;
import com.huawei.hinote.edit.pages.NoteMorePopupWindow;
import com.huawei.hinote.edit.presenter.ToolBarPresenter;
import com.huawei.hinote.noteshelf.helper.NoteUnlockHelper;
import com.huawei.hinote.stats.EventStatsReporter;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

/**
 * 新版笔记标题栏
 */
@NotObfuscationPointCut
public class ToolBarViewNew extends BaseToolBarView<ToolBarPresenter, View> implements View.OnClickListener,
    ToolBarPresenter.ToolBarView {
    private static final String TAG = "ToolBarViewNew";

    /**
     * This is the width-scale limit for multi-window mode. Below 0.4 the icon padding shrinks from
     * 12dp to 6dp.
     */
    private static final float BIGGER_THAN_ONE_THIRD = 0.4f;

    private final Context mContext;

    private boolean mIsReadOnly;

    private ImageView mBtnRevoke;

    private ImageView mBtnRestore;

    private ImageView mIvBack;

    private ImageView mIvHistory;

    private ImageView mIvThumbnail;

    private ImageView mIvAddNote;

    private ImageView mIvLockStatus;

    private TextView mTvTitle;

    /**
     * Holds the title text shown in mTvTitle and returned by getNoteTitle. It is filled from the
     * note entity only once.
     */
    private CharSequence mTvTitleCache;

    private NoteMainEntity mNoteMainEntity;

    private ImageView mIvMore;

    private NoteMorePopupWindow mNoteMorePopupWindow;

    private int mNoteTotalPage = 1;

    /**
     * The current page number is passed to AddNotePopupWindow when the add-note button is tapped.
     */
    private int mNoteCurrentPage = 1;

    private NoteUnlockHelper.UnlockCallback mNoteUnLockCallBack;

    // 标记以判断是否已设置过TITLE
    private final AtomicBoolean mIsSetTitle = new AtomicBoolean(false);

    private EditorView mEditorView;

    private final ButtonListener mBtnCancelRecordListen = new ButtonListener() {
        public void audioCallback() {
        }
    };

    private final ButtonListener mBtnCancelPlayListen = new ButtonListener() {
        @Override
        public void audioCallback() {
        }
    };

    private final ButtonListener mBtnClickListen = new ButtonListener() {

        @Override
        public void textCallback() {
        }

        @Override
        public void audioCallback() {
        }

        @Override
        public void brushCallback() {
        }

        @Override
        public void lassoCallback() {
        }

        @Override
        public void eraserCallback() {
        }

        @Override
        public void templateCallback() {
        }
    };

    /**
     * Reacts only to the "pw_validity_period_value" key and refreshes the lock icon for it. It is
     * registered in the constructor and unregistered in destroy.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mOnPwValidityChangeListener = (sharedPreferences, key) -> {
        if ("pw_validity_period_value".equals(key)) {
            Logger.info(TAG, "updateLockStatus for pw_validity_period_value changed");
            updateLockStatus();
        }
    };

    /**
     * The playing and recording flags exclude each other, because each setter clears the other
     * flag.
     */
    private boolean mIsAudioPlaying = false;

    private boolean mIsAudioRecording = false;

    /**
     * 当前撤销是否可用
     */
    private boolean mIsRevokeEnable = false;

    /**
     * Mirrors the redo button's enabled state so that repeated calls with the same value skip
     * setEnabled. It starts false to match the button being disabled in initView.
     */
    private boolean mIsRestoreEnable = false;

    /**
     * The order matters: initView must find the views before initListener attaches handlers to
     * them. The preference listener is registered last, after the views it updates exist.
     */
    public ToolBarViewNew(Context context, View rootView, boolean mIsReadOnly) {
        super(context, rootView);
        mContext = context;
        this.mIsReadOnly = mIsReadOnly;
        getPresenter().attachView(this);
        initView();
        initListener();
        AppConfig.getInstance().registerPreferenceChangeListener(context, mOnPwValidityChangeListener);
    }

    /**
     * refresh note entity data
     *
     * @param noteEntity note entity
     */
    public void refreshNoteEntityData(NoteMainEntity noteEntity) {
        // Only the first non-null entity sets the title. Later refreshes keep the cached title but
        // still recheck the lock icon.
        mNoteMainEntity = noteEntity;
        initTitle();
        updateLockStatus();
    }

    private void initTitle() {
        // If the entity is null, the short-circuit leaves the flag unset, so a later call with a
        // real entity still loads its title. Once set, later entities never overwrite the cached
        // text.
        if (mNoteMainEntity != null && !mIsSetTitle.getAndSet(true)) {
            mTvTitleCache = mNoteMainEntity.getNoteTitle();
        }
        updateTitleInfo();
    }

    private void updateTitleInfo() {
        mTvTitle.setText(mTvTitleCache);
    }

    private void updateImageViewPadding(Activity activity) {
        int padding = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
        // Example: in multi-window at scale 0.33 the padding becomes 6dp, and at scale 0.5 it
        // stays 12dp. A null activity or full-screen mode keeps 12dp.
        boolean isNeedsLittePadding = activity != null && DisplayUtils.isInMultiWindow(activity) &&
                Float.compare(DisplayUtils.getCurrentScreenWidthScale(activity), BIGGER_THAN_ONE_THIRD) < 0;
        if (isNeedsLittePadding) {
            padding = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_6dp);
        }
        updateImageViewPadding(padding);
    }

    private void updateImageViewPadding(int padding) {
        updateImageViewPadding(mIvAddNote, padding);
        updateImageViewPadding(mIvThumbnail, padding);
        updateImageViewPadding(mIvMore, padding);
        updateImageViewPadding(mIvBack, padding);
    }

    private void updateImageViewPadding(ImageView view, int padding) {
        view.setPadding(padding, padding, padding, padding);
        // The square size is the 24dp icon plus padding on both sides: 24 + 2×12 = 48dp normally,
        // or 24 + 2×6 = 36dp when narrow.
        int imageWidth = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_24dp) + 2 * padding;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // This assumes the view already has layout params, which is true for views inflated from
        // the layout.
        layoutParams.width = layoutParams.height = imageWidth;
        view.setLayoutParams(layoutParams);
    }

    /**
     * 获取当前笔记的名字
     *
     * @return 笔记的名字
     */
    public String getNoteTitle() {
        // Returns an empty string, not null, when no title has been cached yet.
        if (mTvTitleCache != null) {
            return mTvTitleCache.toString();
        } else {
            return "";
        }
    }

    /**
     * 更新当前页面情况
     *
     * @param totalPageNums 总页数
     * @param currentPageNum 当前页号
     */
    public void updatePage(int totalPageNums, int currentPageNum) {
        mNoteTotalPage = totalPageNums;
        mNoteCurrentPage = currentPageNum;
    }

    private void initView() {
        mBtnRevoke = getRootView().findViewById(R.id.btn_revoke);
        mBtnRestore = getRootView().findViewById(R.id.btn_restore);
        // Undo and redo start disabled, which matches the false tracking flags, so the first
        // setRevokeEnable(true) or setRestoreEnable(true) takes effect.
        mBtnRevoke.setEnabled(false);
        mBtnRestore.setEnabled(false);

        mIvBack = getRootView().findViewById(R.id.btn_back);

        mIvHistory = getRootView().findViewById(R.id.btn_history);

        mTvTitle = getRootView().findViewById(R.id.tv_title);

        mIvAddNote = getRootView().findViewById(R.id.btn_add_note);

        mIvThumbnail = getRootView().findViewById(R.id.btn_thumbnail);

        mIvLockStatus = getRootView().findViewById(R.id.btn_unlock_status);

        mIvMore = getRootView().findViewById(R.id.btn_more);

        // Read-only mode removes the title's compound drawables and hides add-note, more, undo and
        // redo.
        if (mIsReadOnly) {
            mTvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            mIvAddNote.setVisibility(View.GONE);
            mIvMore.setVisibility(View.GONE);
            mBtnRestore.setVisibility(View.GONE);
            mBtnRevoke.setVisibility(View.GONE);
        }
        // A context that is not an Activity counts as not in multi-window, so the default 12dp
        // padding applies.
        Activity activity = mContext instanceof Activity ? (Activity) mContext : null;
        updateImageViewPadding(activity);
    }

    /**
     * 更新笔记的加解密状态图标显示
     */
    public void updateLockStatus() {
        // The icon is visible only when an entity exists and the DAO returns a locked record for
        // its id. Only then does the unlock state choose between the unlock and lock drawables.
        final boolean visiable = mNoteMainEntity != null
                && NotesMainDaoImpl.getInstance().getLockedNote(mNoteMainEntity.getId()) != null;
        mIvLockStatus.setVisibility(expressVisible(visiable));
        if (!visiable) {
            return;
        }
        boolean isUnlock = AppConfig.getInstance().isNoteUnlocked(mNoteMainEntity.getId());
        int drawable = isUnlock ? R.drawable.ic_public_unlock : R.drawable.ic_public_lock;
        mIvLockStatus.setImageDrawable(getContext().getDrawable(drawable));
    }

    private void initListener() {
        // In read-only mode, add-note and more get no click handler. They are already hidden by
        // initView.
        if (!mIsReadOnly) {
            mIvAddNote.setOnClickListener(this);
            mIvMore.setOnClickListener(this);
        }
        mBtnRevoke.setOnClickListener(v -> {
            // Each undo or redo tap calls the presenter first and then reports a stats event.
            getPresenter().revoke();
            reportEventToolTypeStatistics(202);
        });
        mBtnRestore.setOnClickListener(v -> {
            getPresenter().restore();
            reportEventToolTypeStatistics(203);
        });
        mIvHistory.setOnClickListener(this);
        mIvThumbnail.setOnClickListener(this);
        mIvLockStatus.setOnClickListener(this);
    }

    @Override
    public ToolBarPresenter createPresenter() {
        return new ToolBarPresenter();
    }


    public void setBackClickListener(View.OnClickListener callBack) {
        // A null callback is ignored and the previous back listener stays in place.
        if (callBack == null) {
            return;
        }
        mIvBack.setOnClickListener(callBack);
    }

    public void setNoteUnLockCallBack(NoteUnlockHelper.UnlockCallback unlockCallback) {
        // The callback must be set before the lock button is tapped on a locked note, because
        // onClickOnLockBtn calls requestUnlock on it directly.
        if (unlockCallback == null) {
            return;
        }
        mNoteUnLockCallBack = unlockCallback;
    }

    public boolean getIsAudioPlaying() {
        return mIsAudioPlaying;
    }

    @Override
    public void setIsAudioPlaying(boolean playing) {
        // Starting or stopping playback always clears the recording flag.
        mIsAudioRecording = false;
        mIsAudioPlaying = playing;
    }

    public boolean getIsAudioRecording() {
        return mIsAudioRecording;
    }

    @Override
    public void setIsAudioRecording(boolean recording) {
        // Setting the recording state always clears the playing flag.
        mIsAudioPlaying = false;
        mIsAudioRecording = recording;
    }

    public void textCallback() {
    }

    public void audioCallback() {
    }

    public void brushCallback() {
    }
    public void templateCallback() {
    }
    public void lassoCallback() {
    }
    public void eraserCallback() {
    }

    @Override
    public void changeBrushAndEraser() {
    }

    @Override
    public void setAudioEnable(boolean enable) {
    }

    @Override
    public void setRevokeEnable(boolean enable) {
        // The button is touched only when the requested state differs from the tracked one.
        if (mBtnRevoke != null && mIsRevokeEnable != enable) {
            mBtnRevoke.setEnabled(enable);
            mIsRevokeEnable = enable;
        }
    }

    @Override
    public void setRestoreEnable(boolean enable) {
        if (mBtnRestore != null && mIsRestoreEnable != enable) {
            mBtnRestore.setEnabled(enable);
            mIsRestoreEnable = enable;
        }
    }

    @RepeatClickEvent(timeInterval = 200)
    @Override
    public void onClick(View view) {
        // The action is chosen by view id. Every branch except history first closes the amplifier
        // if it is open.
        int id = view.getId();
        if (id == R.id.btn_history) {
            getPresenter().openHistory();
        } else if (id == R.id.btn_add_note) {
            closeAmplifierIfOpened();
            new AddNotePopupWindow(mContext, mNoteCurrentPage)
                    .show(mIvAddNote);
        } else if (id == R.id.btn_thumbnail) {
            closeAmplifierIfOpened();
            getPresenter().openThumbnail();
        } else if (id == R.id.btn_unlock_status) {
            closeAmplifierIfOpened();
            onClickOnLockBtn(view);
        } else if (id == R.id.btn_more) {
            closeAmplifierIfOpened();
            // A new popup is built on each tap with the current entity and editor view, so it
            // reflects the latest note state.
            mNoteMorePopupWindow = new NoteMorePopupWindow(mContext, mNoteMainEntity, mEditorView);
            showOrHideMorePopupWindow();
            EventStatsReporter.getInstance().reportEvent(214);
        }
    }

    private void reportEventToolTypeStatistics(int eventId) {
        EventStatsReporter.getInstance().reportEvent(eventId);
    }

    private void showOrHideMorePopupWindow() {
        if (mNoteMorePopupWindow.isShowing()) {
            mNoteMorePopupWindow.dismiss();
        } else {
            mNoteMorePopupWindow.showMorePopupWindow(mIvMore);
        }
    }

    private void closeAmplifierIfOpened() {
        if (EditSettings.getInstance(mContext).isAmplifierOpened()) {
            // The close request is posted on the default EventBus instead of being called
            // directly.
            EventBus.getDefault().post(new AmplifierEvent(3));
        }
    }

    private int expressVisible(boolean bool) {
        return bool ? View.VISIBLE: View.GONE;
    }

    private void onClickOnLockBtn(View v) {
        // With no entity this counts as locked and falls through to requestUnlock. If the note is
        // unlocked, the lock icon is shown and the unlocked flag in AppConfig is cleared.
        boolean isUnlock = mNoteMainEntity != null && AppConfig.getInstance().isNoteUnlocked(mNoteMainEntity.getId());
        if (isUnlock) {
            mIvLockStatus.setImageDrawable(getContext().getDrawable(R.drawable.ic_public_lock));
            AppConfig.getInstance().setUnlocked(false);
        } else {
            mNoteUnLockCallBack.requestUnlock();
        }
    }

    @Override
    public void changeLastTool() {
        Logger.debug(TAG, "changeLastTool");
        // Resets the stored "LAST_TOOL_SP" value to 0.
        SharedPrefsHelper.getInstance().putInt("LAST_TOOL_SP", 0);
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void destroy() {
        // super.destroy runs first, then the preference listener is removed so it no longer
        // touches these views, and finally the presenter is detached.
        super.destroy();
        if (mContext != null) {
            AppConfig.getInstance().unregisterPreferenceChangeListener(mContext, mOnPwValidityChangeListener);
        }
        getPresenter().detachView();
    }

    public void setEditorView(EditorView editorView) {
        // A null editor view is logged and ignored, which keeps any earlier one for the more
        // popup.
        if (editorView == null) {
            Logger.infoMessage(TAG, "editorView is null.");
            return;
        }
        mEditorView = editorView;
    }

    /**
     * config change, update the icon padding for the given activity
     *
     * @param activity activity
     */
    public void onConfigurationChanged(Activity activity) {
        Logger.info(TAG, "onConfigurationChanged");
        // Unlike initView, a null activity here skips the padding update entirely and keeps the
        // current padding.
        if (activity == null) {
            return;
        }
        updateImageViewPadding(activity);
    }

    private void setBackground(int backgroundColor) {
        if (getRootView() != null) {
            getRootView().setBackgroundColor(backgroundColor);
        }
    }

    /**
     * The int is applied as a color value to both the title text and its hint.
     */
    private void setTitle(int textAndHintId) {
        if (mTvTitle != null) {
            mTvTitle.setTextColor(textAndHintId);
            mTvTitle.setHintTextColor(textAndHintId);
        }
    }

    private void setIvBack(Drawable backImageId) {
        if (mIvBack != null) {
            mIvBack.setImageDrawable(backImageId);
        }
    }

    private void setThumbnail(Drawable thumbnailId) {
        if (mIvThumbnail != null) {
            mIvThumbnail.setImageDrawable(thumbnailId);
        }
    }

    /**
     * Applies the one-toolbar look: a transparent background, the appbar title color, and the back
     * and one-tool thumbnail icons, all loaded from app-context resources.
     */
    public void updateOneToolBarUiMode() {
        Logger.info(TAG, "updateOneToolBarUiMode");
        setBackground(AppContextHolder.getAppContext().getResources().getColor(R.color.transparent_background_color));
        setTitle(AppContextHolder.getAppContext().getResources().getColor(R.color.appbar_title_color));
        setIvBack(AppContextHolder.getAppContext().getResources().getDrawable(R.drawable.ic_public_back));
        setThumbnail(AppContextHolder.getAppContext().getResources().getDrawable(R.drawable.ic_edit_detail_one_tool_thumbnail));
    }
}
