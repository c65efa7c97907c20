package com.huawei.hinote.rescenter.ui.base.viewmodel;

import androidx.lifecycle.MutableLiveData;

/**
 * Base class of all view models.
 */
public interface BaseViewModel {
    /**
     * Lets base screens observe an error flag without knowing the concrete view model type.
     */
    MutableLiveData<Boolean> getErrorDataFlag();
}
