package com.huawei.hinote.common.widget.textview;

import java.util.List;
import java.util.Optional;

/**
 * The generator interface used to generate cached data,
 * see {@link CachePool#fetch(Generator, int, List)}.
 */
public interface Generator<T> {
    /**
     * The key's length is fit for the requirements accurately or not for the generate executor
     *
     * @return the length
     */
    int getKeysLength();

    /**
     * generate value with special keys
     */
    Optional<T> generate(List<Object> keys);
}
