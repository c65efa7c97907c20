package com.huawei.hinote.rescenter.utils.collection;

/**
 * java8 Function
 * @param <T> 类型T
 * @param <R> 类型R
 */
@FunctionalInterface
public interface Convert<T, R> {
    /**
     * 转换
     * @param t 类型t
     * @return 类型r
     */
    R convert(T t);
}
