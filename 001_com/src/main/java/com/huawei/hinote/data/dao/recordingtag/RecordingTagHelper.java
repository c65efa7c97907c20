package com.huawei.hinote.data.dao.recordingtag;

/**
 * 笔记语音标签表助手类
 */
public final class RecordingTagHelper {

}
