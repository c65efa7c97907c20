/*
 * Stand-in for com.huawei.phoneservice.faq.base.util.VideoCallBack (feedback SDK the tree lacks): told
 * when a video of an answer has been fetched to a local file, or why not.
 */
package com.huawei.phoneservice.faq.base.util;

import java.io.File;

public interface VideoCallBack {
    void onResult(Throwable error, File file);
}
