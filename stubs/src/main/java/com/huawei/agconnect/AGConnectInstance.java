/*
 * Stand-in for com.huawei.agconnect.AGConnectInstance (the vendor's app-gallery connect SDK, which
 * the tree lacks): the connect instance of the running application. initialize finds the SDK parts the manifest
 * registers (meta-data "com.huawei.agconnect.core.ServiceRegistrar:<class>" of the
 * ServiceDiscovery service), lets each initialise, then makes their services on first use.
 */
package com.huawei.agconnect;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.util.Log;

import com.huawei.agconnect.core.Service;
import com.huawei.agconnect.core.ServiceDiscovery;
import com.huawei.agconnect.core.ServiceRegistrar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AGConnectInstance {
    private static final String REGISTRAR_PREFIX = "com.huawei.agconnect.core.ServiceRegistrar:";

    private static volatile AGConnectInstance instance;

    private final Context context;

    private final Map<Class<?>, Class<?>> serviceTypes = new HashMap<>();

    private final Map<Class<?>, Object> services = new HashMap<>();

    private AGConnectInstance(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /**
     * The builder is ignored in this stub, so settings read into it never reach the instance,
     * unlike the connect SDK, which takes the instance's options from the builder it is given.
     */
    public static void initialize(Context context, AGConnectOptionsBuilder builder) {
        synchronized (AGConnectInstance.class) {
            // one instance a running application (each test on this host starts a new one)
            AGConnectInstance next = new AGConnectInstance(context);
            if (instance != null && instance.context == next.context) {
                return;
            }
            instance = next;
        }
        for (ServiceRegistrar registrar : instance.findRegistrars()) {
            for (Service service : registrar.getServices(instance.context)) {
                instance.serviceTypes.put(service.getInterface(), service.getType());
            }
            registrar.initialize(instance.context);
        }
        AGCInitFinishManager.getInstance().onInitFinish();
    }

    public static AGConnectInstance getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public String getIdentifier() {
        return "DEFAULT_INSTANCE";
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getService(Class<? super T> type) {
        Object service = services.get(type);
        Class<?> implementation = serviceTypes.get(type);
        if (service == null && implementation != null) {
            service = create(implementation);
            services.put(type, service);
        }
        return (T) service;
    }

    private Object create(Class<?> implementation) {
        try {
            return implementation.getConstructor(Context.class).newInstance(context);
        } catch (NoSuchMethodException e) {
            try {
                return implementation.getConstructor().newInstance();
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException("cannot create " + implementation.getName(), ex);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + implementation.getName(), e);
        }
    }

    private List<ServiceRegistrar> findRegistrars() {
        List<ServiceRegistrar> registrars = new ArrayList<>();
        Bundle metaData;
        try {
            ServiceInfo info = context.getPackageManager().getServiceInfo(
                new ComponentName(context, ServiceDiscovery.class), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AGConnectInstance", "no service discovery in the manifest");
            return registrars;
        }
        if (metaData == null) {
            return registrars;
        }
        for (String key : metaData.keySet()) {
            if (!key.startsWith(REGISTRAR_PREFIX)) {
                continue;
            }
            try {
                registrars.add((ServiceRegistrar) Class.forName(key.substring(REGISTRAR_PREFIX.length()))
                    .getConstructor().newInstance());
            } catch (ReflectiveOperationException | ClassCastException e) {
                Log.e("AGConnectInstance", "cannot load registrar " + key);
            }
        }
        return registrars;
    }
}
