/*
 * Lists the outline operation kinds, each tied to an int code from 1 to 8, plus UNKNOWN with -1;
 * fromType maps a stored code back to its constant.
 */
package com.huawei.hinote.edit.constants;

/**
 *  大纲的添加、修改、删除类型
 *
 */
public enum OutlineOperateType {
    /**
     * 1: 添加同级.
     */
    PEER(1),

    /**
     * 2: 添加子级.
     */
    CHILD(2),

    /**
     * 3: 添加页码
     */
    PAGE(3),

    /**
     * 4: 修改名字
     */
    MODIFY(4),

    /**
     * 5：删除
     */
    DELETE(5),

    /**
     * 6：展开
     */
    EXPAND(6),

    /**
     * 7：收起
     */
    COLLAPSE(7),

    /**
     * 8：移动
     */
    MOVE(8),

    /**
     * Fallback that fromType returns for any code not listed; fromType(-1) also yields it, because
     * its own code matches.
     */
    UNKNOWN(-1);

    /**
     *  类型
     */
    final int type;

    OutlineOperateType(int type) {
        this.type = type;
    }

    /**
     * 通过type来获取对应的OutlineOperateType.
     *
     * @param type 类型值.
     * @return 对应的类型，找不到时为UNKNOWN.
     */
    public static OutlineOperateType fromType(int type) {
        // A linear scan over values(): fromType(5) returns DELETE, while fromType(9) finds no
        // match and stays UNKNOWN.
        OutlineOperateType result = UNKNOWN;
        for (OutlineOperateType operateType : OutlineOperateType.values()) {
            if (operateType != null && operateType.getType() == type) {
                result = operateType;
                break;
            }
        }
        return result;
    }

    /**
     * 获取type.
     *
     * @return type.
     */
    public int getType() {
        return type;
    }
}
