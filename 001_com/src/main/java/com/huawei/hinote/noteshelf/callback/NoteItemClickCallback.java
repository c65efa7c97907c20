package com.huawei.hinote.noteshelf.callback;

import android.content.Intent;
import android.view.View;

import com.huawei.hinote.data.entity.NoteItem;

import java.util.List;

/**
 * 笔记点击监听接口
 *
 */

public interface NoteItemClickCallback {
    /**
     * 当收到跳转到其他页面收到data时的处理
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data intent
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 当点击的区域是文件夹时执行此回调函数
     * @param view 点击的view
     * @param item 文件夹item
     * @param parentCategory 文件夹所在的层级
     */
    void onCategoryMenuClick(View view, NoteItem item, List<String> parentCategory);


    /**
     * 当为HMW格式文件在列表展示时，文件夹菜单的点击触发
     * @param view 视图信息
     * @param item NoteItem
     * @param parentCategory 笔记本名称
     */
    void onHmwCategoryMenuClick(View view, NoteItem item, List<String> parentCategory);

    /**
     * 当为HMW格式文件在列表展示时，笔记菜单的点击触发
     * @param view 视图信息
     * @param item NoteItem
     * @param parentCategory 笔记本名称
     */
    void onHmwNoteMenuClick(View view, NoteItem item, List<String> parentCategory);
    /**
     * 当点击的区域是笔记时执行此回调函数
     * @param itemView 点击的view
     * @param item 笔记item
     * @param isReadOnly 是否只读
     * @param currentCategory 所在文件夹的层级
     */
    void onItemContentClick(View itemView, NoteItem item, boolean isReadOnly,
                            String currentCategory);


    /**
     * 长按笔记本视图
     * @param view View
     * @param item NoteItem
     */
    void onItemContentLongClick(View view, NoteItem item);
    /**
     * 当选择笔记时单击CheckBox执行的回调
     * @param item 笔记
     * @param checked 是否选中
     */
    void onNoteItemCheckBoxClick(final NoteItem item, final boolean checked);

    /**
     * 当点击的区域是笔记时，弹出笔记的菜单
     * @param view 菜单的位置
     * @param item 笔记item
     * @param parentCategory 笔记根目录树
     */
    void onNoteMenuClick(View view, NoteItem item, List<String> parentCategory);
}
