/*
 * Controls the lock mask over the note editor. bindNote stores the note, and refreshState chooses
 * between the mask and the edit area from the note's lock flag and password-auth validity, then
 * reports the result to the LockViewStateObserver. A tap on the unlock button goes through
 * SingleClickEventAspect to onUnlockButtonClick, which creates a LockNoteAuthHelper on first use
 * and asks it to unlock the note supplied by MyDataProcessCallback. When unlockSuccess is called
 * back, auth validity chooses the unlock or the lock animation, and isLockAnimating lets only one
 * run at a time. A preferences listener re-checks state when the validity period changes; release
 * must be called to dismiss dialogs and unregister it.
 */
package com.huawei.hinote.lock.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.common.aop.SingleClickEventAspect;
import com.huawei.hinote.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hinote.common.auth.PasswordAuthManager;
import com.huawei.hinote.common.operationlog.enums.UpdateNoteType;
import com.huawei.hinote.common.operationlog.helper.LogCollectHelper;
import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.databinding.ActivityEditNoteBinding;
import com.huawei.hinote.lock.callback.DataProcessCallBack;
import com.huawei.hinote.lock.callback.NoteUnlockCallBack;
import com.huawei.hinote.lock.manager.LockAnimationManager;
import com.huawei.hinote.lock.observer.LockViewStateObserver;
import com.huawei.hinote.lock.util.LockReportUtil;
import com.huawei.hinote.lock.util.NoteLockUtil;
import com.huawei.hinote.lock.view.LockMaskView;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 辅助类，处理各种加解锁前置操作
 */
public class LockViewHelper implements View.OnClickListener, NoteUnlockCallBack {
    private static final String TAG = "LockViewHelper";
    /**
     * Built once in the static initializer and reused for the join point of every click.
     */
    private static JoinPoint.StaticPart onClickStaticPart;
    /**
     * Null until bindNote; refreshState, logNoteLock and updateLockViewState return early while it
     * is null.
     */
    private NoteMainEntity mNoteMainEntity;
    private LockMaskView mLockMaskView;
    private Button mUnlockButton;
    /**
     * Created on the first unlock tap by ensureAuthHelper and set back to null by release.
     */
    private LockNoteAuthHelper mAuthHelper;
    /**
     * True from the start of either animation until its onAnimationEnd. Meanwhile new animation
     * requests and setLockedMaskView do nothing.
     */
    private boolean isLockAnimating = false;
    private LinearLayout mMaskTextViewLayout;
    private View mMaskParentView;
    private final Activity activity;
    private final ActivityEditNoteBinding binding;
    private final LockViewStateObserver stateObserver;

    /**
     * Kept in a field so that release can unregister the same instance that the constructor
     * registered.
     */
    private final PasswordValidityListener passwordValidityListener = new PasswordValidityListener();
    private final MyDataProcessCallback dataProcessCallback = new MyDataProcessCallback();

    static {
        preClinit();
    }

    public LockViewHelper(Activity activity, ActivityEditNoteBinding binding, @NonNull LockViewStateObserver stateObserver) {
        this.activity = activity;
        this.binding = binding;
        this.stateObserver = stateObserver;
        // Views are bound at construction, so binding.lockLayout must already contain the mask
        // view, the text layout and the unlock button ids.
        bindViews();
        PasswordAuthManager.getInstance().registerPrefListener(this.activity, passwordValidityListener);
    }

    // Prepares the static join point used when dispatching onClick through the click aspect
    private static void preClinit() {
        Factory factory = new Factory("LockViewHelper.java", LockViewHelper.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.hinote.lock.helper.LockViewHelper",
                        "android.view.View", "view", "", "void"), 155);
    }

    private class PasswordValidityListener implements SharedPreferences.OnSharedPreferenceChangeListener {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Only the validity-period key matters. The refresh passes true so the lock state is
            // re-read from NoteLockUtil rather than the entity's cached flag.
            if (!"pw_validity_period_value".equals(key)) {
                return;
            }
            refreshState(true);
        }
    }

    /**
     * 绑定解锁页实例
     *
     * @param note 需要解锁的文件
     */
    public void bindNote(NoteMainEntity note) {
        this.mNoteMainEntity = note;
        // Uses the entity's own lock flag; only the preference listener asks for a fresh lookup.
        refreshState(false);
    }

    private void bindViews() {
        mMaskParentView = binding.lockLayout;
        mLockMaskView = mMaskParentView.findViewById(R.id.hinote_lock_layout_lock_mask_view);
        mMaskTextViewLayout = mMaskParentView.findViewById(R.id.hinote_lock_layout_mask_text_view_layout);
        mUnlockButton = mMaskParentView.findViewById(R.id.hinote_lock_layout_unlock_button);
        mUnlockButton.setOnClickListener(this);
    }

    /**
     * 展示锁图页面
     *
     * @param isShow 是否展示
     */
    private void showOrHideLockView(boolean isShow) {
        Logger.logInfoFormatted(TAG, "showOrHideLockView {0}", isShow);
        if (isShow) {
            // 展示密码输入框，锁图，隐藏编辑区
            binding.llUnlock.setVisibility(View.GONE);
            binding.lockLayout.setVisibility(View.VISIBLE);
            mLockMaskView.setUnlockedState();
            mLockMaskView.setMaskAlpha(255);
        } else {
            // 展示编辑区，隐藏锁图区，密码输入框
            mLockMaskView.setLockedState();
            binding.llUnlock.setVisibility(View.VISIBLE);
            binding.lockLayout.setVisibility(View.GONE);
        }
        // Both branches restore the text layout to full opacity, undoing the alpha of 0 set at the
        // start of doLockNoteWithAnimation.
        mMaskTextViewLayout.setAlpha(1f);
    }

    /**
     * Example: if the note is locked and its auth has expired, isPasswordValid is false, so the
     * mask is shown and the observer receives true. If the note is not locked, the mask is hidden,
     * the observer receives false, and auth is never checked.
     */
    private void refreshState(boolean isCheckNoteState) {
        if (mNoteMainEntity == null) {
            Logger.logWarnWithTag(TAG, "note is null");
            return;
        }
        Logger.logInfoFormatted(TAG, "refreshState.");
        boolean isStateLocked = mNoteMainEntity.isLockItem();
        if (isCheckNoteState) {
            isStateLocked = NoteLockUtil.isNoteLocked(mNoteMainEntity.getId());
        }
        if (!isStateLocked) {
            // 不需要展示密码输入页面
            showOrHideLockView(false);
            stateObserver.onLockStateChanged(false);
            return;
        }
        // 1、有效期内可进编辑
        // 2、已加锁页面在有效期内刷新，可进编辑展示
        boolean isPasswordValid = PasswordAuthManager.getInstance().isAuthValid(mNoteMainEntity.getId());
        Logger.logInfoFormatted(TAG, "isPasswordValid {0}", isPasswordValid);
        // 展示密码输入页面
        showOrHideLockView(!isPasswordValid);
        stateObserver.onLockStateChanged(!isPasswordValid);
    }

    private void logNoteLock() {
        if (mNoteMainEntity == null) {
            Logger.logError(TAG, "doLogNoteLock -> mNoteMainEntity is null");
            return;
        }
        // Title and id are both passed through OperaLogUtil masking before they go into the
        // operation log.
        String maskName = OperaLogUtil.getMaskName(mNoteMainEntity.getNoteTitle());
        String log = OperaLogUtil.getLogMsg("noteId:%s noteN:%s", OperaLogUtil.getMaskId(mNoteMainEntity.getId()), maskName);
        LogCollectHelper.getInstance().logUpdate(UpdateNoteType.LOCK_DATA, log);
    }

    // Runs the click body through SingleClickEventAspect
    @RepeatClickEvent(timeInterval = 500)
    @Override
    public void onClick(View view) {
        try {
            // Packs the helper, the view and a new join point into a closure.
            // SingleClickEventAspect's around advice receives it, and running the closure calls
            // onUnlockButtonClick.
            Object[] closureState = {this, view, Factory.makeJP(onClickStaticPart, this, this, view)};
            SingleClickEventAspect.aspectOf()
                    .aroundJoinPoint(new LockViewHelperClickClosure(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Rethrows whatever the advice threw, checked or not, as the same object without
            // declaring it.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Called with the state unpacked by LockViewHelperClickClosure; ignores null views and any
     * view other than the unlock button.
     */
    static final void onUnlockButtonClick(LockViewHelper helper, View view, JoinPoint joinPoint) {
        if (view == null) {
            return;
        }
        // 解锁按钮
        if (view.getId() == R.id.hinote_lock_layout_unlock_button) {
            // The helper itself is passed as the NoteUnlockCallBack, so a successful unlock comes
            // back to unlockSuccess.
            helper.unLockNoteProcess(helper.activity, helper);
        }
    }

    private void unLockNoteProcess(Activity activity, NoteUnlockCallBack callBack) {
        Logger.logInfoFormatted(TAG, "enter unLockNoteProcess.");
        ensureAuthHelper();
        // dataProcessCallback supplies the bound note as the list of notes to unlock.
        mAuthHelper.unlockNotes(activity, callBack, dataProcessCallback);
    }

    @Override
    public void unlockSuccess() {
        Logger.logInfoFormatted(TAG, "enter unLockSuccess.");
        LockReportUtil.reportLockSuccess(activity, 269);
        updateLockViewState();
    }

    /**
     * 处理经解锁的文件
     */
    private void updateLockViewState() {
        if (mNoteMainEntity == null) {
            Logger.logError(TAG, "doLogNoteLock -> mNoteMainEntity is null");
            return;
        }
        // Auth validity after the callback chooses the path: if valid, the mask is animated away;
        // if not, the lock is logged and the lock animation plays.
        boolean isLockSuccess = PasswordAuthManager.getInstance().isAuthValid(mNoteMainEntity.getId());
        Logger.logInfoFormatted(TAG, "updateLockViewState,isPasswordValid:{0}.", isLockSuccess);
        // 解锁后如果未加锁，则走解锁动画
        if (isLockSuccess) {
            doUnlockNoteWithAnimation();
        } else {
            logNoteLock();
            doLockNoteWithAnimation();
        }
        // While an animation has just started, setLockedMaskView returns at once; the lock
        // animation's end listener calls updateMaskVisibility again.
        updateMaskVisibility();
    }

    private void updateMaskVisibility() {
        String id = mNoteMainEntity == null ? "" : mNoteMainEntity.getId();
        // Asks for the mask exactly when auth for the note is not valid.
        setLockedMaskView(!PasswordAuthManager.getInstance().isAuthValid(id));
    }

    private class MyDataProcessCallback implements DataProcessCallBack {
        @NonNull
        @Override
        public List<NoteMainEntity> getLockNoteData() {
            // Builds a new list on each call: one element holding the bound note, or empty when
            // none is bound.
            List<NoteMainEntity> notes = new ArrayList<>();
            if (mNoteMainEntity != null) {
                notes.add(mNoteMainEntity);
            }
            return notes;
        }
    }

    private void doUnlockNoteWithAnimation() {
        // A second request while any lock or unlock animation is running is dropped.
        if (isLockAnimating) {
            return;
        }
        isLockAnimating = true;
        // 设置动画初始状态，锁图为初始开锁状态
        mLockMaskView.setScaleX(1.0f);
        mLockMaskView.setScaleY(1.0f);
        // The button stays unclickable for the whole animation and is re-enabled in
        // onAnimationEnd.
        setUnlockButtonClickable(false);
        AnimatorSet iconAnimator =
                LockAnimationManager.getToolbarOrMenuUnLockAnimator(activity, null, mLockMaskView, 0f);

        ValueAnimator valueAnimator = createLockAnimator(true);
        // 解锁自己消失，播放锁页面消失动画和锁图&解锁动画
        AnimatorSet animatorSet = LockAnimationManager.getRemoveLockMaskAnimation(activity,
                mLockMaskView, mMaskTextViewLayout);
        // The value animator from createLockAnimator(true) and the icon unlock animation join the
        // mask-removal set and start together with it.
        animatorSet.playTogether(valueAnimator, iconAnimator);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                setUnlockButtonClickable(true);
                isLockAnimating = false;
                // Only after the animation ends is the mask hidden and the edit area shown.
                showOrHideLockView(false);
            }
        });
        animatorSet.start();
    }

    private void doLockNoteWithAnimation() {
        if (isLockAnimating) {
            return;
        }
        isLockAnimating = true;
        // A clickable parent takes the taps during the lock animation instead of the views beneath
        // it; this is reset when the animation ends.
        mMaskParentView.setClickable(true);
        setUnlockButtonClickable(false);
        // The lock animation starts from an invisible state: mask alpha 0, icon scaled to 4.5 and
        // the text layout at alpha 0.
        mLockMaskView.setMaskAlpha(0);
        // 设置动画初始状态，锁图为初始开锁状态
        mLockMaskView.setScaleX(4.5f);
        mLockMaskView.setScaleY(4.5f);
        // 密码输入页面为透明
        mMaskTextViewLayout.setAlpha(0);
        AnimatorSet iconAnimator =
                LockAnimationManager.getToolbarOrMenuLockAnimator(activity, null, mLockMaskView, 0);

        ValueAnimator valueAnimator = createLockAnimator(false);
        // 加锁遮罩视图动画
        AnimatorSet animatorSet = LockAnimationManager.getAddLockMaskAnimation(activity,
                mLockMaskView, mMaskTextViewLayout);
        animatorSet.playTogether(valueAnimator, iconAnimator);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                Logger.logDebugFormatted(TAG, "doLockNoteWithAnimation onAnimationEnd");
                super.onAnimationEnd(animator);
                mMaskParentView.setClickable(false);
                setUnlockButtonClickable(true);
                isLockAnimating = false;
                // Runs after isLockAnimating is cleared, so setLockedMaskView can now apply the
                // final locked look if auth is still invalid.
                updateMaskVisibility();
            }
        });
        animatorSet.start();
    }

    private ValueAnimator createLockAnimator(boolean isUnLock) {
        ValueAnimator valueAnimator;
        // Unlock runs from 0 to 255 over 150 ms after a 600 ms delay, so it ends 750 ms after
        // start. Lock runs from 255 to 0 over 450 ms with no delay.
        if (isUnLock) {
            valueAnimator = ValueAnimator.ofInt(0, 255);
            valueAnimator.setDuration(150);
            // 透明动画延时运行
            valueAnimator.setStartDelay(600);
        } else {
            valueAnimator = ValueAnimator.ofInt(255, 0);
            valueAnimator.setDuration(450);
        }
        return valueAnimator;
    }

    /**
     * lock状态下设置mask视图状态
     *
     * @param isMaskVisible 设置mask是否展示
     */
    private void setLockedMaskView(boolean isMaskVisible) {
        Logger.logDebugFormatted(TAG, "setLockedMaskView isMaskVisible:{0}", isMaskVisible);
        // Does nothing during an animation; passing false also does nothing, because hiding the
        // mask is left to showOrHideLockView.
        if (isLockAnimating) {
            Logger.logDebugFormatted(TAG, "setLockedMaskView,lock animator running.");
            return;
        }
        if (isMaskVisible) {
            Logger.logDebugFormatted(TAG, "setLockedMaskView setStateLocked");
            mLockMaskView.setUnlockedState();
            mLockMaskView.setMaskAlpha(255);
            mLockMaskView.setScaleX(1.0f);
            mLockMaskView.setScaleY(1.0f);
            mMaskTextViewLayout.setAlpha(1);
        }
    }

    private void setUnlockButtonClickable(boolean isClickable) {
        mUnlockButton.setClickable(isClickable);
    }

    /**
     * 释放资源
     */
    public void release() {
        Logger.logInfoFormatted(TAG, "enter onDestroy.");
        // Dialogs are dismissed before the auth helper is released. The field is cleared, so a
        // later tap would create a new helper.
        if (mAuthHelper != null) {
            mAuthHelper.dismissAllDialogs();
            mAuthHelper.release();
            mAuthHelper = null;
        }
        PasswordAuthManager.getInstance().unregisterPrefListener(activity, passwordValidityListener);
    }

    private void ensureAuthHelper() {
        if (mAuthHelper == null) {
            // The auth helper is created lazily and reused until release.
            mAuthHelper = new LockNoteAuthHelper();
        }
    }

    /**
     * The unchecked cast lets the original throwable escape as is; the RuntimeException return
     * type only lets callers write throw sneakyThrow(t), and the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
