/*
 * Names the menu operations on notes and folders, each paired with a lowercase string key;
 * fromValue turns a key back into its constant and getValue gives the key.
 */
package com.huawei.hinote.data.enums;

/**
 * <菜单项功能英文变量>
 *
 */
public enum MenuOperationEnum {
    /**
     * 菜单栏操作，open new window（新窗口中打开），rename（重命名），favorite（收藏夹），fix_top（置顶），copy（复制），move（移动文件夹）
     * delete（删除），delete_permanently（永久删除），recover（还原），export（导出便签），share（分享便签），print（打印便签），change_cover（更换封面）
     * lock（加锁）
     */
    OPERATION_OPEN_NEW_WINDOW("open_new_window"),
    OPERATION_RENAME("rename"),
    OPERATION_FAVORITE("favorite"),
    OPERATION_TOP("fix_top"),
    OPERATION_COPY("copy"),
    OPERATION_MOVE("move"),
    OPERATION_DELETE("delete"),
    OPERATION_DELETE_PERMANENTLY("delete_permanently"),
    OPERATION_RECOVER("recover"),
    OPERATION_EXPORT("export"),
    OPERATION_SHARE("share"),
    OPERATION_PRINT("print"),
    OPERATION_CHANGE_COVER("change_cover"),
    OPERATION_LOCK("lock");


    private String mValue;

    MenuOperationEnum(String value) {
        mValue = value;
    }

    /**
     * 根据枚举值获取对应的枚举项
     *
     * @param value 枚举值对应的String值
     * @return MenuOperationEnum 对应的枚举项，无匹配时为null
     */
    public static MenuOperationEnum fromValue(String value) {
        for (MenuOperationEnum item : MenuOperationEnum.values()) {
            // Each constant's key is a non-null literal, so equals is called on it; a null
            // argument just fails every comparison and ends in null.
            if (item.getValue().equals(value)) {
                return item;
            }
        }
        // Callers must handle null, e.g. fromValue("Rename") returns null because the match is
        // case-sensitive.
        return null;
    }

    /**
     * 获取枚举值对应的String值
     *
     * @return String String型值
     */
    public String getValue() {
        return mValue;
    }
}
