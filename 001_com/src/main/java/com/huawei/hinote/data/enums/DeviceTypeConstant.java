/*
 * A class with no fields or methods whose private constructor blocks instantiation.
 */
package com.huawei.hinote.data.enums;

public class DeviceTypeConstant {

    private DeviceTypeConstant() {

    }
}
