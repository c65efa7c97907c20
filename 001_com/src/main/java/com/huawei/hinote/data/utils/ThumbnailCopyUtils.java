/*
 * Copies a source page's thumbnail into the same directory under a name derived from the
 * destination page id and returns the new path. Every failure, from null pages to a missing file
 * or an IO error, is logged and returns "".
 */
package com.huawei.hinote.data.utils;

import com.huawei.hinote.common.utils.CommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.entity.NotePageEntity;

import java.io.File;
import java.io.IOException;

/**
 * 获取缩略图的工具类
 */
public class ThumbnailCopyUtils {
    private ThumbnailCopyUtils() {
    }

    /**
     * 复制源页面的缩略图作为目标页面的缩略图
     *
     * @param destPage destPage
     * @param srcPage srcPage
     * @return 缩略图路径
     */
    public static String copyThumbnail(NotePageEntity destPage, NotePageEntity srcPage) {
        if (destPage == null || srcPage == null) {
            Logger.logError("ThumbnailUtils", "dstPage or srcPage is null");
            return "";
        }
        String filePath = srcPage.getThumbnail();
        // The source page must already have a thumbnail path that passes isNullOrLiteralNull.
        if (StringUtils.isNullOrLiteralNull(filePath)) {
            Logger.logError("ThumbnailUtils", "filePath is null");
            return "";
        }

        // For a non-primary user the stored path goes through FileUtils.adaptUserPath first, so
        // the existence check and the copy both use the adapted path.
        if (!CommonUtils.isPrimaryUser()) {
            // 非主用户时适配用户路径
            filePath = FileUtils.adaptUserPath(filePath);
        }

        File file = new File(filePath);
        // The parent check guards the getParentFile call below, which would otherwise dereference
        // null.
        if (!file.exists() || file.getParentFile() == null) {
            Logger.logError("ThumbnailUtils", "filePath is not exists");
            return "";
        }

        try {
            // The copy lands beside the source file, named by FileUtils.getThumbnailName for the
            // destination page id, so pages that share a source still get separate files.
            String parentFilePath = file.getParentFile().getCanonicalPath();
            String copyFilePath = parentFilePath
                    + File.separator + FileUtils.getThumbnailName(destPage.getId());
            FileUtils.copyFileBuffered(filePath, copyFilePath);
            // The security level is set on the new file only after the copy. An IOException
            // anywhere in this block returns "".
            DataSafeUtils.setSecurityLevelS3(copyFilePath);
            return copyFilePath;
        } catch (IOException e) {
            Logger.logError("ThumbnailUtils", "getCopyThumbnail fail to get parent path");
            return "";
        }
    }
}
