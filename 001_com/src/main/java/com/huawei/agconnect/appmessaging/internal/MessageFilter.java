/*
 * Picks the first message in list order that may be shown for a trigger, logging why each earlier
 * one was skipped. A message whose id is in MessageIdRegistry is skipped before any other check. A
 * test message that matches a test trigger is returned without the time and frequency checks. Any
 * other message must be inside its time window, list the trigger and pass its frequency rule. A
 * null list, or no match, returns null.
 */
package com.huawei.agconnect.appmessaging.internal;

import com.huawei.agconnect.appmessaging.display.MessageIdRegistry;
import com.huawei.agconnect.appmessaging.internal.server.AppMessagingResponse.Message;
import com.huawei.agconnect.appmessaging.internal.storage.ReadedMessageStore;
import com.huawei.agconnect.appmessaging.internal.util.TimeProvider;
import com.huawei.agconnect.common.api.Logger;

import java.util.List;
import java.util.Locale;

public class MessageFilter {
    private static final String TAG = "MessageFilter";



    public static Message filterMessage(String trigger, List<Message> messages) {
        if (messages != null) {
            Logger.i(TAG, String.format(Locale.ENGLISH,
                            "message filtering start for trigger {%s}, total number is %s",
                            trigger, messages.size()) );
            // The order of the list matters, because the first match is returned and later
            // candidates are never examined.
            for (Message message : messages) {
                if (message == null) {
                    continue;
                }
                String filters;

                if (!isAlreadyDisplayed(message)) {
                    if (message.isTestMessage() && matchesTestTrigger(trigger, message)) {
                        filters = "filter out a test message, id= " + message.getId();
                        Logger.i(TAG, filters);
                        return message;
                    }
                    if (!isWithinTime(message)) {
                        filters = "message filter by time";
                    } else if (!hasTrigger(trigger, message)) {
                        filters = "message filter by trigger name";
                    } else if (passesFrequency(message)) {
                        filters = String.format(Locale.ENGLISH,
                                "successfully filtered out a message for trigger {%s}, id is {%s}",
                                trigger, message.getId());
                        Logger.i(TAG, filters);
                        return message;
                    } else {
                        filters = "message filter by frequency";
                    }
                } else {
                    filters = "message filter by download image";
                }
                Logger.i(TAG, filters);
            }
        }

        Logger.i(TAG,
                String.format(Locale.ENGLISH, "No message is filtered out for trigger {%s}", trigger));
        return null;
    }

    private static boolean isWithinTime(Message message) {
        long now = TimeProvider.currentTimeMillis();
        // The start time must be strictly in the past, and an end time of 0 means no end. For
        // example, start=1000, end=0 and now=1500 passes, but now=1000 does not.
        return message.getStartTime() < now
            && (message.getEndTime() == 0 || message.getEndTime() > now);
    }

    private static boolean matchesTestTrigger(String triggerEvent, Message message) {
        // Test messages also match on launch and foreground triggers even when their own trigger
        // list doesn't include them.
        return "#AppOnForeground".equals(triggerEvent)
            || "#AppLaunch".equals(triggerEvent)
            || "$LaunchApp".equals(triggerEvent)
            || hasTrigger(triggerEvent, message);
    }

    private static boolean isAlreadyDisplayed(Message message) {
        List<Long> messageIds = MessageIdRegistry.getInstance().getMessageIds();
        return messageIds != null && messageIds.contains(message.getId());
    }

    private static boolean hasTrigger(String triggerEvent, Message message) {
        return message.getTriggerEvents() != null
            && message.getTriggerEvents().contains(triggerEvent);
    }


    private static boolean passesFrequency(Message message) {
        long messageId = message.getId();
        ReadedMessageStore readedMessageStore = ReadedMessageStore.getInstance();
        // A message that has never been read always passes, whatever its frequency type.
        if (!readedMessageStore.isRead(messageId)) {
            return true;
        }
        switch (message.getFrequencyType()) {
            case 2: {
                // Shown again only after the configured number of days
                long lastReadTime = readedMessageStore.getReadTime(messageId);
                // For example, a value of 3 means more than 3 × 86400000 = 259200000 ms must have
                // passed since the last read.
                return TimeProvider.currentTimeMillis() - lastReadTime > message.getFrequencyValue() * 86400000L;
            }

            case 3: {
                long readTime = readedMessageStore.getReadTime(messageId);
                // A read time of 0 passes. A read on an earlier day clears the record and passes.
                // A read today passes while the count is below the value, so with a value of 2, a
                // second read today blocks the message.
                if (readTime != 0) {
                    if (TimeProvider.isSameDay(readTime)) {
                        long readCount = readedMessageStore.getReadCount(messageId);
                        return !(readCount >= message.getFrequencyValue());
                    } else {
                        readedMessageStore.removeMessage(messageId);
                        return true;
                    }
                }
                return true;
            }

            // Any other frequency type means that, once read, the message is never shown again.
            default:
                return false;
        }
    }
}
