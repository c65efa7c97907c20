package com.huawei.android.hicloud.sync.report.prepare.record;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Stands in for the cloud-sync SDK's PrepareRecord (which the tree lacks): the package, scene, trace
 * id and start time of a sync being prepared.
 */
@Getter
@Setter
@ToString
public class PrepareRecord {
    private String packageName;

    private int syncScene;

    private String traceId;

    private long startTime;
}
