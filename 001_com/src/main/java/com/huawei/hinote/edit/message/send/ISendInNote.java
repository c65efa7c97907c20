/*
 * Contract for messages sent within a note, each send taking a class key string.
 */
package com.huawei.hinote.edit.message.send;

/**
 * <p> 消息发送接口，实现此接口的类都可以在笔记内部穿线发送
 *
 */
public interface ISendInNote {
    void sendInNote(String classKey);
}
