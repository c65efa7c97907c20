/*
 * Empty final class with no members, state or behavior.
 */
package com.huawei.hinote.search.adapter;

public final class SearchAdapterMarkerAlt {}
