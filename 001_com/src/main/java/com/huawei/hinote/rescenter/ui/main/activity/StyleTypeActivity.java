/*
 * Shows one resource page as a vertical list of column styles. loadData reads the page id from the
 * launching intent and asks StyleTypeViewModel to fetch it through QueryPageApi. The view model
 * posts either the page data or an error flag to LiveData. The two observers registered in
 * initView then switch the screen to content, empty or error state. A BiParam shared with the
 * column adapter carries the page id and title.
 */
package com.huawei.hinote.rescenter.ui.main.activity;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hinote.common.utils.ui.recycler.HiLinearLayoutManager;
import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.databinding.RcActivityStyleTypeBinding;
import com.huawei.hinote.rescenter.network.client.base.bean.ErrorData;
import com.huawei.hinote.rescenter.network.client.operation.QueryPageApi;
import com.huawei.hinote.rescenter.ui.base.view.MvvmActivity;
import com.huawei.hinote.rescenter.ui.base.viewmodel.AbsBaseViewModel;
import com.huawei.hinote.rescenter.ui.common.style.ColumnStyleAdapter;
import com.huawei.hinote.rescenter.ui.common.style.ColumnStyleRecyclerView;
import com.huawei.hinote.rescenter.ui.main.bean.BaseInfoBean;
import com.huawei.hinote.rescenter.ui.main.bean.PageBean;
import com.huawei.hinote.rescenter.ui.main.bean.PageListBean;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.bireport.BiParam;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.Optional;

/**
 * StyleType
 *
 */
public class StyleTypeActivity extends MvvmActivity<RcActivityStyleTypeBinding, StyleTypeActivity.StyleTypeViewModel> {
    /**
     * The adapter created in initView holds this same instance; loadData fills in the page id and
     * pageObserver the page name.
     */
    private final BiParam biParam = new BiParam();

    private final Observer<PageListBean> pageObserver = new Observer<PageListBean>() {
        @Override
        public void onChanged(PageListBean pageListBean) {
            // A null value, such as a successful response carrying no data, shows the empty state.
            if (pageListBean == null) {
                showEmpty();
                return;
            }

            showContent();

            // A missing base info or title makes the map step yield an empty Optional, so the
            // title falls back to an empty string rather than throwing.
            String title = Optional.of(pageListBean)
                    .map(PageListBean::getBaseInfo)
                    .map(BaseInfoBean::getTitle)
                    .orElse("");
            updateTitle(title);

            biParam.setPageName(title);
            adapter.setDataList(pageListBean.getColumnList());
        }
    };

    private final Observer<Boolean> errorObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean isError) {
            // The posted value is not read; any delivery shows the error state.
            showError();
        }
    };

    private ColumnStyleAdapter adapter;

    @Override
    protected void loadData() {
        SafeIntent intent = new SafeIntent(getIntent());
        String pageId = intent.getStringExtra("pageId");

        // A missing or empty pageId shows the error state without sending any request.
        if (TextUtils.isEmpty(pageId)) {
            Logger.warn("StyleTypeActivity", "request data pageId is invalid");
            showError();
            return;
        }

        // The page id is recorded and the loading state shown before the request starts, so a
        // later observer callback replaces the loading view.
        biParam.setPageId(pageId);
        showLoading();
        viewModel.loadPage(pageId);
    }

    @NonNull
    @Override
    protected StyleTypeViewModel createViewModel() {
        return new ViewModelProvider(this).get(StyleTypeViewModel.class);
    }

    @Override
    protected void initView() {
        // The adapter is created before the observers are registered because pageObserver writes
        // into it.
        adapter = new ColumnStyleAdapter(this, biParam);
        ColumnStyleRecyclerView recyclerView = findViewById(R.id.rc_activity_style_type_list);
        recyclerView.setLayoutManager(new HiLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        viewModel.getPageData().observe(this, pageObserver);
        viewModel.getErrorDataFlag().observe(this, errorObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaches the two observers that initView registered.
        viewModel.getPageData().removeObserver(pageObserver);
        viewModel.getErrorDataFlag().removeObserver(errorObserver);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rc_activity_style_type;
    }

    @Override
    protected View getRootView() {
        return findViewById(R.id.rc_activity_style_type_root);
    }

    /**
     * StyleType ViewModel
     *
     */
    public static class StyleTypeViewModel extends AbsBaseViewModel {
        private final MutableLiveData<PageListBean> pageData = new MutableLiveData<>();

        /**
         * postValue lets the network callback deliver the result from any thread; observers
         * receive it on the main thread. Null page data reaches pageObserver as the empty case.
         */
        private void postPageData(PageBean page) {
            pageData.postValue(page.getData());
        }

        private void onRequestError(ErrorData errorData) {
            Logger.error("StyleTypeActivity", "request data error");
            // Posts true to the error flag inherited from AbsBaseViewModel, which errorObserver
            // turns into the error screen.
            errorDataFlag.postValue(true);
        }

        public MutableLiveData<PageListBean> getPageData() {
            return pageData;
        }

        public void loadPage(String pageId) {
            // Each call builds a new request and attaches both callbacks before request() sends
            // it.
            new QueryPageApi(pageId, "1")
                    .setSuccessCallback(this::postPageData)
                    .setErrorCallback(this::onRequestError)
                    .request();
        }
    }
}
