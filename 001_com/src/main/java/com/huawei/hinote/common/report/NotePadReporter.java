package com.huawei.hinote.common.report;

/**
 * note pad report
 */
public class NotePadReporter {
}
