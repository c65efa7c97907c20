/*
 * Event tying a uri to a state change, with the State's code and description read once in the
 * constructor.
 */
package com.huawei.hiai.asr.batchrecognize.event;

import com.huawei.hiai.asr.batchrecognize.db.State;

public class BatchStateEvent {

    private int eventCode;

    private int statusCode;

    private String description;

    private String uri;

    public BatchStateEvent(int eventCode, State state, String uri) {
        this.eventCode = eventCode;
        this.statusCode = state.getCode();
        this.description = state.getDesc();
        this.uri = uri;
    }
}
