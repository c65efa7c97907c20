/*
 * Shows a note's pages as thumbnails in a side panel with two sub-tabs, all pages and bookmarks,
 * each backed by its own fragment that the activity feeds from one shared view model. onCreate
 * reads the launch extras, wires the views and tabs, loads the pages and then installs the gesture
 * handling, in that order because each step uses fields set by an earlier one. Dragging the expand
 * handle resizes the panel between its default width and the full root width, and releasing it
 * snaps the panel fully open or back to the default width. The expanded flag, normalWidth and
 * downWidth are shared by the touch handlers, the animator and configuration changes.
 */
package com.huawei.hinote.thumbnail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.Utils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.ui.CommonBaseActivity;
import com.huawei.hinote.thumbnail.fragment.BookMarksPreviewFragment;
import com.huawei.hinote.thumbnail.fragment.ThumbnailPreviewFragment;
import com.huawei.hinote.thumbnail.utils.ThumbnailUtils;
import com.huawei.hinote.thumbnail.viewmodel.BaseThumbnailViewModel;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwsubtab.widget.HwSubTab;
import com.huawei.uikit.hwsubtab.widget.HwSubTabFragmentPagerAdapter;
import com.huawei.uikit.hwsubtab.widget.HwSubTabListener;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;

/**
 * Thumbnail activity
 *
 */
public class NoteThumbnailActivity extends CommonBaseActivity
        implements HwSubTabListener {
    /**
     * Stays null if the launch intent carries no extras, because readIntentExtras returns early;
     * it is passed as-is to both fragments.
     */
    private String noteUuid;
    private int currentPage = 1; // 用户当前选择的页码, 从1开始
    /**
     * Read from the intent extras and passed unchanged to both fragments; the default of 1 applies
     * when no extras are present.
     */
    private int pageOrientation = 1;

    private final ThumbnailPreviewFragment allPagesFragment = new ThumbnailPreviewFragment();   // 所有文档页的缩略图
    private final BookMarksPreviewFragment bookmarksFragment = new BookMarksPreviewFragment();// 目录tab的缩略图

    private HwSubTabWidget subTabWidget;
    private ViewPager viewPager;
    /**
     * True only after expand() has set the panel width to MATCH_PARENT; onDown and
     * onConfigurationChanged branch on it.
     */
    private boolean expanded;   // 点击拉展布局，标记缩略图和遮罩是否展开
    private LinearLayout expandLayout;
    /**
     * Pixel width of the collapsed panel, recomputed on every configuration change; it is the
     * lower clamp for dragging and the target of the collapse animation.
     */
    private int normalWidth;    // 缩略图默认宽度
    private View rootView;
    private View thumbnailRoot;
    private GestureDetector gestureDetector;    // 手势监听器
    /**
     * Panel width in pixels captured at touch-down; each scroll event measures its drag distance
     * from this base, not from the previous frame.
     */
    private int downWidth;
    private boolean readOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d("NoteThumbnailActivity", "onCreate");
        // Window flags are applied before super.onCreate and setContentView, so the window starts
        // with the fullscreen state that updateWindowFlags picks.
        updateWindowFlags();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_thumbnail);
        // Extras must be read before loadPages, which passes noteUuid, currentPage and
        // pageOrientation to the fragments.
        readIntentExtras();
        initViews();
        loadPages();
        // Runs last because it attaches the touch listener to expandLayout, which initViews looks
        // up.
        initGestures();
    }

    /**
     * 初始化views
     */
    private void initViews() {
        rootView = findViewById(R.id.root_view);
        thumbnailRoot = findViewById(R.id.thumbnail_root);
        rootView.setFocusable(false);
        rootView.setDefaultFocusHighlightEnabled(false);
        thumbnailRoot.setFocusable(false);
        thumbnailRoot.setDefaultFocusHighlightEnabled(false);

        subTabWidget = findViewById(R.id.thumbnail_subtab);
        viewPager = findViewById(R.id.thumbnail_viewpager);
        expandLayout = findViewById(R.id.expand_layout);

        // 设置屏幕点击事件，点击屏幕直接退出缩略图
        rootView.setOnClickListener(this::onRootClick);
        // 设置返回按钮点击事件，点击后直接退出缩略图
        ImageView backBtn = findViewById(R.id.btn_back);
        backBtn.setOnClickListener(this::onBackButtonClick);
        initSubTabs();
    }

    private void onRootClick(View v) {
        finish();
    }

    private void onBackButtonClick(View v) {
        finish();
    }

    /**
     * 初始化subTab和viewpager
     */
    private void initSubTabs() {
        // The adapter links the sub-tab widget to the view pager, so the first tab added (all
        // pages) is position 0 and bookmarks is position 1.
        HwSubTabFragmentPagerAdapter adapter = new HwSubTabFragmentPagerAdapter(this, viewPager, subTabWidget);
        adapter.addSubTab(subTabWidget
                        .newSubTab(getString(R.string.hinote_notes_thumbnail_all), this, "NoteThumbnailActivity"),
                allPagesFragment, null, true);
        adapter.addSubTab(subTabWidget
                        .newSubTab(getString(R.string.hinote_notes_thumbnail_bookmarks), this, "NoteThumbnailActivity"),
                bookmarksFragment, null, false);
    }

    /**
     * 读取前页启动thumbnail activity的intent数据
     */
    private void readIntentExtras() {
        SafeIntent safeIntent = new SafeIntent(getIntent());
        Bundle data = safeIntent.getExtras();
        if (data == null) {
            Logger.e("NoteThumbnailActivity", "data is null");
            return;
        }

        // The empty-string default covers a bundle without this key; the null case arises only
        // when the bundle itself is missing.
        noteUuid = data.getString("noteUuid", "");
        currentPage = data.getInt("currentPage", 1);
        pageOrientation = data.getInt("pageOrientation", 1);
        readOnly = data.getBoolean("note_read_only");
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /*
    加载文档页
     */
    private void loadPages() {
        // A single view model scoped to this activity is shared by both fragments, so they read
        // the same page data.
        BaseThumbnailViewModel thumbnailViewModel = new ViewModelProvider(this).get(BaseThumbnailViewModel.class);
        allPagesFragment.initData(noteUuid, currentPage, pageOrientation, thumbnailViewModel);
        bookmarksFragment.initData(noteUuid, currentPage, pageOrientation, thumbnailViewModel);
        // the loaded pages go to both tabs, as the editor's thumbnail portal hands them on
        thumbnailViewModel.getPageEntities().observe(this, pages -> {
            allPagesFragment.showPages(pages);
            bookmarksFragment.loadData(pages);
        });

        // normalWidth must be set before updateThumbnailWidth, which copies it into the panel's
        // layout params.
        normalWidth = ThumbnailUtils.getDefaultThumbnailWidth(this);
        updateThumbnailWidth();
    }

    private void updateThumbnailWidth() {
        ViewGroup.LayoutParams params = thumbnailRoot.getLayoutParams();
        params.width = normalWidth;
        thumbnailRoot.requestLayout();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initGestures() {
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                resizeOnScroll(e1, e2);
                // Returning false lets the detector keep reporting scroll events; the width has
                // already been changed.
                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                if (expanded) {
                    // When expanded, the width is MATCH_PARENT (a negative constant), so it is
                    // first replaced with the real root width in pixels; otherwise downWidth would
                    // hold that constant and the drag arithmetic would start from it.
                    ViewGroup.LayoutParams params = thumbnailRoot.getLayoutParams();
                    params.width = rootView.getWidth();
                    thumbnailRoot.requestLayout();
                }

                downWidth = thumbnailRoot.getLayoutParams().width;

                // Returning true makes handleExpandTouch consume ACTION_DOWN, so the view keeps
                // receiving the MOVE events that drive onScroll.
                return true;
            }
        });
        gestureDetector.setIsLongpressEnabled(false);
        expandLayout.setOnTouchListener(this::handleExpandTouch);
    }

    private boolean handleExpandTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // Release and cancel bypass the gesture detector and always finish in a settled state,
        // either snapped to a final width or animated there.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            toggleExpandCollapse();
            return true;
        }

        return gestureDetector.onTouchEvent(event);
    }

    private void resizeOnScroll(MotionEvent e1, MotionEvent e2) {
        int maxWidth = rootView.getWidth();

        ViewGroup.LayoutParams params = thumbnailRoot.getLayoutParams();
        // In a left-to-right layout, dragging left makes e1.x larger than e2.x and widens the
        // panel; RTL flips the sign. Example: downWidth 400, e1.x 500, e2.x 300 gives distance 200
        // and width 600, clamped to the range normalWidth to root width.
        int distance = (int) (e1.getX() - e2.getX());
        if (ScreenUtils.isRtlLayout()) {
            distance = -distance;
        }
        params.width = downWidth + distance;
        params.width = Math.min(params.width, maxWidth);
        // The max is applied after the min, so if the root is narrower than normalWidth the result
        // is normalWidth.
        params.width = Math.max(params.width, normalWidth);
        setPagePosition(params.width);
        thumbnailRoot.requestLayout();
    }

    private void setPagePosition(int width) {
        // The column count for both tabs is derived from the current drag width, so the grids
        // reflow while the user drags.
        allPagesFragment.setColumnCount(ThumbnailUtils.getSpanCountFromWidth(this, width));
        bookmarksFragment.setColumnCount(ThumbnailUtils.getSpanCountFromWidth(this, width));
    }

    private void toggleExpandCollapse() {
        int maxWidth = rootView.getWidth();
        ViewGroup.LayoutParams params = thumbnailRoot.getLayoutParams();

        // This check runs before the ratio, so a release at exactly the default width calls
        // collapse() directly without animating; collapse() leaves the width unchanged.
        if (params.width == normalWidth) {
            collapse();
            return;
        }

        // A release at exactly the root width calls expand() directly, which swaps the pixel width
        // for MATCH_PARENT.
        if (params.width == maxWidth) {
            expand();
            return;
        }

        float ratio = (float) params.width / (float) maxWidth;
        // The panel snaps to whichever end is nearer. Example: width 700 of root 1000 gives a
        // ratio of 0.7, so it animates to 1000 and then expands; a ratio of exactly 0.5 collapses.
        boolean isExpand = ratio > 0.5f;
        Logger.d("NoteThumbnailActivity", "startExpandOrCollapseAnim maxWidth:{0}, isExpand:{1}", maxWidth, isExpand);
        ValueAnimator animation;
        if (isExpand) {
            animation = ValueAnimator.ofInt(params.width, maxWidth);
            animation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    expand();
                }
            });
        } else {
            animation = ValueAnimator.ofInt(params.width, normalWidth);
            animation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    collapse();
                }
            });
        }
        animation.setDuration(200L);
        // Each frame writes into the same params object read above, so the animation resizes the
        // panel in place.
        animation.addUpdateListener(animationListener -> applyAnimatedWidth(params, animationListener));
        animation.start();
    }

    private void applyAnimatedWidth(ViewGroup.LayoutParams params, ValueAnimator animationListener) {
        // Guards the cast; ofInt animators yield Integer values, and frames with any other value
        // are skipped.
        if (animationListener.getAnimatedValue() instanceof Integer) {
            Logger.d("NoteThumbnailActivity", "animation.getAnimatedValue:{0}", animationListener.getAnimatedValue());
            params.width = (Integer) animationListener.getAnimatedValue();
            thumbnailRoot.requestLayout();
        }
    }

    private void expand() {
        Logger.d("NoteThumbnailActivity", "expand");

        ViewGroup.LayoutParams params = thumbnailRoot.getLayoutParams();
        // MATCH_PARENT rather than a pixel width lets the expanded panel follow the parent's size
        // when it changes, for example on rotation.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        thumbnailRoot.requestLayout();

        expanded = true;
        allPagesFragment.expand();
        bookmarksFragment.expand();
    }

    private void collapse() {
        Logger.d("NoteThumbnailActivity", "collapse");

        // The width is not touched here; callers reach collapse() only when the width is already
        // normalWidth, either directly or after the animation ends.
        expanded = false;
        allPagesFragment.collapse();
        bookmarksFragment.collapse();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        Logger.d("NoteThumbnailActivity", "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        updateWindowFlags();
        normalWidth = ThumbnailUtils.getDefaultThumbnailWidth(this);

        // An expanded panel already tracks the parent through MATCH_PARENT, so only a collapsed
        // panel needs the recomputed default width.
        if (!expanded) {
            ViewGroup.LayoutParams params = thumbnailRoot.getLayoutParams();
            params.width = normalWidth;
            thumbnailRoot.requestLayout();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSubTabSelected(HwSubTab hwSubTab, FragmentTransaction fragmentTransaction) {
        if (hwSubTab != null) {
            int position = hwSubTab.getPosition();
            viewPager.setCurrentItem(position);
            // The selected tab is recognised by its display text, not its position, before the
            // bookmarks-view report event is sent.
            if (TextUtils.equals(hwSubTab.getText(), getString(R.string.hinote_notes_thumbnail_bookmarks))) {
                HiNoteReportManager.getInstance().reportEvent(280);
            }
        }
    }

    @Override
    public void onSubTabUnselected(HwSubTab hwSubTab, FragmentTransaction fragmentTransaction) {

    }

    @Override
    public void onSubTabReselected(HwSubTab hwSubTab, FragmentTransaction fragmentTransaction) {

    }

    private void updateWindowFlags() {
        // On a tablet that is not in landscape the window becomes fullscreen; on phones, and on
        // tablets in landscape, the flag is cleared. This runs again on each configuration change.
        final boolean isLandscape = Utils.isTablet() && !ScreenUtils.isLandscape(this);
        if (isLandscape) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
