/*
 * Has no members, and its private constructor blocks instantiation.
 */
package com.huawei.hinote.common.constants;

/**
 * Batch Operation
 *
 *
 */
public class BatchOperation {
    private BatchOperation() {
    }
}
