/*
 * Stand-in for com.huawei.agconnect.datastore.annotation.DefaultCrypto (the vendor's app-gallery
 * connect SDK, which the tree lacks): values stored as they are.
 */
package com.huawei.agconnect.datastore.annotation;

public class DefaultCrypto implements ICrypto {
    @Override
    public String encrypt(String text) {
        return text;
    }

    @Override
    public String decrypt(String cipherText) {
        return cipherText;
    }
}
