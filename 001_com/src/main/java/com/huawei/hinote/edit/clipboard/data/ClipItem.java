/*
 * Base of every clipboard entry; its type picks the processor that handles it.
 */
package com.huawei.hinote.edit.clipboard.data;

import com.huawei.hinote.edit.clipboard.ClipItemType;

/**
 * 剪切板的逻辑对象，可以理解为剪切板中缓存的对象
 *
 **/
public abstract class ClipItem {
    public abstract ClipItemType getItemType();
}
