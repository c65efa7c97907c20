/*
 * Module that builds its API instances through ApiFactory, using this module's own object cache
 * and the invoker given at construction.
 */
package com.huawei.hmf.orb;

import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ApiSpec;
import com.huawei.hmf.services.Module;
import com.huawei.hmf.services.internal.ApiFactory;
import com.huawei.hmf.services.internal.ObjectCache;

class RemoteModule extends Module {

    private ObjectCache cache;
    private RemoteInvoker invoker;

    RemoteModule(String name, ApiSet apis, RemoteInvoker invoker) {
        super(name, apis);
        this.invoker = invoker;
        // Each module gets its own cache, created once here and reused by every createApi call.
        this.cache = new ObjectCache();
    }

    /**
     * to create the remote api instance
     *
     * @return the created instance, or null if creation failed
     */
    @Override
    protected <T> T createApi(ApiSpec apiSpec) {
        // Any exception thrown while creating the instance is turned into a null result.
        try {
            return ApiFactory.create(cache, apiSpec, invoker);
        } catch (Exception e) {
            return null;
        }
    }

}
