package com.huawei.hinote.common.report;

/**
 * Base class of fault events
 */
public abstract class FaultEvent {

}
