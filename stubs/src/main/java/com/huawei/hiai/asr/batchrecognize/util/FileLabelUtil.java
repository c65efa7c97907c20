/*
 * Stand-in for com.huawei.hiai.asr.batchrecognize.util.FileLabelUtil (HiAI speech SDK part the tree
 * lacks): tags a file with a data-security level (S0..S4) for the vendor's file protection. A plain
 * host has no such protection, so nothing is tagged.
 */
package com.huawei.hiai.asr.batchrecognize.util;

import android.content.Context;

public final class FileLabelUtil {
    private FileLabelUtil() {
    }

    public static void setLabel(Context context, String path, String label) {
        // no file protection levels on this host
    }
}
