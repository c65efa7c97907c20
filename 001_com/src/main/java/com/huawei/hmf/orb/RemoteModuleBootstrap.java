/*
 * Collects API registrations for one module into an ApiSet. build runs registerApis and then
 * builds the shared builder. buildFiltered runs registerFilteredApis and then reads the registries
 * list. It copies into a fresh builder only the entries whose service the repository's provider
 * for getModuleName already exposes.
 */
package com.huawei.hmf.orb;

import com.huawei.hmf.repository.ComponentRepository;
import com.huawei.hmf.repository.impl.RepositoryImpl;
import com.huawei.hmf.services.ApiSet;

import java.util.ArrayList;
import java.util.List;

/**
 * a class to build providers
 *
 */
public abstract class RemoteModuleBootstrap {
    protected final ApiSet.Builder builder = ApiSet.builder();

    protected List<RegistryInfo> registries = new ArrayList<>();

    /**
     * One candidate entry: name and serviceClass select the service to look up, and key and
     * implClass are what get added when it is found.
     */
    public static class RegistryInfo {
        public String name;
        public Class serviceClass;
        public Class implClass;
        public String key;
    }

    public abstract String getModuleName();

    public abstract void registerApis();

    public abstract void registerFilteredApis();

    public ApiSet build() {
        registerApis();
        return builder.build();
    }

    /**
     * builds only the registered entries whose service is available in the module
     */
    public ApiSet buildFiltered() {
        registerFilteredApis();
        ApiSet.Builder filteredBuilder = ApiSet.builder();
        String moduleName = getModuleName();
        RepositoryImpl repo = (RepositoryImpl) ComponentRepository.getRepository();
        ApiSet availableApis = repo.getProvider(moduleName).getApiSet();
        // An entry with a name must match a named API of its service class, while an entry without
        // a name only needs some API of that class. For example, an entry with name null and
        // serviceClass S is kept when availableApis.getApi(S) is non-null.
        for (RegistryInfo registryInfo : registries) {
            if (registryInfo.name != null) {
                if (availableApis.getNamedApi(registryInfo.name, registryInfo.serviceClass) == null) {
                    continue;
                }
            } else {
                if (availableApis.getApi(registryInfo.serviceClass) == null) {
                    continue;
                }
            }
            // Kept entries are added under their own key with their implementation class, and the
            // false flag is passed for every one of them.
            filteredBuilder.add(registryInfo.key, registryInfo.implClass, false);
        }

        return filteredBuilder.build();
    }
}
