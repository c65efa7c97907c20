/*
 * Maps a content type string to an importer: "9" gives covers, "10" gives stickers and "11" gives
 * papers. Null or any other value returns an empty Optional. Each importer is created on its first
 * request and reused afterwards by the same factory instance.
 */
package com.huawei.hinote.edit.resource.manager;

import com.huawei.hinote.common.utils.Logger;

import java.util.Optional;

/**
 * 用来处理资源分发的辅助工具
 */
public class ResourceImporterFactory {
    /**
     * Null until its content type is first requested.
     */
    private ResourceImporter coverImporter;
    private ResourceImporter stickerImporter;
    private ResourceImporter paperImporter;

    /**
     * 根据资源类型返回对应的处理类
     * @param contentType 内容
     * @return 对应的导入器
     */
    public Optional<ResourceImporter> getImporter(String contentType) {
        if (contentType == null) {
            Logger.logWarnWithTag("ResourceImporterFactory", "getResourceImporter: contentType is null.");
            return Optional.empty();
        }
        Logger.logDebugFormatted("ResourceImporterFactory", "getResourceImporter: contentType {0}",
                contentType);
        // A switch on a String compares with equals, so values must match exactly; for example "
        // 9" or "09" falls through to default.
        switch (contentType) {
            case "9":
                if (coverImporter == null) {
                    coverImporter = new CoverResourceImporter();
                }
                return Optional.of(coverImporter);
            case "10":
                if (stickerImporter == null) {
                    stickerImporter = new StickerResourceImporter();
                }
                return Optional.of(stickerImporter);
            case "11":
                if (paperImporter == null) {
                    paperImporter = new PaperResourceImporter();
                }
                return Optional.of(paperImporter);
            default:
                Logger.logWarnFormatted("ResourceImporterFactory",
                        "getResourceImporter: unknown case {0}", contentType);
                return Optional.empty();
        }
    }
}
