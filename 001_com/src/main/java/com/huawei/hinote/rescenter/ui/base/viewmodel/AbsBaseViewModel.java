/*
 * Same error-flag contract as the Application-aware base, for ViewModels that need no Application.
 */
package com.huawei.hinote.rescenter.ui.base.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Base class of view model.
 */
public abstract class AbsBaseViewModel extends ViewModel implements BaseViewModel {
    protected final MutableLiveData<Boolean> errorDataFlag = new MutableLiveData<>();

    @Override
    public MutableLiveData<Boolean> getErrorDataFlag() {
        return errorDataFlag;
    }
}
