/*
 * Declares a final class with no members.
 */
package com.huawei.hinote.data.dao.category;

public final class EmptyCategoryMarker {

}
