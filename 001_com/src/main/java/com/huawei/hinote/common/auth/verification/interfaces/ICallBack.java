package com.huawei.hinote.common.auth.verification.interfaces;

/**
 * Empty class
 * ICallBack
 *
 */
public interface ICallBack {
}
