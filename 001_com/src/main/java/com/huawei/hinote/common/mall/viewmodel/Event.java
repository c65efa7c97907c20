/*
 * Wraps a value to be handed out once: the first consume returns the content, and each later call
 * returns null, so a value LiveData delivers again is shown only once.
 */
package com.huawei.hinote.common.mall.viewmodel;

import androidx.annotation.NonNull;

/**
 * <p>功能描述: 事件包装类，用于消费逻辑</p>
 */

public class Event<T> {
    private boolean consumed = false;

    private T content;

    /**
     * 构造函数
     *
     * @param content 事件内容
     */
    public Event(@NonNull T content) {
        this.content = content;
    }

    private boolean isConsumed() {
        return consumed;
    }

    /**
     * 数据消费函数。消费过的数据返回null
     * @return 返回未被消费的数据，否则返回null
     */
    public T consume() {
        if (isConsumed()) {
            return null;
        }
        consumed = true;
        return content;
    }
}
