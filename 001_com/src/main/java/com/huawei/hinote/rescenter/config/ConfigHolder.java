/*
 * Declares an empty final class that has no members.
 */
package com.huawei.hinote.rescenter.config;

public final class ConfigHolder {
}
