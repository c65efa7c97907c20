package com.huawei.hinote.edit.content.constant;

/**
 * 素材库模块的各个文件所需要存储的路径
 *
 */
public interface ContentFilePathConstant {
}
