package com.huawei.hmf.orb;

import com.huawei.hmf.annotation.ModuleExport;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.Module;
import com.huawei.hmf.services.ModuleProvider;
import com.huawei.hmf.services.ModuleProviderWrapper;

/**
 * Provider for a remote module; it has no local implementation, only a placeholder, and registers
 * as the remote export type.
 */
class RemoteModuleProviderWrapper extends ModuleProviderWrapper {
    private RemoteInvoker invoker;

    /**
     * wraps a placeholder provider whose modules invoke through the given invoker
     */
    RemoteModuleProviderWrapper(RemoteInvoker invoker) {
        super(new DummyModule(), ModuleExport.Type.REMOTE.value());
        this.invoker = invoker;
    }

    /**
     * to create a remote module for the name
     *
     * @param name of the module
     * @return the remote module
     */
    @Override
    protected Module createModule(String name, ApiSet set) {
        // Every module created here forwards calls through the single invoker given at
        // construction.
        return new RemoteModule(name, set, invoker);
    }

    private static class DummyModule extends ModuleProvider {
    }
}
