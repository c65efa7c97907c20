/*
 * Marker interface for search view models; it declares no methods.
 */
package com.huawei.hinote.search.viewmodel;

public interface ISearchViewModel {
}
