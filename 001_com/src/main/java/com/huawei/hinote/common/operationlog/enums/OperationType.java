/*
 * Lets all five operation enums be handled alike by their numeric code.
 */
package com.huawei.hinote.common.operationlog.enums;

/**
 * A kind of operation that the operation log records, with the code written for it.
 */
public interface OperationType {
    int getInvokePath();
}
