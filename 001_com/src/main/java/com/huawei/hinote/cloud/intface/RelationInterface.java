package com.huawei.hinote.cloud.intface;

import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import com.huawei.hinote.cloud.data.NoteContent;
import com.huawei.hinote.cloud.data.Unstruct;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.entity.NoteMainEntity;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The relations of a note (its pages and tags) as they are kept in its data and its relation file.
 */
public interface RelationInterface {
    void addRelationAttachment(NoteContent noteContent, NoteItem item);

    void initRelationData(NoteItem noteItem);

    String getRelationPages(NoteItem noteItem);

    String getRelationData(NoteItem noteItem);

    String getRelationTags(NoteItem noteItem);

    void saveRelationFile(NoteMainEntity entity);

    void saveRelationString(NoteMainEntity entity);

    void updateRelationInfo(NoteMainEntity entity, List<UnstructData> unstructFileList,
        Map<String, Set<Unstruct>> detailFileMap);
}
