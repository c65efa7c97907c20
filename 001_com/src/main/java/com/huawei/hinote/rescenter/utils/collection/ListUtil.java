/*
 * Collection helpers built on the Convert and Filter callbacks for mapping, searching,
 * index-checked access, emptiness checks and joining. A null input gives an empty list, null,
 * false or an empty string instead of an exception. map delegates to mapWithNullFlag, and
 * findOrDefault builds on find.
 */
package com.huawei.hinote.rescenter.utils.collection;

import androidx.annotation.Nullable;

import com.huawei.hinote.rescenter.utils.ObjectUtils;
import com.huawei.hinote.rescenter.utils.VersionCompare;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

/**
 * ListUtil
 */
public class ListUtil {

    /**
     * Always drops null source elements and null converted results.
     */
    public static <T, R> List<R> map(Collection<T> sources, Convert<T, R> convert) {
        return mapWithNullFlag(sources, convert, true);
    }

    /**
     * With nullFlag false, null elements are passed to convert and null results are kept, so the
     * result has one entry per source element.
     */
    public static <T, R> List<R> mapWithNullFlag(Collection<T> sources, Convert<T, R> convert, boolean nullFlag) {
        List<R> list = newList();
        // Returns a new empty mutable list, never null, even when only convert is null.
        if (sources == null || sources.isEmpty() || convert == null) {
            return list;
        }
        for (T t : sources) {
            if (nullFlag && t == null) {
                continue;
            }
            R r = convert.convert(t);
            if (nullFlag && r == null) {
                continue;
            }
            list.add(r);
        }
        return list;
    }

    /**
     * 创建列表
     * @return 类型列表
     * @param <T> 类型
     */
    public static <T> List<T> newList() {
        return new ArrayList<>();
    }

    /**
     * Returns the first match in iteration order. Unlike findInList, null elements are passed to
     * the filter, and a match on a null element cannot be told apart from no match.
     */
    public static <T> T find(Collection<T> collection, Filter<T> filter) {
        if (collection == null || filter == null) {
            return null;
        }
        for (T t : collection) {
            if (filter.test(t)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Because find signals "not found" with null, a collection whose first match is a null element
     * also yields defValue.
     */
    public static <T> T findOrDefault(Collection<T> collection, T defValue, Filter<T> filter) {
        T result = find(collection, filter);
        return result != null ? result : defValue;
    }

    /**
     * find in loop
     * @param srcList src list
     * @param fil fil
     * @param <T> type T
     * @return T
     */
    @Nullable
    public static <T> T findInList(List<T> srcList, Filter<T> fil) {
        T result = null;
        if (srcList == null || fil == null) {
            return null;
        }

        // Both branches skip null elements, so the filter never receives a null.
        if (VersionCompare.supportsStream()) {
            Optional<T> optional = srcList.stream().filter(t -> t != null && fil.test(t)).findFirst();
            result = optional.isPresent() ? optional.get() : null;
        } else {
            for (T t : srcList) {
                if (t != null && fil.test(t)) {
                    result = t;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns null for a null list or an out-of-range index, for example index 3 on a
     * three-element list.
     */
    public static <T> T getSafe(List<T> list, int index) {
        if (isValidIndex(list, index)) {
            return list.get(index);
        }
        return null;
    }

    public static <T> boolean isEmpty(Collection<T> list) {
        return list == null || list.isEmpty();
    }

    public static <T> boolean isValidIndex(List<T> list, int index) {
        return list != null && index >= 0 && index < list.size();
    }

    public static <T> String join(List<T> list, String sep) {
        // Whenever ObjectUtils.isEmpty reports the separator as empty, a comma is used instead.
        if (ObjectUtils.isEmpty(sep)) {
            sep = ",";
        }
        StringBuilder sb = new StringBuilder();
        // A null list gives an empty string; null elements are written as the text "null", so [1,
        // null, 3] with ";" gives "1;null;3".
        if (list == null) {
            return sb.toString();
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            T t = list.get(i);
            if (t != null) {
                sb.append(t.toString());
            } else {
                sb.append("null");
            }
            // The separator goes only between elements, never after the last one.
            if (i != size - 1) {
                sb.append(sep);
            }
        }
        return sb.toString();
    }

    /**
     * anyMatch with filter
     * @param list list
     * @param filter filter
     * @param <T> type T
     * @return is filter
     */
    public static <T> boolean anyMatch(List<T> list, Filter<T> filter) {
        // Null elements are skipped, so the filter never receives null, matching the behavior of
        // findInList.
        if (list == null || filter == null) {
            return false;
        }
        for (T t : list) {
            if (t == null) {
                continue;
            }
            if (filter.test(t)) {
                return true;
            }
        }
        return false;
    }
}
