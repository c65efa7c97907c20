package com.huawei.hinote.edit.message;

import com.huawei.hinote.common.viewmodel.NotObfuscation;

/**
 * MessageBody, message object, note to editor communication, indicates additional field data carried by
 * messages.
 */
public class MessageBody implements NotObfuscation {
}
