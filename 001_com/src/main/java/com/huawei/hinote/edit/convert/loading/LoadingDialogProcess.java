package com.huawei.hinote.edit.convert.loading;

import android.app.Activity;

/**
 * LoadingDialogProcess
 */
public interface LoadingDialogProcess {
    /**
     * 弹框消失后执行指定操作
     */
    interface OnDismissedListener {
        /**
         * 对话框消失时调用
         */
        void onDismissed();
    }

    /**
     * 关闭loading框
     */
    void dismiss();

    /**
     * 显示loading框
     *
     * @param activity 当前activity
     * @param tipId 提示语id
     */
    void showLoading(Activity activity, int tipId);

    /**
     * 关闭loading框之后执行任务，回调在主线程
     *
     * @param listener 监听
     */
    void dismissDialog(OnDismissedListener listener);
}
