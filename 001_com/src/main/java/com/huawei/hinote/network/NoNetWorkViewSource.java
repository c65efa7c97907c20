/*
 * Gives each page a fixed int (1 or 2) so it can travel as an Intent extra and be matched back
 * through getValue.
 */
package com.huawei.hinote.network;

/**
 * The page that the no-network screen stands in for, passed as the "no_network_activity" extra.
 */
public enum NoNetWorkViewSource {
    USER_AGREEMENT(1),
    PRIVACY_STATEMENT(2);

    private final int value;

    NoNetWorkViewSource(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
