/*
 * A plain view whose height and visibility are copied from the system navigation bar on request;
 * hide forces it gone.
 */
package com.huawei.hinote.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hinote.common.utils.resource.NavigationBarUtils;

/**
 * 编辑界面底部导航条占位：高度跟随系统导航条
 */
public class BottomNavigationBarView extends View {
    public BottomNavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 隐藏底部导航条占位
     */
    public void hide() {
        setVisibility(GONE);
    }

    /**
     * 按系统导航条更新占位高度
     *
     * @param isImmediately 是否立即更新，否则在下一帧更新
     */
    public void updateNavigationBar(boolean isImmediately) {
        // One update serves both paths, so immediate and deferred calls behave alike.
        Runnable update = () -> {
            ViewGroup.LayoutParams params = getLayoutParams();
            // Without layout params the view has no parent layout yet, and the update is skipped
            // rather than retried.
            if (params == null) {
                return;
            }
            boolean isShowing = NavigationBarUtils.isNavigationBarShowing(getContext());
            // When the bar is hidden, height 0 goes together with GONE, so the placeholder takes
            // no space.
            params.height = isShowing ? NavigationBarUtils.getNavigationBarHeight(getContext()) : 0;
            setLayoutParams(params);
            setVisibility(isShowing ? VISIBLE : GONE);
        };
        if (isImmediately) {
            update.run();
        } else {
            // post runs the update on the UI thread after the current message, once the view is
            // attached.
            post(update);
        }
    }
}
