/*
 * Holds no members; the private constructor blocks instantiation elsewhere.
 */
package com.huawei.hinote.rescenter.network.client.base;

public class SecurityClientFactory {

    private SecurityClientFactory() {
    }

}
