/*
 * Shows and animates a lock mask over a note's edit screen by toggling between a lock root view
 * and an unlock root view. The constructor picks the starting layout, wires the buttons, and
 * registers a preference listener with LockManager; destroy removes that listener. A change to
 * "pw_validity_period_value" runs refreshLockState, which plays the unlock animation when
 * LockManager.isNoteLocked is true for the note and the lock animation when only a lock is added.
 * A shared running flag blocks overlapping animations and makes setLockedMaskView skip until an
 * animation ends.
 */
package com.huawei.hinote.edit.view.lock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.hinote.R;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hinote.common.lock.LockManager;
import com.huawei.hinote.common.utils.LogUtils;
import com.huawei.hinote.common.utils.text.StringUtils;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.base.BaseEditView;
import com.huawei.hinote.edit.base.ViewLifecycle;
import com.huawei.hinote.edit.presenter.LockPresenter;
import com.huawei.hinote.noteshelf.helper.NoteLockHelper;

import java.util.Optional;

/**
 * 加密笔记的遮罩界面
 */
@NotObfuscationPointCut
public class LockView extends BaseEditView<LockPresenter, View> implements View.OnClickListener, ViewLifecycle {
    private static final String TAG = "LockView";

    /**
     * Start delay in milliseconds for the unlock background animator, applied only when isEncrypt
     * is false.
     */
    private static final int UNLOCK_ANIM_DELAY = 600;

    private static final int UNLOCK_ANIM_DURATION = 150;

    private static final int LOCK_BG_ANIM_DURATION = 450;

    /**
     * Upper end of the animated integer range, matching the 0 to 255 range of Android drawable
     * alpha.
     */
    private static final int DRAWABLE_ALPHA_MAX = 255;

    private final View mLockRootView;

    private final View mUnLockRootView;

    private final Button mBtnUnlock;

    private final ImageView mGoBackImageView;

    private final LockMaskView mLockMaskView;

    private final LinearLayout mMaskTextViewLayout;

    /**
     * Set true when a lock or unlock animation starts and cleared in its onAnimationEnd; while
     * true, both animation methods return early and setLockedMaskView leaves the views alone.
     */
    private boolean mIsLockMaskAnimRunning = false;

    private final TextView mTitleTextView;

    /**
     * Stays null until refreshNoteEntityData is called, and updateLockedView treats null as not
     * locked.
     */
    private NoteMainEntity mNoteMainEntity;

    private final EditActivity mActivity;

    private final String mNoteUuid;

    private final NoteLockHelper.UnlockCallback mNoteUnLockCallBack;

    /**
     * Keys other than the validity period are ignored; registered in the constructor and
     * unregistered in destroy.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener mOnPwValidityChangeListener = (sp, key) -> {
        if ("pw_validity_period_value".equals(key)) {
            LogUtils.d(TAG, "updateLockStatus for pw_validity_period_value changed");
            refreshLockState();
        }
    };

    /**
     * Cached result of presenter.isLockAdded; updateIsAddLockValueIfNeed only re-queries while it
     * is false, while refreshNoteEntityData overwrites it unconditionally and can turn it false
     * again.
     */
    private boolean mIsAddLock;

    public LockView(
        @NonNull final EditActivity activity, @NonNull final View lockRootView, @NonNull final View unLockRootView,
        @NonNull final String noteUuid, @NonNull final NoteLockHelper.UnlockCallback callback) {
        super(activity, lockRootView);
        this.mNoteUnLockCallBack = callback;
        mActivity = activity;
        mLockRootView = lockRootView;
        mUnLockRootView = unLockRootView;
        mNoteUuid = noteUuid;

        // 首次打开且未解锁时设置笔记的显示模式。
        mIsAddLock = getPresenter().isLockAdded(mNoteUuid);
        // Runs before the button fields are assigned, which is possible because
        // showLockOrUnlockView only touches the two root views set above; with an empty uuid, or
        // when isNoteLocked is true, the visibilities are left as they are.
        if (!StringUtils.isEmpty(noteUuid) && !LockManager.getInstance().isNoteLocked(mNoteUuid)) {
            showLockOrUnlockView(getPresenter().isLockAdded(noteUuid));
        }

        mBtnUnlock = mLockRootView.findViewById(R.id.hinote_lock_layout_unlock_button);
        mBtnUnlock.setOnClickListener(this);

        mGoBackImageView = mLockRootView.findViewById(R.id.hinote_lock_layout_btn_back);
        mGoBackImageView.setOnClickListener(this);
        // Giving the toolbar this listener makes it clickable, so taps on it reach onClick, where
        // no branch matches them.
        mLockRootView.findViewById(R.id.hinote_lock_layout_btn_unlock_status).setOnClickListener(this);
        mLockRootView.findViewById(R.id.hinote_lock_layout_ll_toolbar).setOnClickListener(this);
        mLockMaskView = mLockRootView.findViewById(R.id.hinote_lock_layout_lock_mask_view);
        mMaskTextViewLayout = mLockRootView.findViewById(R.id.hinote_lock_layout_mask_text_view_layout);

        mTitleTextView = mLockRootView.findViewById(R.id.hinote_lock_layout_tv_title);
        // Must be paired with unregisterListener in destroy, or the listener keeps calling
        // refreshLockState after the view is gone.
        LockManager.getInstance().registerListener(activity, mOnPwValidityChangeListener);
    }

    @Override
    public LockPresenter createPresenter() {
        return new LockPresenter();
    }

    @RepeatClickEvent(timeInterval = 500)
    @Override
    public void onClick(@NonNull final View view) {
        int viewId = view.getId();
        // The unlock button and the status button both delegate to the callback; a null callback
        // is only logged.
        if (viewId == R.id.hinote_lock_layout_unlock_button || viewId == R.id.hinote_lock_layout_btn_unlock_status) {
            if (mNoteUnLockCallBack == null) {
                LogUtils.d(TAG, "unlock error,callback is null");
            } else {
                mNoteUnLockCallBack.unLockNote();
            }
        }
        if (viewId == R.id.hinote_lock_layout_btn_back) {
            mActivity.finish();
        }
    }

    /**
     * 根据当前笔记的加密状态刷新遮罩界面
     */
    public void updateLockedView() {
        // The lock layout is shown only when a lock is added, an entity is set and isNoteLocked is
        // false for its id; for example, with a lock added but no entity yet, the unlock layout is
        // shown.
        updateIsAddLockValueIfNeed();
        setLockedMaskView(mIsAddLock && null != mNoteMainEntity && !LockManager.getInstance()
            .isNoteLocked(mNoteMainEntity.getId()));
    }

    private void updateIsAddLockValueIfNeed() {
        if (!mIsAddLock) {
            mIsAddLock = getPresenter().isLockAdded(mNoteUuid);
        }

    }

    @Override
    public void destroy() {
        // The presenter is released before the listener is removed; both happen after the base
        // class teardown.
        super.destroy();
        getPresenter().release();
        LockManager.getInstance().unregisterListener(mActivity, mOnPwValidityChangeListener);
    }

    private void refreshLockState() {
        updateIsAddLockValueIfNeed();

        // Example: when isNoteLocked is false but a lock is added, the lock animation starts; when
        // neither holds, nothing animates and updateLockedView below applies the state at once.
        if (LockManager.getInstance().isNoteLocked(mNoteUuid)) {
            doUnLockNoteWithAnimation();
        } else if (getPresenter().isLockAdded(mNoteUuid)) {
            doLockNoteWithAnimation();
        } // else 未加锁也未解锁，不处理，维持现状

        // If an animation has just started, this call does nothing because the running flag is
        // set; the lock animation's end handler calls updateLockedView again to apply the final
        // state.
        updateLockedView();
    }

    /**
     * Only the unlock button is toggled; the lock root's own clickability is handled separately by
     * the lock animation.
     */
    private void setLockViewClickable(boolean clickable) {
        mBtnUnlock.setClickable(clickable);
    }

    /**
     * 加锁动画
     */
    private void doLockNoteWithAnimation() {
        // 防止动画过程中触发多次动画
        if (mIsLockMaskAnimRunning) {
            return;
        }
        mIsLockMaskAnimRunning = true;

        // 加锁
        showLockOrUnlockView(false);
        // During the lock animation the root takes touches while the unlock button is disabled;
        // the end handler reverses both.
        mLockRootView.setClickable(true);
        setLockViewClickable(false);

        // Starting pose before the set runs: mask fully transparent and scaled to 4.5, text layout
        // hidden.
        mLockMaskView.applyAlpha(0);
        mLockMaskView.setScaleX(4.5F);
        mLockMaskView.setScaleY(4.5F);
        mMaskTextViewLayout.setAlpha(0);

        // 获取工具栏或菜单的父布局
        final Optional<View> toolbarOrOptionMenuParentView = getToolbarOrOptionMenuParentView();

        // 动画过程
        final AnimatorSet animatorSet = LockAnimations.createLockSet(
            mActivity, mLockMaskView, mMaskTextViewLayout);
        // getToolbarOrOptionMenuParentView always returns empty, so null is passed as the view to
        // translate.
        animatorSet.playTogether(
            getContentBackgroundAnim(false, false),
            LockAnimations.createLockTranslateAnimator(
                mActivity,
                toolbarOrOptionMenuParentView.orElse(null),
                mLockMaskView,
                0));
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtils.d(TAG, "doLockNoteWithAnimation onAnimationEnd");
                super.onAnimationEnd(animation);
                // The flag must be cleared before updateLockedView, otherwise setLockedMaskView
                // would return early and the final locked state would never be applied.
                mLockRootView.setClickable(false);
                setLockViewClickable(true);
                mIsLockMaskAnimRunning = false;
                updateLockedView();
            }
        });
        // This undoes the earlier switch to the unlock layout in the same call, so the lock layout
        // is visible when the set starts.
        showLockOrUnlockView(true);
        animatorSet.start();
    }

    /**
     * Unlock runs 0 to 255 over 150 ms, after a 600 ms delay unless isEncrypt is true, so a caller
     * passing false finishes at 750 ms; lock runs 255 to 0 over 450 ms with no delay.
     */
    private ValueAnimator getContentBackgroundAnim(final boolean isUnLock, final boolean isEncrypt) {
        ValueAnimator valueAnimator;
        if (isUnLock) {
            valueAnimator = ValueAnimator.ofInt(0, DRAWABLE_ALPHA_MAX);
            valueAnimator.setDuration(UNLOCK_ANIM_DURATION);

            // isEncrypt 为 true 时不设置启动延迟
            if (!isEncrypt) {
                valueAnimator.setStartDelay(UNLOCK_ANIM_DELAY);
            }
        } else {
            valueAnimator = ValueAnimator.ofInt(DRAWABLE_ALPHA_MAX, 0);
            valueAnimator.setDuration(LOCK_BG_ANIM_DURATION);
        }
        return valueAnimator;
    }

    /**
     * 解锁动画
     */
    private void doUnLockNoteWithAnimation() {
        // mIsAddLock 为 true 表示已加锁
        // 防止动画过程中触发多次动画
        if (mIsLockMaskAnimRunning || !mIsAddLock) {
            return;
        }
        mIsLockMaskAnimRunning = true;

        // 解锁
        showLockOrUnlockView(true);
        // The mask starts the unlock animation at normal scale, unlike the 4.5 scale used at the
        // start of the lock animation.
        mLockMaskView.setScaleX(1.0f);
        mLockMaskView.setScaleY(1.0f);

        setLockViewClickable(false);

        final Optional<View> toolbarOrOptionMenuParentView = getToolbarOrOptionMenuParentView();

        final AnimatorSet animatorSet = LockAnimations.createUnlockSet(
            mActivity, mLockMaskView, mMaskTextViewLayout);
        animatorSet.playTogether(
            getContentBackgroundAnim(true, false),
            LockAnimations.createUnlockTranslateAnimator(
                mActivity,
                toolbarOrOptionMenuParentView.orElse(null),
                mLockMaskView,
                0));
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Unlike the lock end handler, this does not call updateLockedView; it leaves the
                // unlock layout visible and resets the toolbar translation only when a view is
                // present.
                super.onAnimationEnd(animation);
                showLockOrUnlockView(false);
                setLockViewClickable(true);
                mIsLockMaskAnimRunning = false;
                toolbarOrOptionMenuParentView.ifPresent(view -> resetTranslationY(view));
                showLockOrUnlockView(false);
            }

            private static void resetTranslationY(final View view) {
                view.setTranslationY(0);
            }
        });
        animatorSet.start();
    }

    private void setLockedMaskView(final boolean isLocked) {
        // 解锁、加锁动画中不再对mLockMaskView设置已解锁/已加锁状态
        if (mIsLockMaskAnimRunning) {
            LogUtils.d(TAG, "setLockedMaskView mIsLockMaskAnimRunning");
            return;
        }
        if (mNoteMainEntity != null) {
            mTitleTextView.setText(mNoteMainEntity.getNoteTitle());
        }
        showLockOrUnlockView(isLocked);
        // Only the locked case resets the mask to its rest pose of scale 1 and an opaque text
        // layout; the unlocked case only switches visibility.
        if (isLocked) {
            LogUtils.d(TAG, "setLockedMaskView setStateLocked");
            mLockMaskView.applyUnlockedState();
            mLockMaskView.setScaleX(1.0f);
            mLockMaskView.setScaleY(1.0f);
            mMaskTextViewLayout.setAlpha(1.0f);
        }
    }

    /**
     * 刷新笔记实体数据
     *
     * @param entity 笔记实体
     */
    public void refreshNoteEntityData(NoteMainEntity entity) {
        mNoteMainEntity = entity;
        if (null != mNoteMainEntity) {
            mTitleTextView.setText(mNoteMainEntity.getNoteTitle());
        }
        // Re-queried every time, so an entity refresh can reset a previously cached true value.
        mIsAddLock = getPresenter().isLockAdded(mNoteUuid);
    }

    /**
     * 配置修改后重新调整界面
     */
    public void onConfigurationChanged() {
        LogUtils.d(TAG, "onConfigurationChanged");
        if (null == mLockRootView || null == mActivity) {
            return;
        }
        final RelativeLayout lockAndLockText = mLockRootView.findViewById(
            R.id.hinote_lock_layout_lock_and_lockText);
        final ViewGroup.LayoutParams lockAndLockTextParams = lockAndLockText.getLayoutParams();
        // The bias is read from a dimension resource, so it can change with the new configuration;
        // it is applied only when the parent is a ConstraintLayout, and requestLayout makes it
        // take effect.
        if (lockAndLockTextParams instanceof ConstraintLayout.LayoutParams) {
            float verticalBias = mActivity.getResources().getFloat(R.dimen.hinote_page_center_icon_vertical_bias);
            ((ConstraintLayout.LayoutParams) lockAndLockTextParams).verticalBias = verticalBias;
            LogUtils.dFormat(TAG, "onConfigurationChanged verticalBias:{0}", verticalBias);
        }
        mLockRootView.requestLayout();
        mLockRootView.invalidate();
    }

    private Optional<View> getToolbarOrOptionMenuParentView() {
        // Always empty, so the animators receive null and the translation reset in the unlock end
        // handler never runs.
        return Optional.empty();
    }

    /**
     * 是否显示加锁布局
     *
     * @param isLocked boolean
     */
    private void showLockOrUnlockView(final boolean isLocked) {
        LogUtils.dFormat(TAG, "showLockOrUnlockView isLocked:{0}", isLocked);
        // Exactly one root is visible at a time; the other is set to GONE, so it takes no layout
        // space.
        if (isLocked) {
            mLockRootView.setVisibility(View.VISIBLE);
            mUnLockRootView.setVisibility(View.GONE);
        } else {
            mLockRootView.setVisibility(View.GONE);
            mUnLockRootView.setVisibility(View.VISIBLE);
        }
    }

}
