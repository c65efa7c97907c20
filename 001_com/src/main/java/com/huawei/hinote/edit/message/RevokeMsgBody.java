package com.huawei.hinote.edit.message;

/**
 * Revoke operation message
 */
public class RevokeMsgBody extends MessageBody {
}
