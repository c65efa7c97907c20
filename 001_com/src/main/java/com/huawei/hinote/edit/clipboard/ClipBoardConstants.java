/*
 * Has no members; the private constructor blocks instantiation.
 */
package com.huawei.hinote.edit.clipboard;

/**
 * ClipBoardConstants
 *
 **/
public class ClipBoardConstants {
    private ClipBoardConstants() {
        // constructor
    }
}
