package com.huawei.hinote.edit.editor.pad.recycler.item;

/**
 * 自定义视图必须实现的接口
 *
 */
public interface IItemLayout {

}
