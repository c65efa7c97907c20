/*
 * Declares an interface with no members, so implementing it adds no methods.
 */
package com.huawei.hinote.edit.note;

public interface ThumbnailRefreshByAddPicture {
}
