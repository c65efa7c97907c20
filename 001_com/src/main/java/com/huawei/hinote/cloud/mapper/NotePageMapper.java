/*
 * Converts note pages between the database rows (NotePageEntity, PageElementEntity and
 * AttachmentEntity) and the cloud-sync form NotePageContent, wrapped in NotePage. On the way out,
 * buildPage maps each page element together with its trans text, maps the attachments, copies the
 * page row through toPageContent and stores the detail file map in data1. Bookmarks travel inside
 * data1 under the book_mark key: toPageContent serializes the entity's bookmark list into it, and
 * toPageEntity parses it back into the entity's bookmark list. On the way in, syncDataToPage
 * parses the sync payload and pageToEntity turns its content into a row.
 */
package com.huawei.hinote.cloud.mapper;

import androidx.annotation.NonNull;

import com.huawei.android.hicloud.sync.service.aidl.SyncData;
import com.huawei.gson.Gson;
import com.huawei.gson.GsonBuilder;
import com.huawei.gson.JsonSyntaxException;
import com.huawei.gson.reflect.TypeToken;
import com.huawei.hinote.cloud.data.Attachment;
import com.huawei.hinote.cloud.data.NotePage;
import com.huawei.hinote.cloud.data.NotePageBookMark;
import com.huawei.hinote.cloud.data.NotePageContent;
import com.huawei.hinote.cloud.data.PageElement;
import com.huawei.hinote.cloud.data.Transtext;
import com.huawei.hinote.cloud.data.Unstruct;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.ExtendDataProcessUtils;
import com.huawei.hinote.common.utils.data.GsonUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.data.entity.TransTextEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Note page data object Mapper.
 */
public class NotePageMapper {
    /**
     * 页面书签list 类型： bookMarkListType Type
     */
    private static final Type bookMarkListType = new TypeToken<List<NotePageBookMark>>() {
    }.getType();

    /**
     * 实例对象
     */
    public static final NotePageMapper instance = new NotePageMapper();

    /**
     * 构造器
     */
    private NotePageMapper() {
    }

    /**
     * 获取页的所有页内容
     * 1.获取页的数据
     * 2.获取页内容List
     * 3.获取附件List
     *
     * @param notePageEntity       页数据
     * @param pageElementEntities  页内容
     * @param attachmentEntities   附件
     * @return 页数据
     */
    private NotePageContent buildPageContent(@NonNull NotePageEntity notePageEntity, @NonNull List<PageElementEntity> pageElementEntities, @NonNull List<AttachmentEntity> attachmentEntities) {
        // Elements are mapped with their trans text and nulls are removed. Attachments are mapped
        // one to one, with no filtering and no trans text lookup.
        List<PageElement> pageElements = pageElementEntities.stream().map(e -> toPageElement(e)).filter(Objects::nonNull).collect(Collectors.toList());
        List<Attachment> attachments = attachmentEntities.stream().map(e -> AttachmentMapper.INSTANCE.toAttachment(e)).collect(Collectors.toList());
        // Returns null only when toPageContent does, which happens only for a null page entity.
        return this.assemblePageContent(notePageEntity, pageElements, attachments);
    }

    /**
     * 获取页内容及其对应的转译文本
     *
     * @param pageElementEntity 数据库PageElementEntity
     * @return 页内容
     */
    private static PageElement toPageElement(PageElementEntity pageElementEntity) {
        if (pageElementEntity == null) {
            return null;
        }
        // The trans text is looked up by the element's id and passed to TransTextMapper even when
        // none is found.
        TransTextEntity transTextEntity = AppDatabase.getInstance().getTransTextDao().getEntityByPageContentId(pageElementEntity.getId());
        Transtext transText = TransTextMapper.instance.toTranstext(transTextEntity);
        // PageElementMapper combines the row and the trans text into one PageElement.
        return PageElementMapper.instance.toPageElement(pageElementEntity, transText);
    }

    /**
     * 设置页面书签
     * 1. 置空页面书签列表
     * 2. 获取页扩展字段中的页面书签
     * 3. 将页扩展字段中的页面书签List设置到pageEntity中
     *
     * @param pageEntity 页面笔记实体
     * @param pageContent 页面笔记content
     */
    private static void attachBookMarks(NotePageEntity pageEntity, NotePageContent pageContent) {
        String key = "book_mark";
        // The list is reset first, so the entity never keeps earlier bookmarks. With no book_mark
        // value in data1, the list ends up empty rather than null.
        pageEntity.setPageBookMarks(new ArrayList<>());
        String bookMarkJsonString = ExtendDataProcessUtils.getExtendValue(pageContent.getData1(), key);
        if (StringUtils.isEmpty(bookMarkJsonString)) {
            return;
        }
        // Parsed with the shared bookMarkListType; null entries are then dropped by toEntities.
        List<NotePageBookMark> pageBookMarks = (List) GsonUtils.fromJsonType(bookMarkJsonString, bookMarkListType);
        // An empty parsed list leaves the empty list that was set above.
        if (!CollectionUtils.isEmpty(pageBookMarks)) {
            pageEntity.setPageBookMarks(NotePageBookMarkMapper.instance.toEntities(pageBookMarks));
        }
    }

    /**
     * 将云空页domain转换为数据库对应的类型
     *
     * @param params 页内容数据
     * @return 数据库对应的页对象
     */
    public NotePageEntity toPageEntity(NotePageContent params) {
        if (params == null) {
            Logger.logWarnWithTag("HwHiNoteCloud: NotePageMapper", "notePageContentToNotePageEntityDefault->params is null");
            return null;
        } else {
            NotePageEntity pageEntity = new NotePageEntity();
            pageEntity.setId(params.getId());
            pageEntity.setNotesId(params.getNotesId());
            pageEntity.setPageType(params.getPageType());
            pageEntity.setPageNumber(params.getPageNumber());
            pageEntity.setBackground(params.getBackground());
            pageEntity.setThumbnail(params.getThumbnail());
            pageEntity.setCloudSyncState(params.getCloudSyncState());
            pageEntity.setCreateTime(params.getCreateTime());
            pageEntity.setModifiedTime(params.getModifiedTime());
            pageEntity.setIsDelete(params.getIsDelete());
            pageEntity.setGuid(params.getGuid());
            pageEntity.setUnStructUuid(params.getUnStructUuid());
            pageEntity.setLastPageTag(params.getLastPageTag());
            pageEntity.setChapterNumber(params.getChapterNumber());
            pageEntity.setBkgAttachmentId(params.getBkgAttachmentId());
            pageEntity.setBkgAttachmentIndex(params.getBkgAttachmentIndex());
            pageEntity.setPageColor(params.getPageColor());
            pageEntity.setPageRatio(params.getPageRatio());
            pageEntity.setPageOrientation(params.getPageOrientation());

            // 更新页面书签
            attachBookMarks(pageEntity, params);

            // data1 is copied unchanged, so the book_mark value stays in it alongside the parsed
            // bookmark list.
            pageEntity.setData1(params.getData1());
            pageEntity.setData2(params.getData2());
            pageEntity.setData3(params.getData3());
            pageEntity.setData4(params.getData4());
            pageEntity.setData5(params.getData5());
            return pageEntity;
        }
    }

    /**
     * 构造页数据NotePage
     *
     * @param pageEntity               页数据
     * @param pageElementEntityList    页内容List
     * @param pageAttachmentEntityList 页附件
     * @param detailFileAttachmentsMap 附件关联map
     * @param notePageFileList         页内容数据List
     * @return 页数据NotePage
     */
    public NotePage buildPage(@NonNull NotePageEntity pageEntity, @NonNull List<PageElementEntity> pageElementEntityList, @NonNull List<AttachmentEntity> pageAttachmentEntityList, @NonNull Map<String, Set<Unstruct>> detailFileAttachmentsMap, List<Unstruct> notePageFileList) {
        // buildPageContent returns null only for a null page entity, and in that case no NotePage
        // is built.
        NotePageContent pageContent = this.buildPageContent(pageEntity, pageElementEntityList, pageAttachmentEntityList);
        if (pageContent == null) {
            return null;
        }
        String detailJsonString = GsonUtils.toJson(detailFileAttachmentsMap);
        // The detail file map goes under detailFileMap in the content's data1, which toPageContent
        // has already merged with book_mark.
        pageContent.setData1(ExtendDataProcessUtils.updateExtendData(pageContent.getData1(), "detailFileMap", detailJsonString));
        NotePage page = new NotePage();
        page.setContent(pageContent);
        // The file list is attached as given, without copying.
        page.setFileList(notePageFileList);
        return page;
    }

    /**
     * 添加页内容和附件内容到content对象中
     *
     * @param pageEntity                页数据
     * @param pageElementList           页内容List
     * @param pageAttachmentEntityList  附件List
     * @return  云空页内容对象
     */
    public NotePageContent assemblePageContent(NotePageEntity pageEntity, List<PageElement> pageElementList, List<Attachment> pageAttachmentEntityList) {
        // The page row is copied first, including the book_mark merge; the element and attachment
        // lists are then set as given.
        NotePageContent cloudContent = this.toPageContent(pageEntity);
        if (cloudContent == null) {
            return null;
        }
        cloudContent.setPageElement(pageElementList);
        cloudContent.setAttachment(pageAttachmentEntityList);
        return cloudContent;
    }

    /**
     * 将云空页内容从entity初始化到NotePageContent中
     *
     * @param pageEntity 页实体
     * @return NotePageContent
     */
    public NotePageContent toPageContent(NotePageEntity pageEntity) {
        if (pageEntity == null) {
            Logger.logWarnWithTag("HwHiNoteCloud: NotePageMapper", "notePageEntityToNotePageContentDefault->params is null");
            return null;
        } else {
            NotePageContent content = new NotePageContent();
            content.setModifiedTime(pageEntity.getModifiedTime());
            content.setNotesId(pageEntity.getNotesId());
            content.setPageType(pageEntity.getPageType());
            content.setPageNumber(pageEntity.getPageNumber());
            content.setBackground(pageEntity.getBackground());
            content.setThumbnail(pageEntity.getThumbnail());
            content.setCloudSyncState(pageEntity.getCloudSyncState());
            content.setIsDelete(pageEntity.getIsDelete());
            content.setGuid(pageEntity.getGuid());
            content.setLastPageTag(pageEntity.getLastPageTag());
            content.setCreateTime(pageEntity.getCreateTime());
            content.setUnStructUuid(pageEntity.getUnStructUuid());
            content.setId(pageEntity.getId());
            content.setChapterNumber(pageEntity.getChapterNumber());
            content.setPageRatio(pageEntity.getPageRatio());
            content.setPageOrientation(pageEntity.getPageOrientation());
            content.setPageColor(pageEntity.getPageColor());
            content.setBkgAttachmentId(pageEntity.getBkgAttachmentId());
            content.setBkgAttachmentIndex(pageEntity.getBkgAttachmentIndex());
            // 更新页面书签
            List<NotePageBookMark> pageBookMarks = NotePageBookMarkMapper.instance.toContents(pageEntity.getPageBookMarks());
            // A null or empty bookmark list writes an empty string under book_mark, so
            // attachBookMarks reads it back as no bookmarks and no earlier value is kept.
            String bookMarkJsonString = CollectionUtils.isEmpty(pageBookMarks) ? "" : GsonUtils.toJson(pageBookMarks);
            // The merged value is written onto pageEntity itself, so the caller's entity changes
            // before data1 is copied into the content.
            pageEntity.setData1(ExtendDataProcessUtils.updateExtendData(pageEntity.getData1(), "book_mark", bookMarkJsonString));

            // 扩展字段存入
            content.setData1(pageEntity.getData1());
            content.setData2(pageEntity.getData2());
            content.setData3(pageEntity.getData3());
            content.setData4(pageEntity.getData4());
            content.setData5(pageEntity.getData5());
            return content;
        }
    }

    /**
     * 根据云空笔记page返回数据库实体
     *
     * @param page 云空笔记页
     * @return 数据库实体
     */
    public NotePageEntity pageToEntity(NotePage page) {
        // A missing page or missing content gives null instead of reaching toPageEntity.
        if (page == null || page.getContent() == null) {
            return null;
        }
        return this.toPageEntity(page.getContent());
    }

    /**
     * 从sdk的同步Data中解析出Page对象
     *
     * @param syncData 同步数据
     * @return 笔记页对象
     */
    public NotePage syncDataToPage(SyncData syncData) {
        if (syncData == null) {
            return null;
        }
        String data = syncData.getData();
        Gson gson = new GsonBuilder().create();
        try {
            return gson.fromJson(data, NotePage.class);
        } catch (JsonSyntaxException jse) {
            Logger.logError("HwHiNoteCloud: NotePageMapper", "syncDataToNotePage: parse error due to syntax exception.");
            return null;
        } catch (NumberFormatException e) {
            Logger.logError("HwHiNoteCloud: NotePageMapper", "syncDataToNotePage: parse error due to number format exception.");
            return null;
        }
    }
}
