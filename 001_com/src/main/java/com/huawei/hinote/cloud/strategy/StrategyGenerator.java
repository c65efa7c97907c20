/*
 * Marker interface for factories that build cover strategies from ids.
 */
package com.huawei.hinote.cloud.strategy;

public interface StrategyGenerator {
}
