/*
 * Shows one page of columns in a list. The columns come either straight from the fragment
 * arguments or, when those hold none, from a network request for the page id. Both paths end in
 * the view model's pageData LiveData, whose observer fills the ColumnStyleAdapter or shows the
 * empty state. A failed request sets the error flag, which also shows the empty state. initView
 * must run before loadData for anything to reach the list, because loadData skips its work while
 * viewModel is null.
 */
package com.huawei.hinote.rescenter.ui.common.style;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hinote.common.utils.ui.recycler.HiLinearLayoutManager;
import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.network.client.base.bean.ErrorData;
import com.huawei.hinote.rescenter.network.client.operation.QueryPageApi;
import com.huawei.hinote.rescenter.ui.base.view.AbsBaseFragment;
import com.huawei.hinote.rescenter.ui.base.viewmodel.AbsBaseViewModel;
import com.huawei.hinote.rescenter.ui.main.bean.ColumnListBean;
import com.huawei.hinote.rescenter.ui.main.bean.PageBean;
import com.huawei.hinote.rescenter.ui.main.bean.PageListBean;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.bireport.BiParam;
import com.huawei.hinote.rescenter.utils.collection.ListUtil;
import com.huawei.secure.android.common.intent.SafeBundle;

import java.util.List;
import java.util.Optional;

/**
 * StyleTypeFragment
 *
 */
public class StyleTypeFragment extends AbsBaseFragment {
    private static final String TAG = "StyleTypeFragment";

    private StyleTypeFragmentViewModel viewModel;

    private ColumnStyleAdapter adapter;

    /**
     * The observers are held as fields so onDestroy can remove exactly these instances from the
     * LiveData.
     */
    private final Observer<List<ColumnListBean>> columnObserver = this::onColumnsChanged;

    private Optional<StyleTypeFragmentViewModel> getOptionalViewModel() {
        return Optional.ofNullable(viewModel);
    }

    /**
     * Empty or missing columns show the empty state; otherwise the whole list replaces the
     * adapter's data before the content view is shown.
     */
    private void onColumnsChanged(List<ColumnListBean> columnList) {
        if (ListUtil.isEmpty(columnList)) {
            Logger.warn(TAG, "column list is empty");
            showEmpty();
        } else {
            Logger.info(TAG, "column size: {0}", columnList.size());
            adapter.setDataList(columnList);
            showContent();
        }
    }

    private final Observer<Boolean> errorObserver = flag -> showEmpty();

    @Override
    protected int getLayoutId() {
        return R.layout.rc_fragment_style_type;
    }

    @Override
    protected void initView(View root) {
        ColumnStyleRecyclerView listView = root.findViewById(R.id.rc_fragment_style_type_list);
        SafeBundle bundle = new SafeBundle(getArguments());
        // If this argument yields null, ColumnStyleAdapter replaces it with a new BiParam.
        BiParam biParam = bundle.getParcelable("biParam", BiParam.class);
        adapter = new ColumnStyleAdapter(getContext(), biParam);
        listView.setAdapter(adapter);
        listView.setLayoutManager(new HiLinearLayoutManager(getContext()));

        // The view model is scoped to this fragment, and both LiveData objects are observed with
        // the fragment as lifecycle owner.
        viewModel = new ViewModelProvider(this).get(StyleTypeFragmentViewModel.class);
        viewModel.getPageData().observe(this, columnObserver);
        viewModel.getErrorDataFlag().observe(this, errorObserver);
    }

    @Override
    protected void loadData() {
        Bundle arguments = getArguments();
        SafeBundle bundle = new SafeBundle(arguments);
        PageListBean param = bundle.getParcelable("param", PageListBean.class);
        if (param == null) {
            Logger.warn(TAG, "param is invalid");
            // UI上显示空界面
            showEmpty();
            return;
        }
        // Columns already present in the arguments skip the network; the page id is needed only
        // when there are none.
        List<ColumnListBean> columnList = param.getColumnList();
        if (!ListUtil.isEmpty(columnList)) {
            // UI上直接显示
            getOptionalViewModel().ifPresent(viewModel -> postPageData(columnList, viewModel));
        } else {
            String pageId = param.getPageId();
            if (TextUtils.isEmpty(pageId)) {
                Logger.warn(TAG, "param is invalid");
                // UI上显示空界面
                showEmpty();
                return;
            }
            // 调用接口请求数据，请求成功，UI上内容展示
            showLoading();
            getOptionalViewModel().ifPresent(viewModel -> requestPage(pageId, viewModel));
        }
    }

    private static void postPageData(List<ColumnListBean> columnList, StyleTypeFragmentViewModel viewModel) {
        // postValue hands the list to the main thread, so the observer runs there even when this
        // is called from another thread.
        viewModel.getPageData().postValue(columnList);
    }

    private static void requestPage(String pageId, StyleTypeFragmentViewModel viewModel) {
        viewModel.loadPage(pageId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getOptionalViewModel().ifPresent(viewModel -> {
            viewModel.getPageData().removeObserver(columnObserver);
            viewModel.getErrorDataFlag().removeObserver(errorObserver);
        });
    }

    /**
     * StyleTypeFragmentViewModel
     *
     */
    public static class StyleTypeFragmentViewModel extends AbsBaseViewModel {
        private final MutableLiveData<List<ColumnListBean>> pageData = new MutableLiveData<>();

        private void onPageLoaded(PageBean pageBean) {
            // Null is posted when the page, its data or its column list is missing, so
            // onColumnsChanged receives null rather than the chain failing.
            List<ColumnListBean> data = Optional.ofNullable(pageBean)
                    .map(PageBean::getData)
                    .map(PageListBean::getColumnList)
                    .orElse(null);
            pageData.postValue(data);
        }

        private void onRequestError(ErrorData errorData) {
            Logger.error(TAG, "request data error: {0}", errorData);
            // errorDataFlag comes from AbsBaseViewModel; errorObserver ignores the posted value
            // and shows the empty state.
            errorDataFlag.postValue(true);
        }

        public MutableLiveData<List<ColumnListBean>> getPageData() {
            return pageData;
        }

        public void loadPage(String pageId) {
            // The callbacks are attached before request() is called, and each one reports only
            // through posted LiveData values.
            new QueryPageApi(pageId, "1")
                    .setSuccessCallback(this::onPageLoaded)
                    .setErrorCallback(this::onRequestError)
                    .request();
        }
    }
}
