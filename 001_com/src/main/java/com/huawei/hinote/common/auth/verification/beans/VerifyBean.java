package com.huawei.hinote.common.auth.verification.beans;

/**
 * Token校验信息类
 *
 */
public class VerifyBean {
}
