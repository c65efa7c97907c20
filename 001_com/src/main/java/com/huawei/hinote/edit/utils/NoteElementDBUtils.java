/*
 * Writes edits of a NoteElement into the page element table through PageElementDao. Each element
 * is first converted with NoteElementUtil.toPageElementEntity and the PageContext. Add, angle,
 * picture and text updates write the converted entity, or the stored row with new html and text.
 * Level and delete-status updates rewrite the stored row. Position and size updates write the
 * converted entity but carry over the untouched fields from the stored row, so a move cannot
 * resize and a resize cannot move. Most methods touch the page's modified time only past a
 * threshold or on a real content change. Recording tags are copied into, or deleted from, their
 * own table.
 */
package com.huawei.hinote.edit.utils;

import android.text.TextUtils;

import com.huawei.hinote.common.operationlog.enums.UpdateNoteType;
import com.huawei.hinote.common.operationlog.helper.LogCollectHelper;
import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.data.entity.RecordingTagEntity;
import com.huawei.hinote.edit.PageContext;
import com.huawei.hinote.edit.editor.base.NoteElementUtil;
import com.huawei.hinote.edit.note.NoteElement;
import com.huawei.hinote.edit.note.RecordTagNote;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;

import java.util.Optional;

public class NoteElementDBUtils {
    private NoteElementDBUtils() {
    }

    /**
     * 添加笔记内容到table_noteelement表
     *
     * @param element     笔记内容数据
     * @param noteId      笔记主体ID
     * @param pageContext 页面上下文
     */
    public static void addNoteElement(NoteElement element, String noteId, PageContext pageContext) {
        // Both the element and the noteId are required, although noteId is only used for the
        // recording-tag row.
        if (element == null || TextUtils.isEmpty(noteId)) {
            Logger.logWarnWithTag("NoteElementDBUtils", "addNoteElement element or noteId is null");
            return;
        }
        if (pageContext == null) {
            Logger.logWarnWithTag("NoteElementDBUtils", "addNoteElement pageContext null");
            return;
        }
        // This must run before the conversion so that the entity carries the normalized attachment
        // path; it changes the element itself.
        normalizeCardFilePath(element);
        Optional<PageElementEntity> entityOptional = NoteElementUtil.toPageElementEntity(element, pageContext);
        if (!entityOptional.isPresent()) {
            Logger.logWarnWithTag("NoteElementDBUtils", "addNoteElement element is not exist");
            return;
        }
        PageElementEntity entity = entityOptional.get();
        //文本内容为空时不插入文本item
        if (entity.getElementType() != 0 || !StringUtils.isEmpty(
                entity.getContentText())) {
            AppDatabase.getInstance().getPageElementDao().insertOrReplace(entity);
        }
        // 内容不为空再更新修改时间
        boolean isRecordTag = element instanceof RecordTagNote;
        // The page time is touched for a RecordTagNote, or unless StringUtils.isNullOrLiteralNull
        // holds for both the text and the file path. This check runs even when the element row was
        // skipped above.
        if (isRecordTag || !StringUtils.isNullOrLiteralNull(entity.getContentText())
            || !StringUtils.isNullOrLiteralNull(entity.getFilePath())) {
            NoteBookUtil.touchPageModifiedTime(element.getPageId());
        }
        if (isRecordTag) {
            // Recording tags are also written to their own table under noteId. The index id is
            // cleared on the tag row so it is not taken from the element row.
            RecordingTagEntity recordingTagEntity = new RecordingTagEntity(entity, noteId);
            recordingTagEntity.setIndexId(null);
            AppDatabase.getInstance().getRecordingTagDao().insertOrReplace(recordingTagEntity);
        }
    }

    /**
     * 删除页面元素
     *
     * @param element   元素内容
     * @param doRemoved 传给deleteElement的删除方式标志
     */
    public static void deleteNoteElement(NoteElement element, boolean doRemoved) {
        if (element == null) {
            Logger.logWarnWithTag("NoteElementDBUtils", "deleteNoteElement element is null");
            return;
        }
        NotePageDaoImpl notePageDao = NotePageDaoImpl.getInstance();
        PageElementEntity dbElement = AppDatabase.getInstance().getPageElementDao()
                .getEntityById(element.getUuid());
        // The row is deleted and the page touched only when a stored row exists, so removing an
        // element that was never saved leaves the page time alone.
        if (dbElement != null) {
            notePageDao.deleteElement(element.getUuid(), doRemoved);
            NoteBookUtil.touchPageModifiedTime(element.getPageId());
        }
        // Recording-tag rows for type value 4 are deleted and a REMOVE_TAG entry is logged whether
        // or not the element row existed; the page id is masked before logging.
        if (element.getTypeValue() == 4) {
            AppDatabase.getInstance().getRecordingTagDao()
                    .deleteRecordingTagByUuid(element.getUuid());
            LogCollectHelper.getInstance().logUpdate(UpdateNoteType.REMOVE_TAG,
                    OperaLogUtil.getLogMsg("pageId:%s", OperaLogUtil.getMaskId(element.getPageId())));
        }
    }

    /**
     * 规整附件元素的文件路径
     *
     * @param element 待规整的NoteElement
     */
    private static void normalizeCardFilePath(NoteElement element) {
        // Only ATTACHMENT elements are normalized; others pass through unchanged.
        if (element.getType() != NoteElement.Type.ATTACHMENT) {
            return;
        }
        String filePath = element.getFilePath();
        if (StringUtils.isEmpty(filePath)) {
            Logger.logWarnWithTag("NoteElementDBUtils", "normalizationCardFilePath->filePath is null");
            return;
        }
        String normalizationFilePath = FileUtils.normalizeFilePath(filePath);
        // An empty normalization result leaves the original path in place rather than blanking it.
        if (StringUtils.isEmpty(normalizationFilePath)) {
            Logger.logWarnWithTag("NoteElementDBUtils", "normalizationCardFilePath->normalizationFilePath is null");
            return;
        }
        element.setFilePath(normalizationFilePath);
    }

    /**
     * Writes the whole converted entity with a fresh modified time. The page time is touched only
     * when the element is new or its angle moved noticeably.
     */
    public static void updateNoteElementAngle(NoteElement note, PageContext pageContext) {
        if (note == null) {
            Logger.logWarnWithTag("NoteElementDBUtils", "updateNoteElementAngle element is null");
            return;
        }
        if (pageContext == null) {
            Logger.logWarnWithTag("NoteElementDBUtils", "updateNoteElementAngle pageContext null");
            return;
        }
        // The page must already exist; otherwise nothing is written.
        if (NotePageDaoImpl.getInstance().getPageInfo(note.getPageId()) == null) {
            Logger.logWarnWithTag("NoteElementDBUtils", "updateNoteElementAngle pageEntity is null");
            return;
        }
        Optional<PageElementEntity> entityOptional = NoteElementUtil.toPageElementEntity(note, pageContext);
        if (!entityOptional.isPresent()) {
            Logger.logWarnWithTag("NoteElementDBUtils", "updateNoteElementAngle element is not exist");
            return;
        }
        PageElementEntity entity = entityOptional.get();
        // 在写入新数据前读取旧数据，用于比较角度
        PageElementEntity dbEntity = AppDatabase.getInstance().getPageElementDao()
                .getEntityById(note.getUuid());
        entity.setModifiedTime(System.currentTimeMillis());
        AppDatabase.getInstance().getPageElementDao().insertOrReplace(entity);
        // A missing stored row counts as a change. Otherwise the angle must differ by more than
        // 1.0; for example, 10.0 to 10.5 does not touch the page, but 10.0 to 12.0 does.
        if (dbEntity == null) {
            NoteBookUtil.touchPageModifiedTime(note.getPageId());
        } else if (Math.abs(dbEntity.getAngle() - entity.getAngle()) > 1.0f) { // 旋转角度改变，这个值作一个估值，不设置绝对的0
            NoteBookUtil.touchPageModifiedTime(note.getPageId());
        }
    }

    /**
     * Rewrites the stored row rather than the converted entity; the converted entity only gates
     * the update by being present.
     */
    public static void updateNoteElementLevel(NoteElement note, PageContext pageContext) {
        if (note == null) {
            Logger.logWarnWithTag("NoteElementDBUtils", "updateNoteElementLevel element is null");
            return;
        }
        if (NotePageDaoImpl.getInstance().getPageInfo(note.getPageId()) == null) {
            Logger.logWarnWithTag("NoteElementDBUtils", "updateNoteElementLevel pageEntity is null");
            return;
        }
        Optional<PageElementEntity> entityOptional = NoteElementUtil.toPageElementEntity(note, pageContext);
        if (!entityOptional.isPresent()) {
            Logger.logWarnWithTag("NoteElementDBUtils", "updateNoteElementLevel element is not exist");
            return;
        }
        PageElementEntity entity = entityOptional.get();
        PageElementEntity dbEntity = AppDatabase.getInstance().getPageElementDao()
                .getEntityById(note.getUuid());
        if (dbEntity == null) {
            Logger.logWarnWithTag("NoteElementDBUtils", "updateNoteElementLevel oldEntity is null");
            return;
        }
        // The stored row is deleted, then inserted again with its index id cleared and a fresh
        // modified time. The page's modified time is not touched.
        AppDatabase.getInstance().getPageElementDao().delete(dbEntity);
        dbEntity.setIndexId(null);
        dbEntity.setModifiedTime(System.currentTimeMillis());
        AppDatabase.getInstance().getPageElementDao().insertOrReplace(dbEntity);
    }

    /**
     * 更新笔记元素坐标
     *
     * @param note        笔记数据基类
     * @param pageContext 页面上下文
     */
    public static void updateNoteElementPos(NoteElement note, PageContext pageContext) {
        if (note == null) {
            Logger.logWarnWithTag("NoteElementDBUtils", "updateNoteElementPos element is null");
            return;
        }
        if (pageContext == null) {
            Logger.logWarnWithTag("NoteElementDBUtils", "updateNoteElementPos pageContext null");
            return;
        }
        Optional<PageElementEntity> entityOptional = NoteElementUtil.toPageElementEntity(note, pageContext);
        if (!entityOptional.isPresent()) {
            Logger.logWarnWithTag("NoteElementDBUtils", "updateNoteElementPos element is not exist");
            return;
        }
        PageElementEntity entity = entityOptional.get();
        // Without a stored row there is nothing to merge with, so the move is dropped.
        PageElementEntity oldEntity = AppDatabase.getInstance().getPageElementDao().getEntityById(note.getUuid());
        if (oldEntity == null) {
            Logger.logWarnWithTag("NoteElementDBUtils", "updateNoteElementPos oldEntity is null");
            return;
        }
        // Width, height and the delete flag come from the stored row, so a move cannot resize,
        // delete or restore the element.
        entity.setWidth(oldEntity.getWidth());
        entity.setHeight(oldEntity.getHeight());
        entity.setIsDelete(oldEntity.getIsDelete());
        entity.setModifiedTime(System.currentTimeMillis());
        AppDatabase.getInstance().getPageElementDao().insertOrReplace(entity);
        Logger.logDebugFormatted(
                "NoteElementDBUtils", "updateNoteElementPos element posx/posy/width is:{0}/{1}/{2}",
                entity.getPositionX(), entity.getPositionY(), entity.getWidth());
        // Either axis must move by at least 0.001; for example, x going from 50.0004 to 50.0008
        // does not touch the page, but 50.0 to 50.5 does. The row is written either way.
        if (Math.abs(entity.getPositionX() - oldEntity.getPositionX()) >= 0.001f
                || Math.abs(entity.getPositionY() - oldEntity.getPositionY()) >= 0.001f) {
            NoteBookUtil.touchPageModifiedTime(note.getPageId());
        }
    }

    public static void updateNoteElementSize(NoteElement note, PageContext pageContext) {
        if (note == null) {
            Logger.logWarnWithTag("NoteElementDBUtils", "updateNoteElementSize element is null");
            return;
        }
        if (pageContext == null) {
            Logger.logWarnWithTag("NoteElementDBUtils", "updateNoteElementSize pageContext null");
            return;
        }
        Optional<PageElementEntity> entityOptional = NoteElementUtil.toPageElementEntity(note, pageContext);
        if (!entityOptional.isPresent()) {
            Logger.logWarnWithTag("NoteElementDBUtils", "updateNoteElementSize element is not exist");
            return;
        }
        PageElementEntity entity = entityOptional.get();
        PageElementEntity oldEntity = AppDatabase.getInstance().getPageElementDao().getEntityById(note.getUuid());
        if (oldEntity == null) {
            Logger.logWarnWithTag("NoteElementDBUtils", "updateNoteElementSize oldEntity is null");
            return;
        }
        // Position and the delete flag come from the stored row, so a resize cannot move, delete
        // or restore the element.
        entity.setPositionX(oldEntity.getPositionX());
        entity.setPositionY(oldEntity.getPositionY());
        entity.setIsDelete(oldEntity.getIsDelete());
        entity.setModifiedTime(System.currentTimeMillis());
        AppDatabase.getInstance().getPageElementDao().insertOrReplace(entity);
        Logger.logDebugFormatted(
                "NoteElementDBUtils", "updateNoteElementSize element posX,posY,width is:{0}/{1}/{2}",
                entity.getPositionX(), entity.getPositionY(), entity.getWidth());
        // Sizes are compared after truncating to int: 100.2 to 100.9 does not touch the page,
        // while 100.9 to 101.1 does.
        if ((int) entity.getWidth() != (int) oldEntity.getWidth()
                || (int) entity.getHeight() != (int) oldEntity.getHeight()) {
            NoteBookUtil.touchPageModifiedTime(note.getPageId());
        }
    }

    /**
     * 更新笔记元素删除状态
     *
     * @param element 笔记数据基类
     */
    public static void updatePageElementDeletedStatus(NoteElement element) {
        if (element == null) {
            Logger.logWarnWithTag("NoteElementDBUtils", "updatePageElementDeletedStatus element is null");
            return;
        }
        // Only the delete flag and the modified time change, and the page time is left alone; with
        // no stored row nothing happens.
        PageElementEntity oldEntity = AppDatabase.getInstance().getPageElementDao().getEntityById(element.getUuid());
        if (oldEntity == null) {
            Logger.logWarnWithTag("NoteElementDBUtils", "updatePageElementDeletedStatus oldEntity is null");
            return;
        }
        // element.isDeleted() is stored as 1 for true and 0 for false.
        oldEntity.setIsDelete(element.isDeleted() ? 1 : 0);
        oldEntity.setModifiedTime(System.currentTimeMillis());
        AppDatabase.getInstance().getPageElementDao().insertOrReplace(oldEntity);
    }

    /**
     * 更新文本内容
     *
     * @param note        笔记数据基类
     * @param pageContext 页面上下文
     */
    public static void updateTextContent(NoteElement note, PageContext pageContext) {
        if (note == null) {
            Logger.logWarnWithTag("NoteElementDBUtils", "updateTextContent element is null");
            return;
        }
        if (pageContext == null) {
            Logger.logWarnWithTag("NoteElementDBUtils", "updateTextContent pageContext null");
            return;
        }
        if (NotePageDaoImpl.getInstance().getPageInfo(note.getPageId()) == null) {
            Logger.logWarnWithTag("NoteElementDBUtils", "updateTextContent pageEntity is null");
            return;
        }
        Optional<PageElementEntity> entityOptional = NoteElementUtil.toPageElementEntity(note, pageContext);
        if (!entityOptional.isPresent()) {
            Logger.logWarnWithTag("NoteElementDBUtils", "updateTextContent element is not exist");
            return;
        }
        PageElementEntity entity = entityOptional.get();
        PageElementEntity oldEntity = AppDatabase.getInstance().getPageElementDao().getEntityById(note.getUuid());
        // With no stored row the entity is inserted as in addNoteElement, with the same skip for
        // an empty type-0 text; the page is touched only when a row is actually inserted.
        if (oldEntity == null) {
            //文本内容为空时不插入文本item
            if (entity.getElementType() != 0 || !StringUtils.isEmpty(
                    entity.getContentText())) {
                AppDatabase.getInstance().getPageElementDao().insertOrReplace(entity);
                NoteBookUtil.touchPageModifiedTime(note.getPageId());
            }
            return;
        }
        // isChange records an html change, so that an html-only edit still touches the page below.
        boolean isChange = false;
        if (!oldEntity.getHtml().equals(entity.getHtml())) {
            oldEntity.setHtml(entity.getHtml());
            isChange = true;
        }
        // A text change touches the page and sets the modified time. The else branch does the same
        // for an html-only change, and when neither changed the stored modified time is kept.
        if (!TextUtils.equals(oldEntity.getContentText(), entity.getContentText())) {
            oldEntity.setContentText(entity.getContentText());
            NoteBookUtil.touchPageModifiedTime(note.getPageId());
            oldEntity.setModifiedTime(System.currentTimeMillis());
        } else if (isChange) {
            NoteBookUtil.touchPageModifiedTime(note.getPageId());
            oldEntity.setModifiedTime(System.currentTimeMillis());
        }
        // The row is written back on every call, even when unchanged; only html and text come from
        // the converted entity, and all other stored fields are kept.
        AppDatabase.getInstance().getPageElementDao().insertOrReplace(oldEntity);
    }

    /**
     * 更新图片元素
     *
     * @param note        笔记数据基类
     * @param pageContext 页面上下文
     */
    public static void updatePicture(NoteElement note, PageContext pageContext) {
        if (note == null || pageContext == null) {
            Logger.logWarnWithTag("NoteElementDBUtils", "updatePicture element or pageContext is null");
            return;
        }
        Optional<PageElementEntity> entityOptional = NoteElementUtil.toPageElementEntity(note, pageContext);
        if (!entityOptional.isPresent()) {
            Logger.logWarnWithTag("NoteElementDBUtils", "updatePicture element is not exist");
            return;
        }
        // The stored row is not compared, so every call overwrites the whole row with a fresh time
        // and touches the page.
        PageElementEntity entity = entityOptional.get();
        entity.setModifiedTime(System.currentTimeMillis());
        AppDatabase.getInstance().getPageElementDao().insertOrReplace(entity);
        NoteBookUtil.touchPageModifiedTime(note.getPageId());
    }
}
