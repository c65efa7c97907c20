/*
 * Keeps a private array of the codes zero through four, and the class offers no accessors.
 */
package com.huawei.hinote.search.constant;

public class DataChangeType {
    private static final int[] changeTypeCodes = {0, 1, 2, 3, 4};
}
