/*
 * Carries a data change as a data type, an operation, a tag and the affected ids, all set once in
 * the constructor. splitById fans one message out into messages that each carry a single id.
 */
package com.huawei.hinote.common.message;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据变更消息
 *
 */

public class DataChangeMessage {
    private final int dataType;
    private final int operate;
    private final String tag;
    private final String[] ids;

    /**
     * DataChangeMessage
     *
     * @param dataType dataType
     * @param operate operation
     * @param lable Label
     * @param ids id list
     */
    public DataChangeMessage(int dataType, int operate, String lable, String... ids) {
        this.dataType = dataType;
        this.operate = operate;
        this.tag = lable;
        this.ids = ids;
    }

    public int getDataType() {
        return dataType;
    }

    /**
     * splitById
     *
     * @return object map
     */
    @NonNull
    public Map<String, DataChangeMessage> splitById() {
        // Null ids give an empty map. Each id gets its own message with the same type, operation
        // and tag, and duplicate ids collapse into one entry. Example: ids {"a","b"} give two
        // messages, one per id.
        if (this.ids == null) {
            return new HashMap<>();
        }
        Map<String, DataChangeMessage> resultMap = new HashMap<>(this.ids.length);
        for (String id : this.ids) {
            resultMap.put(id, new DataChangeMessage(dataType, operate, tag, new String[]{id}));
        }
        return resultMap;
    }

    public int getOperate() {
        return operate;
    }

    public String getTag() {
        return tag;
    }

    /**
     * toString
     *
     * @return string
     */
    @Override
    @NonNull
    public String toString() {
        // The tag is not included in the string.
        return "DataChangeMessage{" + "dataType=" + dataType + ", operate=" + operate + ", ids=" + Arrays.toString(ids)
            + '}';
    }
}
