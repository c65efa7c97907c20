/*
 * Event reporting recognition results for one uri. It copies the State's code and description when
 * built and keeps the results list exactly as given.
 */
package com.huawei.hiai.asr.batchrecognize.event;

import com.huawei.hiai.asr.batchrecognize.db.State;
import com.huawei.hiai.asr.batchrecognize.net.apiresponses.GetResultEnvelope;

import java.util.List;

public class BatchResultEvent {

    private int eventCode;

    private int statusCode;

    private String description;

    private String uri;

    private List<GetResultEnvelope.Result> results;

    public BatchResultEvent(int eventCode, State state, String uri, List<GetResultEnvelope.Result> results) {
        this.eventCode = eventCode;
        this.statusCode = state.getCode();
        this.description = state.getDesc();
        this.uri = uri;
        // The list is stored by reference and returned as is by getResults, so any later changes
        // to it show through.
        this.results = results;
    }

    public List<GetResultEnvelope.Result> getResults() {
        return results;
    }
}
