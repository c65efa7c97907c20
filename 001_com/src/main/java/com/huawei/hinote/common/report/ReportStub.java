package com.huawei.hinote.common.report;

/**
 * report stub class
 */
public final class ReportStub {
}
