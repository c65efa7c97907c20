/*
 * About-page view model that adds no state or behavior of its own to AbsBaseViewModel.
 */
package com.huawei.hinote.rescenter.ui.main.viewmodel;

import com.huawei.hinote.rescenter.ui.base.viewmodel.AbsBaseViewModel;

/**
 * 关于页面的view model
 *
 */
public class RcAboutViewModel extends AbsBaseViewModel {
    public RcAboutViewModel() {
        super();
    }
}
