/*
 * Base fragment for notebook screens that builds an expanded, collapsible app bar above a
 * scrolling content area and keeps it in line with window mode, orientation and note count.
 * onAttach stores the host activity. onCreateView inflates the app bar layout, inserts it into the
 * container, and attaches the nested scroll content and a custom title view. initView sets up the
 * over-scroll layout, runs the subclass setup hooks, applies the app bar state, and opens either a
 * tablet side list or the phone category view. Subclasses fill in the abstract hooks and share the
 * protected view fields.
 */
package com.huawei.hinote.noteshelf;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.HiNoteAppBarUtil;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.ui.BaseFragment;
import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.common.utils.Utils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.sp.note.HomePageStateSp;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;
import com.huawei.hinote.noteshelf.viewmodel.impl.NoteViewModel;
import com.huawei.uikit.hwoverscrolllayout.widget.HwOverScrollLayout;

import huawei.android.widget.HwToolbar;
import huawei.android.widget.appbar.HwExpandedAppbarController;

/**
 * 笔记本基类，提供笔记本扩展标题栏
 */
@NotObfuscationPointCut
public abstract class NoteBookBaseFragment extends BaseFragment<NoteViewModel> {
    /**
     * Argument passed to the controller's getLayoutRes when the expanded app bar layout is
     * inflated.
     */
    private static final int NUMBER_TWO = 2;

    /**
     * Host activity, set in onAttach; it stays null until the fragment is attached, which is why
     * several methods check it first.
     */
    protected Activity mContext;

    protected View mContainerView;
    protected HwToolbar mHwToolbar;
    protected HwExpandedAppbarController mHwExpandedAppbarController;
    protected HwOverScrollLayout mHwOverScrollLayout;
    protected View mExtendAppbarLayout;
    protected View mAppbarLayout;
    protected TextView mExtendAppbarTitle;
    /**
     * Current category and layout mode are read once, when the instance is created, from the
     * cached home page state. They fall back to the all-notes category and grid layout when
     * nothing is stored.
     */
    protected String mHomeCategory = HomePageStateSp.getCachedQuery().getStringOrDefault("NOTE_CURRENT_CATEGORY", "allNoteCategoryUuid");
    protected String mLayoutMode = HomePageStateSp.getCachedQuery().getStringOrDefault("layoutMode", "Grid");
    protected String mTitle;
    protected boolean mIsShowSpinner = false;
    protected View mCustomTitleView;
    protected ImageButton mOpenCategoryButton;
    protected ScrollView mCategoryList;
    protected String mSubFoldTitle = "";
    private boolean mHasAnimation = true;
    /**
     * Sizes in dp for the toolbar's icon2 view: the width is always applied, the height only when
     * that view has no layout params yet.
     */
    private static final int ICON2_WIDTH_DP_VALUE = 36;
    private static final int ICON2_HEIGHT_DP_VALUE = 48;

    @Override
    protected int contentViewResId() {
        return R.layout.hinote_layout_fragment_note_book;
    }

    @Override
    protected Class<NoteViewModel> bindViewModel() {
        return NoteViewModel.class;
    }

    @Override
    protected void initView(@NonNull View view) {
        mContainerView = view;
        initOverScrollLayout();
        initParamsAndTools();
        initContentView();
        updateExtendAppbarState(getResources().getConfiguration());
        updateHwToolBarPadding();
        // The side category list starts open only on a tablet in landscape that is not a floating
        // window. Every other case gets the phone category view, hidden.
        if (Utils.isTablet() && ScreenUtils.isLandscape(getActivity())
                && !ScreenUtils.isFloatingWindow(getActivity())) {
            // 平板如果是横屏默认显示侧边栏
            initCategoryList(true);
        } else {
            initPhoneCategoryView(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The controller exists only when onCreateView had an inflater, so without it there is
        // nothing to configure.
        if (mHwExpandedAppbarController == null) {
            return;
        }
        // The title text goes to the custom title view through setToolbarNavigationIconAndTitle,
        // so the controller's own title is set to empty.
        mHwExpandedAppbarController.setTitle("");
        mHwExpandedAppbarController.setOnDragListener((offsetX, offsetY) -> {
            // Drags are ignored while the custom title view has no View parent, that is, before it
            // sits in the app bar hierarchy.
            if (!(mCustomTitleView.getParent() instanceof View)) {
                return;
            }
            handleOverScroll(HiNoteAppBarUtil.getExpandedStatus(mHwExpandedAppbarController));
        });
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mContext = context;
    }

    protected boolean isInMultiWindow() {
        Activity context = getActivity();
        // Without an activity, for example after detach, the fragment is treated as not in
        // multi-window.
        if (context == null) {
            return false;
        }

        return context.isInMultiWindowMode();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            Bundle savedInstanceState) {
        // The base class creates the root view, and the expanded app bar is grafted onto it before
        // it is returned.
        mContainerView = super.onCreateView(inflater, container, savedInstanceState);
        adaptPortExtendAppbar(inflater);
        return mContainerView;
    }

    /**
     * 适配扩展标题栏
     *
     * @param inflater LayoutInflater
     */
    private void adaptPortExtendAppbar(LayoutInflater inflater) {
        // A null inflater leaves the controller and all app bar fields null, and later null checks
        // on mHwExpandedAppbarController rely on this.
        if (inflater == null) {
            return;
        }
        mHwExpandedAppbarController = new HwExpandedAppbarController(getActivity());
        mExtendAppbarLayout = inflater
                .inflate(mHwExpandedAppbarController.getLayoutRes(NUMBER_TWO), null);
        // With splitting off, every pointer of a multi-touch gesture goes to the child that
        // received the first one.
        if (mExtendAppbarLayout instanceof ViewGroup) {
            ((ViewGroup) mExtendAppbarLayout).setMotionEventSplittingEnabled(false);
        }
        // The app bar id is looked up by name in a separate resource package at run time. If no
        // matching view is found, the background step is skipped.
        int resourceId = getResources().getIdentifier("appbar_layout", "id", "androidhwext");
        mAppbarLayout = mExtendAppbarLayout.findViewById(resourceId);
        if (mAppbarLayout != null) {
            mAppbarLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        //通过findviewbyid找到扩展标题的工程代码里面的根view
        View pageOne = mContainerView.findViewById(R.id.container);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Index 1 places the app bar after the container's first child, and ViewGroup.addView
        // needs the container to hold at least one child already for that index.
        if (pageOne instanceof ViewGroup) {
            //通过addview的方式，将扩展标题的布局add到代码中来
            ((ViewGroup) pageOne).addView(mExtendAppbarLayout, 1, layoutParams);
        }
        //设置扩展标题中滑动的内容布局
        HiNoteAppBarUtil.setAppBarContentView(mHwExpandedAppbarController,
                R.layout.hinote_note_nest_scroll_content, pageOne);
        // 这是扩展标题的主标题的view
        mCustomTitleView = inflater.inflate(R.layout.hinote_appbar_title_view, null);
        HiNoteAppBarUtil.setAppBarCustomView(mHwExpandedAppbarController, mCustomTitleView);
        mExtendAppbarTitle = mCustomTitleView.findViewById(R.id.extend_appbar_title);
        // The content description copies the title text as it was inflated from the layout.
        if (mContext != null && mContext.getResources() != null && mExtendAppbarTitle != null) {
            mCustomTitleView.setContentDescription(mExtendAppbarTitle.getText().toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Padding is re-checked on each resume, because window mode or display may differ from the
        // last time.
        updateHwToolBarPadding();
    }

    /**
     * 获取容器在窗口中的y坐标
     *
     * @return y
     */
    private int getContainerTop() {
        int[] timeLocations = new int[2];
        mContainerView.getLocationInWindow(timeLocations);
        return timeLocations[1];
    }

    /**
     * 将Toolbar的图标布局从其父布局中移除
     *
     * @param toolbar HwToolbar
     */
    protected static void removeToolbarIconLayoutParent(HwToolbar toolbar) {
        // Detaching lets the icon layout be added to another parent, since Android refuses to add
        // a view that still has one. A null toolbar, a null icon layout, or a parent that is not a
        // ViewGroup leaves everything unchanged.
        if (toolbar != null) {
            View iconLayout = toolbar.getIconLayout();
            ViewParent parent;
            if (iconLayout != null) {
                parent = iconLayout.getParent();
            } else {
                parent = null;
            }
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(iconLayout);
            }
        }
    }

    protected void setToolbarNavigationIconAndTitle() {
        if (mHwToolbar == null) {
            return;
        }
        // The cast reaches the platform Toolbar method, and a null icon removes the navigation
        // icon.
        ViewUtils.setTextSafely(mExtendAppbarTitle, mTitle);
        ((Toolbar) mHwToolbar).setNavigationIcon(null);
        View spinner = mHwToolbar.findViewById(android.R.id.icon2);
        if (spinner != null) {
            ViewGroup.LayoutParams layoutParams = spinner.getLayoutParams();
            // With existing params only the width changes, in place, and the height is kept.
            // Otherwise new params of 36 by 48 dp are made, which at density 3 is 108 by 144 px.
            if (layoutParams != null) {
                layoutParams.width = DimenUtils.dipToPx(mContext, ICON2_WIDTH_DP_VALUE);
            } else {
                spinner.setLayoutParams(
                        new ViewGroup.LayoutParams(DimenUtils.dipToPx(mContext, ICON2_WIDTH_DP_VALUE),
                                DimenUtils.dipToPx(mContext, ICON2_HEIGHT_DP_VALUE)));
            }
        }
    }

    /**
     * 根据笔记数量，展开或折叠标题栏
     */
    public void updateUiNoteCount() {
        if (mHwExpandedAppbarController == null) {
            return;
        }
        // Work is skipped when the fragment is not added to a host, since the activity and
        // resources are then unavailable.
        if (!isAdded() || getHost() == null) {
            return;
        }

        int noteCount = NotebookContainer.getInstance().getCategoryNoteCount(mHomeCategory);
        // In multi-window the app bar is collapsed without animation, made inactive and its
        // subtitle cleared, the same as updateExtendAppbarState.
        if (isInMultiWindow()) {
            HiNoteAppBarUtil.setAppBarExpanded(mHwExpandedAppbarController, false, false);
            HiNoteAppBarUtil.setAppBarActive(mHwExpandedAppbarController, false);
            mHwExpandedAppbarController.setSubTitle(null);
        } else {
            // The flag passed on comes from the current status: 0 gives true, any other value
            // false, so an empty category re-applies the present state instead of toggling it.
            boolean isExpanded =
                    (HiNoteAppBarUtil.getExpandedStatus(mHwExpandedAppbarController) == 0);
            // Only an empty category touches the expanded state; with notes present, only the
            // active flag is set.
            if (noteCount == 0) {
                HiNoteAppBarUtil.setAppBarExpanded(mHwExpandedAppbarController, isExpanded, mHasAnimation);
                if (!mHasAnimation) {
                    mHasAnimation = true;
                }
            }
            HiNoteAppBarUtil.setAppBarActive(mHwExpandedAppbarController, true);
        }
    }

    /**
     * 初始化参数和工具
     */
    protected abstract void initParamsAndTools();

    /**
     * 初始化ContentView
     */
    protected abstract void initContentView();

    /**
     * initView calls this with true only for a tablet in landscape outside a floating window.
     */
    protected abstract void initCategoryList(boolean isLandscapeOnTablet);

    protected abstract void initPhoneCategoryView(boolean isVisible);

    protected abstract void closeTagPopupWindow();

    /**
     * Receives the app bar's expanded status from the drag listener registered in
     * onActivityCreated.
     */
    protected abstract void handleOverScroll(int appbarSate);

    private void updateHwToolBarPadding() {
        // There is nothing to adjust before attach or before the root view exists.
        if (mContext == null || mContainerView == null){
            return;
        }
        // When multi-window optimisation is off, windows in multi-window mode keep their padding
        // untouched.
        if (!HiNoteUtils.multiWindowOptimization && HiNoteUtils.isInMultiWindowMode(mContext)){
            return;
        }
        //外接屏幕下不做上移
        if (!HiNoteUtils.isExternalDisplay(mContext) && !isInMultiWindow()){
            // External displays and multi-window keep their top padding. Otherwise, posting runs
            // the change later from the view's message queue, zeroing only the top padding and
            // keeping left, right and bottom.
            mContainerView.post(() -> {
                mContainerView.setPadding(mContainerView.getPaddingLeft(),0, mContainerView.getPaddingRight(),
                        mContainerView.getPaddingBottom());
            });
        }
    }

    private void initOverScrollLayout() {
        mHwOverScrollLayout = mContainerView.findViewById(R.id.notepad_layout);
        if (mHwOverScrollLayout != null) {
            // Lets children draw beyond the over-scroll layout's bounds.
            mHwOverScrollLayout.setClipChildren(false);
        }
        // Opts the fragment into options menu callbacks.
        setHasOptionsMenu(true);
    }

    /**
     * Every branch collapses the app bar without animation, and they differ only in whether it
     * stays active. It is inactive in multi-window (subtitle also cleared) and on a small screen
     * in landscape, and active otherwise.
     */
    private void updateExtendAppbarState(Configuration newConfig) {
        if (isInMultiWindow()) {
            HiNoteAppBarUtil.setAppBarExpanded(mHwExpandedAppbarController, false, false);
            HiNoteAppBarUtil.setAppBarActive(mHwExpandedAppbarController, false);
            mHwExpandedAppbarController.setSubTitle(null);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (HiNoteUtils.isSmallScreen(mContext)) {
                HiNoteAppBarUtil.setAppBarExpanded(mHwExpandedAppbarController, false, false);
                HiNoteAppBarUtil.setAppBarActive(mHwExpandedAppbarController, false);
            } else {
                HiNoteAppBarUtil.setAppBarExpanded(mHwExpandedAppbarController, false, false);
                HiNoteAppBarUtil.setAppBarActive(mHwExpandedAppbarController, true);
            }
        } else {
            HiNoteAppBarUtil.setAppBarExpanded(mHwExpandedAppbarController, false, false);
            HiNoteAppBarUtil.setAppBarActive(mHwExpandedAppbarController, true);
        }
    }

}
