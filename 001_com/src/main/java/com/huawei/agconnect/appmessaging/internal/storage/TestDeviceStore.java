/*
 * Reads and writes the testDevice field of a TestDeviceState, encrypted with AgcCrypto, under one
 * fixed preferences file and key. refreshTestDevice and saveTestDevice simply delegate to
 * loadTestDevice and writeTestDevice.
 */
package com.huawei.agconnect.appmessaging.internal.storage;

import com.huawei.agconnect.appmessaging.internal.TestDevice;
import com.huawei.agconnect.common.api.AgcCrypto;
import com.huawei.agconnect.datastore.core.SharedPrefUtil;

public class TestDeviceStore {
    private static TestDeviceStore INSTANCE;
    private SharedPrefUtil prefs;

    private TestDeviceStore() {
        prefs = SharedPrefUtil.getInstance();
    }

    /**
     * Created lazily on first use. The method is synchronized so that concurrent first calls
     * cannot create two instances.
     */
    public synchronized static TestDeviceStore getInstance() {
        if (null == INSTANCE) {
            INSTANCE = new TestDeviceStore();
        }
        return INSTANCE;
    }

    public void writeTestDevice(TestDeviceState state) {
        // A null state is ignored. Otherwise the state's current testDevice value, null included,
        // is handed to prefs.put.
        if (null == state) {
            return;
        }
        prefs.put("com.huawei.agc.appmessaging.device", "testDevice", TestDevice.class,
            state.testDevice, AgcCrypto.class);
    }

    /**
     * load device state
     */
    public void refreshTestDevice(TestDeviceState state) {
        loadTestDevice(state);
    }

    public void loadTestDevice(TestDeviceState state) {
        if (null == state) {
            return;
        }
        // The field's current value is passed as the default, so when nothing is stored the field
        // keeps whatever it already held.
        state.testDevice = (TestDevice) prefs.get("com.huawei.agc.appmessaging.device", "testDevice", TestDevice.class,
            state.testDevice, AgcCrypto.class);
    }

    public void saveTestDevice(TestDeviceState state) {
        writeTestDevice(state);
    }
}
