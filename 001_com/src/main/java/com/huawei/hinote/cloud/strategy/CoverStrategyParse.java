/*
 * Cover config parse strategy whose constructor makes sure the cover file directory exists before
 * the instance is used.
 */
package com.huawei.hinote.cloud.strategy;

import com.huawei.hinote.cloud.data.CoverConfig;
import com.huawei.hinote.cloud.utils.CloudFileUtils;

/**
 * 封面配置解析策略
 *
 */
public class CoverStrategyParse implements UserConfigStrategy<CoverConfig> {

    private static final String coverFilePath = CloudFileUtils.getCoverFileDirPath();

    public CoverStrategyParse() {
        CloudFileUtils.ensureCoverFileDirExists();
    }
}
