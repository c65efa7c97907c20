/*
 * An empty final class that declares no fields or methods.
 */
package com.huawei.hinote.search.viewmodel;

public final class SearchViewModelConstants {
}
