/*
 * Lets thumbnail suppliers be registered under a note id and removed again.
 */
package com.huawei.hinote.edit.editor.thumbnail;

public interface SupplierRegister {

    void registerSupplier(String noteId, ThumbnailSupplier supplier);

    void unregisterSupplier(ThumbnailSupplier supplier);
}
