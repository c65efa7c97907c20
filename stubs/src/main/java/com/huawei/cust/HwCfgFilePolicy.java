/*
 * Stand-in for com.huawei.cust.HwCfgFilePolicy (vendor customisation framework the tree lacks): finds
 * a configuration file in the customisation folders, the most specific first; null when none has it.
 */
package com.huawei.cust;

import java.io.File;

public class HwCfgFilePolicy {
    private static final String[] CFG_DIRS = {"/data/cust", "/cust", "/product/etc", "/system/etc"};

    public static File getCfgFile(String path, int type) {
        for (String dir : CFG_DIRS) {
            File file = new File(dir, path);
            if (file.isFile()) {
                return file;
            }
        }
        return null;
    }
}
