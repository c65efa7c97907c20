/*
 * Holds the sentences of a recognition result, in order, and the display name of each speaker id.
 * AsrResultParser builds, merges and renders it. Both collections start empty, so a parser can add
 * to them straight away.
 */
package com.huawei.hinote.asr.asragent;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The sentences of a recording and the names of its speakers by id; stored as JSON in the record's
 * transText.
 */
@NotObfuscationPointCut
public class AsrResult {
    private List<AsrInfo> asrInfoList = new ArrayList<>();

    /**
     * Each speaker id gets one entry. A sentence whose id has no entry here is rendered without a
     * name.
     */
    private HashMap<Integer, String> idToNameMap = new HashMap<>();

    public List<AsrInfo> getAsrInfoList() {
        return asrInfoList;
    }

    public void setAsrInfoList(List<AsrInfo> asrInfoList) {
        this.asrInfoList = asrInfoList;
    }

    public HashMap<Integer, String> getIdToNameMap() {
        return idToNameMap;
    }

    public void setIdToNameMap(HashMap<Integer, String> idToNameMap) {
        this.idToNameMap = idToNameMap;
    }
}
