/*
 * An AndroidViewModel holding one LiveData of OutlineBean lists, which is created lazily on first
 * access and kept for the ViewModel's lifetime.
 */
package com.huawei.hinote.thumbnail.outline;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.LinkedList;

public class OutlineViewModel extends AndroidViewModel {

    private MutableLiveData<LinkedList<OutlineBean>> outlineBeans;

    public OutlineViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Every call returns the same instance, so observers and writers share one LiveData. Its value
     * stays null until someone sets it.
     */
    public MutableLiveData<LinkedList<OutlineBean>> getOutlineBeans() {
        if (outlineBeans == null) {
            outlineBeans = new MutableLiveData<>();
            return outlineBeans;
        }
        return outlineBeans;
    }
}
