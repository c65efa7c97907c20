/*
 * Hands out the feature, base and login bridges for the resource center. Each getter builds a new
 * instance on every call and caches nothing, so two calls never share an object or its state.
 */
package com.huawei.hinote.resourcecenter;

import com.huawei.hinote.rescenter.api.interfaces.HiNoteBaseBridge;
import com.huawei.hinote.rescenter.api.interfaces.HiNoteBridge;
import com.huawei.hinote.rescenter.api.interfaces.HiNoteFeatureBridge;
import com.huawei.hinote.rescenter.api.interfaces.HiNoteLoginBridge;

/**
 * 资源中心实现类
 *
 */
public class HiNoteBridgeImpl implements HiNoteBridge {
    @Override
    public HiNoteFeatureBridge getFeatureBridge() {
        return new HiNoteFeatureBridgeImpl();
    }

    @Override
    public HiNoteBaseBridge getBaseBridge() {
        return new HiNoteBaseBridgeImpl();
    }

    @Override
    public HiNoteLoginBridge getLoginBridge() {
        return new HiNoteLoginBridgeImpl();
    }
}
