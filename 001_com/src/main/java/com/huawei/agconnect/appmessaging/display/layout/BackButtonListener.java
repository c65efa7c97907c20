/*
 * Single-method callback for reacting to a back-button press.
 */
package com.huawei.agconnect.appmessaging.display.layout;

public interface BackButtonListener {
    void onBackButtonClick();
}
