/*
 * Hosts an auto-scrolling ViewPager and, when enabled, an indicator row beneath it, sizing the
 * pager from the current column grid. The adapter pads the real pages with virtual copies at both
 * ends. When a drag settles on one of those copies, the pager jumps without animation to the
 * matching real page, which lets the banner loop endlessly. Each page selection reports its bean
 * to the exposure callback and moves the indicator dot, and width changes recompute the pager
 * height and make the adapter re-pad and reload its pages. Callers set the adapter first, then
 * call refresh, which is where auto scrolling is started.
 */
package com.huawei.hinote.rescenter.ui.common.widget.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.columnsystem.BaseColumn;
import com.huawei.hinote.rescenter.ui.common.interfaces.ICallback;
import com.huawei.hinote.rescenter.ui.common.widget.banner.adapter.BannerPageAdapter;
import com.huawei.hinote.rescenter.ui.common.widget.banner.view.AutoScrollViewPager;
import com.huawei.hinote.rescenter.ui.common.widget.banner.view.IndicatorLayout;
import com.huawei.hinote.rescenter.ui.main.bean.SimpleContentListBean;
import com.huawei.hinote.rescenter.utils.Logger;

/**
 * 可自动滚动的横幅view
 *
 */
public class BannerView extends LinearLayout {
    private static final String TAG = "BannerView";

    private AutoScrollViewPager mViewPager;

    private IndicatorLayout mIndicatorLayout;

    private BannerPageAdapter mAdapter;

    private boolean mShowIndicator;

    private boolean mAutoLoop = true;

    private ICallback<SimpleContentListBean> mExposeCallback;

    private BaseColumn mColumn;

    /**
     * Last measured width. It starts at 0, so the first layout with a nonzero width always
     * triggers a height update.
     */
    private int mCachedWidth = 0;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initViews();
    }

    // 监听布局的改变，以更新viewpager的高度和adapter的布局
    private final OnLayoutChangeListener mLayoutChangeListener = (v, left, top, right, bottom, oldLeft,
        oldTop, oldRight, oldBottom) -> {
        // 重新获取当前的栅格参数
        mColumn = BaseColumn.fromContext(getContext());
        // 宽度没发生变化时不更新
        int width = right - left;
        if (width == mCachedWidth) {
            return;
        }

        // Cached before the height update so that the layout pass caused by the new height sees an
        // equal width and returns early.
        mCachedWidth = width;
        // 更新viewpager的高度
        updateViewPagerHeight();
        // The adapter may not be set yet. refreshLayout re-pads the pages and reloads their images
        // for the new column type.
        if (mAdapter != null) {
            mAdapter.refreshLayout();
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached and removed on detach, so a detached banner ignores
        // layout changes.
        addOnLayoutChangeListener(mLayoutChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeOnLayoutChangeListener(mLayoutChangeListener);
    }

    /**
     * 更新viewpager的高度
     *
     */
    public void updateViewPagerHeight() {
        // Reuses the existing params so their other fields stay as they are. setLayoutParams then
        // requests a layout with the new height.
        final ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
        params.height = computeViewPagerHeight();
        mViewPager.setLayoutParams(params);
    }

    /**
     * 刷新数据
     */
    public void refresh() {
        if (mAdapter == null) {
            Logger.warn(TAG, "mAdapter is null");
            return;
        }
        // Item index offscreenPageLimit is the first real page, because the indices below it are
        // the virtual head copies.
        mViewPager.setCurrentItem(mAdapter.getOffscreenPageLimit());
        // Keeps every page, real and virtual, alive in the pager. This is the ViewPager's own
        // limit, not the adapter's virtual-page count of the same name.
        mViewPager.setOffscreenPageLimit(mAdapter.getCount());
        updateIndicatorDots(mAdapter.getRealCount());
        // Auto scrolling is decided only here, so a banner that is given an adapter but never
        // refreshed does not auto scroll.
        updateAutoLoop();
    }

    /**
     * 设置banner对应的Adapter
     *
     * @param adapter adapter
     */
    public void setAdapter(BannerPageAdapter adapter) {
        // A null adapter is ignored and any previous adapter is kept.
        if (adapter == null) {
            Logger.warn(TAG, "adapter is null");
            return;
        }
        mAdapter = adapter;
        // Binds the adapter and selects the first real page. Auto scrolling waits for refresh.
        bindAdapter();
        mViewPager.setOffscreenPageLimit(mAdapter.getCount());
        updateIndicatorDots(mAdapter.getRealCount());
    }

    public void setBannerExposeCallback(ICallback<SimpleContentListBean> exposeCallback) {
        mExposeCallback = exposeCallback;
    }

    /**
     * 初始化指示器
     */
    private void initIndicator() {
        if (!mShowIndicator) {
            return;
        }

        // Vertical orientation stacks the indicator below the pager, which initViews adds first.
        setOrientation(LinearLayout.VERTICAL);
        mIndicatorLayout = new IndicatorLayout(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = getResources().getDimensionPixelOffset(R.dimen.dp_12);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        ViewGroup.LayoutParams internalLP = lp;
        addView(mIndicatorLayout, internalLP);
    }

    /**
     * 初始化viewpager
     */
    private void initViewPager() {
        mViewPager = new AutoScrollViewPager(getContext());
        // Clipping is turned off here and on the banner itself, so pages may draw beyond their
        // parents' bounds.
        mViewPager.setClipChildren(false);
        // The listener field is already assigned here, because field initializers run before the
        // constructor body that calls initViews.
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        // The height depends on mColumn, so readAttributes must run before this.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, computeViewPagerHeight());
        ViewGroup.LayoutParams internalLP = lp;
        addView(mViewPager, internalLP);
    }

    /**
     * Divides the usable grid width (total width minus a margin on each side, scaled by density)
     * by a ratio picked per column layout. Example: width 360, margin 16 and density 3 on four
     * columns give (360 - 32) * 3 / 5.09 = 193.3, truncated to 193 px.
     */
    private int computeViewPagerHeight() {
        float width;
        if (mColumn.isFourColumns()) {
            width = 5.09F;
        } else if (mColumn.isEightColumns()) {
            width = 5.081F;
        } else {
            width = 8.324F;
        }

        // 宽高比需要计算padding
        return (int) ((mColumn.getWidth() - mColumn.getLayoutMargin() * 2.0F) * mColumn.getDensity() / width);
    }

    private void updateIndicatorIndex(int currentIndex) {
        // The indicator exists only when bannerShowIndicator is true.
        if (mIndicatorLayout == null) {
            Logger.warn(TAG, "setIndicatorCurrentIndex mIndicatorLayout null");
            return;
        }
        mIndicatorLayout.setSelectedIndex(currentIndex);
    }

    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            handlePageScrollStateChange(state);
        }

        @Override
        public void onPageSelected(int position) {
            if (mAdapter == null) {
                return;
            }
            // The raw pager position includes virtual pages, so it is converted to the data index
            // before the bean is reported.
            if (mExposeCallback != null) {
                mExposeCallback.onResult(mAdapter.getBeanAt(mAdapter.toRealPosition(position)));
            }
            // toDisplayIndex mirrors the data index in right-to-left layouts before the dot is
            // selected.
            updateIndicatorIndex(mAdapter.toDisplayIndex(mAdapter.toRealPosition(position)));
        }
    };

    private void readAttributes(Context context, AttributeSet attrs) {
        // The column is read before the styled attributes because initViewPager needs it for the
        // height.
        mColumn = BaseColumn.fromContext(context);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BannerView);
        if (ta != null) {
            // Both flags default to true when the attribute is absent.
            mShowIndicator = ta.getBoolean(R.styleable.BannerView_bannerShowIndicator, true);
            mAutoLoop = ta.getBoolean(R.styleable.BannerView_bannerAutoLoop, true);
            ta.recycle();
        }
    }

    private void initViews() {
        initViewPager();
        initIndicator();
        setClipChildren(false);
        // mAdapter is still null during construction, so this binds nothing. setAdapter calls it
        // again.
        bindAdapter();
    }

    // 处理拖动完成后位置对齐
    private void handlePageScrollStateChange(int i) {
        if (mViewPager == null || mAdapter == null) {
            Logger.warn(TAG, "pageScrollStateChanged mViewPager or mAdapter is null");
            return;
        }

        // The jump happens only after a drag or animation has ended.
        if (i != ViewPager.SCROLL_STATE_IDLE) {
            return;
        }
        int currentPosition = mViewPager.getCurrentItem();

        // 当前位于头部的虚拟页时，跳转到对应的真实页
        if (currentPosition < mAdapter.getOffscreenPageLimit()) {
            // Example: 3 real pages and limit 1 give a count of 5, so settling on position 0 jumps
            // to 5 - 2 + 0 = 3, the last real page. Passing false makes the jump without
            // animation.
            int crossBoundaryPosition =
                mAdapter.getCount() - (mAdapter.getOffscreenPageLimit() << 1) + currentPosition;
            mViewPager.setCurrentItem(crossBoundaryPosition, false);
            Logger.info(TAG, "onPageScrollStateChanged setCurrentItem: {0}", crossBoundaryPosition);
        } else if (currentPosition >= mAdapter.getCount() - mAdapter.getOffscreenPageLimit()) {
            // 当前位于尾部的虚拟页时，跳转到对应的真实页
            int crossBoundaryPosition =
                currentPosition - (mAdapter.getCount() - (mAdapter.getOffscreenPageLimit() << 1));
            // With the same numbers, settling on position 4 (at least 5 - 1) jumps to 4 - (5 - 2)
            // = 1, the first real page.
            mViewPager.setCurrentItem(crossBoundaryPosition, false);
        } else {
            Logger.debug(TAG, "onPageScrollStateChanged can not need handlers");
        }
    }

    private void updateIndicatorDots(int indicatorNum) {
        if (mIndicatorLayout == null) {
            Logger.warn(TAG, "setIndicatorCurrentIndex setIndicatorDotNumber null");
            return;
        }

        // With zero real pages the indicator is hidden rather than left empty.
        mIndicatorLayout.setVisibility(indicatorNum == 0 ? GONE : VISIBLE);
        mIndicatorLayout.setIndicatorDotNumber(indicatorNum);

        // Relies on mAdapter being non-null, which both callers ensure first. It passes the data
        // index without the right-to-left mirroring that onPageSelected applies.
        updateIndicatorIndex(mAdapter.toRealPosition(mViewPager.getCurrentItem()));
    }

    private void updateAutoLoop() {
        // setCanTouch(false) applies whenever auto loop is off, there is no adapter, or there are
        // fewer than two real pages. Only otherwise is auto scrolling started.
        if (!mAutoLoop || mAdapter == null || mAdapter.getRealCount() < 2) {
            mViewPager.setCanTouch(false);
        } else {
            mViewPager.setCanTouch(true);
            mViewPager.startAutoScroll();
        }
    }

    private void bindAdapter() {
        if (mAdapter != null) {
            mViewPager.setAdapter(mAdapter);
            // Starts at the first real page, so there is a virtual page to swipe into on both
            // sides.
            mViewPager.setCurrentItem(mAdapter.getOffscreenPageLimit());
        }
    }

    /**
     * getType returns 1 for a click and 2 for an exposure.
     */
    public enum BiBannerType {
        /**
         * 点击
         */
        CLICKED(1),

        /**
         * 曝光
         */
        EXPOSE(2);

        BiBannerType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        private final int type;
    }
}
