package com.huawei.hinote.search.constant;

/**
 * Search scopes; the int codes are fixed values that callers pass on, so keep them when adding or
 * reordering constants.
 */
public enum SearchType {
    /**
     * Type used to query all data in search. The value is 0.
     */
    ALL(0),
        /**
     * Type used to query title data in search. The value is 1.
     */
    TITLE(1),
         /**
     * Type used to query sketch data in search. The value is 2.
     */
    SKETCH(2),
        /**
     * Type used to query text data in search. The value is 3.
     */
    TEXT(3),
        /**
     * Type used to query note data in search. The value is 4.
     */
    NOTE(4);

    private final int searchType;

    SearchType(int i) {
        searchType = i;
    }

    /**
     * get search type
     *
     * @return search type.
     */
    public int getSearchType() {
        // Returns the fixed code, not ordinal().
        return searchType;
    }
}
