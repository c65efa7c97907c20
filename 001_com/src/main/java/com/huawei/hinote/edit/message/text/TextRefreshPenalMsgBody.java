/*
 * Empty body whose class alone marks the message, since it carries no fields.
 */
package com.huawei.hinote.edit.message.text;

import com.huawei.hinote.edit.message.MessageBody;

public class TextRefreshPenalMsgBody extends MessageBody {

}
