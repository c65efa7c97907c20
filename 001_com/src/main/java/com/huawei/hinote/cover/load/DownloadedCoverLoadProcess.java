/*
 * Serves downloaded covers straight from the cover DAO of AppDatabase, with no in-memory cache.
 * Only the DOWNLOADED type is handled; template sets and lists are reported as null, the default
 * path is an empty string, and onLoadComplete only logs. Ids come back as empty strings and misses
 * as blank CoverInfo objects rather than null.
 */
package com.huawei.hinote.cover.load;

import com.huawei.hinote.common.listener.ResourceLoadProcess;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.cover.CoverEnum;
import com.huawei.hinote.cover.CoverOp;
import com.huawei.hinote.cover.CoverTemplateSet;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.cover.entity.CoverEntity;
import com.huawei.hinote.data.entity.CoverInfo;
import com.huawei.hinote.edit.resource.mapper.CoverMapper;

import java.util.List;

/**
 * Load downloaded cover
 *
 */
public class DownloadedCoverLoadProcess implements ResourceLoadProcess, CoverOp {
    private static final String TAG = "DownloadedCoverLoadProcess";

    @Override
    public String getDefaultCoverPath(boolean isRandom) {
        Logger.logInfoFormatted(TAG, "getQuickCreateNoteCover: isRandom {0}", isRandom);
        return "";
    }

    @Override
    public String getCoverPathById(String coverType) {
        Logger.logInfoFormatted(TAG, "getRandomCover: coverType {0}", coverType);
        // A null or non-DOWNLOADED type yields an empty string rather than an exception.
        if (coverType == null || !coverType.equals(CoverEnum.DOWNLOADED.getType())) {
            Logger.logWarnFormatted(TAG, "can not handle cover type {0}, return default", coverType);
            return "";
        }
        return pickRandomDownloadedCover();
    }

    @Override
    public CoverTemplateSet getCoverTemplateSet(String coverType) {
        Logger.logInfoFormatted(TAG, "getCoverTemplate: coverType {0}", coverType);
        // CoverTemplateSet is not supported
        return null;
    }

    /**
     * Pick a random downloaded cover
     *
     * @return the id of a random downloaded cover, or an empty string if none is found
     */
    public String pickRandomDownloadedCover() {
        // The DAO chooses the random id; a null result, e.g. from an empty table, becomes an empty
        // string.
        String randomCover = AppDatabase.getInstance().getCoverDao().getRandomCoverId();
        if (randomCover == null) {
            Logger.logWarnWithTag(TAG, "can not find a random cover");
            return "";
        }
        Logger.logDebugFormatted(TAG, "random cover: {0}", randomCover);
        return randomCover;
    }

    @Override
    public List<CoverInfo> getCoverList(String coverType) {
        Logger.logInfoFormatted(TAG, "getCoverList: coverType {0}", coverType);
        // Callers must handle a null list from this source.
        return null;
    }

    @Override
    public CoverInfo getCoverInfo(String coverId) {
        // Only null is rejected here; an empty id still goes to the DAO and, if absent, ends as a
        // blank CoverInfo.
        if (coverId == null) {
            Logger.logWarnWithTag(TAG, "coverId is null.");
            return new CoverInfo();
        }
        Logger.logInfoFormatted(TAG, "getCoverInfo: {0}", coverId);
        CoverEntity entity = AppDatabase.getInstance().getCoverDao().getCoverById(coverId);
        if (entity == null) {
            Logger.logWarnWithTag(TAG, "no such cover.");
            return new CoverInfo();
        }
        // The mapped info is tagged with the DOWNLOADED type, matching what getCoverPathById
        // accepts.
        return CoverMapper.toCoverInfo(entity, CoverEnum.DOWNLOADED.getType());
    }

    @Override
    public void onLoadComplete() {
        Logger.logInfoFormatted(TAG, "loadResource");
    }
}
