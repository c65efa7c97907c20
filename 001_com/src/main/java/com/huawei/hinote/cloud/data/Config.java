package com.huawei.hinote.cloud.data;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

/**
 * 云空间用户配置json结构
 */
@NotObfuscationPointCut
public class Config {
}
