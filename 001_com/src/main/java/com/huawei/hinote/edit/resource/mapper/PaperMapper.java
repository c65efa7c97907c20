/*
 * Maps downloaded paper resources to database rows and maps stored papers to page data.
 * toPaperEntities makes one PaperEntity per sub file and derives each file's orientation and paper
 * type from its relative path through parseOrientationAndType. toShadingPageData wraps a stored
 * paper's id and file path together with a page number and a resource id.
 */
package com.huawei.hinote.edit.resource.mapper;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.constants.ResourceConstants;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.entity.ShadingInfo;
import com.huawei.hinote.data.paper.entity.PaperEntity;
import com.huawei.hinote.noteshelf.entity.ShadingPageData;
import com.huawei.hinote.rescenter.storage.entity.DownloadEntity;
import com.huawei.hinote.rescenter.ui.main.bean.FileResourceBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PaperMapper {
    @NonNull
    public static List<PaperEntity> toPaperEntities(DownloadEntity downloadEntity) {
        if (downloadEntity == null) {
            return new ArrayList<>();
        }

        List<FileResourceBean.SubFileListBean> subFileList = downloadEntity.getSubFileList();
        // Only a null list is rejected here. An empty list just yields an empty result.
        if (subFileList == null) {
            return new ArrayList<>();
        }
        String paperCollectionId = downloadEntity.getContentId();
        String rootPath = downloadEntity.getRootPath();
        // 解压后的根目录
        String unzipPath = downloadEntity.getUnzipPath();
        String parentPath = rootPath + unzipPath;

        List<PaperEntity> paperEntities = new ArrayList<>();
        long timeMillis = System.currentTimeMillis();
        for (FileResourceBean.SubFileListBean file : subFileList) {
            String filePath = file.getFilePath();
            PaperEntity paperEntity = new PaperEntity();
            paperEntity.setId(file.getResourceId());
            paperEntity.setName(file.getResourceName());
            paperEntity.setCollectionId(paperCollectionId);
            // Index 0 of the returned array is the orientation and index 1 is the paper type.
            int[] orientationAndParents = parseOrientationAndType(filePath);
            paperEntity.setOrientation(orientationAndParents[0]);
            paperEntity.setType(orientationAndParents[1]);
            // 先设置下完整的文件路径
            paperEntity.setFilePath(parentPath + File.separator + filePath);
            paperEntity.setIsDeleted(0);
            paperEntity.setCloudSyncState(1);
            paperEntity.setOrigin(2);
            paperEntity.setCreateTime(timeMillis);
            paperEntity.setModifiedTime(timeMillis);
            paperEntity.setMutable(0);
            paperEntities.add(paperEntity);
        }
        return paperEntities;
    }

    /**
     * The paper's file path becomes the ShadingInfo pdf field. The page number and resource id
     * pass through unchanged, and origin is fixed at 2.
     */
    public static ShadingPageData toShadingPageData(PaperEntity paper, int pageNumber, int shadingResId){
        ShadingInfo shadingInfo = new ShadingInfo();
        shadingInfo.setId(paper.getId());
        shadingInfo.setPdf(paper.getFilePath());
        ShadingPageData shadingPageData = new ShadingPageData(shadingInfo, pageNumber, shadingResId);
        shadingPageData.setOrigin(2);
        return shadingPageData;
    }

    /**
     * 返回值第一个表示竖屏，第二个表示纸类型
     */
    @NonNull
    private static int[] parseOrientationAndType(@NonNull String filePath) {
        // Orientation defaults to 1 and becomes 0 only when the path contains "LandscapeScreen".
        int orientation = 1;
        if (filePath.contains("LandscapeScreen")) {
            orientation = 0;
        }
        // The path must split on "/" into exactly four parts, and the third part is looked up as
        // the paper type; for "a/b/c/d.pdf" that part is "c". A leading slash adds an empty first
        // part, so "/a/b/c" also has four parts. Any other count logs an error and gives type -1.
        String[] split = filePath.split("/");
        int paperType;
        if (split.length != 4) {
            Logger.logError("PaperMapper", "parseOrientationAndPaperType: file path illegal, parse failed.");
            paperType = -1;
        } else {
            paperType = ResourceConstants.PaperType.getPaperId(split[2]);
        }
        return new int[]{orientation, paperType};
    }
}
