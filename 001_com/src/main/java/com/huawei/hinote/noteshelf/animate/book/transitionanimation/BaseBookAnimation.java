/*
 * Drives a book-opening animation: a note's cover and its last page thumbnail are drawn into
 * bitmaps, placed as three animated layers in a full-screen root view, and moved from the shelf
 * item's on-screen bounds toward bounds that a subclass defines, with a rotation around Y. Callers
 * run prepareAnimation first. It measures the start bounds, lets the subclass set its target
 * state, starts a worker that builds the front and back page bitmaps and counts down a latch, and
 * captures the cover bitmap. attachToGroup then reads the window insets, waits up to 200 ms on the
 * latch, and builds the root, overlay, animation layers, shadow strip and title bar. Each animator
 * frame calls onAnimationUpdate, which asks the subclass for bounds, rotation and alpha;
 * onAnimationEnd tears everything down.
 */
package com.huawei.hinote.noteshelf.animate.book.transitionanimation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowInsets;
import android.view.animation.BaseInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.enums.PageAttr;
import com.huawei.hinote.common.enums.PageSize;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.entity.EntityItem;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.utils.NoteDbUtils;
import com.huawei.hinote.edit.toolbar.PadTitleBarLayout;
import com.huawei.hinote.noteshelf.animate.book.BookAnimatorUtil;

import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Listens to its own animator for both lifecycle events and per-frame updates. Subclasses supply
 * the target scale and bounds, the bounds and rotation for each progress value, the container
 * alpha, and the front and back page bitmaps.
 */
public abstract class BaseBookAnimation implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

    protected BookAnimationRootView rootView;
    protected Context context;
    protected BookAnimationView backAnimView;
    protected BookAnimationView pageAnimView;
    protected BookAnimationView coverAnimView;
    private Bitmap pageBitmap;
    private View overlayView;
    /**
     * The worker counts this down on both its null-page path and its normal path, so initAnimation
     * is not kept waiting past its timeout.
     */
    private CountDownLatch bitmapLatch;

    protected Bitmap frontBitmap;
    protected Bitmap backBitmap;
    protected Bitmap coverBitmap;

    private LinearLayout titleBarContainer;
    private View shadowView;
    protected View sourceView;

    /**
     * Stays empty when the source view, its parent or its grandparent is missing; finishInner sets
     * the field itself to null.
     */
    protected Optional<View> contentView;

    /**
     * Becomes true on the first frame whose rotation reaches -90 degrees and then stays true.
     * After that the page layers are no longer inset and the title bar has been raised.
     */
    private boolean frontShown = false;
    /**
     * Makes sure the overlay's window background color is applied once only, on the first frame at
     * or past 0.7333 progress.
     */
    private boolean backgroundSet = false;

    protected Drawable coverDrawable;
    private Drawable overlayBackground;
    protected NoteItem noteItem;
    protected Rect startBounds;
    protected float targetScale;
    protected Rect targetBounds;
    protected FrameLayout.LayoutParams layoutParams;
    /**
     * Symmetric ease curve, used only for the overlay fade.
     */
    private final PathInterpolator alphaInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);

    /**
     * System window insets captured in attachToGroup; they place the title bar and size the shadow
     * strip.
     */
    protected int insetLeft;
    protected int insetTop;
    protected int insetRight;
    protected int insetBottom;

    private View iconHostView;
    /**
     * When true, the start bounds, the cover drawable and the content alpha come from the note
     * icon inside iconHostView rather than from the source view's cover image.
     */
    private boolean useNoteIcon;

    protected NotePageEntity currentPage;
    /**
     * Selects the compact title bar and its smaller height in getTitleBarHeight.
     */
    private boolean useCompactTitle;

    /**
     * If the note has a non-positive page ratio, or its last page is missing or has an empty
     * thumbnail, finishInner runs at once and clears noteItem. isAnimationReady then returns
     * false, and it also returns false when params is null.
     */
    public BaseBookAnimation(BookAnimationParams params) {
        if (params == null) {
            Logger.logWarnFormatted("BaseBookAnimation", "params is null");
            return;
        }

        sourceView = params.getSourceView();

        initParentContentView();

        coverDrawable = params.getCoverDrawable();
        noteItem = params.getNoteItem();
        iconHostView = params.getTargetView();
        useNoteIcon = params.isViewNull();
        useCompactTitle = params.isAnimated();
        // Rejects zero and negative ratios before the database is queried.
        if ((noteItem != null) && (Float.compare(noteItem.getPageRatio(), 0f) > 0)) {
            currentPage = NoteDbUtils.getLastPage(noteItem.getId());
            if (currentPage == null || StringUtils.isEmpty(currentPage.getThumbnail())) {
                Logger.logErrorFormatted("BaseBookAnimation", "mCurrentPage is null");
                finishInner();
                return;
            }
        } else {
            Logger.logErrorFormatted("BaseBookAnimation", "pageRatio is wrong");
            finishInner();
            return;
        }
    }

    /**
     * Turns the layout params that BookAnimatorUtil gives for the icon or cover image into a Rect.
     * For example, margins 40,100 with size 200x280 give Rect(40, 100, 240, 380).
     */
    private Rect computeStartBounds() {
        FrameLayout.LayoutParams location;
        if (useNoteIcon) {
            location = BookAnimatorUtil.getBookLayoutParams(iconHostView.findViewById(R.id.iv_note_icon));
        } else {
            location = BookAnimatorUtil.getBookLayoutParams(sourceView.findViewById(R.id.cover_image));
        }
        return new Rect(location.leftMargin, location.topMargin, location.width + location.leftMargin,
            location.height + location.topMargin);
    }

    /**
     * Normal variant: shows the note title, hides the lock button, and leaves the revoke and
     * restore buttons visible but disabled.
     */
    private void initNormalTitleBar(PadTitleBarLayout titleBarLayout) {
        if (noteItem == null) {
            Logger.logWarnFormatted("BaseBookAnimation", "initNormalTitleChildView noteIte is null");
            return;
        }

        TextView titleView = titleBarLayout.findViewById(R.id.tv_title);
        if (titleView != null) {
            titleView.setText(noteItem.getNoteTitle());
        }

        ImageButton lockd = titleBarLayout.findViewById(R.id.btn_lock);
        if (lockd != null) {
            lockd.setVisibility(View.GONE);
        }
        ImageButton revoke = titleBarLayout.findViewById(R.id.btn_revoke);
        if (revoke != null) {
            revoke.setEnabled(false);
        }
        ImageButton restore = titleBarLayout.findViewById(R.id.btn_restore);
        if (restore != null) {
            restore.setEnabled(false);
        }

    }

    /**
     * Walks from the source view to its parent and then its grandparent, and if the grandparent is
     * a View looks up its item_content child. Any missing link, or no such child, leaves the
     * Optional empty.
     */
    private void initParentContentView() {
        contentView =
            Optional.ofNullable(sourceView).map(View::getParent).map(ViewParent::getParent).filter(parent-> parent instanceof View).map(view -> (View) view).map(view -> findContentView(view));
    }

    /**
     * Compact variant: shows the title, or an empty string when there is no note, and hides every
     * action button rather than disabling it.
     */
    private void initCompactTitleBar(PadTitleBarLayout titleBarLayout) {
        TextView titleView = titleBarLayout.findViewById(R.id.tv_title);
        if (titleView != null) {
            EntityItem tmpNoteItem = noteItem;
            titleView.setText(tmpNoteItem == null  ? "" : tmpNoteItem.getNoteTitle());
        }

        ImageButton lockd = titleBarLayout.findViewById(R.id.btn_lock);
        if (lockd != null) {
            lockd.setVisibility(View.GONE);
        }
        ImageButton revoke = titleBarLayout.findViewById(R.id.btn_revoke);
        if (revoke != null) {
            revoke.setVisibility(View.GONE);
        }
        ImageButton restore = titleBarLayout.findViewById(R.id.btn_restore);
        if (restore != null) {
            restore.setVisibility(View.GONE);
        }

        ImageButton addNote = titleBarLayout.findViewById(R.id.btn_add_note);
        if (addNote != null) {
            addNote.setVisibility(View.GONE);
        }
        View more = titleBarLayout.findViewById(R.id.hrl_btn_more);
        if (more != null) {
            more.setVisibility(View.GONE);
        }
        View search = titleBarLayout.findViewById(R.id.hrl_btn_search);
        if (search != null) {
            search.setVisibility(View.GONE);
        }
    }

    /**
     * Either view is enough, because the start bounds can come from the icon host or from the
     * source view.
     */
    private boolean hasSourceView() {
        return this.sourceView != null || this.iconHostView != null;
    }

    /**
     * A ratio counts as valid only when PageSize maps it to a known size.
     */
    private boolean isRatioValid(float ratio) {
        return PageSize.fromRatio(ratio) != null;
    }

    /**
     * Runs on the UI thread. If the layers don't exist yet, the bitmaps remain in frontBitmap and
     * backBitmap and loadAnimationViews picks them up.
     */
    private void applyAnimBitmaps() {
        if (pageAnimView != null) {
            pageAnimView.setBitmap(frontBitmap);
        }
        if (backAnimView != null) {
            backAnimView.setBitmap(backBitmap);
        }
        Logger.logDebugFormatted("BaseBookAnimation", "initAnimBitmapsAsync succeed.");
    }

    /**
     * Runs on the worker thread. The subclass splits the single thumbnail into front and back
     * images fitted to startBounds, and the views are updated on the UI thread afterwards.
     */
    private void onBitmapReady(Bitmap bitmap) {
        pageBitmap = bitmap;
        frontBitmap = createFrontBitmap(startBounds, pageBitmap);
        backBitmap = createBackBitmap(startBounds, pageBitmap);
        ThreadUtils.runOnUiThread(() -> applyAnimBitmaps());
    }

    /**
     * Loads the last page thumbnail using the page's orientation and ratio. A null thumbnail
     * leaves frontBitmap and backBitmap unset, but the latch is still counted down.
     */
    private void prepareAnimBitmaps() {
        NotePageEntity tmpPage = currentPage;
        if (tmpPage == null) {
            Logger.logWarnFormatted("BaseBookAnimation", "initAnimBitmapsAsync curPage null");
            bitmapLatch.countDown();
            return;
        }
        final Bitmap pageBitmap = BookAnimatorUtil.getLastPageThumbnail(tmpPage, tmpPage.getPageOrientation(), currentPage.getPageRatio());

        Optional.ofNullable(pageBitmap).ifPresent(bitmap -> onBitmapReady(bitmap));
        bitmapLatch.countDown();
    }

    private static View findContentView(View parent) {
        return parent.findViewById(R.id.item_content);
    }

    private static void setViewAlpha(float alpha, View view) {
        view.setAlpha(alpha);
    }

    /**
     * Needs prepareAnimation to have run, since it reads startBounds and the latch. It computes
     * the target scale and bounds, blocks the calling thread for up to 200 ms waiting for the page
     * bitmaps, then builds the root first, because every other view is added to it.
     */
    private void initAnimation() {
        Logger.logInfoFormatted("BaseBookAnimation", "onAnimationInit left:{0}, top:{1}, right:{2}, bottom:{3}", insetLeft, insetTop,
            insetRight, insetBottom);
        if (noteItem != null) {
            Logger.logInfoFormatted("BaseBookAnimation", "onAnimationInit pageRatio={0}", noteItem.getPageRatio());
            Logger.logDebugFormatted("BaseBookAnimation", "onAnimationInit name:{0}, id:{1}", noteItem.getName(), noteItem.getId());
        }
        Logger.logDebugFormatted("BaseBookAnimation", "onAnimationInit mStartBounds={0}", startBounds);

        targetScale = getTargetScale();
        Logger.logDebugFormatted("BaseBookAnimation", "onAnimationInit mTargetScale={0}", targetScale);
        targetBounds = getTargetBounds();
        Logger.logDebugFormatted("BaseBookAnimation", "onAnimationInit mTargetBounds={0}", targetBounds);
        try {
            if (bitmapLatch != null) {
                // A timeout (a false result) is only logged. The layers are then created with
                // whatever bitmaps exist, which may be null, and applyAnimBitmaps fills them in
                // later.
                boolean result = bitmapLatch.await(200, TimeUnit.MILLISECONDS);
                Logger.logInfoFormatted("BaseBookAnimation", "onAnimationInit await got {0}", result);
            }
        } catch (InterruptedException e) {
            Logger.logWarnFormatted("BaseBookAnimation", "onAnimationInit interrupted exception");
        }
        
        initRootView();
        initOverlayView();
        loadAnimationViews();
        initShadowView();
        initTitleBar();
    }

    /**
     * Between progress 0.2667 and 0.7333 the overlay fades from 1.0 to 0.3 along
     * alphaInterpolator. At 0.5 the linear progress is (0.5 - 0.2667) / 0.4667 = 0.5, which the
     * symmetric curve keeps at 0.5, giving alpha 0.65. At or after 0.7333 it switches once to the
     * window background color at full alpha; below 0.2667 it is left as it is.
     */
    private void updateOverlayAlpha(float fraction) {
        float delay = fraction;
        if (delay > 0.26666668f && delay < 0.73333335f) {
            overlayView.setAlpha(
                lerp(1.0f, 0.3f, interpolate(delay, 0.26666668f, 0.73333335f, alphaInterpolator)));
        } else if (!backgroundSet && delay >= 0.73333335f) {
            backgroundSet = true;
            overlayView.setBackgroundColor(
                Optional.ofNullable(context).orElse(
                    AppGlobalContext.getApplication()).getResources().getColor(R.color.window_bg));
            overlayView.setAlpha(1.0f);
        }
    }

    private void applyContentAlpha(float alpha) {
        Optional.ofNullable(contentView).ifPresent(view -> view.ifPresent(e -> setViewAlpha(alpha, e)));
    }

    /**
     * Full-screen layer anchored at the top-left and painted with whatever drawable was passed to
     * setOverlayBackground.
     */
    private void initOverlayView() {
        overlayView = new View(context);
        FrameLayout.LayoutParams layoutParams =
            new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth(AppGlobalContext.getApplication()),
                ScreenUtils.getScreenHeight(AppGlobalContext.getApplication()));
        layoutParams.topMargin = 0;
        layoutParams.leftMargin = 0;
        overlayView.setLayoutParams(layoutParams);
        overlayView.setBackground(overlayBackground);
        rootView.addView(overlayView);
    }

    /**
     * Built only when there is a top inset. The strip is the screen width minus the right inset
     * wide and exactly the top inset tall.
     */
    private void initShadowView() {
        if (insetTop != 0) {
            shadowView = new View(context);
            FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth(context) - insetRight, insetTop);
            shadowView.setBackgroundColor(
                    ColorUtils.getThemeColor(context, 33620252));
            shadowView.setLayoutParams(layoutParams);
            rootView.addView(shadowView);
        }
    }

    /**
     * Builds a title bar whose width is the screen width minus the left and right insets, shifted
     * right by the left inset. It sits in a FrameLayout inside a vertical LinearLayout that is
     * pushed down by the top inset. It starts fully transparent, and onAnimationUpdate fades it in
     * through getContainerAlpha.
     */
    private void initTitleBar() {
        PadTitleBarLayout padTitleBarLayout = new PadTitleBarLayout(context);
        FrameLayout.LayoutParams value =
            new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth(AppGlobalContext.getApplication()) - insetRight - insetLeft,
                -2);
        value.leftMargin = insetLeft;
        padTitleBarLayout.setLayoutParams(value);
        if (useCompactTitle) {
            initCompactTitleBar(padTitleBarLayout);
        } else {
            initNormalTitleBar(padTitleBarLayout);
        }
        final int statusBarHeight = ScreenUtils.getStatusBarHeight(AppGlobalContext.getApplication());
        FrameLayout titleRoot = new FrameLayout(context);
        // Uses the full width when there is no right inset or the right inset equals the status
        // bar height; otherwise the screen width minus the right inset.
        LinearLayout.LayoutParams viewParam = new LinearLayout.LayoutParams((insetRight == 0 || insetRight == statusBarHeight) ? LinearLayout.LayoutParams.MATCH_PARENT : ScreenUtils.getScreenWidth(AppGlobalContext.getApplication()) - insetRight,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleRoot.addView(padTitleBarLayout);
        titleRoot.setLayoutParams(viewParam);

        titleBarContainer = new LinearLayout(context);
        FrameLayout.LayoutParams layoutParams =
            new FrameLayout.LayoutParams(-1, -2);
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = insetTop;
        titleBarContainer.setLayoutParams(layoutParams);
        titleBarContainer.setOrientation(LinearLayout.VERTICAL);
        titleBarContainer.addView(titleRoot);
        titleBarContainer.setAlpha(0.0f);
        rootView.addView(titleBarContainer);
    }

    /**
     * Maps the fraction linearly onto [start, end] and clamps the result to 0..1; a window with
     * start >= end always yields 0. For example, 0.5 within [0.2, 0.8] gives 0.5, and 0.1 gives 0.
     */
    private float computeProgress(float fraction, float start, float end) {
        if (start >= fraction || start >= end) {
            return 0f;
        } else if (fraction >= end) {
            return 1f;
        }

        return (fraction - start) / (end - start);
    }

    /**
     * Gives the root full-screen bounds by calling layout directly.
     */
    private void initRootView() {
        rootView = new BookAnimationRootView(context);
        FrameLayout.LayoutParams layoutParams =
            new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth(AppGlobalContext.getApplication()),
                ScreenUtils.getScreenHeight(AppGlobalContext.getApplication()));
        layoutParams.topMargin = 0;
        layoutParams.leftMargin = 0;
        rootView.layout(0, 0, ScreenUtils.getScreenWidth(AppGlobalContext.getApplication()),
            ScreenUtils.getScreenHeight(AppGlobalContext.getApplication()));
    }

    /**
     * Used both on failure and at the end of the animation. It hides and detaches the three
     * animation layers, removes the overlay, shadow and title bar from the root, then nulls the
     * views, the context, noteItem, the page bitmap and the cover drawable. A second call finds
     * null fields and does nothing further.
     */
    private void finishInner() {
        Logger.logInfoFormatted("BaseBookAnimation", "finishInner");
        if (backAnimView != null) {
            backAnimView.setVisibility(View.INVISIBLE);
            backAnimView.detach();
        }
        if (pageAnimView != null) {
            pageAnimView.setVisibility(View.INVISIBLE);
            pageAnimView.detach();
        }
        if (rootView != null) {
            rootView.setVisibility(View.INVISIBLE);
        }
        if (shadowView != null && rootView != null) {
            shadowView.setVisibility(View.INVISIBLE);
            rootView.removeView(shadowView);
        }
        if (overlayView != null && rootView != null) {
            overlayView.setVisibility(View.INVISIBLE);
            rootView.removeView(overlayView);
        }
        if (titleBarContainer != null && rootView != null) {
            titleBarContainer.setVisibility(View.INVISIBLE);
            titleBarContainer.removeAllViews();
            rootView.removeView(titleBarContainer);
        }
        if (coverAnimView != null) {
            coverAnimView.setVisibility(View.INVISIBLE);
            coverAnimView.detach();
        }

        // Cleared only after the removals above, which need it.
        rootView = null;

        overlayView = null;
        backAnimView = null;
        pageAnimView = null;

        coverAnimView = null;
        titleBarContainer = null;
        shadowView = null;
        context = null;
        sourceView = null;
        contentView = null;
        iconHostView = null;
        noteItem = null;
        pageBitmap = null;
        coverDrawable = null;
    }

    /**
     * Draws the drawable stretched to the rect's size, ignoring the rect's position, into a new
     * ARGB_8888 bitmap. A rect with zero width or height makes Bitmap.createBitmap throw.
     */
    private Bitmap drawToBitmap(Drawable drawable, Rect layoutParams) {
        drawable.setBounds(0, 0, layoutParams.width(), layoutParams.height());
        Bitmap bitmapResult =
            Bitmap.createBitmap(layoutParams.width(), layoutParams.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapResult);
        drawable.draw(canvas);
        return bitmapResult;
    }

    /**
     * Copies the drawable through its ConstantState when one exists, so setBounds in drawToBitmap
     * changes the copy rather than the drawable shown on screen.
     */
    private Bitmap captureCoverBitmap(Rect bounds) {
        Drawable coverToUse;
        if (useNoteIcon) {
            coverToUse = ((ImageView) iconHostView.findViewById(R.id.iv_note_icon)).getDrawable();
        } else {
            coverToUse = Optional.ofNullable(coverDrawable).orElse(BookAnimationParams.findCoverDrawable(sourceView));
        }
        Drawable.ConstantState state = coverToUse.getConstantState();
        if (state != null) {
            coverToUse = state.newDrawable();
        }
        return drawToBitmap(coverToUse, bounds);
    }

    /**
     * Needs currentPage to be non-null.
     */
    protected Size getPageSize() {
        PageAttr pageAttr = PageAttr.obtain(currentPage.getPageOrientation(), currentPage.getPageRatio());
        return new Size(pageAttr.getWidth(), pageAttr.getHeight());
    }

    public Bitmap getPageBitmap() {
        return pageBitmap;
    }

    /**
     * Returns 0 for the first 0.1333 of progress, then maps the rest onto 0..1. For example,
     * 0.5667 gives (0.5667 - 0.1333) / 0.8667 = 0.5 before the interpolator is applied.
     */
    protected float interpolateFromDelay(float progress, BaseInterpolator interpolator) {
        if (progress <= 0.13333334f) {
            return 0f;
        } else {
            return interpolate(progress, 0.13333334f, 1.0f, interpolator);
        }
    }

    public BookAnimationRootView getRootView() {
        return rootView;
    }

    /**
     * The compact bar is 48 dp; the normal bar is 84 dp plus 2 pixels. At density 3 that gives 144
     * px and 254 px.
     */
    public int getTitleBarHeight() {
        int baseHeight = useCompactTitle ? 48 : 84;
        int extra = useCompactTitle ? 0 : 2;

        return DimenUtils.dipToPx(AppGlobalContext.getApplication(), baseHeight) + extra;
    }

    /**
     * Must run before attachToGroup. initTargetState and the worker task both read startBounds,
     * and the cover is captured on this thread while the page bitmaps load.
     */
    public void prepareAnimation() {
        startBounds = computeStartBounds();
        initTargetState();
        loadAnimBitmapsAsync();
        coverBitmap = captureCoverBitmap(startBounds);
    }

    /**
     * The latch is created before the task is queued, so the worker always has a latch to count
     * down.
     */
    protected void loadAnimBitmapsAsync() {
        Logger.logDebugFormatted("BaseBookAnimation", "initAnimBitmapsAsync");
        bitmapLatch = new CountDownLatch(1);
        CommonThreadPoolManager.INSTANCE.execute(() -> prepareAnimBitmaps());
    }

    /**
     * If there is no source, or no root window insets (as when the view isn't attached to a
     * window), the animation is torn down and nothing is built. Otherwise it captures the context
     * and all four system insets.
     */
    public void attachToGroup(ViewGroup source) {
        WindowInsets insets = Optional.ofNullable(source).map(view -> view.getRootWindowInsets()).orElse(null);
        if (source == null || insets == null) {
            finishInner();
            return;
        }
        context = source.getContext();
        this.insetLeft = insets.getSystemWindowInsetLeft();
        this.insetTop = insets.getSystemWindowInsetTop();
        this.insetRight = insets.getSystemWindowInsetRight();
        this.insetBottom = insets.getSystemWindowInsetBottom();
        initAnimation();
    }

    /**
     * Ready only when the note, at least one source view and a last page all exist, and both the
     * note's ratio and the page's ratio map to a known PageSize.
     */
    public synchronized boolean isAnimationReady() {
        if (noteItem == null) {
            return false;
        }
        if (!hasSourceView() || !isRatioValid(noteItem.getPageRatio())) {
            return false;
        }
        if (currentPage == null || !isRatioValid(currentPage.getPageRatio())) {
            return false;
        }
        return true;
    }

    /**
     * All three layers start at startBounds. The back and front bitmaps may still be null here if
     * the worker didn't finish in time.
     */
    void loadAnimationViews() {
        Logger.logDebugFormatted("BaseBookAnimation", "loadAnimationView");
        backAnimView = BookAnimationView.createView(context, rootView, startBounds, backBitmap);
        pageAnimView = BookAnimationView.createView(context, rootView, startBounds, frontBitmap);
        coverAnimView = BookAnimationView.createView(context, rootView, startBounds, coverBitmap);
    }

    /**
     * Scales the page so that the cover, drawn at its own pixel height, fits where location places
     * it; scale = cover height / location.height. A 600 px cover with a location height of 300
     * gives scale 2, so a 500x800 page becomes 1000x1600 and the cover lands at twice location's
     * margins and size. Returns null when location.height is 0.
     */
    Bitmap mergeBitmap(Bitmap pageBitmap, Bitmap coverBitmap, FrameLayout.LayoutParams location) {
        if (location.height == 0) {
            Logger.logWarnFormatted("BaseBookAnimation", "mergeBitmap->fontRect.height is 0");
            return null;
        }

        float scale = (float)coverBitmap.getHeight() / location.height;
        int resultWidth = (int)(pageBitmap.getWidth() * scale);
        int resultHeight = (int)(pageBitmap.getHeight() * scale);
        Bitmap resultBitmap = Bitmap.createBitmap(resultWidth, resultHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(pageBitmap, new Rect(0, 0, pageBitmap.getWidth(), pageBitmap.getHeight()), new Rect(0, 0,
            resultBitmap.getWidth(), resultBitmap.getHeight()), null);
        canvas.drawBitmap(coverBitmap, new Rect(0, 0, coverBitmap.getWidth(), coverBitmap.getHeight()),
            new Rect((int)(location.leftMargin * scale), (int)(location.topMargin * scale),
            (int)((location.leftMargin + location.width) * scale),
            (int)((location.topMargin + location.height) * scale)), null);
        return resultBitmap;
    }

    public void setOverlayBackground(Drawable drawable) {
        this.overlayBackground = drawable;
    }

    /**
     * In icon mode only the icon host fades. Otherwise the source view fades, and so does the
     * item_content view next to it when one was found.
     */
    public void setContentAlpha(float alpha) {
        if (useNoteIcon) {
            iconHostView.setAlpha(alpha);
        } else {
            sourceView.setAlpha(alpha);
            applyContentAlpha(alpha);
        }
    }

    /**
     * Works in two phases: over the first 0.1333 of progress it goes from 1.0 to 0.86, then from
     * 0.86 to targetScale over the rest. With a linear interpolator, 0.0667 gives 0.93.
     */
    protected float interpolateAlpha(float progress, BaseInterpolator baseInterpolator) {
        float alpha;
        if (progress <= 0.13333334f) {
            alpha = lerp(1.0f, 0.86f, interpolate(progress, 0.0f, 0.13333334f, baseInterpolator));
        } else {
            alpha = lerp(0.86f, targetScale, interpolate(progress, 0.13333334f, 1.0f, baseInterpolator));
        }

        return alpha;
    }

    /**
     * A null interpolator means plain linear progress.
     */
    protected float interpolate(float fraction, float i, float j, BaseInterpolator baseInterpolator) {
        if (baseInterpolator != null) {
            return baseInterpolator.getInterpolation(computeProgress(fraction, i, j));
        }

        return computeProgress(fraction, i, j);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    /**
     * An animator that is cancelled also delivers onAnimationEnd, so cancellation also reaches
     * finishInner.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        Logger.logInfoFormatted("BaseBookAnimation", "onAnimationEnd");
        finishInner();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {
        Logger.logInfoFormatted("BaseBookAnimation", "timestamp onAnimationStart");
    }

    /**
     * A null animator is treated as the final frame, fraction 1. Until the page turns edge-on, the
     * back and page layers are inset by 6 px on each side, while the cover uses the full bounds
     * and an extra -2 degrees. Then the title bar and shadow take the subclass alpha, and the
     * overlay is updated.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = (animation == null) ? 1.0f : animation.getAnimatedFraction();
        Logger.logDebugFormatted("BaseBookAnimation", "onAnimationUpdate percent={0}", fraction);
        RectF currentBounds = getCurrentBounds(fraction);
        Logger.logDebugFormatted("BaseBookAnimation", "onAnimationUpdate currentBounds={0}", currentBounds);
        float rotationY = getRotation(fraction);
        // This test uses the rotation before the -2 offset, so the cover can hide first: at a page
        // rotation of -89 the cover is already at -91 and hidden, while frontShown is still false.
        if (rotationY <= -90.0f && !frontShown) {
            frontShown = true;
            if (titleBarContainer != null) {
                titleBarContainer.bringToFront();
            }
        }
        if (!frontShown) {
            // Insets the shared RectF for the page layers; the matching inset below undoes it, so
            // the cover gets the original bounds.
            currentBounds.inset(6.0f, 0.0f);
        }
        if (backAnimView != null) {
            backAnimView.applyTransform(currentBounds, 0.0f);
        }
        if (pageAnimView != null) {
            pageAnimView.applyTransform(currentBounds, rotationY);
        }
        if (!frontShown) {
            currentBounds.inset(-6.0f, 0.0f);
            rotationY += -2.0f;
        }
        if (coverAnimView != null) {
            // The cover disappears once it has turned past
            // edge-on.
            coverAnimView.setVisibility(rotationY <= -90.0f ? View.GONE : View.VISIBLE);
            coverAnimView.applyTransform(currentBounds, rotationY);
        }
        float alpha = getContainerAlpha(fraction);
        if (titleBarContainer != null) {
            titleBarContainer.setAlpha(alpha);
        }
        if (shadowView != null) {
            shadowView.setAlpha(alpha);
        }
        if (overlayView != null) {
            updateOverlayAlpha(fraction);
        }
    }

    abstract Rect getLandscapeBounds();

    /**
     * Fills the rect's size with the animation background color and rounds the top-right and
     * bottom-right corners by 16 px.
     */
    Bitmap createBackgroundBitmap(Rect layoutParams) {
        PaintDrawable paintDrawable = new PaintDrawable(Optional.ofNullable(context).orElse(AppGlobalContext.getApplication()).getResources().getColor(R.color.color_anim_bg));
        paintDrawable.setCornerRadii(new float[]{0.0f, 0.0f, 16.0f, 16.0f, 16.0f, 16.0f, 0.0f, 0.0f});
        return drawToBitmap(paintDrawable, layoutParams);
    }

    abstract Bitmap createBackBitmap(Rect rect, Bitmap bitmap);

    abstract Bitmap createFrontBitmap(Rect rect, Bitmap bitmap);

    /**
     * Alpha shared by the title bar and the shadow strip at a given animator fraction.
     */
    abstract float getContainerAlpha(float progress);

    public NotePageEntity getCurrentPage() {
        return currentPage;
    }

    protected float lerp(float start, float end, float t) {
        return start + (end - start) * t;
    }

    /**
     * Called from prepareAnimation after startBounds is set and before the page bitmaps start
     * loading.
     */
    abstract void initTargetState();

    /**
     * onAnimationUpdate insets the returned RectF in place and then restores it.
     */
    abstract RectF getCurrentBounds(float progress);

    /**
     * Degrees around Y; at -90 or below, the page counts as turned and the cover is hidden.
     */
    abstract float getRotation(float progress);

    abstract Rect getTargetBounds();

    /**
     * Only orientation value 1 selects the portrait bounds; any other value, or a missing note,
     * selects the landscape bounds.
     */
    protected Rect getTargetBoundsForOrientation() {
        if ((noteItem == null) || (noteItem.getPageOrientation() != 1)) {
            return getLandscapeBounds();
        }

        return getPortraitBounds();

    }

    abstract float getTargetScale();

    abstract Rect getPortraitBounds();

}
