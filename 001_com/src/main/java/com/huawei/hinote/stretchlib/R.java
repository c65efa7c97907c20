package com.huawei.hinote.stretchlib;

public final class R {
    private R() {
    }
}
