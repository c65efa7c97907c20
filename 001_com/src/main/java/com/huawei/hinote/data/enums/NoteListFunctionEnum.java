/*
 * Names the features of the note list page as constants with string keys, grouped by prefix into
 * global features, features for a selected note, features for a selected folder, and batch
 * operations. getValue returns the key; this enum has no lookup from key back to constant.
 */
package com.huawei.hinote.data.enums;

/**
 * 便签列表页功能英文变量名
 *
 */
public enum NoteListFunctionEnum {

    /**
     * 全局功能占用项
     * standard_add(标准按钮：新建便签)，search（搜索），global_more（三点更多），banner_reminder（消息滚动条）
     * drag（便签图标拖动），quick_add（新建便签右侧 文件直接添加），switch_layout（切换展示布局）
     */
    GLOBAL_FUNC_STANDARD_ADD("standard_add"),
    GLOBAL_FUNC_SEARCH("search"),
    GLOBAL_FUNC_MORE("global_more"),
    GLOBAL_FUNC_BANNER("banner_reminder"),
    GLOBAL_FUNC_DRAG("drag"),
    GLOBAL_FUNC_QUICK_ADD("quick_add"),
    GLOBAL_FUNC_SWITCH_LAYOUT("switch_layout"),

    /**
     * 便签选择后功能占用项
     * note_menu（便签三点菜单），modified_time（修改时间）
     * fix_top（置顶）, note_show_favorite（展示收藏图标）, note_favorite（添加收藏）
     * note_remain_time（剩余天数）， note_read_only（便签只读状态）
     */

    NOTE_FUNC_MENU("note_menu"),
    NOTE_FUNC_MODIFIED_TIME("modified_time"),
    /**
     * The note key is fix_top, the same string as MenuOperationEnum.OPERATION_TOP, while the
     * folder counterpart CATEGORY_FUNC_FIX_TOP uses category_fix_top.
     */
    NOTE_FUNC_FIX_TOP("fix_top"),
    NOTE_FUNC_SHOW_FAVORITE("note_show_favorite"),
    NOTE_FUNC_FAVORITE("note_favorite"),
    NOTE_FUNC_REMAIN_TIME("note_remain_time"),
    NOTE_FUNC_READ_ONLY("note_read_only"),

    /**
     * 文件夹选择后功能占用项
     * category_menu（文件夹三点菜单），statistic（统计）
     * category_show_favorite（文件夹是否展示收藏），category_favorite（添加收藏）
     * category_remain_time（剩余天数），category_fix_top（置顶）
     */
    CATEGORY_FUNC_MENU("category_menu"),
    /**
     * This key has no category_ prefix, unlike the other folder entries.
     */
    CATEGORY_FUNC_STATISTIC("statistic"),
    CATEGORY_FUNC_SHOW_FAVORITE("category_show_favorite"),
    CATEGORY_FUNC_FAVORITE("category_favorite"),
    CATEGORY_FUNC_REMAIN_TIME("category_remain_time"),
    CATEGORY_FUNC_FIX_TOP("category_fix_top"),

    /**
     * 批量操作占用项
     * batch_move（批量移动），batch_share（批量分享），batch_export（批量导出）
     * batch_delete（批量删除）, batch_recover（批量恢复）, batch_select_all（批量全选）
     */
    BATCH_FUNC_MOVE("batch_move"),
    BATCH_FUNC_SHARE("batch_share"),
    BATCH_FUNC_EXPORT("batch_export"),
    BATCH_FUNC_DELETE("batch_delete"),
    BATCH_FUNC_RECOVER("batch_recover"),
    BATCH_FUNC_SELECT_ALL("batch_select_all");

    /**
     * Set once in the constructor; no method here changes it.
     */
    private String mValue;

    NoteListFunctionEnum(String value) {
        mValue = value;
    }

    /**
     * 获取枚举值对应的String值
     * @return String  String型值
     */
    public String getValue() {
        return mValue;
    }
}
