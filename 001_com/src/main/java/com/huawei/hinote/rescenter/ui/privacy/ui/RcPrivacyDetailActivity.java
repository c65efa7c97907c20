/*
 * Shows the version history of the privacy statement and the user agreement. loadData shows a
 * loading state and asks the view model to query versions. The two LiveData flags observed in
 * initView then switch the screen to error or to content. On success, setupContent fills in the
 * last-update date and binds two lists, each with a VersionAdapter that shares this activity's
 * date format. The observers are held in fields so onDestroy can unregister the same instances
 * that initView registered.
 */
package com.huawei.hinote.rescenter.ui.privacy.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hinote.common.utils.ui.recycler.HiLinearLayoutManager;
import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.databinding.ActivityRcPrivacyDetailBinding;
import com.huawei.hinote.rescenter.ui.base.view.MvvmActivity;
import com.huawei.hinote.rescenter.ui.main.viewmodel.RcPrivacyDetailViewModel;
import com.huawei.hinote.rescenter.ui.privacy.utils.PrivacyConst;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class RcPrivacyDetailActivity extends MvvmActivity<ActivityRcPrivacyDetailBinding, RcPrivacyDetailViewModel> {

    /**
     * A single formatter built from PrivacyConst.FORMAT_DATE is handed to both adapters, so the
     * header date and every row date use the same pattern and locale.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(PrivacyConst.FORMAT_DATE, Locale.getDefault());

    /**
     * The Boolean payload is not inspected, so any value posted to the error flag leads to
     * showError.
     */
    private final Observer<Boolean> errorObserver = errorData -> onDataError(errorData);

    /**
     * Likewise, any value posted to the data flag, true or false, leads to setupContent.
     */
    private final Observer<Boolean> dataObserver = success -> onDataSuccess(success);

    private void onDataSuccess(Boolean success) {
        Logger.info(PrivacyConst.TAG_PRIVACY_DETAIL_ACTIVITY, "data success");
        setupContent();
    }

    private void setupContent() {
        showContent();

        // 设置更新日期文本内容
        Object[] objects = new Object[]{TimeUtil.formatDate(getBaseContext(), dateFormat,
            viewModel.getLastUpdateTime())};
        // The formatted date is the only format argument, so it fills the single placeholder of
        // the update-date string resource.
        getBinding().lastUpdateDate.setText(
                getResources().getString(R.string.hinote_protocol_update_date, objects));

        // 设置声明回收列表数据显示
        getBinding().recycleStatement.setLayoutManager(
                new HiLinearLayoutManager(this));
        // The false flag makes row taps in this list open privacy-statement URLs.
        getBinding().recycleStatement.setAdapter(
                new VersionAdapter(this, viewModel.getPrivacyStatementVersionList(), false, dateFormat));

        // 设置协议回收列表数据显示
        getBinding().recycleAgreements.setLayoutManager(
                new HiLinearLayoutManager(this));
        // The true flag makes row taps in this list open terms URLs.
        getBinding().recycleAgreements.setAdapter(
                new VersionAdapter(this, viewModel.getUserAgreementVersionList(), true, dateFormat));
    }

    private void onDataError(Boolean errorData) {
        Logger.info(PrivacyConst.TAG_PRIVACY_DETAIL_ACTIVITY, "data error");
        showError();
    }

    @Override
    protected void loadData() {
        // The loading state stays until one of the flags observed in initView emits.
        showLoading();
        viewModel.queryPrivacyVersion();
    }

    @Override
    @NonNull
    protected RcPrivacyDetailViewModel createViewModel() {
        // The provider is scoped to this activity, so the same view model instance survives
        // configuration changes.
        return new ViewModelProvider(this).get(RcPrivacyDetailViewModel.class);
    }

    @Override
    protected void initView() {
        // 加载网络数据失败
        viewModel.getErrorDataFlag().observe(this, errorObserver);
        // 加载网络数据成功
        viewModel.getDataFlag().observe(this, dataObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal only works because these are the exact instances passed to observe; a fresh
        // lambda here would not match.
        viewModel.getErrorDataFlag().removeObserver(errorObserver);
        viewModel.getDataFlag().removeObserver(dataObserver);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rc_privacy_detail;
    }

    @Override
    protected View getRootView() {
        return getBinding().rootLayout;
    }
}
