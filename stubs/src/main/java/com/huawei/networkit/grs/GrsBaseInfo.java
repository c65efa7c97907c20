/*
 * Stand-in for com.huawei.networkit.grs.GrsBaseInfo (route service SDK the tree lacks): the same
 * request info as the HMS route service's.
 */
package com.huawei.networkit.grs;

public class GrsBaseInfo extends com.huawei.hms.framework.network.grs.GrsBaseInfo {
}
