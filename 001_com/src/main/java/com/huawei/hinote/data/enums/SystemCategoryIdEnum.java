/*
 * Gives each built-in folder a fixed ID string, read through getId; every ID is
 * system_category_uuid_ followed by a suffix naming the folder.
 */
package com.huawei.hinote.data.enums;

/**
 * 系统文件夹ID
 *
 */
public enum SystemCategoryIdEnum {

    ALL_NOTE("system_category_uuid_all_note"),
    UNCLASSIFIED("system_category_uuid_unclassified"),
    FAVORITE("system_category_uuid_favorite"),
    LOCKED("system_category_uuid_locked"),
    READ_BOOK_NOTE("system_category_uuid_read_book"),
    RECENT_DELETE("system_category_uuid_recent_delete");

    private String mId;

    SystemCategoryIdEnum(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }

}
