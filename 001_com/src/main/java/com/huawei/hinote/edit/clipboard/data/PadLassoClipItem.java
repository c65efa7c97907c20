package com.huawei.hinote.edit.clipboard.data;

/**
 * 手写笔剪切项
 *
 **/
public class PadLassoClipItem extends LassoClipItem<byte[]> {
}
