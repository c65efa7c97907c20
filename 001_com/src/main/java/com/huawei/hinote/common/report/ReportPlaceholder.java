package com.huawei.hinote.common.report;

/**
 * The report placeholder
 */
public final class ReportPlaceholder {
}
