/*
 * Carries a Font.Alignment and exposes it to receivers as an int code through getType.
 */
package com.huawei.hinote.edit.message.text;

import com.huawei.hinote.edit.constants.Font;
import com.huawei.hinote.edit.message.MessageBody;

public class TextGravityMsgBody extends MessageBody {
    private Font.Alignment mGravityType;

    public TextGravityMsgBody(Font.Alignment type) {
        this.mGravityType = type;
    }

    /**
     * 返回文本对齐方位的type
     *
     * @return 0 靠左 1 居中 2 靠右
     */
    public int getType() {
        // Any alignment other than LEFT, CENTER or RIGHT, including null, falls through to 0. That
        // is the same code as LEFT, so a receiver cannot tell the two cases apart.
        if (mGravityType == Font.Alignment.LEFT) {
            return 0;
        } else if (mGravityType == Font.Alignment.CENTER) {
            return 1;
        } else if (mGravityType == Font.Alignment.RIGHT) {
            return 2;
        }
        return 0;
    }
}
