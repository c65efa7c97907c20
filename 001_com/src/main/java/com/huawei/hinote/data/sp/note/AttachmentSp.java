/*
 * Hands out editor and query handles for the "page_element_sp" store; each call goes back to the
 * shared SpUtils instance, and nothing is cached here.
 */
package com.huawei.hinote.data.sp.note;

import com.huawei.hinote.data.sp.SpEditor;
import com.huawei.hinote.data.sp.SpQuery;
import com.huawei.hinote.data.sp.SpUtils;

/**
 * 文件描述：页面元素（附件）记录
 */
public class AttachmentSp {

    private static final SpUtils spUtils = SpUtils.newInstance();

    public static SpEditor pageElementEditor() {
        return spUtils.openEditor("page_element_sp");
    }

    public static SpQuery pageElementQuery() {
        return spUtils.openQuery("page_element_sp");
    }
}
