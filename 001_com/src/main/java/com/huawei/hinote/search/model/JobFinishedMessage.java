/*
 * Holds no fields, so the object's type is its only content.
 */
package com.huawei.hinote.search.model;

/**
 * Job完成消息类
 */
public class JobFinishedMessage {
    public JobFinishedMessage() {
    }
}
