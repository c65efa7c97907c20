/*
 * Presents the handwriting title bar by delegating to TitleBarPresenter; each of the six
 * overridden handlers calls its parent version unchanged, so the overrides exist only to carry the
 * RepeatClickEvent annotation with a 300 interval. The context and title bar view go straight to
 * the parent constructor.
 */
package com.huawei.hinote.edit.presenter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hinote.edit.toolbar.ITitleBar;

/**
 * 手写标题栏业务层
 */
@NotObfuscationPointCut
public class InkTitleBarPresenter extends TitleBarPresenter {
    /**
     * 构造函数
     *
     * @param context  上下文
     * @param titleBar 手写标题栏视图
     */
    public InkTitleBarPresenter(@NonNull Context context, @NonNull ITitleBar titleBar) {
        super(context, titleBar);
    }

    /**
     * Java does not inherit method annotations, so removing an override removes this annotation
     * from that handler.
     */
    @Override
    @RepeatClickEvent(timeInterval = 300)
    public void onBackClick(View view) {
        //调用父类的方法
        super.onBackClick(view);
    }

    @Override
    @RepeatClickEvent(timeInterval = 300)
    public void onNoteTitleClick(View view) {
        //调用父类的方法
        super.onNoteTitleClick(view);
    }

    @Override
    @RepeatClickEvent(timeInterval = 300)
    public void onMoreClick(View view) {
        //调用父类的方法
        super.onMoreClick(view);
    }

    @Override
    @RepeatClickEvent(timeInterval = 300)
    public void onAddClick(View view) {
        //调用父类的方法
        super.onAddClick(view);
    }

    @Override
    @RepeatClickEvent(timeInterval = 300)
    public void onThumbnailClick(View view) {
        //调用父类的方法
        super.onThumbnailClick(view);
    }

    /**
     * Unlike the other handlers, lock takes no view argument, yet it carries the same 300
     * interval.
     */
    @Override
    @RepeatClickEvent(timeInterval = 300)
    public void onLockClick() {
        //调用父类的方法
        super.onLockClick();
    }
}
