package com.huawei.hinote.noteshelf.entity;

/**
 * 文件夹合并变化信息
 */
public class MergeInfo {
}
