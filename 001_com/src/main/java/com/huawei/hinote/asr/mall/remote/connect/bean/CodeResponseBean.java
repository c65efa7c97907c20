/*
 * Checks only the status code: code 0 makes getResult return null, and any other code throws
 * NetError.
 */
package com.huawei.hinote.asr.mall.remote.connect.bean;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

@NotObfuscationPointCut
public class CodeResponseBean extends BaseResponseBean<Object> {

}
