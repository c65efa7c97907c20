/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.huawei.hinote.asr.batch;

public final class AsrBatchReserved {
}
