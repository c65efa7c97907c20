package com.huawei.hinote.backup.helper.mobile.assistant;

/** 手机助手恢复请求操作接口 */
public interface MobileAssistantRestore {
}
