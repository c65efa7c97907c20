/*
 * Turns an import exception into a fault event and reports it. The exception type selects the
 * event, and for IOException and SecurityException a known message substring selects a more
 * specific one. A null exception, or any type not listed, reports nothing.
 */
package com.huawei.hinote.edit.convert.util;

import com.huawei.hinote.common.report.event.ImportFaultEvent;

import java.io.FileNotFoundException;
import java.io.IOException;

public class ImportFaultEventUtil {
    private ImportFaultEventUtil() {
    }

    /**
     * 根据不同的异常抛出错误事件
     *
     * @param e 错误
     */
    public static void importFaultEvent(Exception e) {
        if (e == null) {
            return;
        }
        String message = e.getMessage();
        if (e instanceof FileNotFoundException) {  // 从上之下，FileNotFoundException是IOException的子类
            ImportFaultEvent.create(1, 9).report();
        } else if (e instanceof IOException) { // IOException
            // The match is a case-sensitive substring check on the message. A null message takes
            // the generic branch of the same type.
            if (message != null && message.contains("file not in PDF format or corrupted")) {
                ImportFaultEvent.create(1, 11).report();
            } else{
                ImportFaultEvent.create(1, 1).report();
            }
        } else if (e instanceof SecurityException) { // SecurityException
            if (message != null && message.contains("password required or incorrect password")) {
                ImportFaultEvent.create(1, 51).report();
            } else {
                ImportFaultEvent.create(1, 5).report();
            }
        } else if (e instanceof IllegalArgumentException) { // IllegalArgumentException
            ImportFaultEvent.create(1, 6).report();
        } else if (e instanceof IllegalStateException) { // IllegalStateException
            ImportFaultEvent.create(1, 7).report();
        }
    }
}
