/*
 * Contract through which implementers receive a user configuration entity to be uploaded.
 */
package com.huawei.hinote.cloud.intface;

import com.huawei.hinote.data.entity.UserConfigEntity;

public interface ConfigFileVisitor {
    /**
     * 处理上传的配置文件实体
     *
     * @param userConfigEntity 配置实体
     */
    void handleUploadConfig(UserConfigEntity userConfigEntity);
}
