/*
 * Writes a TabSpan's list type, level and number into a semicolon-separated key:value string, and
 * parses such a string back into an HwTab while tolerating missing, unknown or malformed parts.
 */
package com.huawei.hinote.edit.richedit;

import com.huawei.hinote.edit.richedit.helpter.HtmlHelper;
import com.huawei.hinote.edit.richedit.htmlcovert.HwBasePullHtmlConverter.HwTab;
import com.huawei.hinote.edit.richedit.span.TabSpan;

/**
 * TabSpan与tab_span标签style属性之间的转换，形如 "type:2;level:1;number:3"
 */
public final class TabStringer {
    private static final String TYPE = "type";

    private static final String LEVEL = "level";

    private static final String NUMBER = "number";

    private TabStringer() {
    }

    /**
     * The list type (HtmlHelper's numbering), indent level and number of the span.
     */
    public static String toStyleString(TabSpan tabSpan) {
        return TYPE + ":" + HtmlHelper.getSpanType(tabSpan) + ";" + LEVEL + ":" + tabSpan.getLevel() + ";"
            + NUMBER + ":" + tabSpan.getNumber();
    }

    /**
     * Reads a style written by toStyleString; a missing or unreadable part keeps its default
     * (type 1, level 1, number 0).
     */
    public static HwTab parseStyle(String style) {
        int type = 1;
        int level = 1;
        int number = 0;
        // A null style yields the defaults.
        if (style != null) {
            for (String part : style.split(";")) {
                // The limit 2 splits only on the first colon. A part without a colon is skipped,
                // and a part such as level:x fails to parse and is skipped too.
                String[] pair = part.split(":", 2);
                if (pair.length != 2) {
                    continue;
                }
                int value;
                try {
                    value = Integer.parseInt(pair[1].trim());
                } catch (NumberFormatException e) {
                    continue;
                }
                // Unknown keys are ignored, and a key given twice keeps its last value:
                // type:2;type:5 gives type 5.
                switch (pair[0].trim()) {
                    case TYPE:
                        type = value;
                        break;
                    case LEVEL:
                        level = value;
                        break;
                    case NUMBER:
                        number = value;
                        break;
                    default:
                        break;
                }
            }
        }
        return new HwTab(type, level, number);
    }
}
