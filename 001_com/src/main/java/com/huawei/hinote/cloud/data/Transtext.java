package com.huawei.hinote.cloud.data;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

/**
 * 云空间转写文本json结构 (no member is called so far: attachments and page elements hold it).
 */
@NotObfuscationPointCut
public class Transtext {
}
