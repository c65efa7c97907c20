package com.huawei.hinote.edit.content.constant;

/**
 * 排版异常码
 *
 */
public interface ContentExceptionType {
}
