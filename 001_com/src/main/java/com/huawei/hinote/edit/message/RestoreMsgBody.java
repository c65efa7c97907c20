package com.huawei.hinote.edit.message;

/**
 * Message for restoring operation
 */
public class RestoreMsgBody extends MessageBody {
}
