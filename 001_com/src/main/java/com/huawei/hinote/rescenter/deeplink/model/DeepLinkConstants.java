/*
 * Non-instantiable holder that declares no constants, only a private constructor.
 */
package com.huawei.hinote.rescenter.deeplink.model;

public class DeepLinkConstants {

    private DeepLinkConstants() {
    }
}
