/*
 * Maps a type name to a code, ignoring case: "Text" gives 1 and "Bullet" gives 2. Any other name,
 * including null, is logged and leaves type at 0.
 */
package com.huawei.hinote.edit.richedit.span;

import com.huawei.hinote.common.utils.Logger;

/**
 * Element Span
 *
 */
public class ElementSpan {
    private int type;

    public ElementSpan(String type) {
        if ("Text".equalsIgnoreCase(type)) {
            this.type = 1;
        } else if ("Bullet".equalsIgnoreCase(type)) {
            this.type = 2;
        } else {
            // not support
            Logger.logErrorObject("invalid type");
        }
    }

    public int getType() {
        return type;
    }
}
