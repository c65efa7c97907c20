/*
 * Describes one sync request: a UUID identity, an action string, timing and state flags, headers
 * and a list of UnstructData payloads. Requests can be linked through next and parent references,
 * which only outside callers set. compareTo places requests whose action is "stop" after the
 * others. equals and hashCode look only at the action and the parent chain, so two requests with
 * different UUIDs but the same action and parents are equal.
 */
package com.huawei.hinote.cloud.params;

import android.text.TextUtils;

import com.huawei.android.hicloud.sync.service.aidl.UnstructData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HwSyncRequest implements Comparable<HwSyncRequest> {
    private HwSyncRequest next;
    private HwSyncRequest parent;

    private UUID requestId;
    private boolean background;
    private int priority;

    private int mode = 1;
    /**
     * The default is 2 * 1000, that is 2000. This class only stores and returns it.
     */
    private int timeout = 2 * 1000;
    /**
     * Fixed once, in the constructor, from System.currentTimeMillis().
     */
    private final long createTime;
    private long startTime;
    private boolean paused = false;
    private boolean running = false;

    private String action;
    private Map<String, List<String>> headers;
    private ArrayList<UnstructData> unstructData;
    private String tag;

    /**
     * A null or empty id, or one that UUID.fromString rejects with IllegalArgumentException, falls
     * back to a random UUID, so a bad id never makes construction fail. For example, "abc" throws
     * inside fromString and the request gets a random id.
     */
    public HwSyncRequest(String requestId) {
        this.parent = null;
        this.next = null;
        this.unstructData = null;
        this.paused = false;
        this.running = false;
        try {
            if (!TextUtils.isEmpty(requestId)) {
                this.requestId = UUID.fromString(requestId);
            } else {
                this.requestId = UUID.randomUUID();
            }
        } catch (IllegalArgumentException ex) {
            this.requestId = UUID.randomUUID();
        }
        createTime = System.currentTimeMillis();
    }

    /**
     * Orders "stop" requests after all others.
     *
     * @param that object to compare with
     * @return 1 if this is a stop request, -1 if that is one, otherwise 0
     */
    @Override
    public int compareTo(HwSyncRequest that) {
        // A null argument compares as equal and returns 0 instead of throwing.
        if (that == null) {
            return 0;
        }
        String thatAction = that.action;
        // This request is checked first, so when both actions are "stop" the result is 1.
        if ("stop".equals(this.action)) {
            return 1;
        } else if ("stop".equals(thatAction)) {
            return -1;
        } else {
            return 0;
        }
    }

    public HwSyncRequest getParent() {
        return parent;
    }

    public int getTimeout() {
        return timeout;
    }

    public ArrayList<UnstructData> getUnstructData() {
        return unstructData;
    }

    /**
     * Equality needs the same runtime class, an equal action and equal parents. The parent
     * comparison calls equals again and walks up until one side's parent is null.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || this.getClass() != obj.getClass()) {
            return false;
        }
        HwSyncRequest hwSyncRequest = null;
        if (obj instanceof HwSyncRequest) {
            hwSyncRequest = (HwSyncRequest) obj;
            if (!this.action.equals(hwSyncRequest.action)) {
                return false;
            }
        }
        if (hwSyncRequest == null) {
            return false;
        }
        // Two requests with no parent are equal when their actions match. Otherwise every ancestor
        // must match, one by one, in action and in parent.
        return this.getParent() != null ? this.getParent().equals(hwSyncRequest.getParent())
                : hwSyncRequest.getParent() == null;
    }

    public boolean isBackground() {
        return background;
    }

    public String getTag() {
        return tag;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Combines the action hash with the parent's hash using multiplier 31. It uses the same two
     * fields as equals, recursing up the parent chain.
     */
    @Override
    public int hashCode() {
        int hash = action.hashCode();
        hash = hash * 31 + (this.getParent() != null ? this.getParent().hashCode() : 0);
        return hash;
    }

    public HwSyncRequest getNext() {
        return next;
    }

    public int getPriority() {
        return priority;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * The action feeds equals and hashCode, so changing it while the request sits in a hash-based
     * collection changes its hash.
     */
    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isRunning() {
        return this.running;
    }

    /**
     * The parent also feeds equals and hashCode, so the same care applies as with setAction.
     */
    public void setParent(HwSyncRequest parent) {
        this.parent = parent;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    public void setUnstructData(ArrayList<UnstructData> unstructData) {
        this.unstructData = unstructData;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setBackground(boolean background) {
        this.background = background;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setNext(HwSyncRequest next) {
        this.next = next;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
