/*
 * The two kinds of action a message's button can carry.
 */
package com.huawei.agconnect.appmessaging.model;

/**
 * What a message's action does: open its url, or share the message.
 */
public enum ActionType {
    REDIRECT,
    SHARE
}
