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
import com.huawei.hinote.edit.view.BrushToolBarView;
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
     * arcDetailView 圆弧详情
     */
    @NonNull
    public final ArcDetailContainerView arcDetailView;
    /**
     * arcView 圆弧
     */
    @NonNull
    public final ArcContainerView arcView;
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
     * contentLayout 父容器布局
     */
    @NonNull
    public final ConstraintLayout contentLayout;
    /**
     * frameThumbnail 缩略图
     */
    @NonNull
    public final FrameLayout frameThumbnail;
    /**
     * layoutEditor 编辑框
     */
    @NonNull
    public final FrameLayout layoutEditor;
    /**
     * llLock 锁
     */
    @NonNull
    public final View llLock;
    /**
     * 解锁布局
     */
    @NonNull
    public final ConstraintLayout llUnlock;
    /**
     * rootLayout 包含安全提示与录音布局的容器
     */
    @NonNull
    public final ConstraintLayout rootLayout;
    /**
     * oneToolBar 工具栏1
     */
    @NonNull
    public final TitleBarView oneToolBar;
    /**
     * 安全提示布局Binding
     */
    @NonNull
    public final LayoutQuickNoteSafetyTipBinding safetyTipBinding;
    /**
     * recorderBinding 录音Binding
     */
    @NonNull
    public final RecorderViewLayoutBinding recorderBinding;
    /**
     * splitLine 分隔线
     */
    @NonNull
    public final View splitLine;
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
     * toolBarSpaceBottom 底部导航占位区域
     */
    @NonNull
    public final Space toolBarSpaceBottom;
    /**
     * toolBarSpaceLeft 左边导航占位区域
     */
    @NonNull
    public final Space toolBarSpaceLeft;
    /**
     * toolBarSpaceRight 右边导航占位区域
     */
    @NonNull
    public final Space toolBarSpaceRight;
    /**
     * toolBarSpaceTop 上边导航占位
     */
    @NonNull
    public final Space toolBarSpaceTop;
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
     * 构造带有ViewDataBinding组件能力的构造方法
     *
     * @param bindingComponent 绑定组件对象
     * @param view 待绑定的View
     * @param vararg 观察的本地字段数量
     * @param amplifier amplifier
     * @param arcDetailView arcDetailView 圆弧详情
     * @param arcView arcView 圆弧
     * @param brushToolBar brushToolBar 笔刷工具栏
     * @param brushToolBarParent 笔刷工具栏父布局
     * @param contentLayout contentLayout 父容器布局
     * @param frameThumbnail frameThumbnail 缩略图
     * @param layoutEditor layoutEditor 编辑框
     * @param llLock llLock 锁
     * @param llUnlock llUnlock 解锁布局
     * @param rootLayout rootLayout
     * @param oneToolBar oneToolBar 工具栏1
     * @param safetyTipBinding safetyTipBinding 安全提示Binding
     * @param recorderBinding recorderBinding 录音Binding
     * @param splitLine splitLine 分隔线
     * @param subToolBar subToolBar 子工具栏
     * @param textToolBar textToolBar 文字工具栏
     * @param toolBarSpaceBottom toolBarSpaceBottom 底部导航占位区域
     * @param toolBarSpaceLeft toolBarSpaceLeft 左边导航占位区域
     * @param toolBarSpaceRight toolBarSpaceRight 右边导航占位区域
     * @param toolBarSpaceTop toolBarSpaceTop 上边导航占位
     * @param versionHintsInk versionHintsInk 画笔提示点
     * @param versionHintsSmall versionHintsSmall 画笔提示点
     */
    protected ActivityEditNoteBinding(Object bindingComponent, View view, int vararg, View amplifier,
            ArcDetailContainerView arcDetailView, ArcContainerView arcView, BrushToolBarView brushToolBar,
            FrameLayout brushToolBarParent, ConstraintLayout contentLayout, FrameLayout frameThumbnail,
            FrameLayout layoutEditor, View llLock, ConstraintLayout llUnlock, ConstraintLayout rootLayout,
            TitleBarView oneToolBar, LayoutQuickNoteSafetyTipBinding safetyTipBinding,
            RecorderViewLayoutBinding recorderBinding, View splitLine, SubToolBarView subToolBar,
            TextToolBarView textToolBar, Space toolBarSpaceBottom, Space toolBarSpaceLeft,
            Space toolBarSpaceRight, Space toolBarSpaceTop, View versionHintsInk, View versionHintsSmall) {
        // vararg is the number of observed local fields given to ViewDataBinding. The
        // implementation passes 2, one per included binding.
        super(bindingComponent, view, vararg);
        // Fields are assigned in parameter order, and the subclass fills each slot by
        // bindings-array index. Swapping two parameters of the same type, such as the four Space
        // slots, still compiles but binds the wrong view.
        this.amplifier = amplifier;
        this.arcDetailView = arcDetailView;
        this.arcView = arcView;
        this.brushToolBar = brushToolBar;
        this.brushToolBarParent = brushToolBarParent;
        this.contentLayout = contentLayout;
        this.frameThumbnail = frameThumbnail;
        this.layoutEditor = layoutEditor;
        this.llLock = llLock;
        this.llUnlock = llUnlock;
        this.rootLayout = rootLayout;
        this.oneToolBar = oneToolBar;
        this.safetyTipBinding = safetyTipBinding;
        this.recorderBinding = recorderBinding;
        this.splitLine = splitLine;
        this.subToolBar = subToolBar;
        this.textToolBar = textToolBar;
        this.toolBarSpaceBottom = toolBarSpaceBottom;
        this.toolBarSpaceLeft = toolBarSpaceLeft;
        this.toolBarSpaceRight = toolBarSpaceRight;
        this.toolBarSpaceTop = toolBarSpaceTop;
        this.versionHintsInk = versionHintsInk;
        this.versionHintsSmall = versionHintsSmall;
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
