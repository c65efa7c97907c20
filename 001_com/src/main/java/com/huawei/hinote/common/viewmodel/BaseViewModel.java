/*
 * AndroidViewModel that only passes the Application on, giving screens and fragments a common type
 * to bind and extend.
 */
package com.huawei.hinote.common.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

/**
 * The view model the app's screens share; screens with nothing of their own to hold bind it as
 * it is.
 */
public class BaseViewModel extends AndroidViewModel {
    public BaseViewModel(@NonNull Application application) {
        super(application);
    }
}
