/*
 * Hosts either an e-ink toolbar layout or a pad toolbar layout, chosen once at construction from
 * the e-ink mode. On the pad variant, it lets the user long-press the bar and drag it to the top,
 * bottom, start or end of the screen. Touch dispatch records the press point and schedules a
 * long-press runnable, which builds screen rectangles and shrinks the bar into a square handle
 * under the finger. Move events then translate the handle. Release picks a target edge from hit
 * zones, slides the handle there, expands it to that edge's rectangle, persists the location and
 * notifies the listener. mLocation, the rectangles and the two drag flags carry state between
 * these steps, so initAllRect must run before any rectangle lookup.
 */
package com.huawei.hinote.edit.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.toolbar.InkToolBarLayout;
import com.huawei.hinote.edit.toolbar.PadToolBarLayout;
import com.huawei.hinote.edit.toolbar.SubToolBarPresenter;

/**
 * Container of the sub toolbar. On tablets the toolbar can be long-pressed and dragged
 * to the top, bottom, start or end of the screen.
 */
@NotObfuscationPointCut
public class SubToolBarView extends LinearLayout {
    private static final String TAG = "SubToolBarView";

    private static final int TWO = 2;

    private static final int THREE = 3;

    /**
     * Height in dp by which the bottom target rectangle is raised while the editor is in text
     * editing.
     */
    private static final int TEXT_TOOLBAR_HEIGHT = 52;

    /**
     * Time in ms a press must be held, without moving too far, before the drag starts.
     */
    private static final long LONG_CLICK_DURATION = 500L;

    private static final long ANIMATION_DURATION_TOOLBAR_ALPHA = 150L;

    private static final long ANIMATION_DURATION_TOOLBAR_ALPHA_DELAY = 100L;

    private static final long ANIMATION_DURATION_DRAG_LAYOUT_ALPHA = 150L;

    private static final long ANIMATION_DURATION_TOOLBAR_DROP = 200L;

    private static final long ANIMATION_DURATION_EXPAND = 400L;

    private static final float ANIMATION_TOOLBAR_ALPHA_BEGIN = 0.1F;

    /**
     * Side length in dp of the square drag handle; it is used for both width and height.
     */
    private static final int DRAG_LAYOUT_WIDTH = 84;

    /**
     * Padding in dp that grows around the handle during the collapse and shrinks again during the
     * expand.
     */
    private static final int DRAG_LAYOUT_SHADOW = 12;

    private static final int DRAG_LAYOUT_CORNER_RADIUS = 30;

    private static final int TITLE_BAR_HEIGHT = 48;

    private static final int TOOL_BAR_HEIGHT = 36;

    /**
     * Distance in raw screen pixels from the down point beyond which a pending long press is
     * cancelled.
     */
    private final int mTouchMax = 50;

    private final Context mContext;

    private InkToolBarLayout mInkToolBarLayout;

    private PadToolBarLayout mPadToolBarLayout;

    private int mDragLayoutWidth;

    private int mShadowLimit;

    /**
     * Set true only when the collapse animation finishes; move events translate the view only
     * after that.
     */
    private boolean mIsDragAnimationEnd;

    private int mDragCornerRadius;

    /**
     * Raw screen coordinates of the last ACTION_DOWN; the collapse animation slides the bar's
     * centre toward this point.
     */
    private int mLastMotionX;

    private int mLastMotionY;

    private final Interpolator mSharpInterpolator;

    private final Interpolator mFrictionInterpolator;

    /**
     * Created on the constructing thread's looper; it only carries the delayed long-press
     * runnable.
     */
    private final Handler mHandler = new Handler();

    /**
     * Kept so a drop can end a still-running collapse, which forces its end listener to snap the
     * final size first.
     */
    private AnimatorSet mStartDragAnimationSet;

    /**
     * True from the long press until onDrop, whether or not the collapse has finished.
     */
    private boolean mIsDragging;

    private ToolBarLocationChangeListener mLocationChangeListener;

    /**
     * Current location, where 0 is top, 1 is bottom, 2 is start and 3 is end; it changes only in
     * updateToolBarLocation.
     */
    private int mLocation;

    /**
     * Drop hit zones, in screen coordinates, built by initAllRect and read by getDropLocation.
     */
    private Rect mTopRect;

    private Rect mBottomRect;

    private Rect mLeftRect;

    private Rect mRightRect;

    private Rect mTopCenterRect;

    private Rect mBottomCenterRect;

    private final Runnable mLongClickRunnable = this::onLongPress;

    /**
     * Rectangles the bar occupies at each location, in screen coordinates; their centres are the
     * anchors for all translations.
     */
    private Rect mTopLocationRect;

    private Rect mBottomLocationRect;

    private Rect mStartLocationRect;

    private Rect mEndLocationRect;

    /**
     * Screen position of the activity's decor view, used to offset every rectangle so it matches
     * raw event coordinates.
     */
    private int[] mActivityLocation = new int[2];

    public SubToolBarView(@NonNull Context context) {
        this(context, null);
    }

    public SubToolBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The persisted location is read before initView so the pad layout starts with the same
        // value.
        mLocation = EditContext.fromContext(mContext).getEditSpManager().getToolBarLocationSp().getLocation();
        mDragLayoutWidth = DimenUtils.dipToPx(mContext, DRAG_LAYOUT_WIDTH);
        mShadowLimit = DimenUtils.dipToPx(mContext, DRAG_LAYOUT_SHADOW);
        mDragCornerRadius = DimenUtils.dipToPx(mContext, DRAG_LAYOUT_CORNER_RADIUS);
        // Both interpolators are loaded once and shared by every drag and drop animation.
        mSharpInterpolator = AnimationUtils.loadInterpolator(mContext, 34078724);
        mFrictionInterpolator =
                AnimationUtils.loadInterpolator(mContext, 34078893);
        initView();
    }

    /**
     * Delegates to whichever child initView created; both use the same isEInkMode test, so the
     * non-null child is chosen.
     */
    public SubToolBarPresenter getPresenter() {
        if (ScreenUtils.isEInkMode()) {
            return mInkToolBarLayout.getPresenter();
        } else {
            return mPadToolBarLayout.getPresenter();
        }
    }

    private void onLongPress() {
        // Rectangles are rebuilt on every long press so they reflect the current window position
        // and editing state before createCollapseAnimator reads them.
        initAllRect();
        startDragAnimation();
    }

    private void startDragAnimation() {
        Logger.logInfoFormatted(TAG, "startDragAnimation");
        mIsDragAnimationEnd = false;
        mIsDragging = true;
        mPadToolBarLayout.hideLine();

        ValueAnimator setAnimation = createCollapseAnimator();

        // The tool list fades to 0.1 from 100 ms to 250 ms, while the 400 ms collapse runs.
        ObjectAnimator recyclerAnimation =
                ObjectAnimator.ofFloat(mPadToolBarLayout.getNormalToolRecyclerView(), "alpha", 1.0F,
                        ANIMATION_TOOLBAR_ALPHA_BEGIN);
        recyclerAnimation.setDuration(ANIMATION_DURATION_TOOLBAR_ALPHA);
        recyclerAnimation.setStartDelay(ANIMATION_DURATION_TOOLBAR_ALPHA_DELAY);
        recyclerAnimation.setInterpolator(mSharpInterpolator);
        ObjectAnimator alphaAnimation =
                ObjectAnimator.ofFloat(mPadToolBarLayout.getDragView(), "alpha",
                        ANIMATION_TOOLBAR_ALPHA_BEGIN, 1.0F);
        alphaAnimation.setDuration(ANIMATION_DURATION_TOOLBAR_ALPHA);
        alphaAnimation.setInterpolator(mSharpInterpolator);
        mStartDragAnimationSet = new AnimatorSet();
        // The drag view fades in only after the collapse ends, at 400 ms, because before() starts
        // it when the played animator finishes.
        mStartDragAnimationSet.play(setAnimation).with(recyclerAnimation).before(alphaAnimation);
        mStartDragAnimationSet.start();
    }

    private ValueAnimator createCollapseAnimator() {
        // Translation is measured from the centre of the bar's current laid-out rectangle; for
        // example, centre (1280, 102) and finger (1400, 110) give (120, 8), reached at offset 1.
        final Rect rect = getCurrentToolBarRect(mLocation);
        final int translationX = mLastMotionX - rect.centerX();
        final int translationY = mLastMotionY - rect.centerY();

        final ViewGroup.LayoutParams params = getLayoutParams();

        ValueAnimator animation = ValueAnimator.ofFloat(0, 1);
        animation.setDuration(ANIMATION_DURATION_EXPAND);
        animation.addUpdateListener(animation1 -> {
            float offset = (float) animation1.getAnimatedValue();
            // A new background bitmap is drawn each frame at the full starting size; only its
            // corner radius follows the offset.
            RoundedBitmapDrawable drawable = createRoundDragBg(rect);
            drawable.setCornerRadius(mDragCornerRadius * offset);
            mPadToolBarLayout.updateBackground(drawable);
            // Size moves linearly from the rectangle toward the handle; with width 2560, handle
            // 252 and offset 0.5, the result is 2560 - 2308 * 0.5 = 1406.
            params.width = (int) (rect.width() - (rect.width() - mDragLayoutWidth) * offset);
            params.height = (int) (rect.height() - (rect.height() - mDragLayoutWidth) * offset);
            this.setLayoutParams(params);
            int padding = (int) (mShadowLimit * offset);
            // Side bars (2, 3) get horizontal padding; top and bottom bars get vertical padding.
            if (mLocation != 0 && mLocation != 1) {
                this.setPadding(padding, 0, padding, 0);
            } else {
                this.setPadding(0, padding, 0, padding);
            }
            this.setTranslationX(translationX * offset);
            this.setTranslationY(translationY * offset);
        });
        animation.setInterpolator(mFrictionInterpolator);
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Snaps to the exact final values, since per-frame int casts and the interpolator
                // need not land on them exactly.
                params.width = mDragLayoutWidth;
                params.height = mDragLayoutWidth;
                SubToolBarView.this.setLayoutParams(params);
                SubToolBarView.this.setTranslationX(translationX);
                SubToolBarView.this.setTranslationY(translationY);
                mIsDragAnimationEnd = true;
                SubToolBarView.this.setPadding(0, 0, 0, 0);
                // The pad layout enters its drag state only after the handle is fully formed.
                mPadToolBarLayout.startDrag();
            }
        });
        return animation;
    }

    private void startDropAnimation(final Point point, int location) {
        Logger.logInfoFormatted(TAG, "startDropAnimation :: location ={0}", location);
        // Ending the collapse runs its end listener, so the size and translation are final before
        // the drop reads getTranslationX.
        if (mStartDragAnimationSet != null && mStartDragAnimationSet.isRunning()) {
            mStartDragAnimationSet.end();
        }

        // Uses the old location because the view is still laid out there; a move from top centre y
        // 102 to bottom centre y 1550 gives endTranslationY 1448.
        final Rect targetRect = getCurrentToolBarRect(mLocation);
        final float endTranslationX = point.x - targetRect.centerX();
        final float endTranslationY = point.y - targetRect.centerY();

        final float beginTranslationX = getTranslationX();
        final float beginTranslationY = getTranslationY();

        ValueAnimator translationAnimator = ValueAnimator.ofFloat(0, 1);
        translationAnimator.setDuration(ANIMATION_DURATION_TOOLBAR_DROP);
        translationAnimator.setInterpolator(mFrictionInterpolator);
        translationAnimator.addUpdateListener(animation -> {
            float offset = (float) animation.getAnimatedValue();
            setTranslationX(beginTranslationX + (endTranslationX - beginTranslationX) * offset);
            setTranslationY(beginTranslationY + (endTranslationY - beginTranslationY) * offset);
        });
        translationAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The pad layout learns the new location, and the move is reported, as soon as the
                // 200 ms slide ends and before the expand begins.
                mPadToolBarLayout.updateLocation(location);
                mPadToolBarLayout.startDrop();
                HiNoteReportManager.getInstance().report(353,
                        "{\"location\":%d}", location);
            }
        });
        ObjectAnimator recyclerAnimation =
                ObjectAnimator.ofFloat(mPadToolBarLayout.getNormalToolRecyclerView(), "alpha",
                        ANIMATION_TOOLBAR_ALPHA_BEGIN, 1.0F);
        recyclerAnimation.setDuration(ANIMATION_DURATION_DRAG_LAYOUT_ALPHA);
        recyclerAnimation.setInterpolator(mSharpInterpolator);

        AnimatorSet dropSet = new AnimatorSet();
        dropSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                SubToolBarView.this.animationEnd(location);
            }
        });
        // Order is a 200 ms slide, then the 400 ms expand together with a 150 ms tool-list
        // fade-in; animationEnd runs after the whole set.
        dropSet.play(createExpandAnimator(location, endTranslationX, endTranslationY))
                .with(recyclerAnimation).after(translationAnimator);
        dropSet.start();
    }

    private void animationEnd(int location) {
        // Persists and broadcasts the location only after every drop animation has ended.
        updateToolBarLocation(location);
        EditContext.fromContext(mContext).getSubToolBarPresenter().ifPresent(presenter -> {
            // When the brush mode is 8, pen quick-entry runs before attachment mode is re-entered.
            if (presenter.getBrushMode() == 8) {
                presenter.quickEntryPenMode();
                presenter.enterAttachmentMode();
            }
        });
    }

    private ValueAnimator createExpandAnimator(final int location, final float translationX, final float translationY) {
        // Mirrors the collapse: padding and corner radius shrink to 0 while the size grows from
        // the handle to the target rectangle.
        final ViewGroup.LayoutParams params = getLayoutParams();
        final Rect finalBounds = getCurrentToolBarRect(location);
        ValueAnimator animation = ValueAnimator.ofFloat(0, 1);
        animation.setDuration(ANIMATION_DURATION_EXPAND);
        animation.setInterpolator(mFrictionInterpolator);
        animation.addUpdateListener(animation1 -> {
            float offset = (float) animation1.getAnimatedValue();
            int paddingRemain = (int) (mShadowLimit * (1 - offset));
            // mLocation is still the old value here, so the padding axis follows the orientation
            // the bar is leaving.
            if (mLocation != 0 && mLocation != 1) {
                this.setPadding(paddingRemain, 0, paddingRemain, 0);
            } else {
                this.setPadding(0, paddingRemain, 0, paddingRemain);
            }
            RoundedBitmapDrawable drawable = createRoundDragBg(finalBounds);
            drawable.setCornerRadius(mDragCornerRadius * (1 - offset));
            mPadToolBarLayout.updateBackground(drawable);
            params.width = (int) (mDragLayoutWidth + (finalBounds.width() - mDragLayoutWidth) * offset);
            params.height = (int) (mDragLayoutWidth + (finalBounds.height() - mDragLayoutWidth) * offset);
            this.setLayoutParams(params);
            // Translation changes only when the bar switches between the horizontal (0, 1) and
            // vertical (2, 3) orientations; at offset 0 each formula equals the incoming
            // translation, so motion continues smoothly from the slide.
            if (mLocation == 1 && (location != 1) && (location != 0)) {
                this.setTranslationY(translationY * (1.0F + offset) + (finalBounds.height() >> 1) * offset);
            } else if (mLocation == 0
                && (location != 0) && (location != 1)) {
                this.setTranslationY(translationY * (1.0F + offset) - (finalBounds.height() >> 1) * offset);
            } else if (mLocation == 2 && (location != 2)
                        && (location != 3)) {
                this.setTranslationX(translationX * (1.0F + offset) - (finalBounds.width() >> 1) * offset);
            } else if (mLocation == 3 && (location != 3)
                        && (location != 2)) {
                this.setTranslationX(translationX * (1.0F + offset) + (finalBounds.width() >> 1) * offset);
            }
        });
        return animation;
    }

    // Locations: 0 top, 1 bottom, 2 start, 3 end.
    private Rect getCurrentToolBarRect(int location) {
        // Any value other than 1, 2 or 3 falls back to the top rectangle, like
        // getDropAnimationPoint.
        switch (location) {
            case 1:
                return mBottomLocationRect;
            case 2:
                return mStartLocationRect;
            case 3:
                return mEndLocationRect;
            case 0:
            default:
                return mTopLocationRect;
        }
    }

    /**
     * Returns the centre of the target rectangle, which startDropAnimation slides the handle's
     * centre to.
     */
    private Point getDropAnimationPoint(int location) {
        Point point;
        if (location == 1) {
            point = new Point(mBottomLocationRect.centerX(), mBottomLocationRect.centerY());
        } else if (location == 2) {
            point = new Point(mStartLocationRect.centerX(), mStartLocationRect.centerY());
        } else if (location == 3) {
            point = new Point(mEndLocationRect.centerX(), mEndLocationRect.centerY());
        } else {
            point = new Point(mTopLocationRect.centerX(), mTopLocationRect.centerY());
        }
        return point;
    }

    private void initAllRect() {
        Window myWindow = getPresenter().getActivity().getWindow();
        // All rectangles are offset by this screen position so they compare directly with getRawX
        // and getRawY.
        myWindow.getDecorView().getLocationOnScreen(mActivityLocation);

        int screenWidth = ScreenUtils.getEInkAdjustedWidth(mContext);
        int screenHeight = ScreenUtils.getDisplayHeight(mContext);
        Logger.logInfoFormatted(TAG, "initAllRect :: screenWidth = {0},screenHeight={1}", screenWidth,
                screenHeight);

        // temp is first one eighth of the height, for the top and bottom bands, and later one
        // quarter of the width, for the side columns.
        int temp = screenHeight >> 3;
        mTopRect =
                new Rect(mActivityLocation[0], mActivityLocation[1], mActivityLocation[0] + screenWidth,
                        mActivityLocation[1] + temp);
        // The bottom band's lower edge uses the full screen height rather than the display height.
        mBottomRect =
                new Rect(mActivityLocation[0], mActivityLocation[1] + screenHeight - temp,
                        mActivityLocation[0] + screenWidth, ScreenUtils.getScreenHeight(mContext));

        temp = screenWidth >> 2;
        int midScreenHeight = screenHeight >> 1;
        // On a 2560 x 1600 window at the origin, the zones are: top y 0 to 200; left x 0 to 640
        // and y 200 to 1400; top centre x 640 to 1920 and y 200 to 800; bottom centre y 800 to
        // 1400.
        mLeftRect =
                new Rect(mActivityLocation[0], mActivityLocation[1] + (screenHeight >> 3),
                        mActivityLocation[0] + temp, mActivityLocation[1] + screenHeight - (screenHeight >> 3));
        mRightRect =
                new Rect(mActivityLocation[0] + screenWidth - temp, mActivityLocation[1] + (screenHeight >> 3),
                        mActivityLocation[0] + screenWidth, mActivityLocation[1] + screenHeight - (screenHeight >> 3));
        mTopCenterRect =
                new Rect(mActivityLocation[0] + temp, mActivityLocation[1] + (screenHeight >> 3),
                        mActivityLocation[0] + screenWidth - temp, mActivityLocation[1] + (screenHeight >> 1));
        mBottomCenterRect =
                new Rect(mActivityLocation[0] + temp, mActivityLocation[1] + midScreenHeight,
                        mActivityLocation[0] + screenWidth - temp, mActivityLocation[1] + screenHeight - (screenHeight >> 3));

        int titlebar = DimenUtils.dipToPx(mContext, TITLE_BAR_HEIGHT);
        int toolbar = DimenUtils.dipToPx(mContext, TOOL_BAR_HEIGHT);
        // The top target sits just below the title bar; the side targets run from below the title
        // bar to the bottom, one toolbar height wide.
        mTopLocationRect =
                new Rect(mActivityLocation[0], mActivityLocation[1] + titlebar, mActivityLocation[0] + screenWidth,
                        mActivityLocation[1] + titlebar + toolbar);
        mBottomLocationRect =
                new Rect(mActivityLocation[0], mActivityLocation[1] + screenHeight - toolbar,
                        mActivityLocation[0] + screenWidth, mActivityLocation[1] + screenHeight);
        mStartLocationRect =
                new Rect(mActivityLocation[0], mActivityLocation[1] + titlebar,
                        mActivityLocation[0] + toolbar, mActivityLocation[1] + screenHeight);
        mEndLocationRect =
                new Rect(mActivityLocation[0] + screenWidth - toolbar, mActivityLocation[1] + titlebar,
                        mActivityLocation[0] + screenWidth, mActivityLocation[1] + screenHeight);

        // While text is being edited, the bottom target is raised by the text toolbar height.
        EditContext.fromView(this).getEditor().ifPresent(editor -> {
            if (editor.isTextEditing()) {
                int diff = DimenUtils.dipToPx(mContext, TEXT_TOOLBAR_HEIGHT);
                mBottomLocationRect.top -= diff;
                mBottomLocationRect.bottom -= diff;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // The e-ink layout has no drag support, so its events pass through untouched.
        if (ScreenUtils.isEInkMode()) {
            return super.dispatchTouchEvent(ev);
        }
        // Raw coordinates are used because the view itself is translated during the drag, which
        // would shift local coordinates.
        int rawX = (int) ev.getRawX();
        int rawY = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Removing before posting keeps at most one long press pending.
                mHandler.removeCallbacks(mLongClickRunnable);
                mLastMotionX = rawX;
                mLastMotionY = rawY;
                mHandler.postDelayed(mLongClickRunnable, LONG_CLICK_DURATION);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves during the collapse do not translate the view; before a long press, moving
                // more than mTouchMax cancels it.
                if (mIsDragging && mIsDragAnimationEnd) {
                    onDragging(rawX, rawY);
                } else if ((Math.abs(mLastMotionX - rawX) > mTouchMax)
                    || (Math.abs(mLastMotionY - rawY) > mTouchMax)) {
                    mHandler.removeCallbacks(mLongClickRunnable);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // A release after a long press drops the bar; any other release simply cancels the
                // pending long press, leaving a normal tap.
                if (mIsDragging) {
                    onDrop(rawX, rawY);
                } else {
                    mHandler.removeCallbacks(mLongClickRunnable);
                }
                break;
            default:
                break;
        }
        boolean consumed = super.dispatchTouchEvent(ev);
        int action = ev.getAction();
        // Claiming an unconsumed down keeps the rest of the gesture coming to this view, so long
        // press and drag also work over non-clickable areas.
        if (action == MotionEvent.ACTION_DOWN && !consumed) {
            return true;
        }
        return consumed;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.logInfoFormatted(TAG, "onConfigurationChanged");
        ViewGroup.LayoutParams params = this.getLayoutParams();
        if (params == null || mContext == null) {
            Logger.logWarnWithTag(TAG, "onConfigurationChanged->layoutParams or mContext is null");
            return;
        }
        // Reads the persisted location and restores MATCH_PARENT along the bar's long axis,
        // replacing the fixed pixel sizes the animations left.
        int location = EditContext.fromContext(mContext).getEditSpManager().getToolBarLocationSp().getLocation();
        if (location == 2 || location == 3) {
            params.height = LayoutParams.MATCH_PARENT;
        }
        if (location == 0 || location == 1) {
            params.width = LayoutParams.MATCH_PARENT;
        }
        this.setLayoutParams(params);
        Logger.logDebugFormatted(TAG, "onConfigurationChanged->with is {0},height is {1}", params.width,
                params.height);
    }

    public void setLocationChangeListener(ToolBarLocationChangeListener listener) {
        // A null listener is ignored and the previous one is kept.
        if (listener == null) {
            return;
        }
        mLocationChangeListener = listener;
    }

    public void onDragging(int x, int y) {
        // Keeps the handle's centre under the finger; finger (900, 700) with the rectangle centre
        // at (1280, 102) gives translation (-380, 598).
        Rect return2Rect = getCurrentToolBarRect(mLocation);
        int offsetX = x - return2Rect.centerX();
        int offsetY = y - return2Rect.centerY();
        this.setTranslationX(offsetX);
        this.setTranslationY(offsetY);
    }

    public void onDrop(int rawX, int rawY) {
        Logger.logInfoFormatted(TAG, "onDrop");
        // Dragging is cleared first so later move events no longer translate the view while the
        // drop animates.
        mIsDragging = false;
        int location = getDropLocation(rawX, rawY);
        Point point = getDropAnimationPoint(location);
        startDropAnimation(point, location);
    }

    /**
     * Zones are tested in the order top, bottom, start, end; a point outside all of them keeps the
     * current location. Rect.contains excludes the right and bottom edges, so y 200 in the example
     * belongs to the lower zones.
     */
    private int getDropLocation(int x, int y) {
        int location;
        if (mTopRect.contains(x, y) || mTopCenterRect.contains(x, y)) {
            location = 0;
        } else if (mBottomRect.contains(x, y) || mBottomCenterRect.contains(x, y)) {
            location = 1;
        } else if (mLeftRect.contains(x, y)) {
            location = 2;
        } else if (mRightRect.contains(x, y)) {
            location = 3;
        } else {
            location = mLocation;
        }
        return location;
    }

    private RoundedBitmapDrawable createRoundDragBg(Rect bounds) {
        // Bounds must be non-empty, since createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
        TypedValue value = new TypedValue();
        // If the theme attribute yields no drawable, the bitmap stays transparent and only the
        // rounding applies.
        mContext.getTheme().resolveAttribute(33620272, value, true);
        Drawable drawable = ContextCompat.getDrawable(mContext, value.resourceId);
        if (drawable != null) {
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, bounds.width(), bounds.height());
            drawable.draw(canvas);
        }
        // The caller sets the corner radius on the returned drawable each frame.
        return RoundedBitmapDrawableFactory.create(mContext.getResources(), bitmap);
    }

    public void updateToolBarLocation(int location) {
        // Line visibility is refreshed even when the location is unchanged.
        mPadToolBarLayout.updateLineVisible(location);
        int currentLocation = EditContext.fromContext(mContext).getEditSpManager().getToolBarLocationSp().getLocation();
        // Compares against the persisted value, so dropping on the current edge changes nothing
        // further.
        if (location == currentLocation) {
            return;
        }
        getPresenter().closeAmplifierIfShowing();
        mLocation = location;
        EditContext.fromContext(mContext).getEditSpManager().getToolBarLocationSp().setLocation(location);
        // The listener must be set before a location change reaches here; it receives the value
        // after it has been persisted.
        mLocationChangeListener.onToolBarLocationChange(location);
    }

    private void initView() {
        // Exactly one child layout is created, and the other field stays null; pad-only paths are
        // guarded by the e-ink check in dispatchTouchEvent.
        if (ScreenUtils.isEInkMode()) {
            removeAllViews();
            mInkToolBarLayout = new InkToolBarLayout(mContext);
            addView(mInkToolBarLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            removeAllViews();
            mPadToolBarLayout = new PadToolBarLayout(mContext);
            mPadToolBarLayout.updateLocation(
                    EditContext.fromContext(mContext).getEditSpManager().getToolBarLocationSp().getLocation());
            addView(mPadToolBarLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public void updateInkLayout(boolean isMultiWindow) {
        // Does nothing in pad mode, where the ink layout is never created.
        if (mInkToolBarLayout != null) {
            mInkToolBarLayout.updateToolViewSizeInSplitScreen(isMultiWindow);
        }
    }

    /**
     * Implemented by the view's owner; it is called only from updateToolBarLocation, and only when
     * the location differs from the stored one.
     */
    public interface ToolBarLocationChangeListener {
        /**
         * Called after the toolbar has been moved to a new location.
         *
         * @param location location.
         */
        void onToolBarLocationChange(int location);
    }
}
