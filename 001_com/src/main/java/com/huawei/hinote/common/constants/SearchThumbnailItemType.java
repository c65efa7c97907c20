package com.huawei.hinote.common.constants;

/**
 * 缩略图类型
 */
public enum SearchThumbnailItemType {
    /**
     * 正常笔记
     */
    NORMAL,
    /**
     * 已加密笔记（加密文件夹内的笔记或单个笔记加锁）
     */
    LOCKED,
    /**
     * 搜索命中正文，但未命中标题或任一正文文本黑板。展示该笔记的第一页缩略图，高亮位置非关键词时，展示笔记的标题
     */
    NOT_MATCHED_CONTENT;
}
