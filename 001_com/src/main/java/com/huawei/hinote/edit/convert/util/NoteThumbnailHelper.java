/*
 * Builds and checks the cover thumbnail of one note, taken from its page number 1.
 * generateFirstPageThumbnail renders that page to a bitmap, saves it as a thumbnail file, stores
 * the path on the page and updates the page row. hasFirstPageThumbnail only checks that the stored
 * path points at an existing file. Both return false when the note is null or has no page 1.
 */
package com.huawei.hinote.edit.convert.util;

import android.graphics.Bitmap;

import com.huawei.hinote.base.utils.BitmapUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.edit.convert.export.ImageConverter;
import com.huawei.hmf.services.internal.ApplicationContext;

import java.io.File;

/**
 * 用于生成笔记封面图
 */
public class NoteThumbnailHelper {
    private static final String TAG = "NoteThumbnailHelper";
    /**
     * May be null. Each public method checks it before reading the note id.
     */
    private final NoteMainEntity noteMain;

    public NoteThumbnailHelper(NoteMainEntity noteMain) {
        this.noteMain = noteMain;
    }

    /**
     * Returns a boxed Boolean so it can serve as the mapper in an Optional chain whose empty case
     * is Boolean.FALSE.
     */
    private static Boolean generateThumbnail(NotePageEntity firstPage) {
        Bitmap pageBm = ImageConverter.generatePageBitmap(firstPage, ApplicationContext.getContext());
        if (pageBm == null) {
            Logger.logWarnWithTag(TAG, "generateThumbnail failed");
            return Boolean.FALSE;
        }
        String thumbnailPath = BitmapUtils.saveThumbNail(
                ApplicationContext.getContext(), pageBm, firstPage);
        // The saved file gets the S3 level from DataSafeUtils before its path is recorded on the
        // page.
        DataSafeUtils.setSecurityLevelS3(thumbnailPath);
        firstPage.setThumbnail(thumbnailPath);
        // The page's modified time is bumped by one and its sync state set to 1, so the page row
        // saved next counts as changed.
        firstPage.setModifiedTime(firstPage.getModifiedTime() + 1);
        firstPage.setCloudSyncState(1);
        NotePageDaoImpl.getInstance().updatePage(firstPage);
        Logger.logInfoFormatted(TAG, "generateThumbnail succeed");
        return Boolean.TRUE;
    }

    private static Boolean thumbnailExists(NotePageEntity firstPage) {
        // A null path, or a path whose file has been deleted, counts as having no thumbnail.
        return firstPage.getThumbnail() != null && new File(firstPage.getThumbnail()).exists();
    }

    /**
     * 生成笔记的封面图
     */
    public boolean generateFirstPageThumbnail() {
        if (this.noteMain == null) {
            Logger.logWarnWithTag(TAG, "generateThumbnail noteMain null");
            return false;
        }
        // The lookup returns an Optional. A note without a page 1 gives an empty Optional, and
        // orElse turns that into false without rendering anything.
        return NotePageDaoImpl.getInstance()
                .getNotePageByPageNumber(this.noteMain.getId(), 1)
                .map(NoteThumbnailHelper::generateThumbnail)
                .orElse(Boolean.FALSE);
    }

    /**
     * 检查笔记是否有缩略图
     * 注意：该函数没有校验OOM 等缩略图异常
     * 只检查文件在不在？如果只是图片裂了或数据是错的这里没考虑
     */
    public boolean hasFirstPageThumbnail() {
        if (this.noteMain == null) {
            return false;
        }
        return NotePageDaoImpl.getInstance()
                .getNotePageByPageNumber(this.noteMain.getId(), 1)
                .map(NoteThumbnailHelper::thumbnailExists)
                .orElse(Boolean.FALSE);
    }
}
