/*
 * Wraps the list of TimeAndText entries for a recognition task; the getter returns the stored
 * reference, not a copy.
 */
package com.huawei.hinote.asr.batch.entry;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;

@NotObfuscationPointCut
public class AsrTaskResult {
    List<TimeAndText> results;

    public List<TimeAndText> getResults() {
        return results;
    }

    public void setResults(List<TimeAndText> results) {
        this.results = results;
    }
}
