/*
 * Event message holding one MessageBody; MarketDataProcessor posts it on EventBus with a null
 * body.
 */
package com.huawei.hinote.market;

import com.huawei.hinote.edit.message.MessageBody;

/**
 * description 首页界面变化事件消息
 *
 */
public class HomeUiChangeMsg<T extends MessageBody> {
    private final T body;

    public HomeUiChangeMsg(T body) {
        this.body = body;
    }
}
