/*
 * Builds PageElementEntity rows from message bodies and reports the screen density that an
 * element's stored values refer to. createEntity stamps each new entity with the current device
 * dpi. getSourceDpiForEntity reads that value back, returning a fixed value for type-0 elements of
 * notes from eink devices that recorded none.
 */
package com.huawei.hinote.edit.note;

import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.edit.message.NoteElementMsgBody;
import com.huawei.hmf.services.internal.ApplicationContext;

/**
 * 用于根据消息体生成页面元素实体
 *
 */
public class PageElementEntityUtil {
    /**
     * Static helpers only; the class is never instantiated.
     */
    private PageElementEntityUtil() {
    }

    /**
     * 根据数据结构生成Entity
     *
     * @param body 数据结构
     * @param parentId 父级Id
     * @return 属性实体类
     */
    public static PageElementEntity createEntity(NoteElementMsgBody body, String parentId) {
        if (body == null) {
            return null;
        }
        PageElementEntity entity = new PageElementEntity();
        entity.setElementType(body.getContentType());

        // Type-1 bodies flagged for reload keep only the image path. Size, position and angle stay
        // at the entity defaults, and the entity is marked so that its final position is decided
        // later.
        if (body.getContentType() == 1
               && body.isNeedReloadPostionInfo()) {
            // 位置信息需要稍后确定
            entity.setFilePath(body.getImgPath());
            entity.setNeedDecideLastPosition(true);
        } else {
            entity.setHeight(body.getHeight());
            entity.setWidth(body.getWidth());
            entity.setPositionX(body.getPositionX());
            entity.setPositionY(body.getPositionY());
            entity.setAngle(body.getAngle());
            entity.setNeedDecideLastPosition(false);
            entity.setFilePath(body.getImgPath());
        }

        // Id and parent page are set in both branches. The id is the body's uuid, so two entities
        // built from one body share an id.
        entity.setId(body.getUuid());
        entity.setNotePageId(parentId);

        // 设置属性记录
        entity.setSourceDpi(getDeviceDpi());

        return entity;
    }

    /**
     * Reads the current configuration on every call, so the value reflects the density at call
     * time.
     */
    public static int getDeviceDpi() {
        // 获取设备dpi值
        return ApplicationContext.getContext().getResources().getConfiguration().densityDpi;
    }

    /**
     * 获取数据的DPI
     *
     * @param notePage 笔记的页面对应的数据库实体
     * @param pageElementEntity 页面内的元素对应的数据库实体
     * @return 该元素的来源dpi, 元素为空时返回0
     */
    public static int getSourceDpiForEntity(NotePageEntity notePage, PageElementEntity pageElementEntity) {
        if (pageElementEntity == null) {
            return 0;
        }
        // The note lookup runs only for type-0 elements with a known page; other types return the
        // stored dpi directly. Example: a type-0 element with dpi 0 in a note from an eink device
        // yields 320, while one with dpi 480 yields 480.
        if (notePage != null && pageElementEntity.getElementType() == 0) {
            NoteMainEntity noteMain = NotesMainDaoImpl.getInstance().getNote(notePage.getNotesId());
            // 来自 eink 设备且未记录dpi的元素按320处理
            if (noteMain != null && StringUtils.isEqual(noteMain.getOriginDeviceType(), "eink") && pageElementEntity.getSourceDpi() == 0) {
                return 320;
            }
        }
        return pageElementEntity.getSourceDpi();
    }
}
