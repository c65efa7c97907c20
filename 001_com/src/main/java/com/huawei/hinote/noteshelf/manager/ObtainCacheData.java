/*
 * Declares a generic interface with a type parameter T and no methods.
 */
package com.huawei.hinote.noteshelf.manager;

public interface ObtainCacheData<T> {
}
