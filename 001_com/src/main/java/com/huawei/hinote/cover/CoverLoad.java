package com.huawei.hinote.cover;

/**
 * 笔记封面管理接口类
 *
 */
public interface CoverLoad {
}
