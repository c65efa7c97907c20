/*
 * Empty body whose class alone marks the message, since it carries no fields.
 */
package com.huawei.hinote.edit.message.edittext;

import com.huawei.hinote.edit.message.MessageBody;

public class EditTextGravityMsgBody extends MessageBody {

}
