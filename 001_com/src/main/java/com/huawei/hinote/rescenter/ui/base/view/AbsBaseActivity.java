/*
 * Activity base that drives the page lifecycle for subclasses. onCreate resolves the column
 * layout, calls the subclass init, then wires the content layout, the status bar padding and two
 * LiveData observers, one for network status and one for login status. Network changes either call
 * loadData or switch the content layout to the no-network state, and any login-status emission
 * finishes the activity. On high-density displays getResources returns a cached copy with font
 * scale fixed at 1.0 and a shared density, rebuilt after a configuration change. onResume closes
 * the page when the bridge check fails.
 */
package com.huawei.hinote.rescenter.ui.base.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.huawei.hinote.common.utils.CommonUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.RcAppManager;
import com.huawei.hinote.rescenter.columnsystem.BaseColumn;
import com.huawei.hinote.rescenter.network.NetworkStatusManager;
import com.huawei.hinote.rescenter.network.NetworkUtil;
import com.huawei.hinote.rescenter.ui.common.interfaces.PageContentState;
import com.huawei.hinote.rescenter.ui.common.widget.ContentLayout;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.uitools.UiUtils;

/**
 * 基类Activity
 *
 */
public abstract class AbsBaseActivity extends FragmentActivity implements PageContentState {
    protected Resources baseResources;
    protected BaseColumn column;
    private ContentLayout contentLayout;
    /**
     * Set in attachBaseContext before any getResources call; decides whether the adjusted
     * resources are used.
     */
    private boolean highDensity = false;

    private final Observer<Boolean> networkObserver = this::onNetworkStatusChanged;

    private final Observer<Boolean> logoutObserver = isLogout -> onLogout(isLogout);

    private void applyStatusBarPadding(View root) {
        if (root == null) {
            return;
        }
        int statusBarHeight = UiUtils.getStatusBarHeight(this);
        root.setPadding(0, statusBarHeight, 0, 0);
    }

    private Resources getBaseResource() {
        // Rebuilt on first use and after onConfigurationChanged marks the cache dirty; otherwise
        // the same Resources instance is returned.
        if (baseResources == null || resourcesDirty) {
            // super.getResources is used so this lookup does not recurse into the override below.
            Configuration config = super.getResources().getConfiguration();
            // 固定字体缩放，并使用统一的显示密度
            config.fontScale = 1.0F;
            config.densityDpi = CommonUtils.getDisplayDensity();
            baseResources = createConfigurationContext(config).getResources();
            resourcesDirty = false;
        }
        return baseResources;
    }

    private void initContentAndObservers() {
        // 初始化内容布局
        contentLayout = findViewById(R.id.content_layout);
        if (contentLayout != null) {
            contentLayout.setRetryListener(this::onRetryClicked);
            contentLayout.setNetworkSettingListener(this::onNetworkSettingClicked);
        }

        // 设置状态栏内容颜色
        UiUtils.applyWindowTheme(this, getWindow(), ContextCompat.getColor(this, R.color.rc_main_background));
        applyStatusBarPadding(getRootView());

        // 注册网络变化监听
        // 先同步当前网络状态，避免错过通知
        boolean isNetworkConnected = NetworkUtil.isNetworkConnected(this);

        // The shared status may be stale or null, so it is corrected to the live check before
        // observing, and the observer then receives the corrected value. For example, a null value
        // with a connected network compares false against true and is overwritten with true.
        Boolean lastStatus = NetworkStatusManager.getInstance().getNetworkStatus().getValue();
        if (Boolean.TRUE.equals(lastStatus) != isNetworkConnected) {
            NetworkStatusManager.getInstance().getNetworkStatus().setValue(isNetworkConnected);
            Logger.info("AbsBaseActivity", "set the same network status:{0}", isNetworkConnected);
        }
        // Bound to this activity's lifecycle, so callbacks arrive only while it is at least
        // started; onDestroy also removes the observer explicitly.
        NetworkStatusManager.getInstance().getNetworkStatus().observe(this, networkObserver);

        // 登录状态监听
        RcAppManager.loginStatusLiveData.observe(this, logoutObserver);
    }

    protected void closeActivity() {
        finish();
    }

    protected abstract int getLayoutId();

    protected abstract View getRootView();

    protected abstract void init();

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

    /**
     * 处理网络变更，子类可重写
     *
     * @param isNetworkConnected
     *            网络状态
     */
    protected void onNetworkStatusChanged(boolean isNetworkConnected) {
        // Subclasses get the visibility hook first, then either a reload on reconnect or the
        // no-network state.
        setNetworkUnavailableVisible(isNetworkConnected);
        if (isNetworkConnected) {
            // 自动重新加载数据
            loadData();
        } else {
            showNoNetwork();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // 是否为高密度
        highDensity = newBase.getResources().getDisplayMetrics().density > DimenUtils.baseDensity;

        super.attachBaseContext(newBase);
    }

    @Override
    public Resources getResources() {
        // At or below the base density the platform resources are returned unchanged.
        if (!highDensity) {
            return super.getResources();
        }
        return getBaseResource();
    }

    /**
     * Starts true so the first getBaseResource call builds the cache.
     */
    private boolean resourcesDirty = true;

    /**
     * 发生重复点击的时候，对于额外的点击事件，可以重写onBaseClick进行过滤
     *
     * @param view
     *            view
     */
    public void onBaseClick(View view) {
        if (view == null) {
            Logger.debug("AbsBaseActivity", "onclick is warn");
            return;
        }
        int id = view.getId();
        // Only the navigation back view closes the page here; subclasses extend this for other
        // ids.
        if (id == R.id.rc_layout_navigation_back) {
            closeActivity();
        } else {
            Logger.debug("AbsBaseActivity", "click not button");
        }
    }

    private void onRetryClicked(View view) {
        loadData();
    }

    private void onNetworkSettingClicked(View view) {
        // 跳转到设置界面
        NetworkUtil.openWifiSetting(this);
    }

    private void onLogout(Boolean isLogout) {
        // 退出登录
        Logger.info("AbsBaseActivity", "is logout and exit");
        finish();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Marked before super so any resource lookup after the change rebuilds with the new
        // configuration.
        resourcesDirty = true;
        super.onConfigurationChanged(newConfig);
        column = BaseColumn.fromConfiguration(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle state) {
        super.onCreate(state);
        // Resolved before init so subclasses can read column during their own setup.
        column = BaseColumn.fromContext(this);
        // init runs first because initContentAndObservers looks up content_layout and
        // getRootView, which init must already have set up.
        init();
        initContentAndObservers();
    }

    @Override
    protected void onDestroy() {
        // The same observer instances registered in initContentAndObservers are removed, and the
        // content layout's listeners are cleared so it no longer references this activity.
        NetworkStatusManager.getInstance().getNetworkStatus().removeObserver(networkObserver);
        RcAppManager.loginStatusLiveData.removeObserver(logoutObserver);

        if (contentLayout != null) {
            contentLayout.setRetryListener(null);
            contentLayout.setNetworkSettingListener(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, not only at creation, so the page closes whenever the bridge
        // reports failure.
        if (!RcAppManager.getBaseBridge().isSuccess()) {
            Logger.info("AbsBaseActivity", "check not support material mart");
            closeActivity();
        }
    }

    /**
     * 网络状态变化时更新网络不可用提示，子类可重写
     *
     * @param isNetworkAvailable 网络是否可用
     */
    protected void setNetworkUnavailableVisible(boolean isNetworkAvailable) {
    }
}
