/*
 * Converts a category identifier into one of seven integer codes used in report payloads.
 */
package com.huawei.hinote.common.report;

import com.huawei.hinote.common.utils.data.StringUtils;

/**
 * Maps category uuids to report category types.
 */
public class NoteCategoryReportHelper {
    /**
     * Only static members are used; the private constructor prevents instances.
     */
    private NoteCategoryReportHelper() {}

    /**
     * Default category type
     */
    public static final int CATEGORY_TYPE_DEFAULT = 0;
    /**
     * All note category type
     */
    public static final int CATEGORY_TYPE_ALL_NOTES = 1;
    /**
     * Unclassified category type
     */
    public static final int CATEGORY_TYPE_UNCLASSIFIED = 2;
    /**
     * Favorite category type
     */
    public static final int CATEGORY_TYPE_FAVORITE = 3;
    /**
     * Lock category type
     */
    public static final int CATEGORY_TYPE_LOCK = 4;
    /**
     * RecentDel category type
     */
    public static final int CATEGORY_TYPE_RECENT_DEL = 5;
    /**
     * ReadBook category type
     */
    public static final int CATEGORY_TYPE_READ_BOOK = 6;

    /**
     * Get category type
     */
    public static int getCategoryType(String categoryUuid) {
        // Empty input returns the default code before the switch is reached.
        if (StringUtils.isEmpty(categoryUuid)) {
            return CATEGORY_TYPE_DEFAULT;
        }

        // The string cases match exactly and are case-sensitive; for example,
        // "favoriteCategoryUuid" gives 3, while "FavoriteCategoryUuid" falls through to 0.
        switch (categoryUuid) {
            case "allNoteCategoryUuid":
                return CATEGORY_TYPE_ALL_NOTES;
            case "unclassifiedCategoryUuid":
                return CATEGORY_TYPE_UNCLASSIFIED;
            case "favoriteCategoryUuid":
                return CATEGORY_TYPE_FAVORITE;
            case "lockedCategoryUuid":
                return CATEGORY_TYPE_LOCK;
            case "recentDelCategoryUuid":
                return CATEGORY_TYPE_RECENT_DEL;
            case "readBookCategoryUuid":
                return CATEGORY_TYPE_READ_BOOK;
            // Unknown identifiers share code 0 with empty input, so a report cannot tell them
            // apart.
            default:
                return CATEGORY_TYPE_DEFAULT;
        }
    }
}
