/*
 * Stand-in for com.huawei.android.os.UserHandleEx (vendor framework the tree lacks).
 */
package com.huawei.android.os;

import android.os.Process;
import android.os.UserHandle;

public class UserHandleEx {
    public static int myUserId() {
        return UserHandle.getUserId(Process.myUid());
    }
}
