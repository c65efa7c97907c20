/*
 * Singleton that collects IDs of messages that failed to display, appended by
 * MessageDisplayImpl.handleError. getMessageIds returns the live list itself, and duplicates are
 * kept.
 */
package com.huawei.agconnect.appmessaging.display;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录展示失败的消息ID
 */
public class MessageIdRegistry {
    private static final MessageIdRegistry INSTANCE = new MessageIdRegistry();

    private final List<Long> messageIds = new ArrayList<>();

    public static MessageIdRegistry getInstance() {
        return INSTANCE;
    }

    public List<Long> getMessageIds() {
        return messageIds;
    }

    public void add(Long messageId) {
        messageIds.add(messageId);
    }
}
