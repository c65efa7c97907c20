/*
 * Constant lookups for the note shelf: the UUID strings of the built-in system categories, and a
 * read-only map from batch list functions to their menu item resource ids.
 */
package com.huawei.hinote.noteshelf.common;

import com.huawei.hinote.R;
import com.huawei.hinote.data.enums.NoteListFunctionEnum;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class HomeConst {
    /**
     * 提取系统分类列表
     */
    public static final Set<String> systemCategoryUuids = new HashSet<String>() {
        {
            // The set is built with an anonymous HashSet subclass and is not wrapped read-only, so
            // a change made by any caller is seen everywhere.
            add("system_category_uuid_all_note");
            add("system_category_uuid_favorite");
            add("system_category_uuid_recent_delete");
            add("system_category_uuid_locked");
            add("system_category_uuid_unclassified");
        }
    };

    /**
     * 笔记列表的菜单项
     */
    public static final Map<NoteListFunctionEnum, Integer> functionMenuIds;

    static {
        Map<NoteListFunctionEnum, Integer> menuIds = new HashMap<>();
        // 移动
        menuIds.put(NoteListFunctionEnum.BATCH_FUNC_MOVE, R.id.notepad_menu_move);
        menuIds.put(NoteListFunctionEnum.BATCH_FUNC_SHARE, R.id.notepad_menu_share);
        menuIds.put(NoteListFunctionEnum.BATCH_FUNC_EXPORT, R.id.notepad_menu_export);
        // 删除
        menuIds.put(NoteListFunctionEnum.BATCH_FUNC_DELETE, R.id.notepad_menu_delete);
        // 恢复
        menuIds.put(NoteListFunctionEnum.BATCH_FUNC_RECOVER, R.id.notepad_menu_recover);
        // 全选
        menuIds.put(NoteListFunctionEnum.BATCH_FUNC_SELECT_ALL, R.id.notepad_menu_select_all);
        // Wrapping the map makes put or remove throw UnsupportedOperationException; a function
        // with no entry returns null from get.
        functionMenuIds = Collections.unmodifiableMap(menuIds);
    }
}
