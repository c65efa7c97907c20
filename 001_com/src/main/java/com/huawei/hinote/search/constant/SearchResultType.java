package com.huawei.hinote.search.constant;

/**
 * Kinds of search result; the HMW values 3 to 5 repeat NOTE, CATEGORY and NOTE_AND_PAGE, each
 * offset by 3.
 */
public enum SearchResultType {
    /**
     * The note type.
     */
    NOTE(0),

    /**
     * The category type.
     */
    CATEGORY(1),

    /**
     * The note with page type.
     */
    NOTE_AND_PAGE(2),

    /**
     * The hmw note type.
     */
    HMW_NOTE(3),

    /**
     * The hmw category type.
     */
    HMW_CATEGORY(4),

    /**
     * The hmw note with page type.
     */
    HMW_NOTE_AND_PAGE(5);

    /**
     * Stable int code for this type, separate from ordinal(), so reordering the constants does not
     * change stored or compared values.
     */
    private final int searchResultType;

    SearchResultType(int i) {
        searchResultType = i;
    }

    public int getSearchResultType() {
        return searchResultType;
    }
}
