/*
 * Exports and restores cloud item relations as rows of an id column and a JSON data column.
 * queryRelations loads every relation entity, wraps each in a CloudItemRelation with an empty file
 * list, and serializes it into a MatrixCursor row. handleInsert takes one such row back and parses
 * the JSON into an entity. If a local relation with the same id exists, their modified times
 * decide the outcome: a newer local copy is kept, otherwise it is deleted and the backup copy
 * inserted. Failures return Uri.EMPTY, and a kept local copy returns the uri with id 0 appended.
 */
package com.huawei.hinote.backup.helper;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.huawei.gson.JsonSyntaxException;
import com.huawei.hinote.cloud.data.relation.CloudItemRelation;
import com.huawei.hinote.cloud.data.relation.CloudItemRelationContent;
import com.huawei.hinote.cloud.mapper.CloudItemRelationMapper;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.clouddatarelation.CloudItemRelationDaoImpl;
import com.huawei.hinote.data.entity.CloudItemRelationEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 关联备份恢复CR 单例 帮助类
 */
public class RelationBackupHelper extends AbstractBackupHelper {
    private static final String TAG = "HiNoteBackup::" + RelationBackupHelper.class.getSimpleName();

    /**
     * Volatile makes the double-checked locking in getInstance publish a fully constructed helper.
     */
    private static volatile RelationBackupHelper instance;

    private static final Object instanceLock = new Object();

    private RelationBackupHelper() {
    }

    private long insertRelation(CloudItemRelationEntity relationEntity) {
        // Returns the row id from insertOrReplace, which handleInsert counts as success only when
        // greater than 0.
        return AppDatabase.getInstance().getCloudItemRelationDao().insertOrReplace(relationEntity);
    }

    private CloudItemRelation toRelation(CloudItemRelationEntity relationEntity) {
        CloudItemRelationContent relationContent =
            CloudItemRelationMapper.INSTANCE.toCloudItemRelationContent(relationEntity);
        CloudItemRelation relation = new CloudItemRelation();
        relation.setContent(relationContent);
        // Relations carry no files, so an empty list is set explicitly instead of leaving it
        // unset.
        relation.setFileList(new ArrayList<>());
        return relation;
    }

    /**
     * 单例模式
     *
     * @return 单例
     */
    public static RelationBackupHelper getInstance() {
        // The lock is taken only while the instance is null, and the inner check prevents a second
        // construction.
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new RelationBackupHelper();
                }
            }
        }
        return instance;
    }

    private boolean isLocalNewer(CloudItemRelationEntity localRelation, CloudItemRelationEntity backupRelation) {
        // True when the local modified time is after the backup's, as judged by
        // CloudSyncUtils.isTimeAfter.
        return CloudSyncUtils.isTimeAfter(
            localRelation.getModifiedTime(),
            backupRelation.getModifiedTime());
    }

    @Nullable
    private CloudItemRelationEntity parseBackupRelation(String backupString) {
        CloudItemRelation backupItemRelation;
        // A JsonSyntaxException or a null parse result both yield null, which handleInsert rejects
        // with Uri.EMPTY.
        try {
            backupItemRelation = CloudSyncUtils.fromJson(backupString, CloudItemRelation.class);
        } catch (JsonSyntaxException e) {
            Logger.error(TAG, "parseBackupRelation -> parse relation error due to json syntax exception");
            return null;
        }
        if (backupItemRelation == null) {
            Logger.error(TAG, "parseBackupRelation -> parse relation error due to number format exception");
            return null;
        }
        // 转实体
        return CloudItemRelationMapper.INSTANCE
            .toCloudItemRelationEntity(backupItemRelation.getContent());
    }

    /**
     * trigger insert
     *
     * @param relationUri 恢复文档uri
     * @param values 恢复文档包含的内容
     * @return insert 的记录
     */
    public Uri handleInsert(Uri relationUri, ContentValues values) {
        Logger.debug(TAG, "triggerInsert -> start");
        if (values == null || relationUri == null) {
            Logger.error(TAG, "triggerInsert -> values or uri is null");
            return Uri.EMPTY;
        }
        // The "id" and "data" keys match the column names queryRelations writes. relationId is
        // only checked for emptiness, and the local lookup uses the id parsed from data.
        String relationId = values.getAsString("id");
        String data = values.getAsString("data");

        if (StringUtils.isEmpty(relationId) || StringUtils.isEmpty(data)) {
            Logger.error(TAG, "triggerInsert -> data is null");
            return Uri.EMPTY;
        }
        CloudItemRelationEntity backupRelation = parseBackupRelation(data);
        if (backupRelation == null) {
            Logger.error(TAG, "triggerInsert -> backupRelation is null");
            return Uri.EMPTY;
        }

        CloudItemRelationEntity localRelation = CloudItemRelationDaoImpl.getInstance()
            .getCloudDataRelationEntity(backupRelation.getId());
        // 比对 modified 时间
        if (localRelation != null) {
            if (isLocalNewer(localRelation, backupRelation)) {
                Logger.debug(TAG, "triggerInsert -> use local data");
                // Appending 0 marks the local copy as kept, which the caller can tell apart from
                // the Uri.EMPTY failure.
                return ContentUris.withAppendedId(relationUri, 0L);
            } else {
                // The older local row is deleted before the backup row is inserted.
                AppDatabase.getInstance().getCloudItemRelationDao().deletedEntityById(localRelation.getId());
            }
        }
        long id = insertRelation(backupRelation);
        // For example, a returned row id of 5 gives relationUri with 5 appended, and an id of 0 or
        // less gives Uri.EMPTY.
        return id > 0 ? ContentUris.withAppendedId(relationUri, id) : Uri.EMPTY;
    }

    /**
     * trigger query
     *
     * @return query result with cursor
     */
    public Cursor queryRelations() {
        // query database and create cursor
        List<CloudItemRelationEntity> relationEntities = CloudItemRelationDaoImpl.getInstance()
            .getAllCloudDataRelationEntity();
        // The column order here must match the order of values passed to addRow below.
        String[] colums = {
            "id",
            "data"};
        MatrixCursor cursor = new MatrixCursor(colums);
        for (CloudItemRelationEntity relationEntity : relationEntities) {
            CloudItemRelation relation = toRelation(relationEntity);
            try {
                // MatrixCursor.addRow throws IllegalArgumentException when the value count differs
                // from the column count. That row is logged and skipped while the loop continues
                // with the rest.
                cursor.addRow(new Object[] {
                    relationEntity.getId(),
                    CloudSyncUtils.toJson(relation)
                });
            } catch (IllegalArgumentException e) {
                Logger.warn(TAG, "triggerQuery failed");
            }
        }
        return cursor;
    }
}
