/*
 * FrameLayout that overlays the page content with four state views: loading, empty data, load
 * error with retry, and network unavailable. Each public show method passes one combination of
 * flags to updateStatus. updateStatus sets all four views every time, so exactly the chosen state
 * is visible and the rest are hidden. State views are inflated lazily on first use and kept
 * afterwards. The network view sits at Z 4, above the other three at Z 1. The empty and error
 * states are skipped while the shared network status is not known to be available. Click listeners
 * set by the page are read at click time, so they may be set before or after the views exist.
 */
package com.huawei.hinote.rescenter.ui.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.network.NetworkStatusManager;
import com.huawei.hinote.rescenter.ui.common.interfaces.PageContentState;
import com.huawei.hinote.rescenter.utils.Logger;

/*
 *  页面内容布局
 *  管理以下状态视图：
 *      1. 加载中视图
 *      2. 空数据视图
 *      3. 加载失败重试视图
 *      4. 网络不可用视图
 * */
public class ContentLayout extends FrameLayout implements PageContentState {

    /**
     * Read from the emptyDataImage attribute; 0 means none was given and the layout's default
     * image stays.
     */
    private final int emptyDataImageRes;

    private LayoutInflater inflater;

    private View errorView; // 加载失败重试 ，R.layout.rc_request_error_view

    private View emptyView; // 没有数据显示的布局，R.layout.rc_request_no_data_view

    private View loadingView; // 加载中布局

    private View networkView; // 网络不可用页面

    private OnClickListener networkSettingListener; // 网络不可用-跳转系统网络设置

    private OnClickListener retryListener; // 重试按钮监听器

    public ContentLayout(@NonNull Context context) {
        this(context, null);
    }

    public ContentLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContentLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 读取自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ContentLayout);
        emptyDataImageRes = typedArray.getResourceId(R.styleable.ContentLayout_emptyDataImage, 0);
        typedArray.recycle();
        init();
    }

    private void init() {
        inflater = LayoutInflater.from(getContext());
        // Gives every ContentLayout the same fixed id.
        setId(R.id.content_layout);
    }

    /**
     * Reads the field on each click, so a listener set after the view was inflated still takes
     * effect, and a null listener makes the button do nothing.
     */
    private void onNetworkSettingClick(View view) {
        if (networkSettingListener != null) {
            networkSettingListener.onClick(view);
        }
    }

    private void onRetryClick(View view) {
        if (retryListener != null) {
            retryListener.onClick(view);
        }
    }

    // 状态改变统一入口
    private void updateStatus(boolean isNetworkError, boolean isDataError, boolean isDataEmpty, boolean isLoading) {
        setNetworkStatus(!isNetworkError);
        setRequestError(isDataError);
        setRequestDataEmpty(isDataEmpty);
        setLoadingStatus(isLoading);
        Logger.debug("ContentLayout", "isNetworkError: {0}, isDataError: {1}, isDataEmpty: {2}, isLoading: {3}",
                isNetworkError, isDataError, isDataEmpty, isLoading);
    }

    private void setLoadingStatus(boolean isShow) {
        if (loadingView == null) {
            // Inflated with this as parent only for layout params, then added explicitly; Z 1
            // raises it above normal content children.
            loadingView = inflater.inflate(R.layout.rc_common_more_loading, this, false);
            loadingView.setZ(1);
            addView(loadingView);
        }
        loadingView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    // 参数为true表示网络可用，此时隐藏网络不可用视图
    private void setNetworkStatus(boolean isShow) {
        if (networkView == null) {
            networkView = inflater.inflate(R.layout.rc_network_not_available_view,
                    this, false);
            networkView.findViewById(R.id.button_setting_network)
                    .setOnClickListener(view -> ContentLayout.this.onNetworkSettingClick(view));
            // Z 4 is above the Z 1 of the other state views, so it covers them if more than one
            // were visible.
            networkView.setZ(4); // 置于其他状态视图之上
            addView(networkView);
        }
        networkView.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    private void setRequestDataEmpty(boolean isShow) {
        if (emptyView == null) {
            emptyView = inflater.inflate(R.layout.rc_request_no_data_view, this, false);
            // 设置自定义图片资源
            if (emptyDataImageRes > 0) {
                ImageView imgNoData = emptyView.findViewById(R.id.img_no_data);
                if (imgNoData != null) {
                    imgNoData.setImageResource(emptyDataImageRes);
                }
            }
            emptyView.setZ(1); // 要放在子布局的最上层
            addView(emptyView);
        }
        emptyView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void setRequestError(boolean isShow) {
        if (errorView == null) {
            errorView = inflater.inflate(R.layout.rc_request_error_view, this, false);
            errorView.findViewById(R.id.button_retry)
                    .setOnClickListener(view -> ContentLayout.this.onRetryClick(view));
            errorView.setZ(1); // 要放在子布局的最上层
            addView(errorView);
        }
        errorView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides all four state views so the ordinary children show through.
     */
    public void showContent() {
        updateStatus(false, false, false, false);
    }

    public void showEmpty() {
        // A null value, meaning the status is not yet known, counts as unavailable. In that case
        // the call is ignored and whatever state was shown before stays.
        Boolean available = NetworkStatusManager.getInstance().getNetworkStatus().getValue();
        if (!Boolean.TRUE.equals(available)) {
            Logger.warn("ContentLayout", "network is unavailable, not set data empty");
            return;
        }
        updateStatus(false, false, true, false);
    }

    /**
     * Same network gate as showEmpty, so an error is shown only when the network is known to be
     * up; otherwise the earlier state, for example the network view, remains.
     */
    public void showError() {
        Boolean available = NetworkStatusManager.getInstance().getNetworkStatus().getValue();
        if (!Boolean.TRUE.equals(available)) {
            Logger.warn("ContentLayout", "network is unavailable, not set data error");
            return;
        }
        updateStatus(false, true, false, false);
    }

    public void showLoading() {
        updateStatus(false, false, false, true);
    }

    public void showNetworkError() {
        updateStatus(true, false, false, false);
    }

    public void setNetworkSettingListener(OnClickListener networkSettingListener) {
        this.networkSettingListener = networkSettingListener;
    }

    public void setRetryListener(OnClickListener retryListener) {
        this.retryListener = retryListener;
    }
}
