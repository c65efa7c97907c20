/*
 * Carries a list of CloudSyncMessage entries together with an integer sync status. The status
 * defaults to 0 when the one-argument constructor is used.
 */
package com.huawei.hinote.cloud.message;

import java.util.List;

public class CloudSyncStatusMsg {
    private int syncStatus = 0;
    private List<CloudSyncMessage> messages;

    public CloudSyncStatusMsg(List<CloudSyncMessage> messages) {
        this.messages = messages;
    }

    public CloudSyncStatusMsg(int syncStatus, List<CloudSyncMessage> messages) {
        this(messages);
        this.syncStatus = syncStatus;
    }

    public List<CloudSyncMessage> getMessages() {
        return messages;
    }
}
