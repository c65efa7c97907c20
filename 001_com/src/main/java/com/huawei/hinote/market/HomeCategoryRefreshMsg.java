/*
 * Immutable event message that holds one MessageBody, fixed when it is constructed.
 */
package com.huawei.hinote.market;

import com.huawei.hinote.edit.message.MessageBody;

/**
 * description 主页标签刷新事件消息
 *
 */
public class HomeCategoryRefreshMsg<T extends MessageBody> {
    private final T body;

    public HomeCategoryRefreshMsg(T body) {
        this.body = body;
    }
}
