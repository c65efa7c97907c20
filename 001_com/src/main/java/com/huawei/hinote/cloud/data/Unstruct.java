package com.huawei.hinote.cloud.data;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

/**
 * 云空间非结构化文件json结构 (no member is called so far: notes and pages only hold lists of it).
 */
@NotObfuscationPointCut
public class Unstruct {
}
