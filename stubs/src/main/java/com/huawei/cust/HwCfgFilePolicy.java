package com.huawei.cust;

import java.io.File;

/**
 * Stands in for the vendor framework's config-file policy: it looks a relative config path up in
 * the device's config directories, the later ones overriding the earlier. The directories come
 * from the system property "cust.cfg.dirs" (separated by the path separator), so a host can
 * point them at this machine.
 */
public class HwCfgFilePolicy {
    private static final String DEFAULT_DIRS = "/system/etc:/product/etc:/hw_product/etc:/cust/etc";

    /**
     * The highest-priority existing file for the path, or null when no directory holds it.
     */
    public static File getCfgFile(String fileName, int type) throws NoClassDefFoundError {
        String[] dirs = System.getProperty("cust.cfg.dirs", DEFAULT_DIRS).split(File.pathSeparator);
        for (int i = dirs.length - 1; i >= 0; i--) {
            File file = new File(dirs[i], fileName);
            if (file.isFile()) {
                return file;
            }
        }
        return null;
    }
}
