/*
 * Converts cover data in two directions. toCoverInfo turns a stored cover row into the CoverInfo
 * that callers use. toCoverEntities expands a download's sub-file list into cover rows tied to the
 * download's content id. Null or empty input logs a warning and returns null or an empty list
 * rather than throwing.
 */
package com.huawei.hinote.edit.resource.mapper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.data.cover.entity.CoverEntity;
import com.huawei.hinote.data.entity.CoverInfo;
import com.huawei.hinote.rescenter.storage.entity.DownloadEntity;
import com.huawei.hinote.rescenter.ui.main.bean.FileResourceBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CoverMapper {
    private static final String TAG = "CoverMapper";

    private CoverMapper() {
    }

    /**
     * The cover type comes from the caller, not from the row. Both the create time and the time
     * field take the row's create time.
     */
    @Nullable
    public static CoverInfo toCoverInfo(CoverEntity coverEntity, String coverType) {
        if (coverEntity == null) {
            Logger.logWarnWithTag(TAG, "coverEntity is null.");
            return null;
        }
        CoverInfo coverInfo = new CoverInfo();
        coverInfo.setId(coverEntity.getId());
        coverInfo.setCoverType(coverType);
        coverInfo.setTitleId(coverEntity.getName());
        coverInfo.setPath(coverEntity.getFilePath());
        coverInfo.setCreateTime(coverEntity.getCreateTime());
        coverInfo.setTime(coverEntity.getCreateTime());
        coverInfo.setCloudSyncState(coverEntity.getCloudSyncState());
        return coverInfo;
    }

    @NonNull
    public static List<CoverEntity> toCoverEntities(DownloadEntity downloadEntity) {
        if (downloadEntity == null) {
            Logger.logWarnWithTag(TAG, "downloadEntity is null.");
            return new ArrayList<>();
        }

        List<FileResourceBean.SubFileListBean> subFileList = downloadEntity.getSubFileList();
        if (CollectionUtils.isEmpty(subFileList)) {
            Logger.logWarnWithTag(TAG, "subFileList is empty.");
            return new ArrayList<>();
        }

        // The full path joins root and unzip path with no separator between them, then adds a
        // separator and the sub-file path. For example, root "/r", unzip "/u" and
        // "PortraitScreen/a.png" give "/r/u/PortraitScreen/a.png".
        String coverCollectionId = downloadEntity.getContentId();
        String rootPath = downloadEntity.getRootPath();
        String unzipPath = downloadEntity.getUnzipPath();
        String parentPath = rootPath + unzipPath;

        // Every cover built from one download shares this single timestamp.
        long timeMillis = System.currentTimeMillis();
        List<CoverEntity> coverEntities = new ArrayList<>();
        for (FileResourceBean.SubFileListBean file : subFileList) {
            String filePath = file.getFilePath();
            if (filePath == null) {
                Logger.logWarnWithTag(TAG, "filePath is null.");
                continue;
            }

            CoverEntity coverEntity = new CoverEntity();
            coverEntity.setCollectionId(coverCollectionId);
            // 先设置下完整的文件路径
            coverEntity.setFilePath(parentPath + File.separator + filePath);

            // Files whose path contains "LandscapeScreen" produce no row. Paths containing
            // "PortraitScreen" get orientation 1, and any other path gets -1.
            if (filePath.contains("LandscapeScreen")) {
                // 去掉了横屏封面
                Logger.logDebugFormatted(TAG, "land cover has been removed. {0}", file.getResourceId());
                continue;
            } else if (filePath.contains("PortraitScreen")) {
                coverEntity.setOrientation(1);
            } else {
                coverEntity.setOrientation(-1);
            }
            coverEntity.setId(file.getResourceId());
            coverEntity.setName(file.getResourceName());
            coverEntity.setMutable(0);
            coverEntity.setOrigin(2);
            coverEntity.setCloudSyncState(1);
            coverEntity.setIsDeleted(0);
            coverEntity.setCreateTime(timeMillis);
            coverEntity.setModifiedTime(timeMillis);
            coverEntities.add(coverEntity);
        }
        return coverEntities;
    }
}
