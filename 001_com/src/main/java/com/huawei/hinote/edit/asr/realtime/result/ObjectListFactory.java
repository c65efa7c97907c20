package com.huawei.hinote.edit.asr.realtime.result;

import com.huawei.hinote.common.UnmodifiableListUtil;

import java.util.List;

/**
 * 产生Object列表工厂
 *
 */
public final class ObjectListFactory {
    /**
     * 产生Object列表。该方法将入参构造为Object类型列表，并返回只读的列表。
     *
     * @param first first
     * @param second second
     * @param third third
     * @param fourth fourth
     * @param fifth fifth
     * @param sixth sixth
     * @return 构造的不可变列表
     */
    public static List createList(Object first, Object second, Object third, Object fourth, Object fifth, Object sixth) {
        // Always exactly six elements; it is returned as a raw List so callers such as the adapter
        // can assign it to a typed list, and the contents must match the element type they expect.
        return UnmodifiableListUtil.toUnmodifiableList(new Object[]{first, second, third, fourth, fifth, sixth});
    }
}
