package com.huawei.hinote.rescenter.utils.collection;

/**
 * Predicate used by the ListUtil search helpers.
 */
@FunctionalInterface
public interface Filter<T> {
    /**
     * Whether _is_ matching
     * @param value value
     * @return Boolean
     */
    boolean test(T value);
}
