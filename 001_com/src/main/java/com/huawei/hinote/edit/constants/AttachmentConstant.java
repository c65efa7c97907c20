package com.huawei.hinote.edit.constants;

/**
 * 附件相关的常量类
 *
 */
public interface AttachmentConstant {
}
