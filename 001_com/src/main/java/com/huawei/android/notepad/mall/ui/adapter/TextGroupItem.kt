/*
 * Holds a value of any type together with a type code and a title.
 */
package com.huawei.android.notepad.mall.ui.adapter

data class TextGroupItem<T>(val type: Int, val title: String, val data: T)
