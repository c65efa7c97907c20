/*
 * Stand-in for com.huawei.hiai.asr.batchrecognize.net.apirequests.ApplicationInfo (HiAI speech SDK
 * part the tree lacks): the optional application block of a batch request body, which the app never
 * fills.
 */
package com.huawei.hiai.asr.batchrecognize.net.apirequests;

public class ApplicationInfo {
}
