/*
 * Repository filled from a RemoteConnector. While connected, it registers one remote module
 * provider for each module reported by connector.getApis; on disconnect or failure it unregisters
 * them all. The instance listens to its own connector, keeps itself in RemoteRepositoryCache under
 * the connector's name, and reports state through an atomic flag.
 */
package com.huawei.hmf.orb;

import com.huawei.hmf.orb.aidl.AIDLTransport;
import com.huawei.hmf.orb.exception.ConnectRemoteException;
import com.huawei.hmf.repository.impl.RepositoryImpl;
import com.huawei.hmf.services.ApiSet;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * a class to get the repository from the service
 *
 */
public class RemoteRepository extends RepositoryImpl implements ConnectionCallbacks {
    public static final RemoteRepositoryFactory FACTORY = new RemoteRepositoryFactory() {
    };
    private final RemoteConnector connector;

    /**
     * Set only after providers are registered and cleared after they are removed, so isConnected
     * tells whether remote modules are available.
     */
    private AtomicBoolean connected = new AtomicBoolean(false);

    /**
     * construct method
     *
     * @param connector to connect the service
     * @throws ConnectRemoteException if connecting fails
     */
    protected RemoteRepository(RemoteConnector connector) throws ConnectRemoteException {
        super(false);
        this.connector = connector;
        RemoteRepositoryCache.put(connector.getName(), this);

        if (!connector.isConnected()) {
            // Passing this as the callback means registration happens later, in onConnected,
            // rather than here.
            connector.connect(this);
        } else {
            // Already connected: providers are registered now and the connected flag is set.
            registerProviders();
            connected.set(true);
        }
    }

    @Override
    public void onConnected() {
        // Re-added on each connect because onDisconnected removes the entry.
        RemoteRepositoryCache.put(connector.getName(), this);
        registerProviders();
        connected.set(true);
    }

    @Override
    public void onDisconnected() {
        RemoteRepositoryCache.remove(connector.getName());
        clearProviders();
        connected.set(false);
    }

    @Override
    public void onConnectionFailed(ConnectRemoteException error) {
        // A failed connection is handled exactly like a disconnect.
        onDisconnected();
    }

    public boolean isConnected() {
        return connected.get();
    }

    protected void registerProviders() {
        Map<String, ApiSet> map = connector.getApis();
        for (Map.Entry<String, ApiSet> entry : map.entrySet()) {
            String moduleName = entry.getKey();
            ApiSet spec = entry.getValue();
            // Each module gets its own AIDLTransport bound to that module name, used as the
            // invoker for the modules the wrapper creates.
            new RemoteModuleProviderWrapper(new AIDLTransport(moduleName, connector))
                    .register(this, moduleName, spec);
        }
    }

    protected void clearProviders() {
        unregisterAll();
    }
}
