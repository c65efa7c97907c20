package com.huawei.hinote.edit.autoname;

import java.util.function.Consumer;

/**
 * 命名策略
 *
 */
public interface NamingStrategy {
    /**
     * 开始执行命名流程
     *
     * @param nameConsumer 命名处理回调
     */
    void startNaming(Consumer<String> nameConsumer);
}
