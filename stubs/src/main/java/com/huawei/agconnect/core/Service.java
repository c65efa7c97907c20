/*
 * Stand-in for com.huawei.agconnect.core.Service (the vendor's app-gallery connect SDK, which the
 * tree lacks): a service interface and the class that implements it.
 */
package com.huawei.agconnect.core;

public class Service {
    private final Class<?> serviceInterface;

    private final Class<?> type;

    private Service(Class<?> serviceInterface, Class<?> type) {
        this.serviceInterface = serviceInterface;
        this.type = type;
    }

    public static Builder builder(Class<?> serviceInterface, Class<?> type) {
        return new Builder(serviceInterface, type);
    }

    public Class<?> getInterface() {
        return serviceInterface;
    }

    public Class<?> getType() {
        return type;
    }

    /**
     * Builds a service entry.
     */
    public static class Builder {
        private final Class<?> serviceInterface;

        private final Class<?> type;

        Builder(Class<?> serviceInterface, Class<?> type) {
            this.serviceInterface = serviceInterface;
            this.type = type;
        }

        public Service build() {
            return new Service(serviceInterface, type);
        }
    }
}
