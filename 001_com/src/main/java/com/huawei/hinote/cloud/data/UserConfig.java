package com.huawei.hinote.cloud.data;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

/**
 * 配置
 */
@NotObfuscationPointCut
public class UserConfig {
}
