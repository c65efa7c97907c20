package com.huawei.agconnect.appmessaging;

/**
 * App Messaging message display location
 */
public enum Location {
    /**
     * app message layout for bottom location
     */
    BOTTOM,

    /**
     * app message layout for center location
     */
    CENTER;
}
