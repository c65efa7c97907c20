/*
 * Tracks whether this device is allowed to force fetches as a test device. The state is loaded
 * through TestDeviceStore the first time any public method needs it, and falls back to a fresh
 * TestDevice when nothing is stored. Changes are written back only when enableForceFetch or
 * disableForceFetch returns true.
 */
package com.huawei.agconnect.appmessaging.internal.storage;

import com.huawei.agconnect.appmessaging.internal.TestDevice;
import com.huawei.agconnect.common.api.AgcCrypto;
import com.huawei.agconnect.datastore.annotation.SharedPreference;

public class TestDeviceState {
    private static final TestDeviceState INSTANCE = new TestDeviceState();
    /**
     * The file name, key and crypto named here match the ones TestDeviceStore uses to read and
     * write this field.
     */
    @SharedPreference(fileName = "com.huawei.agc.appmessaging.device", key = "testDevice", crypto = AgcCrypto.class)
    TestDevice testDevice;

    public static TestDeviceState getInstance() {
        return INSTANCE;
    }

    private void loadState() {
        // The store fills this singleton's testDevice field directly. A null result is then
        // replaced, so the public methods can call testDevice without a null check.
        TestDeviceStore.getInstance().refreshTestDevice(INSTANCE);
        if (null == testDevice) {
            testDevice = new TestDevice();
        }
    }

    private synchronized void saveState() {
        TestDeviceStore.getInstance().saveTestDevice(INSTANCE);
    }

    /**
     * check if this device is test device
     */
    public boolean isEnabled() {
        if (null == testDevice) {
            loadState();
        }
        return testDevice.isForceFetchAllowed();
    }

    public void tryAddTestDevice() {
        if (null == testDevice) {
            loadState();
        }
        // Writes only when enableForceFetch returns true; otherwise storage is left untouched.
        if (testDevice.enableForceFetch()) {
            saveState();
        }
    }

    public void tryRemoveTestDevice() {
        if (null == testDevice) {
            loadState();
        }
        // Writes only when disableForceFetch returns true.
        if (testDevice.disableForceFetch()) {
            saveState();
        }
    }
}
