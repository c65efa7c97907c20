/*
 * View holder base that binds a data-binding object to the item root once, at construction, and
 * keeps it in a final field for subclasses. bindData is left empty, so subclasses override it to
 * push data into the binding.
 */
package com.huawei.hinote.rescenter.ui.base.holder;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.rescenter.ui.base.bean.IDataBean;

/**
 * DatabindingViewHolder父类
 *
 */
public abstract class BaseBindingViewHolder<T extends IDataBean, Binding extends ViewDataBinding>
        extends BaseViewHolder<T> {
    protected final Binding binding;

    public BaseBindingViewHolder(View root) {
        super(root);
        binding = DataBindingUtil.bind(root);
    }

    public Binding getBinding() {
        return binding;
    }

    @Override
    public void bindData(T dataBean, int position) {
    }
}
