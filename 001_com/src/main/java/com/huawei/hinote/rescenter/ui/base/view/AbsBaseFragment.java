/*
 * Fragment base that inflates the subclass layout. In onViewCreated it lets the subclass set up
 * its views, then looks up the content layout, attaches retry and network-settings listeners, and
 * observes the shared network status. A connected status calls loadData and a disconnected one
 * shows the no-network state; the retry button also calls loadData. onResume and onPause report
 * visibility through an overridable hook.
 */
package com.huawei.hinote.rescenter.ui.base.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.network.NetworkStatusManager;
import com.huawei.hinote.rescenter.network.NetworkUtil;
import com.huawei.hinote.rescenter.ui.common.interfaces.PageContentState;
import com.huawei.hinote.rescenter.ui.common.widget.ContentLayout;

/**
 * 基类Fragment
 *
 */
public abstract class AbsBaseFragment extends Fragment implements PageContentState {
    private ContentLayout contentLayout;
    private Observer<Boolean> networkObserver;

    private void bindContentLayout(View view) {
        FragmentActivity activity = getActivity();
        // Without an attached activity nothing is wired, so the content layout stays null and the
        // show methods do nothing.
        if (activity == null) {
            return;
        }

        // 初始化内容布局
        contentLayout = view.findViewById(R.id.content_layout);
        if (contentLayout != null) {
            contentLayout.setRetryListener(this::onRetryClicked);
            contentLayout.setNetworkSettingListener(this::onNetworkSettingClicked);
        }

        // 注册网络变化监听
        networkObserver = this::onNetworkStatusChanged;
        // The owner is the fragment's view lifecycle, so the observer is removed when the view
        // is destroyed.
        NetworkStatusManager.getInstance().getNetworkStatus().observe(getViewLifecycleOwner(), networkObserver);
    }

    /**
     * 获取布局id,子类需实现
     *
     */
    protected abstract int getLayoutId();

    /**
     * 初始化view控件
     *
     * @param view
     *            view
     */
    protected abstract void initView(View view);

    public void showError() {
        if (contentLayout != null) {
            contentLayout.showError();
        }
    }

    public void showLoading() {
        if (contentLayout != null) {
            contentLayout.showLoading();
        }
    }

    public void showContent() {
        if (contentLayout != null) {
            contentLayout.showContent();
        }
    }

    public void showEmpty() {
        if (contentLayout != null) {
            contentLayout.showEmpty();
        }
    }

    public void showNoNetwork() {
        if (contentLayout != null) {
            contentLayout.showNetworkError();
        }
    }

    /**
     * 加载数据，子类需实现，并在网络恢复时自动调用。
     */
    protected abstract void loadData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * 处理网络变更，子类可重写
     *
     * @param isNetworkConnected
     *            网络状态
     */
    protected void onNetworkStatusChanged(Boolean isNetworkConnected) {
        // Called with the current status once observing starts and again on each change while the
        // view lifecycle is started, so the page reloads whenever the network comes back.
        if (isNetworkConnected) {
            // 自动重新加载数据
            loadData();
        } else {
            showNoNetwork();
        }
    }

    private void onRetryClicked(View view) {
        loadData();
    }

    private void onNetworkSettingClicked(View view) {
        // 跳转到设置界面
        NetworkUtil.openWifiSetting(getActivity());
    }

    @Override
    public void onDestroy() {
        // Null when bindContentLayout returned early for lack of an activity.
        if (networkObserver != null) {
            NetworkStatusManager.getInstance().getNetworkStatus().removeObserver(networkObserver);
        }

        if (contentLayout != null) {
            contentLayout.setRetryListener(null);
            contentLayout.setNetworkSettingListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs before the content layout is bound, so show calls made inside initView
        // have no effect.
        initView(view);
        bindContentLayout(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports true on every resume and false on every pause.
        onVisibleChanged(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        onVisibleChanged(false);
    }

    /**
     * 页面可见性变化，子类可重写
     *
     * @param isVisible 是否可见
     */
    protected void onVisibleChanged(Boolean isVisible) {
    }

    /**
     * 页面不可见时调用，子类可重写
     */
    protected void onPageInvisible() {
    }
}
