/*
 * Application-aware ViewModel base that implements BaseViewModel by owning one
 * MutableLiveData<Boolean> error flag. The flag is created with the instance, and getErrorDataFlag
 * returns that same object on every call.
 */
package com.huawei.hinote.rescenter.ui.base.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

/**
 * Base class of Android view model.
 */
public abstract class AbsBaseAndroidViewModel extends AndroidViewModel implements BaseViewModel {
    protected final MutableLiveData<Boolean> errorDataFlag = new MutableLiveData<>();

    public AbsBaseAndroidViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public MutableLiveData<Boolean> getErrorDataFlag() {
        return errorDataFlag;
    }
}
