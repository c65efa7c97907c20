/*
 * Stand-in for com.huawei.agconnect.datastore.annotation.ICrypto (the vendor's app-gallery connect
 * SDK, which the tree lacks): how stored values are encrypted.
 */
package com.huawei.agconnect.datastore.annotation;

public interface ICrypto {
    String encrypt(String text);

    String decrypt(String cipherText);
}
