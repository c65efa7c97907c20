package com.huawei.hinote.hmwnoteshelf.callback;

/**
 * 页面信息callback
 *
 */
public interface OnPageCallback {
}
