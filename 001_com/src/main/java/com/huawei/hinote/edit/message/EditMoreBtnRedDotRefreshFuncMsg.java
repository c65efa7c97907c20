package com.huawei.hinote.edit.message;

/**
 * 刷新编辑界面工具栏“更多”按钮上的红点
 */
public class EditMoreBtnRedDotRefreshFuncMsg {
}
