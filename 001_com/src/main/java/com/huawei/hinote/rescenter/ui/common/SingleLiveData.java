/*
 * LiveData for one-off events. setValue records whether anyone is observing, and each observer is
 * wrapped so it receives values only while that flag is set. A value set with no observers is
 * therefore not replayed to observers added later. The wrappers map lets removeObserver accept
 * either the original observer or its wrapper.
 */
package com.huawei.hinote.rescenter.ui.common;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 事件通知liveData，没有观察者时设置的值不会派发给之后注册的观察者
 *
 * @param <T> 通知事件类型
 */
public class SingleLiveData<T> extends MutableLiveData<T> {
    /**
     * 是否派发事件
     */
    private AtomicBoolean dispatchEnabled = new AtomicBoolean(false);

    /**
     * 原始观察者与包装观察者的对应关系
     */
    private final Map<Observer<? super T>, Observer<? super T>> wrappers = new HashMap<>();

    /**
     * 发送通知值
     *
     * @param observer 被发送通知的对象
     * @param o        通知值
     */
    private void dispatchValue(Observer observer, Object o) {
        if (dispatchEnabled.get()) {
            observer.onChanged(o);
        }
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        // Wraps the observer. The wrapper is kept so that removeObserver with the original instance
        // finds it.
        Observer<? super T> wrapper = wrappers.get(observer);
        if (wrapper == null) {
            wrapper = t -> dispatchValue(observer, t);
            wrappers.put(observer, wrapper);
        }
        super.observe(owner, wrapper);
    }

    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        Observer<? super T> wrapper = wrappers.remove(observer);
        if (wrapper != null) {
            super.removeObserver(wrapper);
        } else {
            // Here the argument is a wrapper itself, which LiveData passes when it removes an
            // observer on lifecycle destruction or in removeObservers, so its map entry is dropped
            // by value.
            wrappers.values().remove(observer);
            super.removeObserver(observer);
        }
        if (!hasObservers()) {
            dispatchEnabled.set(false);
        }
    }

    @Override
    public void setValue(T value) {
        // postValue ends in setValue on the main thread, so posted values go through this check
        // too.
        if (!hasObservers()) {
            dispatchEnabled.set(false);
        } else {
            dispatchEnabled.set(true);
        }
        super.setValue(value);
    }
}
