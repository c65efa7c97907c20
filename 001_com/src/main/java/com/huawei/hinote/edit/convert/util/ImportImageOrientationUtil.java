/*
 * Rewrites an image file in place when its orientation needs correcting. When the image is an
 * attachment, the attachment row and its note are then marked as modified so they sync again.
 * rotateAttachmentIfNeeded runs the file step first and touches the database only if that step
 * reports a rotation. rotateImageFileIfNeeded works on a bare path with no database access.
 */
package com.huawei.hinote.edit.convert.util;

import android.graphics.Bitmap;

import com.huawei.hinote.base.utils.BitmapUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hmf.services.internal.ApplicationContext;

/**
 * 图片方向工具事件
 */
public class ImportImageOrientationUtil {
    private static final String TAG = "ImportImageOrientationU";

    /**
     * 根据需要旋转图片
     * @param entity 图片附件
     * @return true 发生旋转
     *         false 未发生旋转
     */
    public static boolean rotateAttachmentIfNeeded(AttachmentEntity entity) {
        if (entity == null || entity.getFilePath() == null) {
            Logger.logWarnWithTag(TAG, "checkAndModifyImageOrientationRotate entity or filePath null");
            return false;
        }
        // The database records change only after the file step returns true. An image that is
        // already upright therefore leaves its attachment and note untouched.
        boolean rotated = rotateImageFileIfNeeded(entity.getFilePath());
        if (rotated) {
            updateRotatedEntities(entity);
        }
        return rotated;
    }

    /**
     * 根据需要旋转图片
     */
    public static boolean rotateImageFileIfNeeded(String filePath) {
        if (filePath == null) {
            Logger.logWarnWithTag(TAG, "checkAndModifyImageOrientationRotate filePath null");
            return false;
        }
        // BitmapUtils.needsOrientationRotate decides whether any work is needed. If it says no,
        // the file is not read or written and the result is false.
        if (!BitmapUtils.needsOrientationRotate(filePath)) {
            Logger.logDebugFormatted(TAG, "checkAndModifyImageOrientationRotate orientation normal");
            return false;
        }
        long start = System.currentTimeMillis();
        Logger.logInfoFormatted(TAG, "checkAndModifyImageOrientationRotate orientation rotated,"
                + " modify source file at {0}", start);
        // The decoded bitmap is compressed back to the same path, so the source file is replaced
        // in place. A failed decode returns false, so the caller does not update any records.
        Bitmap bitmap = BitmapUtils.decodeSizedBitmapFromPath(ApplicationContext.getContext(), filePath, false);
        if (bitmap == null) {
            Logger.logWarnWithTag(TAG, "checkAndModifyImageOrientationRotate bitmap is null");
            return false;
        }
        //保存图片
        boolean isSaved = FileUtils.compressBitmapToFile(bitmap, filePath);
        long finish = System.currentTimeMillis();
        Logger.logInfoFormatted(TAG,
                "checkAndModifyImageOrientationRotate modify source file {0},consume={1}ms", isSaved, (finish - start));
        return true;
    }

    /**
     * Bumps the modified time by one and sets cloud sync state 1 on three objects: the caller's
     * entity in memory, a freshly loaded copy of its row, and the owning note row. For example, a
     * modified time of 1000 becomes 1001, so the record counts as newer than before.
     */
    private static void updateRotatedEntities(AttachmentEntity entity) {
        entity.setModifiedTime(entity.getModifiedTime() + 1);
        entity.setCloudSyncState(1);

        // The row is reloaded by id and that copy is written with insertOrReplace. The database
        // gets the change without the caller saving entity, and a missing row is skipped.
        AttachmentEntity simpleEntity = AppDatabase.getInstance().getAttachmentDao().getEntityById(entity.getId());
        if (simpleEntity != null) {
            simpleEntity.setModifiedTime(simpleEntity.getModifiedTime() + 1);
            simpleEntity.setCloudSyncState(1);
            AppDatabase.getInstance().getAttachmentDao().insertOrReplace(simpleEntity);
        }

        // The owning note is found through the attachment's notes id. If no note matches, only the
        // attachment row is updated.
        NoteMainEntity noteMainEntity = AppDatabase.getInstance().getNotesMainDao().getNote(entity.getNotesId());
        if (noteMainEntity != null) {
            noteMainEntity.setModifiedTime(noteMainEntity.getModifiedTime() + 1);
            noteMainEntity.setCloudSyncState(1);
            AppDatabase.getInstance().getNotesMainDao().insertOrReplace(noteMainEntity);
        }
    }
}
