/*
 * Converts page bookmarks between the cloud form NotePageBookMark and the database row
 * NotePageBookMarkEntity. Single items go through private field copies, and lists go through the
 * public toEntities and toContents. Both directions copy the same nine fields, so a round trip
 * keeps the id, note id, page id, name and the five data values. Null elements are dropped from
 * lists, and a null or empty list gives an empty list.
 */
package com.huawei.hinote.cloud.mapper;

import com.huawei.hinote.cloud.data.NotePageBookMark;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.data.entity.NotePageBookMarkEntity;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Note page bookmark data object Mapper.
 */
public class NotePageBookMarkMapper {
    /**
     * 实例对象
     */
    public static final NotePageBookMarkMapper instance = new NotePageBookMarkMapper();

    /**
     * 默认构造器
     */
    private NotePageBookMarkMapper() {
    }

    /**
     * 页面书签Content 转 页面书签Entity
     *
     * @param params 页面书签
     * @return 页面书签实体
     */
    private NotePageBookMarkEntity toEntity(NotePageBookMark params) {
        // A null bookmark gives null, which toEntities then filters out.
        if (params == null) {
            Logger.logInfo("HwHiNoteCloud: NotePageBookMarkMapper", "recordingTagContentToRecordingTagEntity->params is null");
            return null;
        } else {
            NotePageBookMarkEntity instance = new NotePageBookMarkEntity();
            instance.setId(params.getId());
            instance.setNoteId(params.getNoteId());
            instance.setNotePageId(params.getNotePageId());
            instance.setBookMarkName(params.getBookMarkName());
            instance.setData1(params.getData1());
            instance.setData2(params.getData2());
            instance.setData3(params.getData3());
            instance.setData4(params.getData4());
            instance.setData5(params.getData5());
            return instance;
        }
    }

    /**
     * 页面书签Entity 转 页面书签Content
     *
     * @param params 页面书签实体
     * @return 页面书签
     */
    private NotePageBookMark toContent(NotePageBookMarkEntity params) {
        // A null entity gives null, which toContents then filters out.
        if (params == null) {
            Logger.logInfo("HwHiNoteCloud: NotePageBookMarkMapper", "bookMarkEntityToBookMarkContent->params is null");
            return null;
        } else {
            NotePageBookMark instance = new NotePageBookMark();
            instance.setId(params.getId());
            instance.setNoteId(params.getNoteId());
            instance.setNotePageId(params.getNotePageId());
            instance.setBookMarkName(params.getBookMarkName());
            instance.setData1(params.getData1());
            instance.setData2(params.getData2());
            instance.setData3(params.getData3());
            instance.setData4(params.getData4());
            instance.setData5(params.getData5());
            return instance;
        }
    }

    /**
     * 页面书签Content List 转 页面书签Entity List
     *
     * @param params 页面书签List
     * @return 页面书签实体List
     */
    public List<NotePageBookMarkEntity> toEntities(List<NotePageBookMark> params) {
        // Null and empty input both return a new empty list rather than null, so callers can
        // iterate the result directly.
        if (CollectionUtils.isEmpty(params)) {
            return CollectionUtils.newEmptyArrayList();
        } else {
            // Null elements map to null and are filtered out. For example, [a, null, b] gives two
            // entities in the same order.
            return params.stream().map(this::toEntity).filter(Objects::nonNull).collect(Collectors.toList());
        }
    }

    /**
     * 页面书签Entity List 转 页面书签Content List
     *
     * @param params 页面书签实体List
     * @return 页面书签List
     */
    public List<NotePageBookMark> toContents(List<NotePageBookMarkEntity> params) {
        if (CollectionUtils.isEmpty(params)) {
            return CollectionUtils.newEmptyArrayList();
        } else {
            // Same rule as toEntities: the order is kept and null entries are removed.
            return params.stream().map(this::toContent).filter(Objects::nonNull).collect(Collectors.toList());
        }
    }
}
