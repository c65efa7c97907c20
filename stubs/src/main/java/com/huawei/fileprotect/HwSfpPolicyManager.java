/*
 * Stand-in for com.huawei.fileprotect.HwSfpPolicyManager (vendor file-protection service the tree
 * lacks): keeps each file's security labels as extended attributes (user.<label name>).
 */
package com.huawei.fileprotect;

import android.content.Context;
import android.system.ErrnoException;
import android.system.Os;

import java.nio.charset.StandardCharsets;

public class HwSfpPolicyManager {
    private static final HwSfpPolicyManager INSTANCE = new HwSfpPolicyManager();

    public static HwSfpPolicyManager getDefault() {
        return INSTANCE;
    }

    public String getLabel(Context context, String path, String labelName) {
        try {
            return new String(Os.getxattr(path, "user." + labelName), StandardCharsets.UTF_8);
        } catch (ErrnoException | RuntimeException e) {
            return "";
        }
    }

    public int setLabel(Context context, String path, String labelName, String value, int flag) {
        try {
            Os.setxattr(path, "user." + labelName, value.getBytes(StandardCharsets.UTF_8), 0);
            return 0;
        } catch (ErrnoException e) {
            return e.errno;
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
