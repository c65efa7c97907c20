/*
 * An empty final class that declares no constants or methods.
 */
package com.huawei.hinote.rescenter.utils.bireport;

public final class BiReportConstants {
}
