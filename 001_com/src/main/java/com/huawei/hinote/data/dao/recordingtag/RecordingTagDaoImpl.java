/*
 * Adds logic around the Room recording tag queries for counting, deleting, looking up and
 * repairing recording tags, and is used as one shared instance. Counting unsynced tags leaves out
 * tags on pages of notes that are being edited. Deleting a tag that belongs to no page also
 * removes its audio file and linked attachment. Missing note ids are filled in two passes: an SQL
 * update copies them from the tag's page, then any tag still without a note or page takes the id
 * from its extended data. selectRecordingTagIdsWhoseNoteNotExists runs both passes first, so tags
 * whose note id was simply never filled are not reported as orphans.
 */
package com.huawei.hinote.data.dao.recordingtag;

import android.database.SQLException;
import android.text.TextUtils;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.ExtendDataProcessUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.cache.ApplicationStates;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.RecordingTagEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 录音标签表访问实现类
 */
public class RecordingTagDaoImpl {
    private static final String TAG = "RecordingTagDaoImpl";

    /**
     * Private so the only instance is the one created in InstanceHolder.
     */
    private RecordingTagDaoImpl() {
    }

    /**
     * 获取单例
     *
     * @return 录音标签表访问实现类的实例
     */
    public static RecordingTagDaoImpl getInstance() {
        // The holder class loads on first call, so the instance is created lazily, and the JVM's
        // class initialization makes this thread-safe.
        return RecordingTagDaoImpl.InstanceHolder.getInstance();
    }

    /**
     * 验证未同步数据
     *
     * @return 未同步张数
     */
    public long countDirtyRecordingTags() {
        // With no notes being edited nothing needs skipping, so the plain SQL count of cloud_sync
        // = 1 rows is used.
        final Set<String> editingNoteIds = ApplicationStates.getInstance().getEditingNoteIds();
        if (CollectionUtils.isEmpty(editingNoteIds)) {
            return AppDatabase.getInstance().getRecordingTagDao().getCountRecordingTagsCloudUnSync();
        }

        // 收集编辑中笔记的页面id，这些页面的录音标签不计入
        final Set<String> needSkipPageIds = new HashSet<>();
        // Collects every page id of every note being edited; unsynced tags on those pages are not
        // counted.
        editingNoteIds.forEach(noteId -> {
            final List<NotePageEntity> pages = NotePageDaoImpl.getInstance().getNotePageList(noteId);
            Set<String> pageIdSet = pages.stream().map(NotePageEntity::getId).collect(Collectors.toSet());
            if (!CollectionUtils.isEmpty(pageIdSet)) {
                needSkipPageIds.addAll(pageIdSet);
            }
        });

        final List<RecordingTagEntity> editingTags = AppDatabase.getInstance().getRecordingTagDao()
                .getRecordingTagsCloudUnSync();
        // Example: unsynced tags A on page p1 of an edited note, B with no page, C on page p9 of a
        // note not being edited give a count of 2, since B and C are counted and A is not.
        int counter = 0;
        for (RecordingTagEntity tag: editingTags) {
            if (TextUtils.isEmpty(tag.getNotePageId()) || !needSkipPageIds.contains(tag.getNotePageId())) {
                counter += 1;
            }
        }

        return counter;
    }

    /**
     * 删除录音标签并且索引更新
     *
     * @param uuid 录音标签id
     */
    public void deleteRecordingTagByUuidAndRelationInfo(String uuid) {
        // An empty id, or a tag that is missing or marked deleted (getRecordingTag excludes
        // is_delete = 1), does nothing.
        if (StringUtils.isEmpty(uuid)) {
            return;
        }
        RecordingTagEntity tag = AppDatabase.getInstance().getRecordingTagDao().getRecordingTag(uuid);
        if (tag == null) {
            return;
        }
        // 归属页面的录音标签只删除标签本身
        if (!StringUtils.isEmpty(tag.getNotePageId())) {
            AppDatabase.getInstance().getRecordingTagDao().deleteRecordingTag(tag);
            return;
        }
        // A tag with no page owns its audio file, so the file goes before the row is deleted.
        if (!TextUtils.isEmpty(tag.getFilePath())) {
            FileUtils.deleteFile(tag.getFilePath());
        }
        AttachmentEntity attachmentEntity = AppDatabase.getInstance().getAttachmentDao().
            getEntityById(tag.getAttachmentId());
        // With no matching attachment only the tag row is deleted.
        if (attachmentEntity == null) {
            AppDatabase.getInstance().getRecordingTagDao().deleteRecordingTag(tag);
            return;
        }
        if (!TextUtils.isEmpty(attachmentEntity.getFilePath())) {
            FileUtils.deleteFile(attachmentEntity.getFilePath());
        }
        // The attachment file and record are deleted first and the tag row last.
        NotePageDaoImpl.getInstance().deleteAttachment(attachmentEntity);
        AppDatabase.getInstance().getRecordingTagDao().deleteRecordingTag(tag);
    }

    /**
     * 通过id列表来查找语音标签实体
     *
     * @param recordingTagIds 语音标签实体的id列表
     * @return 语音标签实体列表
     */
    public List<RecordingTagEntity> findByIds(Collection<String> recordingTagIds) {
        if (CollectionUtils.isEmpty(recordingTagIds)) {
            return new ArrayList<>(0);
        }

        // Ids go to the query in batches of 800 to keep each IN list bounded, e.g. 1700 ids become
        // queries of 800, 800 and 100, and the results are joined in batch order.
        Iterable<List<String>> batches = CollectionUtils.partition(new ArrayList<>(recordingTagIds), 800);
        List<RecordingTagEntity> result = new ArrayList<>();
        batches.forEach(eachBatch -> {
            result.addAll(AppDatabase.getInstance().getRecordingTagDao().findByIds(eachBatch));
        });

        return result;
    }

    /**
     * 获取扩展数据中笔记id匹配、不归属页面且有文件路径的录音标签
     *
     * @param noteId 笔记id
     * @return 录音标签列表
     */
    public List<RecordingTagEntity> getAudioFileEntityByNoteId(String noteId) {
        if (StringUtils.isEmpty(noteId)) {
            return new ArrayList<>(0);
        }
        // The LIKE pattern matches DATA1 containing the id anywhere, which can include longer ids,
        // so the loop below keeps only tags whose extended noteId value is exactly equal, that
        // belong to no page and that have a file path.
        String noteIdLike = '%' + noteId + '%';
        List<RecordingTagEntity> tags = AppDatabase.getInstance().getRecordingTagDao().getAudioFileEntityByNoteId(noteIdLike);
        if (CollectionUtils.isEmpty(tags)) {
            return new ArrayList<>(0);
        }

        List<RecordingTagEntity> result = new ArrayList<>();
        for (RecordingTagEntity each: tags) {
            if (StringUtils.isEqual(ExtendDataProcessUtils.getExtendValue(each.getData1(), "noteId"), noteId)
                && TextUtils.isEmpty(each.getNotePageId())
                && !TextUtils.isEmpty(each.getFilePath())) {
                result.add(each);
            }
        }

        return result;
    }

    /**
     * 获取录音标签笔记ID，如果为空自动补充并更新到数据库
     *
     * @param entity 录音标签实体
     * @return 录音标签笔记ID
     */
    public String getNoteIdOrAutoUpdate(RecordingTagEntity entity) {
        // Only an empty note id is filled. The noteId in DATA1 is preferred, trimmed; otherwise
        // the owning page's note id is used, or an empty string if the page is not found. The
        // entity is changed in place and saved with REPLACE either way.
        if (StringUtils.isEmpty(entity.getNoteId())) {
            String noteId = ExtendDataProcessUtils.getExtendValue(entity.getData1(), "noteId");
            if (!StringUtils.isEmpty(noteId)) {
                entity.setNoteId(noteId.trim());
                AppDatabase.getInstance().getRecordingTagDao().insertOrReplace(entity);
                return entity.getNoteId();
            }

            NotePageEntity notePageEntity = NotePageDaoImpl.getInstance()
                    .getPageInfo(entity.getNotePageId());
            entity.setNoteId(notePageEntity == null ? "" : notePageEntity.getNotesId());
            AppDatabase.getInstance().getRecordingTagDao().insertOrReplace(entity);
        }
        return entity.getNoteId();
    }

    /**
     * 查询不存在笔记的录音标签id
     *
     * @return id集合
     */
    public List<String> selectRecordingTagIdsWhoseNoteNotExists() {
        // Fills missing note ids before the orphan query, so such tags are not reported only
        // because their note_id is null.
        updateNoteIdsOfRecordingTag();
        return AppDatabase.getInstance().getRecordingTagDao()
            .getRecordingTagIdsWhoseNoteNotExists();
    }

    /**
     * 更新没有noteid的录音标签
     */
    public void updateNoteIdsOfOutdatedRecordingFile() {
        Logger.logInfoFormatted(TAG, "updateNoteIdsOfOutdatedRecordingFile start");
        final List<RecordingTagEntity> tags = AppDatabase.getInstance().getRecordingTagDao()
                .updateNoteIdsOfOutdatedRecordingFile();
        if (!CollectionUtils.isEmpty(tags)) {
            Logger.logErrorFormattedAndCollect(TAG, "updateNoteIdsOfOutdatedRecordingFile.size:{0}", tags.size());
            // Each tag is repaired and saved by getNoteIdOrAutoUpdate; only tags that end up with
            // a non-empty note id are logged.
            for (final RecordingTagEntity each : tags) {
                final String noteId = getNoteIdOrAutoUpdate(each);
                if (!StringUtils.isEmpty(noteId)) {
                    Logger.logInfoFormatted(TAG, "updateNoteIdsOfOutdatedRecordingFile:{0}", each.getId());
                }
            }
        }

        Logger.logInfoFormatted(TAG, "updateNoteIdsOfOutdatedRecordingFile end");
    }

    /**
     * 更新录音标签
     */
    public void updateNoteIdsOfRecordingTag() {
        Logger.logInfoFormatted(TAG, "updateNoteIdsOfRecordingTag start");
        SupportSQLiteOpenHelper supportSQLiteOpenHelper = AppDatabase.getInstance().getOpenHelper();
        try {
            // Copies notes_id from each tag's page into tags whose note_id is null; a tag with no
            // matching page gets null from the subquery, stays null and is left for the second
            // pass.
            supportSQLiteOpenHelper.getReadableDatabase()
                    .execSQL("update recording_tag set note_id =" +
                            "(select notes_id from note_page where note_page.ID = recording_tag.note_page_id) " +
                            "where note_id is null");
        } catch (SQLException | ArrayStoreException | IllegalStateException | IllegalArgumentException e) {
            // The error is logged and swallowed so the second pass below still runs.
            Logger.logError(TAG, "insertOrReplace note ids of recording tag is fail");
        }

        // Handles tags still without a note id and without a page, reading the id from their
        // extended data.
        updateNoteIdsOfOutdatedRecordingFile();
        Logger.logInfoFormatted(TAG, "updateNoteIdsOfRecordingTag end");
    }

    private static class InstanceHolder {
        private static final RecordingTagDaoImpl INSTANCE = new RecordingTagDaoImpl();

        static RecordingTagDaoImpl getInstance() {
            return RecordingTagDaoImpl.InstanceHolder.INSTANCE;
        }
    }
}
