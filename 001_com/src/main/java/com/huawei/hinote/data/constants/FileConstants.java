/*
 * Constant holder class that declares no members; the private constructor blocks instantiation.
 */
package com.huawei.hinote.data.constants;

/**
 * 描述: 文件的一些限定值
 *
 */
public class FileConstants {
    private FileConstants() {
    }
}
