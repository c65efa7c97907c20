/*
 * Shows a floating page-jump panel as a sub-window over an editor activity, with the current page,
 * the total page count, previous and next buttons and an editable page field. Jumps are requested
 * by sending a PageLayoutMsg to the activity. Page number and page count come from the editor view
 * model's LiveData. Each page change shows the panel, and a main-thread handler message hides it
 * again 3000 ms later. Touches switch the window between a passive, dimmed, non-focusable state
 * and a focusable state that can take keyboard input. Its vertical offset follows the navigation
 * bar and the keyboard height, and destroying the activity removes the window and drops the
 * references.
 */
package com.huawei.hinote.edit.jump;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.CommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.Utils;
import com.huawei.hinote.common.utils.data.NumberUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.resource.NavigationBarUtils;
import com.huawei.hinote.common.utils.ui.KeyBoardUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.SoftInputUtils;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.databinding.LayoutJumpPanelBinding;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.editor.IEditor;
import com.huawei.hinote.edit.message.PageLayoutMsg;
import com.huawei.hinote.edit.utils.NoteUtils;

import java.text.NumberFormat;
import java.util.Optional;

@NotObfuscationPointCut
public class JumpPanel extends FrameLayout {
    /**
     * Milliseconds that mIsShowingKeyboard stays true after soft input is requested. During that
     * window updateJumpPanelHeight will not drop a lifted panel.
     */
    private static final int DELAY_KEYBOARD_TIME = 350;

    /**
     * Message code used both to schedule the auto-hide and to cancel it.
     */
    private static final int HIDE_JUMP_VIEW_MSG = 100;

    /**
     * Alpha of the jump view while it is idle. A touch down raises it to 1 and an outside touch or
     * cancelJumpFocus restores it.
     */
    private static final float JUMP_VIEW_ALPHA = 0.6f;

    private static final long SELECT_ALL_TIME = 200;

    /**
     * Auto-hide delay in milliseconds. Every sendHideViewMsg call restarts this countdown.
     */
    private static final Long TIME_DELAY = 3000L;

    private static final String TAG = "JumpPanel";

    /**
     * Upper bound, as a fraction of screen height, that isTwoThirdsSplitScreen compares the
     * display height against.
     */
    private static final float TWO_THIRDS = 2 / 3f;

    /**
     * Bound to the main looper so the delayed dismiss runs on the UI thread.
     */
    private final Handler mHandler = new HideJumpViewHandler(Looper.getMainLooper());

    /**
     * Mirrors the attach state via onAttachedToWindow and onDetachedFromWindow. The posted removal
     * in dismiss checks it so it never removes a detached view.
     */
    private boolean mIsAddInWindow = false;

    /**
     * Set in initData before the observer is registered, so the first page-number emission updates
     * the text without popping the panel up.
     */
    private boolean mIsInitData;

    /**
     * Set by dismiss. When true, the next page-number change skips show() once and clears the
     * flag.
     */
    private boolean mIsLockVieShowing;

    /**
     * True while the user is in typing mode on the page field. It is entered by touching the
     * field, separator or total, and left by an outside touch or by lowering the panel.
     */
    private boolean mIsShowKeyboard;

    private boolean mIsShowingKeyboard;

    /**
     * Page the panel considers current. Previous/next and restoring the field text after invalid
     * input both use it.
     */
    private int mJumpCurrentPage;

    /**
     * Last positive keyboard height reported, used to lift the panel above the keyboard on phones.
     */
    private int mKeyboardHeight;

    /**
     * Baseline distance from the bottom edge: 28dp plus the navigation bar height when not split
     * or floating. For example, 28dp resolving to 84 px plus a 126 px bar gives 210.
     */
    private int mInitMarginY;

    private int mInitMarginX;

    private WindowManager.LayoutParams mPanelLayoutParams;

    /**
     * Total page count shown in the panel, kept in sync by the page-count observer.
     */
    private int mTotal;

    private LayoutJumpPanelBinding mViewBinding;

    private WindowManager mWindowManager;

    private IEditor mEditor;

    private Context mContext;

    /**
     * Views, layout params and observers are set up only if a window manager is obtained from a
     * live activity. Otherwise the panel stays inert and show() returns because mWindowManager is
     * null.
     */
    public JumpPanel(@NonNull Context context, IEditor editor) {
        super(context, null, 0, 0);
        mEditor = editor;
        mContext = context;
        if (!initWindowManager()) {
            return;
        }
        // The lifecycle callback is registered early so onDestroy runs on activity destruction.
        // initView precedes initData because initData writes into the bound views. The editor
        // callback comes last because it can call show().
        registerLifeCycleObserver(mContext);
        initLayoutParams();
        initView();
        initData();
        initEditorCallback();
    }

    /**
     * Recomputes the horizontal margin in case the split or floating state changed, then adds the
     * window. With isLockVieShowing true no auto-hide is scheduled here.
     */
    private void addView(boolean isLockVieShowing) {
        try {
            initMarginX();
            mPanelLayoutParams.x = mInitMarginX;
            mWindowManager.addView(JumpPanel.this, mPanelLayoutParams);
        } catch (WindowManager.BadTokenException btkE) {
            // A bad token means the activity window cannot host the sub-window. The add is
            // abandoned and no hide is scheduled.
            Logger.logError(TAG, "addView->btkErr");
            return;
        }
        if (isLockVieShowing) {
            return;
        }
        sendHideViewMsg();
    }

    /**
     * Returns the window to the passive state: it cannot take focus, but touches outside it still
     * arrive as ACTION_OUTSIDE. Resetting the text to mJumpCurrentPage discards anything typed but
     * not submitted.
     */
    private void cancelJumpFocus() {
        mPanelLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        updateViewLayout();
        mViewBinding.jumpCurrentPage.clearFocus();
        mViewBinding.jumpCurrentPage.setCursorVisible(false);
        mViewBinding.jumpView.setAlpha(JUMP_VIEW_ALPHA);
        mViewBinding.jumpCurrentPage.setText(NumberFormat.getInstance().format(mJumpCurrentPage));
        sendHideViewMsg();
    }

    private void checkEditTextFocus() {
        // The comparison is against the exact passive flag value, so any other combination counts
        // as focusable and triggers cancelJumpFocus.
        if (mPanelLayoutParams.flags == (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH)) {
            return;
        }
        cancelJumpFocus();
    }

    /**
     * Recomputes the baseline from the current navigation bar height and pushes it to the window
     * only when it changed, or when isForceCheck is set. The forced form is used after
     * configuration changes, where x may also have moved.
     */
    private void checkJumpPanelHeight(boolean isForceCheck) {
        if (mPanelLayoutParams == null || mWindowManager == null) {
            Logger.logWarnWithTag(TAG, "checkJumpPanelHeight->params is error");
            return;
        }
        int navHeight = getRealNavHeight();
        int fixedY = navHeight + DimenUtils.getDimen(mContext, R.dimen.dimen_28dp);
        if (mInitMarginY == fixedY && !isForceCheck) {
            Logger.logDebugFormatted(TAG, "checkJumpPanelHeight->JumpPanelHeight is right");
            return;
        }
        mInitMarginY = fixedY;
        mPanelLayoutParams.y = mInitMarginY;
        mPanelLayoutParams.x = mInitMarginX;
        updateViewLayout();
    }

    private void checkPanelLayoutParams() {
        // Only the params object is updated here. The new y reaches the window only if the flags
        // also differ and updateViewLayout runs below.
        if (mPanelLayoutParams.y != mInitMarginY) {
            mPanelLayoutParams.y = mInitMarginY;
        }
        if (mPanelLayoutParams.flags == (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH)) {
            return;
        }
        mPanelLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        updateViewLayout();
    }

    private int getNavHeight() {
        // Returns 0 when the navigation bar is not showing, so the offset is just the margin.
        return NavigationBarUtils.isNavigationBarShowing(mContext)
            ? NavigationBarUtils.getNavigationBarHeight(mContext)
            : 0;
    }

    private int getRealNavHeight() {
        // The navigation bar only counts for a full-screen EditActivity. In split or floating
        // windows, or with any other context, the offset ignores it.
        if (mContext != null && mContext instanceof EditActivity
            && ScreenUtils.isNotSplitOrFloating((EditActivity) mContext)) {
            return getNavHeight();
        }
        return 0;
    }

    /**
     * Takes the total from the displayed, locale-formatted text rather than mTotal, so it parses
     * both with parseI18nInt. Empty, unparseable (-1) or zero input restores the field to
     * mJumpCurrentPage.
     */
    private void goToPage() {
        String edNumberStr = ((EditText) mViewBinding.jumpCurrentPage).getText().toString();
        if (StringUtils.isEmpty(edNumberStr) || NumberUtils.parseI18nInt(edNumberStr) == -1) {
            ((TextView) mViewBinding.jumpCurrentPage)
                .setText(NumberFormat.getInstance().format(mJumpCurrentPage));
            return;
        }
        int i18nTotalPage = NumberUtils.parseI18nInt(mViewBinding.totalPage.getText().toString());
        if (i18nTotalPage == -1) {
            Logger.logWarnWithTag(TAG, "goToPage->i18NTotalPage is error");
            return;
        }
        int edNumber = NumberUtils.parseI18nInt(edNumberStr);
        // Values in 1..total jump directly. Larger values clamp, e.g. total 12 and input 20 shows
        // 12 and jumps to 12. Other negatives match no branch and leave the field as typed.
        if (edNumber == 0) {
            ((TextView) mViewBinding.jumpCurrentPage)
                .setText(NumberFormat.getInstance().format(mJumpCurrentPage));
            return;
        } else if (edNumber > 0 && edNumber <= i18nTotalPage) {
            mJumpCurrentPage = edNumber;
            PageLayoutMsg.obtain(edNumber).sendInActivity(mContext, true);
        } else if (edNumber > i18nTotalPage) {
            mJumpCurrentPage = i18nTotalPage;
            ((TextView) mViewBinding.jumpCurrentPage)
                .setText(NumberFormat.getInstance().format(i18nTotalPage));
            PageLayoutMsg.obtain(i18nTotalPage).sendInActivity(mContext, true);
        }
    }

    private void initData() {
        // LiveData observation needs a lifecycle owner, so without a ComponentActivity no count or
        // page observers are installed.
        if (!(mContext instanceof ComponentActivity)) {
            Logger.logWarnWithTag(TAG, "mContext is not ComponentActivity");
            return;
        }
        ComponentActivity activity = (ComponentActivity) mContext;
        mTotal = mEditor.getPageCount();
        // When the editor reports no pages yet, the count falls back to the number of stored page
        // ids for the current note.
        if (mTotal <= 0) {
            mTotal = NotePageDaoImpl.getInstance().getNotePageIds(
                EditContext.from(mContext).getNoteId()).size();
        }
        mIsInitData = true;
        mViewBinding.totalPage.setText(NumberFormat.getInstance().format(mTotal));
        initFocusedPageChangeObserve(activity);
        mEditor
            .getViewModel()
            .getPageCount()
            .observe(activity, totalSize -> {
                // A zero count is ignored, so the displayed total never drops to 0.
                if (totalSize == 0) {
                    Logger.logWarnWithTag(TAG, "JumpPageViewModel->totalSize is 0");
                    return;
                }
                mTotal = totalSize;
                mViewBinding.totalPage.setText(NumberFormat.getInstance().format(mTotal));
            });
        // In right-to-left layouts the arrow icons are swapped so each button points in its visual
        // direction.
        if (ViewUtils.isRtlLayout()) {
            mViewBinding.previousPageButton.setImageDrawable(
                mContext.getDrawable(R.drawable.ic_right_arrows));
            mViewBinding.nextPageButton.setImageDrawable(
                mContext.getDrawable(R.drawable.ic_left_arrows));
        }
    }

    private void initEditorCallback() {
        // Lets the editor request showing or hiding. Hiding is never immediate: it either waits
        // the normal auto-hide delay or is skipped entirely while the user is typing in the
        // focused field.
        mEditor.setJumpViewCallback(new ShowOrHideJumpViewCallback() {
            @Override
            public void showJumpView() {
                show(true);
            }

            @Override
            public void hideJumpView() {
                if (mIsShowKeyboard && isJumpViewFocus()) {
                    Logger.logInfoFormatted(TAG,
                        "initEditorCallback->Keyboard is show and jumpView is focus");
                    return;
                }
                sendHideViewMsg();
            }
        });
    }

    private void initFocusedPageChangeObserve(ComponentActivity activity) {
        mEditor
            .getViewModel()
            .getPageNumber()
            .observe(activity, pageNumber -> {
                // Zero is treated as no page and leaves the panel untouched.
                if (pageNumber == 0) {
                    Logger.logWarnWithTag(TAG, "JumpPageViewModel->pageNumber is 0");
                    return;
                }
                if (mIsInitData) {
                    // 首次进入页面不需要显示
                    Logger.logDebugFormatted(TAG, "mIsInitData is true");
                    mIsInitData = false;
                } else {
                    // A dismiss(true) suppresses exactly one automatic show; the flag is consumed
                    // here.
                    if (!mIsLockVieShowing) {
                        show(true);
                    } else {
                        mIsLockVieShowing = false;
                    }
                }
                ((TextView) mViewBinding.jumpCurrentPage)
                    .setText(NumberFormat.getInstance().format(pageNumber));
                mJumpCurrentPage = pageNumber;
                // 根据当前页，设置翻页组件可用性
                mViewBinding.previousPageButton.setEnabled(pageNumber > 1);
                float disabledAlpha = CommonUtils.getThemeFloat(AppGlobalContext.getApplication(),
                    android.R.attr.disabledAlpha);
                Drawable previousImg = mViewBinding.previousPageButton.getDrawable();
                previousImg.setAlpha(pageNumber > 1 ? 255 : (int) (disabledAlpha * 255));
                mViewBinding.previousPageButton.setImageDrawable(previousImg);
                // The next button is enabled only below mTotal, so it depends on the count
                // observer having updated mTotal.
                mViewBinding.nextPageButton.setEnabled(pageNumber < mTotal);
                Drawable nextImg = mViewBinding.nextPageButton.getDrawable();
                nextImg.setAlpha(pageNumber < mTotal ? 255 : (int) (disabledAlpha * 255));
                mViewBinding.nextPageButton.setImageDrawable(nextImg);
                // While the page field has focus the auto-hide is not restarted, so the panel
                // stays up during editing.
                if (isJumpViewFocus()) {
                    return;
                }
                if (mIsInitData) {
                    return;
                }
                sendHideViewMsg();
            });
    }

    /**
     * Gravity is bottom plus start or end, so x and y are offsets from the bottom and the leading
     * edge. The initial flags lack FLAG_WATCH_OUTSIDE_TOUCH until the first switch to the passive
     * state.
     */
    private void initLayoutParams() {
        initMarginX();
        mInitMarginY = DimenUtils.getDimen(mContext, R.dimen.dimen_28dp) + getRealNavHeight();
        mPanelLayoutParams = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.LAST_SUB_WINDOW);
        mPanelLayoutParams.format = PixelFormat.RGBA_8888;
        mPanelLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mPanelLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mPanelLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mPanelLayoutParams.gravity =
            Gravity.BOTTOM | (ViewUtils.isRtlLayout() ? Gravity.END : Gravity.START);
        mPanelLayoutParams.x = mInitMarginX;
        mPanelLayoutParams.y = mInitMarginY;
    }

    /**
     * A 4dp margin is used in split or floating windows unless the layout mode is 2; every other
     * case, including non-Activity contexts, uses 28dp.
     */
    private void initMarginX() {
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            int mode = EditContext.from(mContext).getStateHolder().getLayoutModeState().getMode();
            mInitMarginX = (!ScreenUtils.isNotSplitOrFloating(activity)
                && mode != 2)
                ? DimenUtils.getDimen(mContext, R.dimen.dimen_4dp)
                : DimenUtils.getDimen(mContext, R.dimen.dimen_28dp);
            return;
        }
        mInitMarginX = DimenUtils.getDimen(mContext, R.dimen.dimen_28dp);
    }

    private void initView() {
        mViewBinding = LayoutJumpPanelBinding.inflate(LayoutInflater.from(mContext), this, true);
        mViewBinding.jumpCurrentPage.setOnFocusChangeListener(new JumpPageFocusChange());
        // The hardware Enter key and the IME Done/Next actions run the same sequence. goToPage
        // runs before the focus is cancelled because cancelJumpFocus rewrites the field from
        // mJumpCurrentPage, which goToPage has just updated.
        mViewBinding.jumpCurrentPage.setOnKeyListener((view, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                goToPage();
                updateJumpPanelHeight();
                checkEditTextFocus();
                KeyBoardUtils.hideSoftKeyBoard(mContext, view);
                return true;
            }
            return false;
        });
        mViewBinding.jumpCurrentPage.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                goToPage();
                updateJumpPanelHeight();
                checkEditTextFocus();
                KeyBoardUtils.hideSoftKeyBoard(mContext, view);
                return true;
            }
            return false;
        });
        // Touching the field, the separator or the total all enter typing mode through the same
        // listener.
        mViewBinding.jumpCurrentPage.setOnTouchListener(new JumpCurrentPageTouchListener());
        mViewBinding.pageSeparator.setOnTouchListener(new JumpCurrentPageTouchListener());
        mViewBinding.totalPage.setOnTouchListener(new JumpCurrentPageTouchListener());
        mViewBinding.previousPageButton.setOnClickListener(new OnClickListener() {
            @RepeatClickEvent(timeInterval = 160)
            @Override
            public void onClick(View view) {
                // Stops at page 1. mJumpCurrentPage is not changed here; it updates when the
                // page-number observer sees the resulting page change.
                int pageNumber = mJumpCurrentPage - 1;
                if (pageNumber <= 0) {
                    Logger.logWarnWithTag(TAG, "previousPage is error");
                    return;
                }
                PageLayoutMsg.obtain(mJumpCurrentPage - 1).sendInActivity(mContext, true);
            }
        });
        mViewBinding.nextPageButton.setOnClickListener(new OnClickListener() {
            @RepeatClickEvent(timeInterval = 160)
            @Override
            public void onClick(View view) {
                // Stops at mTotal. As with the previous button, the current page is refreshed by
                // the observer rather than here.
                int pageNumber = mJumpCurrentPage + 1;
                if (pageNumber > mTotal) {
                    Logger.logWarnWithTag(TAG, "nextPage is error");
                    return;
                }
                PageLayoutMsg.obtain(mJumpCurrentPage + 1).sendInActivity(mContext, true);
            }
        });
        // Starts in the dimmed idle state.
        mViewBinding.jumpView.setAlpha(JUMP_VIEW_ALPHA);
    }

    private boolean initWindowManager() {
        // Only a live, non-finishing Activity provides a window manager that can host this
        // sub-window.
        if (!(mContext instanceof Activity)) {
            Logger.logWarnWithTag(TAG, "context is not activity");
            return false;
        }
        Activity activity = (Activity) mContext;
        if (activity.isDestroyed() || activity.isFinishing()) {
            Logger.logInfoFormatted(TAG, "activity is finishing or destroyed");
            return false;
        }
        Object object = mContext.getSystemService(Context.WINDOW_SERVICE);
        if (object instanceof WindowManager) {
            mWindowManager = (WindowManager) object;
            return true;
        }
        return false;
    }

    private boolean isBottomActivity() {
        // Only an Activity context can be queried. Anything else counts as not bottom.
        if (mContext instanceof Activity) {
            int activityMode = ActivityManagerEx.getActivityWindowMode((Activity) mContext);
            Logger.logDebugFormatted(TAG, "isBottomActivity->activity Mode is {0}", activityMode);
            return activityMode == 101;
        }
        return false;
    }

    private boolean isJumpViewFocus() {
        return mViewBinding.jumpCurrentPage.isFocused();
    }

    /**
     * 是否为 拉窗2-3
     *
     * @return 是否为拉窗2-3
     */
    private boolean isTwoThirdsSplitScreen() {
        // True when the display height is strictly between half and two-thirds of the screen
        // height. For example, with a 2400 px screen a 1500 px display qualifies, but 1200 or 1600
        // does not.
        return ScreenUtils.getDisplayHeight(mContext) > ScreenUtils.getScreenHeight(mContext) / 2
            && ScreenUtils.getDisplayHeight(mContext)
            < (int) (ScreenUtils.getScreenHeight(mContext) * TWO_THIRDS);
    }

    private void registerLifeCycleObserver(Context context) {
        if (!(context instanceof ComponentActivity)) {
            Logger.logWarnWithTag(TAG,
                "registerLifeCycleObserver: context is not component activity, "
                    + "lifecycle observer not registered.");
            return;
        }
        ComponentActivity componentActivity = (ComponentActivity) context;
        // The callback is registered on this activity only. After handling destruction it
        // unregisters itself so it does not keep the panel referenced.
        componentActivity.registerActivityLifecycleCallbacks(
            new SimpleActivityLifeCycleCallbacks() {
                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {
                    Logger.logInfoFormatted(JumpPanel.TAG + "-" + SimpleActivityLifeCycleCallbacks.TAG,
                        "registerLifeCycleObserver->onActivityDestroyed");
                    onDestroy();
                    componentActivity.unregisterActivityLifecycleCallbacks(this);
                }

                @Override
                public void onActivityPaused(@NonNull Activity activity) {
                    Logger.logInfoFormatted(JumpPanel.TAG + "-" + SimpleActivityLifeCycleCallbacks.TAG,
                        "registerLifeCycleObserver->onActivityPaused");
                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {
                    SimpleActivityLifeCycleCallbacks.super.onActivityResumed(activity);
                }
            });
    }

    /**
     * Restarts the auto-hide countdown, so repeated calls keep pushing the hide back by another
     * 3000 ms.
     */
    private void sendHideViewMsg() {
        if (mHandler.hasMessages(HIDE_JUMP_VIEW_MSG)) {
            mHandler.removeMessages(HIDE_JUMP_VIEW_MSG);
        }
        mHandler.removeCallbacksAndMessages(HIDE_JUMP_VIEW_MSG);
        mHandler.sendEmptyMessageDelayed(HIDE_JUMP_VIEW_MSG, TIME_DELAY);
    }

    /**
     * Drops a lifted panel back to the baseline and leaves typing mode. It is skipped during the
     * short window right after soft input was requested, so the lift done in the touch listener is
     * not undone immediately.
     */
    private void updateJumpPanelHeight() {
        if (mPanelLayoutParams != null
            && mPanelLayoutParams.y > mInitMarginY && !mIsShowingKeyboard) {
            mIsShowKeyboard = false;
            mPanelLayoutParams.y = mInitMarginY;
            cancelJumpFocus();
        }
    }

    private void updateJumpPanelPosY() {
        // Only tablet layouts of an EditActivity are realigned, and not while typing mode may have
        // lifted the panel.
        if (mContext == null
            || !(mContext instanceof EditActivity)) {
            return;
        }
        if (NoteUtils.isTabletLayout((EditActivity) mContext)
            && !mIsShowKeyboard) {
            checkJumpPanelHeight(false);
        }
    }

    private void updateViewLayout() {
        // Throws when the view is not attached, e.g. after dismiss. That case is logged and
        // ignored.
        try {
            mWindowManager.updateViewLayout(this, mPanelLayoutParams);
        } catch (IllegalArgumentException ille) {
            Logger.logError(TAG, "updateViewLayout->ille not attached to window manager");
        }
    }

    /**
     * The lock flag is recorded even when the panel is already hidden, so it still suppresses the
     * next automatic show.
     */
    public void dismiss(boolean isLockVieShowing) {
        mIsLockVieShowing = isLockVieShowing;
        if (!isShown()) {
            return;
        }
        if (mWindowManager == null) {
            Logger.logWarnWithTag(TAG, "windowManager null, cannot hide");
            return;
        }
        try {
            // Removal is posted and rechecks mIsAddInWindow when it runs, so several queued
            // dismisses remove the view at most once.
            post(() -> {
                Optional.ofNullable(mWindowManager).ifPresent(windowMgr -> {
                    if (!mIsAddInWindow) {
                        return;
                    }
                    windowMgr.removeViewImmediate(JumpPanel.this);
                });
            });
        } catch (IllegalArgumentException ille) {
            Logger.logWarnWithTag(TAG, "dismiss->Ill error,not attached to window manager");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch down brightens the panel and clears FLAG_NOT_FOCUSABLE before children see the
        // event. The page field can then gain focus and IME input when its touch listener requests
        // focus.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mViewBinding.jumpView.setAlpha(1f);
            Logger.logDebugFormatted(TAG, "ACTION_DOWN");
            if (mPanelLayoutParams.flags != (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH)) {
                mPanelLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                mWindowManager.updateViewLayout(this, mPanelLayoutParams);
            }
            // When the field is not focused a touch only restarts the countdown. The focus
            // listener clears pending hides when it is focused.
            if (!isJumpViewFocus()) {
                // 聚焦状态或者需要隐藏键盘前，不隐藏
                sendHideViewMsg();
            }
        }
        // A touch outside returns to the dimmed, passive state. If typing mode was active it is
        // left, the field text is reset and the soft keyboard is hidden.
        if (ev.getActionMasked() == MotionEvent.ACTION_OUTSIDE) {
            Logger.logDebugFormatted(TAG, "outside");
            mViewBinding.jumpView.setAlpha(JUMP_VIEW_ALPHA);
            checkPanelLayoutParams();
            if (mIsShowKeyboard) {
                mIsShowKeyboard = false;
                cancelJumpFocus();
                ((TextView) mViewBinding.jumpCurrentPage)
                    .setText(NumberFormat.getInstance().format(mJumpCurrentPage));
                SoftInputUtils.hideSoftInput(mViewBinding.jumpCurrentPage);
            }
        }
        // Always forwards the event, so the buttons and the field still receive their touches.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsAddInWindow = true;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A page of 0 or beyond the total means no valid page has been observed, so repositioning
        // is skipped.
        if (mJumpCurrentPage == 0 || mJumpCurrentPage > mTotal) {
            Logger.logWarnFormatted(TAG, "onConfigurationChanged->mJumpCurrentPage is {0}",
                mJumpCurrentPage);
            return;
        }
        // Recomputes x for the new window mode, drops any keyboard lift and forces a reposition.
        // The page text is then reformatted, since NumberFormat.getInstance() follows the current
        // default locale.
        initMarginX();
        Logger.logDebugFormatted(TAG, "onConfigurationChanged->updateJumpPanelHeight");
        updateJumpPanelHeight();
        checkJumpPanelHeight(true);
        ((TextView) mViewBinding.jumpCurrentPage)
            .setText(NumberFormat.getInstance().format(mJumpCurrentPage));
    }

    /**
     * After this, show() and updateViewLayout-based paths do nothing useful because mWindowManager
     * is null. All handler messages are cleared so no delayed dismiss runs later.
     */
    public void onDestroy() {
        if (mWindowManager != null) {
            Logger.logInfoFormatted(TAG, "onDestroy");
            try {
                mWindowManager.removeViewImmediate(this);
            } catch (IllegalArgumentException ille) {
                Logger.logWarnWithTag(TAG, "onDestroy->Ill error,not attached to window manager");
            }
        }
        mHandler.removeCallbacksAndMessages(null);
        mEditor.setJumpViewCallback(null);
        mWindowManager = null;
        mEditor = null;
        mContext = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIsAddInWindow = false;
    }

    public void onKeyboardHeightChanged(int height) {
        Logger.logDebugFormatted(TAG, "onKeyboardHeightChanged->height is {0},isShow is {1}",
            height, isShown());
        // Keyboard changes are ignored while the panel is hidden.
        if (!isShown()) {
            return;
        }
        // A non-positive height means the keyboard closed. The panel drops back, and if the editor
        // is editing text the baseline is rechecked.
        if (height <= 0) {
            // 仅在键盘收起时执行
            updateJumpPanelHeight();
            EditContext.from(mContext).getEditor().ifPresent(activityView -> {
                if (activityView.isTextEditing()) {
                    checkJumpPanelHeight(false);
                }
            });
            return;
        }
        mKeyboardHeight = height;
        // On phones in typing mode the panel sits just above the keyboard. For example, a 900 px
        // keyboard plus a 126 px bar gives y = 1026 from the bottom.
        if (!Utils.isTablet()) {
            if (mIsShowKeyboard && mPanelLayoutParams != null
                && mPanelLayoutParams.y <= mInitMarginY) {
                mPanelLayoutParams.y = mKeyboardHeight + getNavHeight();
                updateViewLayout();
            }
        }
        updateJumpPanelPosY();
    }

    /**
     * Does nothing when the panel is already shown, after onDestroy, for a finishing or destroyed
     * activity, or for a non-Activity context.
     */
    public void show(boolean isLockVieShowing) {
        if (isShown()) {
            Logger.logWarnWithTag(TAG, "isShown is true");
            return;
        }
        if (mWindowManager == null) {
            Logger.logWarnWithTag(TAG, "windowManager null, cannot show");
            return;
        }
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            addView(isLockVieShowing);
        }
    }

    /**
     * Acts on any touch event, but only the first one while not in typing mode does the setup.
     * Later touches just pass through to the view's normal handling.
     */
    class JumpCurrentPageTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            Logger.logDebugFormatted(TAG, "JumpCurrentPageTouchListener->event is {0}",
                event.getActionMasked());
            view.performClick();
            if (!mIsShowKeyboard) {
                Logger.logDebugFormatted(TAG, "JumpCurrentPageTouchListener->down");
                mIsShowKeyboard = true;
                // Clearing and then requesting focus makes the focus listener fire again, which
                // cancels the auto-hide and schedules select-all even if the field was already
                // focused.
                mViewBinding.jumpCurrentPage.clearFocus();
                mViewBinding.jumpCurrentPage.requestFocus();
                ((EditText) mViewBinding.jumpCurrentPage).selectAll();
                // Stylus input stays in typing mode but neither lifts the panel nor opens the soft
                // keyboard.
                if (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
                    // 触控笔不调用SoftInputUtils.showSoftInput
                    Logger.logDebugFormatted(TAG, "JumpCurrentPageTouchListener->isStylus");
                    return false;
                }
                // On phones the panel is lifted above a known keyboard height, but only if it is
                // not already lifted.
                if (mKeyboardHeight > 0 && mPanelLayoutParams.y <= mInitMarginY
                    && !Utils.isTablet()) {
                    mPanelLayoutParams.y = mKeyboardHeight + getNavHeight();
                    mWindowManager.updateViewLayout(JumpPanel.this, mPanelLayoutParams);
                }
                // On a tablet bottom window in a two-thirds split the panel is placed at a fixed
                // 128dp plus the navigation bar instead.
                if (Utils.isTablet() && isBottomActivity()
                    && isTwoThirdsSplitScreen()) {
                    mPanelLayoutParams.y =
                        DimenUtils.getDimen(mContext, R.dimen.dimen_128dp)
                            + getNavHeight();
                    mWindowManager.updateViewLayout(JumpPanel.this, mPanelLayoutParams);
                }
                View currentPageView = mViewBinding.jumpCurrentPage;
                SoftInputUtils.showSoftInput(currentPageView);
                mIsShowingKeyboard = true;
                ThreadUtils.postDelayed(this::resetShowingKeyboard, DELAY_KEYBOARD_TIME);
            }
            return false;
        }

        private void resetShowingKeyboard() {
            mIsShowingKeyboard = false;
        }
    }

    /**
     * On gaining focus it removes every pending handler message, so the panel cannot auto-hide
     * while being edited. It then selects the text after a short delay and syncs mJumpCurrentPage
     * from the field when the value parses and does not exceed the total.
     */
    class JumpPageFocusChange implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            Logger.logDebugFormatted(TAG, "onFocusChange->hasFocus is {0}", hasFocus);
            if (!hasFocus) {
                return;
            }
            if (mHandler.hasMessages(HIDE_JUMP_VIEW_MSG)) {
                mHandler.removeMessages(HIDE_JUMP_VIEW_MSG);
            }
            mHandler.removeCallbacksAndMessages(null);
            if (view instanceof EditText) {
                ((EditText) view).postDelayed(((EditText) view)::selectAll, SELECT_ALL_TIME);
            }

            int curPageNumber = NumberUtils.parseI18nInt(
                ((EditText) mViewBinding.jumpCurrentPage).getText().toString());
            if (curPageNumber == -1) {
                Logger.logWarnWithTag(TAG, "onFocusChange->curPageNumberStr is error");
                return;
            }
            int total = NumberUtils.parseI18nInt(mViewBinding.totalPage.getText().toString());
            if (total == -1) {
                Logger.logWarnWithTag(TAG, "onFocusChange->totalStr is error");
                return;
            }
            if (curPageNumber > total) {
                return;
            }
            mJumpCurrentPage = curPageNumber;
        }
    }

    /**
     * Supplies log-only defaults for five lifecycle callbacks. Implementers still have to provide
     * onActivityPaused and onActivityDestroyed, which have no default here.
     */
    interface SimpleActivityLifeCycleCallbacks extends Application.ActivityLifecycleCallbacks {
        String TAG = "SimpleActivityLifeCycleCallbacks";

        @Override
        default void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            Logger.logDebugFormatted(JumpPanel.TAG + "-" + TAG, "onActivityCreated");
        }

        @Override
        default void onActivityResumed(@NonNull Activity activity) {
            Logger.logDebugFormatted(JumpPanel.TAG + "-" + TAG, "onActivityResumed");
        }

        @Override
        default void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            Logger.logDebugFormatted(JumpPanel.TAG + "-" + TAG, "onActivitySaveInstanceState");
        }

        @Override
        default void onActivityStarted(@NonNull Activity activity) {
            Logger.logDebugFormatted(JumpPanel.TAG + "-" + TAG, "onActivityStarted");
        }

        @Override
        default void onActivityStopped(@NonNull Activity activity) {
            Logger.logDebugFormatted(JumpPanel.TAG + "-" + TAG, "onActivityStopped");
        }
    }

    /**
     * Each auto-hide ends in dismiss(false), which also clears the lock flag so the next page
     * change shows the panel again.
     */
    private class HideJumpViewHandler extends Handler {
        public HideJumpViewHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            if (message == null) {
                return;
            }
            if (message.what == HIDE_JUMP_VIEW_MSG) {
                Logger.logDebugFormatted(TAG, "HideJumpViewHandler->HIDE_JUMP");
                dismiss(false);
            }
        }
    }
}
