/*
 * Converts page elements between the stored entity form and the cloud data form by copying the
 * shared fields one by one. Three entity values have no field of their own on the cloud side:
 * source DPI, image type and stretch splits. They travel as keys inside the data1 extension text.
 * saveExtendData writes them on the way out, and restoreExtendData reads them back on the way in.
 * Both directions pass through clearEmptyStretchType, so a stretch image without split data
 * becomes a plain image both before it is stored and after it is read. Callers use the class
 * through its single static instance.
 */
package com.huawei.hinote.cloud.mapper;

import com.huawei.hinote.cloud.data.PageElement;
import com.huawei.hinote.cloud.data.Transtext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.ExtendDataProcessUtils;
import com.huawei.hinote.common.utils.data.NumberUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.entity.PageElementEntity;

/**
 * PageElementMapper
 *
 */
public class PageElementMapper {
    /** instance */
    public static final PageElementMapper instance = new PageElementMapper();

    /**
     * Private, so callers use the static instance; the class has no other fields.
     */
    private PageElementMapper() {
    }

    /**
     * Changes the entity in place. It is shared by both directions, so the stored type and the
     * restored type follow the same rule; other type values pass through unchanged.
     */
    private void clearEmptyStretchType(PageElementEntity entity) {
        // 如果是拉伸图片，且无拉伸切割位，则将类型设置为普通图片。
        boolean isStretchImage = entity.getType() == 1;
        // The check is named for both a real null and the text null. This matters because
        // saveExtendData stores the splits through String.valueOf, which turns a null reference
        // into that text.
        if (isStretchImage && StringUtils.isNullOrLiteralNull(entity.getStretchSplits())) {
            entity.setType(0);
        }
    }

    /**
     * Packs the three image values into the entity's data1 extension text and writes the result
     * back, so the caller's entity is changed. Each updateExtendData call starts from the previous
     * call's result, so all three keys accumulate in one string.
     */
    private void saveExtendData(PageElementEntity entity) {
        String extended = ExtendDataProcessUtils.updateExtendData(entity.getData1(),
                "sourceDpi", String.valueOf(entity.getSourceDpi()));
        // Runs before the type key is written, so a stretch image without splits is saved as type
        // 0 rather than 1; placed after that write, the old type would be stored.
        clearEmptyStretchType(entity);
        extended = ExtendDataProcessUtils.updateExtendData(extended, "type",
                String.valueOf(entity.getType()));
        // String.valueOf turns a null splits value into the text null, so the key is still written
        // rather than left out.
        extended = ExtendDataProcessUtils.updateExtendData(extended, "stretchSplits",
                String.valueOf(entity.getStretchSplits()));
        entity.setData1(extended);
    }

    /**
     * Builds the cloud element from a stored entity; a null entity is logged and yields null. The
     * entity itself is modified on the way, because its data1 gains the image keys.
     */
    private PageElement entityToElement(PageElementEntity params) {
        if (params == null) {
            Logger.logDebugFormatted("AcmeHiNoteCloud: PageElementMapper",
                    "pageElementEntityToPageElementDefault->params is null");
            return null;
        }

        PageElement content = new PageElement();
        content.setId(params.getId());
        content.setNotePageId(params.getNotePageId());
        content.setElementType(params.getElementType());
        content.setPositionX(params.getPositionX());
        content.setPositionY(params.getPositionY());
        content.setPositionZ(params.getPositionZ());
        content.setWidth(params.getWidth());
        content.setHeight(params.getHeight());
        content.setAngle(params.getAngle());
        content.setContentText(params.getContentText());

        content.setHtml(params.getHtml());
        content.setFilePath(params.getFilePath());
        content.setPlaybackProgress(params.getPlaybackProgress());
        content.setCloudSyncState(params.getCloudSyncState());
        content.setCreateTime(params.getCreateTime());
        content.setModifiedTime(params.getModifiedTime());
        content.setIsDelete(params.getIsDelete());
        content.setUnStructUuid(params.getUnStructUuid());
        content.setScale(params.getScale());
        // Must run before data1 is copied. It rewrites the entity's data1 with the sourceDpi, type
        // and stretchSplits keys, and the copy on the next line carries them into the element.
        saveExtendData(params);
        content.setData1(params.getData1());
        content.setData2(params.getData2());
        content.setData3(params.getData3());
        content.setData4(params.getData4());
        content.setData5(params.getData5());
        return content;
    }

    /**
     * Reverse of entityToElement; a null element is logged and yields null. The element is only
     * read, never changed.
     */
    private PageElementEntity elementToEntity(PageElement params) {
        if (params == null) {
            Logger.logDebugFormatted("AcmeHiNoteCloud: PageElementMapper",
                    "pageElementToPageElementEntityDefault->params is null");
            return null;
        }

        PageElementEntity entity = new PageElementEntity();
        entity.setId(params.getId());
        entity.setNotePageId(params.getNotePageId());
        entity.setElementType(params.getElementType());
        entity.setPositionX(params.getPositionX());
        entity.setPositionY(params.getPositionY());
        entity.setPositionZ(params.getPositionZ());
        entity.setWidth(params.getWidth());
        entity.setHeight(params.getHeight());
        entity.setAngle(params.getAngle());
        entity.setContentText(params.getContentText());

        entity.setHtml(params.getHtml());
        entity.setFilePath(params.getFilePath());
        entity.setPlaybackProgress(params.getPlaybackProgress());
        entity.setCloudSyncState(params.getCloudSyncState());
        entity.setCreateTime(params.getCreateTime());
        entity.setModifiedTime(params.getModifiedTime());
        entity.setIsDelete(params.getIsDelete());
        entity.setUnStructUuid(params.getUnStructUuid());
        entity.setScale(params.getScale());
        // Fills sourceDpi, type and stretchSplits from the element's data1 keys. The element's
        // data1 is then copied unchanged, so the keys also remain inside the entity's data1.
        restoreExtendData(entity, params);
        entity.setData1(params.getData1());
        entity.setData2(params.getData2());
        entity.setData3(params.getData3());
        entity.setData4(params.getData4());
        entity.setData5(params.getData5());
        return entity;
    }

    /**
     * Reads back what saveExtendData wrote, using the same three key names; renaming a key on one
     * side would leave the value unread here. DPI and type text become ints through
     * NumberUtils.toInt, and clearEmptyStretchType runs last, so a type 1 read with no splits ends
     * as 0.
     */
    private void restoreExtendData(PageElementEntity entity, PageElement params) {
        entity.setSourceDpi(NumberUtils.toInt(
                ExtendDataProcessUtils.getExtendValue(params.getData1(), "sourceDpi")));
        entity.setType(NumberUtils.toInt(
                ExtendDataProcessUtils.getExtendValue(params.getData1(), "type")));
        entity.setStretchSplits(
                ExtendDataProcessUtils.getExtendValue(params.getData1(), "stretchSplits"));
        clearEmptyStretchType(entity);
    }

    /**
     * 转换页面元素
     *
     * @param entity       实体对象
     * @param transtext    转写文本
     * @return 页面元素
     */
    public PageElement toPageElement(PageElementEntity entity, Transtext transtext) {
        PageElement element = entityToElement(entity);
        // The transcription text is not part of the entity, so it is attached after the field
        // copy.
        element.setTranstext(transtext);
        return element;
    }

    /**
     * 转换页面元素
     *
     * @param element 页面元素
     * @return 实体对象
     */
    public PageElementEntity toEntity(PageElement element) {
        // Thin public wrapper over elementToEntity, with the same null handling.
        return elementToEntity(element);
    }
}
