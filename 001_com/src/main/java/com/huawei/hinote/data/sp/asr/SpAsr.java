/*
 * Gives the ASR code a writer and a reader for the "ASR_sp" preferences file through one shared
 * SpUtils, and builds a new SpEditor or SpQuery on each call.
 */
package com.huawei.hinote.data.sp.asr;

import com.huawei.hinote.data.sp.SpEditor;
import com.huawei.hinote.data.sp.SpQuery;
import com.huawei.hinote.data.sp.SpUtils;

/**
 * 提供ASR使用的sp文件读写
 *
 */
public class SpAsr {
    private SpAsr() {

    }

    private static final String SP_NAME = "ASR_sp";

    private static final SpUtils spUtils = SpUtils.newInstance();

    public static SpEditor getEditor() {
        return spUtils.openEditor(SP_NAME);
    }

    public static SpQuery getQuery() {
        return spUtils.openQuery(SP_NAME);
    }
}
