/*
 * Copies and pastes single page elements through the clipboard. On copy, an element of type 1 (an
 * image, per the code's own comment) has its file duplicated into the app's files/image directory,
 * and that duplicate's path is kept in copiedImagePath, the state shared between copy and paste.
 * On paste, the stored entity is cloned with a new random id and an image gets a further copy of
 * the stored file. The page is then checked, and position and size are recomputed around the touch
 * point before the clone goes to the callback. Pasting an image therefore needs an earlier
 * successful processCopy.
 */
package com.huawei.hinote.edit.clipboard.processor;

import com.huawei.hinote.common.report.picture.PictureReportManager;
import com.huawei.hinote.common.report.text.TextReportManager;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.edit.PageContext;
import com.huawei.hinote.edit.clipboard.data.ClipItem;
import com.huawei.hinote.edit.clipboard.data.EleClipItem;
import com.huawei.hinote.edit.editor.base.NoteElementUtil;

import java.io.File;
import java.util.UUID;
import java.util.function.Consumer;

public class EleClipProcessor<T extends ClipItem> implements IClipBoardProcessor<T> {
    private static final String IMAGE_DEFAULT_SUFFIX = ".JPG";
    private static final String TAG = "EleClipProcessor";
    //保存复制图片的路径
    private String copiedImagePath;

    //复制图片到文件目录，不改变原文件
    private String copyToImageDir(String filePath) {
        // The suffix comes from the last dot, so "photo.png" keeps ".png", while a path with no
        // dot falls back to ".JPG".
        int indexOfDot = filePath.lastIndexOf(".");
        String suffix = IMAGE_DEFAULT_SUFFIX;
        if (0 <= indexOfDot && indexOfDot < filePath.length()) {
            suffix = filePath.substring(indexOfDot);
        } else {
            Logger.logWarnFormatted(TAG, "indexOfDot is error {0}", indexOfDot);
        }

        // A fresh UUID name under the app data directory leaves the source file untouched and
        // keeps repeated copies from colliding.
        String newFilePath = AppGlobalContext.getApplication().getApplicationInfo().dataDir + File.separator +
            "files" + File.separator + "image" + File.separator + StringUtils.generateUuid() + suffix;
        FileUtils.copyFileBuffered(filePath, newFilePath);
        DataSafeUtils.setSecurityLevelS3(newFilePath);
        return newFilePath;
    }

    /**
     * Reports an event with code 5 for types 0 and 1; any other type is only logged.
     */
    private void reportElementType(PageElementEntity entity) {
        if (entity == null) {
            Logger.logWarnWithTag(TAG, "pageElementEntity is null");
            return;
        }
        int type = entity.getElementType();
        switch (type){
            // 文本
            case 0:
                TextReportManager.getInstance().reportTextEvent(5);
                break;
            // 图片
            case 1:
                PictureReportManager.getInstance().reportPictureEvent(5);
                break;
            default:
                Logger.logDebugFormatted(TAG, "other type");
                break;
        }
    }

    @Override
    public void processCopy(T ele) {
        if (!(ele instanceof EleClipItem)) {
            Logger.logWarnWithTag(TAG, "processCopy -> error item");
            return;
        }
        PageElementEntity copyEntity = ((EleClipItem) ele).getEntity();
        //如果为图片类型,则复制到文件目录,返回新的路径
        if (copyEntity.getElementType() == 1) {
            String filePath = copyToImageDir(copyEntity.getFilePath());
            File file = new File(filePath);
            // Only a duplicate that exists replaces the stored one, so a failed copy leaves the
            // previous duplicate usable for paste.
            if (file.isFile() && file.exists()) {
                //删除上次复制的图片
                FileUtils.deleteFile(copiedImagePath);
                copiedImagePath = filePath;
            } else {
                Logger.logError(TAG, "file is not exists");
            }
        }
    }

    @Override
    public void processPaste(PageContext pageContext, int pxPosX, int pxPosY, T clipItem, Consumer<Object> callback) {
        Logger.logDebugFormatted(TAG, "processPaste");
        if (!(clipItem instanceof EleClipItem)) {
            Logger.logWarnFormatted(TAG, "processPaste -> item is {0}", clipItem);
            return;
        }
        EleClipItem eleClipItem = (EleClipItem) clipItem;
        // Works on a clone so the clipboard entity stays as copied and can be pasted again.
        PageElementEntity newEntity = new PageElementEntity(eleClipItem.getEntity());
        reportElementType(newEntity);
        newEntity.setId(UUID.randomUUID().toString());
        if (newEntity.getElementType() == 1) {
            if (copiedImagePath == null) {
                Logger.logError(TAG, "copiedImagePath is null");
                return;
            }
            // Each paste gets its own file copied from the stored duplicate, so pasted images do
            // not share one file.
            newEntity.setFilePath(copyToImageDir(copiedImagePath));
        }

        // The page id comes from the copied entity; if that page is not found, nothing is pasted.
        if (NotePageDaoImpl.getInstance().getPageInfo(newEntity.getNotePageId()) == null) {
            Logger.logError(TAG, "pageInfo is null");
            return;
        }

        float oldWidth = newEntity.getWidth();
        float oldHeight = newEntity.getHeight();
        // For example, offsetX 800 and width 0.25 give 200 pixels; with pxPosX 500 the left edge
        // becomes 500 - 100 = 400 before conversion to a page ratio, which centres the element on
        // the touch point.
        float entityWidthPx = eleClipItem.getOffsetX() * oldWidth;
        float entityHeightPx = eleClipItem.getOffsetY() * oldHeight;
        // Without a page context the clone keeps the copied position and size.
        if(pageContext != null){
            newEntity.setPositionX(NoteElementUtil.convertToRatioWidth(pxPosX - entityWidthPx / 2,pageContext));
            newEntity.setPositionY(NoteElementUtil.convertToRatioHeight(pxPosY - entityHeightPx / 2,pageContext));
            newEntity.setWidth(NoteElementUtil.convertToRatioWidth(entityWidthPx, pageContext));
            newEntity.setHeight(NoteElementUtil.convertToRatioHeight(entityHeightPx, pageContext));
        }
        if (newEntity.getElementType() == 6){
            newEntity = new PageElementEntity(newEntity);
        }
        // Each early return above skips the callback, so the caller receives nothing on failure.
        if(callback != null){
            callback.accept(newEntity);
        }
    }
}
