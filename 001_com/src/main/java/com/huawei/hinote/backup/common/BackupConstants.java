/*
 * Has no members, and the private constructor blocks creating instances.
 */
package com.huawei.hinote.backup.common;

public class BackupConstants {
    private BackupConstants() {
    }
}
