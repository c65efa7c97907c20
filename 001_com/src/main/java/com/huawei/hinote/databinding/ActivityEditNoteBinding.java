package com.huawei.hinote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.R;
import com.huawei.hinote.edit.toolbar.TextToolBarView;
import com.huawei.hinote.edit.toolbar.TitleBarView;
import com.huawei.hinote.edit.view.BottomNavigationBarView;
import com.huawei.hinote.edit.view.BrushToolBarView;
import com.huawei.hinote.edit.view.InkSideBarView;
import com.huawei.hinote.edit.view.SubToolBarView;
import com.huawei.hinote.edit.wavewheel.view.ArcContainerView;
import com.huawei.hinote.edit.wavewheel.view.ArcDetailContainerView;

/**
 * 便签编辑界面布局
 *
 */
public abstract class ActivityEditNoteBinding extends ViewDataBinding {
    @NonNull
    public final View amplifier;
    /**
     * arcDetailContainer 圆弧详情
     */
    @NonNull
    public final ArcDetailContainerView arcDetailContainer;
    /**
     * waveWheelView 圆弧
     */
    @NonNull
    public final ArcContainerView waveWheelView;
    /**
     * brushToolBar 笔刷工具栏
     */
    @NonNull
    public final BrushToolBarView brushToolBar;
    /**
     * 笔刷工具栏父布局
     */
    @NonNull
    public final FrameLayout brushToolBarParent;
    /**
     * editLayout 父容器布局
     */
    @NonNull
    public final ConstraintLayout editLayout;
    /**
     * thumbnailContainer 缩略图
     */
    @NonNull
    public final FrameLayout thumbnailContainer;
    /**
     * contentContainer 编辑框
     */
    @NonNull
    public final FrameLayout contentContainer;
    /**
     * lockLayout 锁
     */
    @NonNull
    public final View lockLayout;
    /**
     * 解锁布局
     */
    @NonNull
    public final ConstraintLayout llUnlock;
    /**
     * editRootLayout 包含安全提示与录音布局的容器
     */
    @NonNull
    public final ConstraintLayout editRootLayout;
    /**
     * titleBar 工具栏1
     */
    @NonNull
    public final TitleBarView titleBar;
    /**
     * 安全提示布局Binding
     */
    @NonNull
    public final LayoutQuickNoteSafetyTipBinding quickNoteTip;
    /**
     * recorderLayout 录音Binding
     */
    @NonNull
    public final RecorderViewLayoutBinding recorderLayout;
    /**
     * toolBarDivider 分隔线
     */
    @NonNull
    public final View toolBarDivider;
    /**
     * subToolBar 子工具栏
     */
    @NonNull
    public final SubToolBarView subToolBar;
    /**
     * textToolBar 文字工具栏
     */
    @NonNull
    public final TextToolBarView textToolBar;
    /**
     * spaceBottom 底部导航占位区域
     */
    @NonNull
    public final Space spaceBottom;
    /**
     * spaceLeft 左边导航占位区域
     */
    @NonNull
    public final Space spaceLeft;
    /**
     * spaceRight 右边导航占位区域
     */
    @NonNull
    public final Space spaceRight;
    /**
     * spaceTop 上边导航占位
     */
    @NonNull
    public final Space spaceTop;
    /**
     * versionHintsInk 画笔提示点
     */
    @NonNull
    public final View versionHintsInk;
    /**
     * versionHintsSmall 画笔提示点
     */
    @NonNull
    public final View versionHintsSmall;
    /**
     * partCursorView 部分兼容光标
     */
    @NonNull
    public final View partCursorView;

    /**
     * inkSideBar 墨水屏侧边栏
     */
    @NonNull
    public final InkSideBarView inkSideBar;

    /**
     * bottomNavigationBar 底部导航条占位
     */
    @NonNull
    public final BottomNavigationBarView bottomNavigationBar;

    /**
     * 构造带有ViewDataBinding组件能力的构造方法
     *
     * @param bindingComponent 绑定组件对象
     * @param view 待绑定的View
     * @param vararg 观察的本地字段数量
     * @param amplifier amplifier
     * @param arcDetailContainer arcDetailContainer 圆弧详情
     * @param waveWheelView waveWheelView 圆弧
     * @param brushToolBar brushToolBar 笔刷工具栏
     * @param brushToolBarParent 笔刷工具栏父布局
     * @param editLayout editLayout 父容器布局
     * @param thumbnailContainer thumbnailContainer 缩略图
     * @param contentContainer contentContainer 编辑框
     * @param lockLayout lockLayout 锁
     * @param llUnlock llUnlock 解锁布局
     * @param editRootLayout editRootLayout
     * @param titleBar titleBar 工具栏1
     * @param quickNoteTip quickNoteTip 安全提示Binding
     * @param recorderLayout recorderLayout 录音Binding
     * @param toolBarDivider toolBarDivider 分隔线
     * @param subToolBar subToolBar 子工具栏
     * @param textToolBar textToolBar 文字工具栏
     * @param spaceBottom spaceBottom 底部导航占位区域
     * @param spaceLeft spaceLeft 左边导航占位区域
     * @param spaceRight spaceRight 右边导航占位区域
     * @param spaceTop spaceTop 上边导航占位
     * @param versionHintsInk versionHintsInk 画笔提示点
     * @param versionHintsSmall versionHintsSmall 画笔提示点
     * @param partCursorView partCursorView 部分兼容光标
     * @param inkSideBar inkSideBar 墨水屏侧边栏
     * @param bottomNavigationBar bottomNavigationBar 底部导航条占位
     */
    protected ActivityEditNoteBinding(Object bindingComponent, View view, int vararg, View amplifier,
            ArcDetailContainerView arcDetailContainer, ArcContainerView waveWheelView, BrushToolBarView brushToolBar,
            FrameLayout brushToolBarParent, ConstraintLayout editLayout, FrameLayout thumbnailContainer,
            FrameLayout contentContainer, View lockLayout, ConstraintLayout llUnlock, ConstraintLayout editRootLayout,
            TitleBarView titleBar, LayoutQuickNoteSafetyTipBinding quickNoteTip,
            RecorderViewLayoutBinding recorderLayout, View toolBarDivider, SubToolBarView subToolBar,
            TextToolBarView textToolBar, Space spaceBottom, Space spaceLeft,
            Space spaceRight, Space spaceTop, View versionHintsInk, View versionHintsSmall,
            View partCursorView, InkSideBarView inkSideBar, BottomNavigationBarView bottomNavigationBar) {
        // vararg is the number of observed local fields given to ViewDataBinding. The
        // implementation passes 2, one per included binding.
        super(bindingComponent, view, vararg);
        // Fields are assigned in parameter order, and the subclass fills each slot by
        // bindings-array index. Swapping two parameters of the same type, such as the four Space
        // slots, still compiles but binds the wrong view.
        this.amplifier = amplifier;
        this.arcDetailContainer = arcDetailContainer;
        this.waveWheelView = waveWheelView;
        this.brushToolBar = brushToolBar;
        this.brushToolBarParent = brushToolBarParent;
        this.editLayout = editLayout;
        this.thumbnailContainer = thumbnailContainer;
        this.contentContainer = contentContainer;
        this.lockLayout = lockLayout;
        this.llUnlock = llUnlock;
        this.editRootLayout = editRootLayout;
        this.titleBar = titleBar;
        this.quickNoteTip = quickNoteTip;
        this.recorderLayout = recorderLayout;
        this.toolBarDivider = toolBarDivider;
        this.subToolBar = subToolBar;
        this.textToolBar = textToolBar;
        this.spaceBottom = spaceBottom;
        this.spaceLeft = spaceLeft;
        this.spaceRight = spaceRight;
        this.spaceTop = spaceTop;
        this.versionHintsInk = versionHintsInk;
        this.versionHintsSmall = versionHintsSmall;
        this.partCursorView = partCursorView;
        this.inkSideBar = inkSideBar;
        this.bottomNavigationBar = bottomNavigationBar;
    }

    /**
     * 获取数据绑定实例方法
     *
     * @param inflater 通过getLayoutInflater()获取
     * @return ActivityEditNoteBinding
     */
    @NonNull
    public static ActivityEditNoteBinding inflate(@NonNull LayoutInflater inflater) {
        // The default component may be null when none has been registered with DataBindingUtil.
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * 预留老接口方法
     *
     * @param inflater 通过getLayoutInflater()获取
     * @param component 绑定组件对象
     * @return ActivityEditNoteBinding
     */
    @Deprecated
    @NonNull
    public static ActivityEditNoteBinding inflateWithComponent(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with a null parent and attachToParent false. The returned root is attached
        // nowhere, so the caller must set it as content or add it to a parent.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_edit_note,
            null, false, component);
    }
}
