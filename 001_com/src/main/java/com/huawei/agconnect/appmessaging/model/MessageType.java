package com.huawei.agconnect.appmessaging.model;

/**
 * All supported message types in In-App messaging.
 *
 */
public enum MessageType {
    /**
     * Not supported or unknown message type
     */
    UN_SUPPORT,
    /**
     * Card message type.
     */
    CARD,
    /**
     * Picture message type.
     */
    PICTURE,
    /**
     * Banner message type.
     */
    BANNER;
}
