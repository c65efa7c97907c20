package com.huawei.hinote.common.report.event;

import com.huawei.hinote.common.report.FaultEvent;

/**
 * Stylus format convert fault event.
 */
public class StylusFormatConvertFaultEvent extends FaultEvent {

}
