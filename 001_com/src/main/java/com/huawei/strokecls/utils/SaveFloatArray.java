/*
 * Holds a yyyyMMddHHmmss timestamp fixed once at class load and a reassignable output directory
 * path.
 */
package com.huawei.strokecls.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SaveFloatArray {
    public static final String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    public static String outputDir = "/sdcard/Android/data/com.huawei.mspaint.associate/files/output/";


}
