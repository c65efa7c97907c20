/*
 * Activity base for data-binding pages. Its final init, run from the parent's onCreate, sets the
 * subclass layout through data binding, creates the view model, makes the activity the binding's
 * lifecycle owner, finds the title view and then calls initView. Clicks are debounced and routed
 * to the search or management screens before falling back to the parent's back handling. The
 * binding is unbound on destroy.
 */
package com.huawei.hinote.rescenter.ui.base.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.ui.base.viewmodel.BaseViewModel;
import com.huawei.hinote.rescenter.utils.FastClick;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.ObjectUtils;
import com.huawei.hinote.rescenter.utils.uitools.ActivityUtil;

/**
 * 基于DataBinding与ViewModel的Activity基类
 *
 */
public abstract class MvvmActivity<Binding extends ViewDataBinding, VM extends BaseViewModel> extends AbsBaseActivity {
    protected VM viewModel;

    private Binding binding;

    private TextView vTitle;

    public Binding getBinding() {
        return binding;
    }

    @NonNull
    protected abstract VM createViewModel();

    protected abstract void initView();

    @Override
    protected final void init() {
        // Setting the content here lets the parent find content_layout and the root view right
        // after init returns.
        binding = DataBindingUtil.setContentView(this, getLayoutId());
        viewModel = createViewModel();
        // Lets LiveData expressions in the layout update while this activity is active.
        binding.setLifecycleOwner(this);
        vTitle = findTitleView();

        initView();
    }

    /**
     * Overridable so subclasses with a different title id can supply their own view; a null result
     * makes setTitleAlpha and updateTitle do nothing.
     */
    protected TextView findTitleView() {
        return findViewById(R.id.title);
    }

    protected void hideSearchAndSettings() {
        View search = findViewById(R.id.iv_search);
        View settings = findViewById(R.id.iv_main_setting);
        // Both views must exist; if either is missing, neither is hidden.
        if (search == null || settings == null) {
            return;
        }
        settings.setVisibility(View.GONE);
        search.setVisibility(View.GONE);
    }

    protected void setTitleAlpha(@FloatRange(from = 0.0f, to = 1.0f) float alpha) {
        View title = vTitle;
        if (title == null) {
            return;
        }
        title.setAlpha(alpha);
    }

    protected void updateTitle(String text) {
        if (vTitle == null) {
            return;
        }
        if (ObjectUtils.isEmpty(text)) {
            vTitle.setText("");
        } else {
            vTitle.setText(text);
        }
    }

    @Override
    public void onBaseClick(View view) {
        // The fast-click check runs before anything else, so rapid repeats are dropped for every
        // view, including the back button handled by the parent.
        if (FastClick.isFastClick()) {
            return;
        }
        if (view == null) {
            Logger.debug("MvvmActivity", "onclick is warn");
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_search) {
            ActivityUtil.startSearchActivity(this);
        } else if (id == R.id.iv_main_setting) {
            ActivityUtil.startRcManagementActivity(this);
        } else {
            super.onBaseClick(view);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (binding != null) {
            binding.unbind();
        }
    }
}
