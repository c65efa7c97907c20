/*
 * Event carrying an event code plus a code and description read from a State once, when the event
 * is constructed.
 */
package com.huawei.hiai.asr.batchrecognize.event;

import com.huawei.hiai.asr.batchrecognize.db.State;

public class BatchInitEvent {

    private int eventCode;

    private int statusCode;

    private String description;

    public BatchInitEvent(int eventCode, State state) {
        this.eventCode = eventCode;
        this.statusCode = state.getCode();
        this.description = state.getDesc();
    }
}
