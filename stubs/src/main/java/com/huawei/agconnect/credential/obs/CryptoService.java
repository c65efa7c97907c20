/*
 * Stand-in for com.huawei.agconnect.credential.obs.CryptoService (the vendor's app-gallery connect
 * SDK, which the tree lacks): the SDK's encryption of stored values.
 */
package com.huawei.agconnect.credential.obs;

import com.huawei.agconnect.datastore.annotation.ICrypto;

public interface CryptoService extends ICrypto {
}
