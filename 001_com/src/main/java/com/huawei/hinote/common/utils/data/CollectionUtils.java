/*
 * Null-tolerant helpers for collections and maps. They cover emptiness and size checks that treat
 * null as empty, index bounds checks, a capped copy of a Uri list, factories for pre-sized or
 * copy-on-write containers, and splitting a string list into fixed-size chunks. Every check goes
 * through isEmpty first, so a null argument never reaches a method call on the collection. The
 * class holds no state and cannot be instantiated.
 */
package com.huawei.hinote.common.utils.data;

import android.net.Uri;

import com.huawei.hinote.common.utils.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 集合工具类
 */
public class CollectionUtils {
    private CollectionUtils() {
    }

    /**
     * containsItem
     *
     * @param collection collection
     * @param item item
     * @param <T> <T>
     * @return boolean
     */
    public static <T> boolean containsItem(Collection<?> collection, T item) {
        // A null item yields false even when the collection holds null elements, because this
        // returns before contains is reached.
        if (isEmpty(collection) || item == null) {
            return false;
        } else {
            return collection.contains(item);
        }
    }

    /**
     * copyUriListLimited
     *
     * @param params params
     * @return ArrayList
     */
    public static ArrayList<Uri> copyUriListLimited(List<Uri> params) {
        if (isEmpty(params)) {
            Logger.logError("CollectionUtils", "params is null.");
            return new ArrayList<>();
        }
        // Keeps at most the first 2000 entries. For 2500 Uris the view covers indexes 0 to 1999,
        // while a list of 1999 or fewer is taken whole.
        List<Uri> uriList = params.size() >= 2000 ? params.subList(0, 2000) :
                params;
        // Copying into a new ArrayList detaches the result from the subList view and from params,
        // so later changes to either side do not show in the other.
        return new ArrayList<>(uriList);
    }

    /**
     * applicable to {@link java.util.ArrayList}, {@link java.util.LinkedList}
     *
     * @param collections collections
     * @return {@code 0} if null, otherwise size
     */
    public static int safeSize(Collection<?> collections) {
        if (isEmpty(collections)) {
            return 0;
        }
        return collections.size();
    }

    /**
     * Checks if the given collection is empty
     * <pre>
     *     isEmpty(null) = true;
     *     isEmpty(newArrayList()) = true;
     *     isEmpty(newArrayList(1, 2, 3)) = false;
     * </pre>
     *
     * @param collection The given collection
     * @return {@code true} if empty, otherwise {@code false}
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * isValidIndex
     *
     * @param collection collection
     * @param index index
     * @return Check index valid.
     */
    public static boolean isValidIndex(Collection<?> collection, int index) {
        if (isEmpty(collection)) {
            return false;
        }
        // Valid indexes run from 0 to size minus 1. A null or empty collection makes every index
        // invalid, including 0.
        return index >= 0 && index < collection.size();
    }

    /**
     * 判断map是否为空
     *
     * @param map map
     * @return 是否空-bool
     */
    public static boolean isMapEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * new a list
     *
     * @param <E> E
     * @return E
     */
    public static <E> List<E> newArrayList() {
        // An initial capacity of 16 lets the first 16 adds happen without growing the backing
        // array.
        return new ArrayList<>(16);
    }

    /**
     * newCopyOnWriteArrayList
     *
     * @param <E> The element type
     * @return Object
     */
    public static <E> List<E> newCopyOnWriteArrayList() {
        return new CopyOnWriteArrayList<>();
    }

    /**
     * newCopyOnWriteArraySet
     *
     * @param <E> The element type
     * @return Object
     */
    public static <E> Set<E> newCopyOnWriteArraySet() {
        return new CopyOnWriteArraySet<>();
    }

    /**
     * new an empty list
     *
     * @param <E> E
     * @return E
     */
    public static <E> List<E> newEmptyArrayList() {
        return new ArrayList<>(0);
    }

    /**
     * new a Map
     *
     * @param <K> K
     * @param <V> V
     * @return V
     */
    public static <K, V> Map<K, V> newHashMap() {
        return new HashMap<>(16);
    }

    /**
     * newHashSet
     *
     * @param <E> E
     * @return E
     */
    public static <E> Set<E> newHashSet() {
        return new HashSet<>(16);
    }

    /**
     * 分割集合
     *
     * @param list 需要分割的集合
     * @param partitionSize 分割大小
     * @return 分割好的集合
     */
    public static List<List<String>> partition(List<String> list, int partitionSize) {
        // A zero chunk size would divide by zero below, so it returns an empty list instead, as it
        // does for null or empty input.
        if (list == null || list.isEmpty() || partitionSize == 0) {
            return new ArrayList<>();
        }
        int size = list.size();
        // This is ceiling division: 5 items in chunks of 2 give (5 + 1) / 2 = 3 chunks, covering
        // indexes 0-1, 2-3 and 4.
        int resultSize = (size + partitionSize - 1) / partitionSize;
        List<List<String>> result = new ArrayList<>(resultSize);
        for (int i = 0; i < resultSize; i++) {
            int startIndex = i * partitionSize;
            int endIndex = Math.min((i + 1) * partitionSize, size);
            // Each chunk is a subList view backed by list, not a copy, so structurally changing
            // list afterwards invalidates the chunks.
            result.add(list.subList(startIndex, endIndex));
        }
        return result;
    }

    public static <E> List<E> getSafeList(List<E> list) {
        // A non-null argument is returned as the same instance; only null is replaced with a fresh
        // list.
        return list == null ? new ArrayList<>() : list;
    }
}
