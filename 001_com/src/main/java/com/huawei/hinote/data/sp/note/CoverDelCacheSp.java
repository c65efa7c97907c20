/*
 * Gives static access to the "cover_del_record" store through paired editor and query handles
 * requested from SpUtils on every call, while the private constructor blocks instances.
 */
package com.huawei.hinote.data.sp.note;

import com.huawei.hinote.data.sp.SpEditor;
import com.huawei.hinote.data.sp.SpQuery;
import com.huawei.hinote.data.sp.SpUtils;

/**
 * 文件描述：封面删除记录
 */
public class CoverDelCacheSp {

    private static final SpUtils spUtils = SpUtils.newInstance();

    private CoverDelCacheSp() {}

    public static SpEditor coverDelEditor() {
        return spUtils.openEditor("cover_del_record");
    }

    public static SpQuery coverDelQuery() {
        return spUtils.openQuery("cover_del_record");
    }
}
