/*
 * Maps a strategy id to a new cover strategy instance on each call: 0 parse, 1 merge, 2 matching,
 * 3 upload; any other id returns EMPTY, which is null.
 */
package com.huawei.hinote.cloud.strategy;

public class CoverStrategyGenerator implements StrategyGenerator{
    public UserConfigStrategy createStrategy(int strategyID) {
        switch (strategyID) {
            case 0:
                return new CoverStrategyParse();
            case 1:
                return new CoverStrategyMerge();
            case 2:
                return new CoverStrategyMatching();
            case 3:
                return new CoverStrategyUpload();
            default:
                return UserConfigStrategy.EMPTY;
        }
    }
}
