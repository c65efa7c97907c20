/*
 * Runs once per test at application setup and copies every prefixed JVM property into the shadowed
 * Android system properties; properties without the prefix are ignored.
 */
package com.huawei.hinote.home;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The device a test JVM stands for: each JVM system property "device.KEY" (pom.xml, one surefire
 * execution a device kind) becomes the system property KEY, set at each test's start before the
 * app's Application is made, so classes that read a device fact once at class load see the device.
 * Registered in META-INF/services as a Robolectric plugin.
 */
public class DeviceProperties implements TestEnvironmentLifecyclePlugin {
    private static final String PREFIX = "device.";

    @Override
    public void onSetupApplicationState() {
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith(PREFIX)) {
                // The prefix's seven characters are cut, so "device.ro.product.brand" is set as
                // "ro.product.brand"; a later override of the same key replaces it.
                ShadowSystemProperties.override(name.substring(PREFIX.length()), System.getProperty(name));
            }
        }
    }
}
