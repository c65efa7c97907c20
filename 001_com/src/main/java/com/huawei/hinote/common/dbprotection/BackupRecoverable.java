package com.huawei.hinote.common.dbprotection;

/**
 * allows backup and recover
 *
 */
public interface BackupRecoverable {
}
