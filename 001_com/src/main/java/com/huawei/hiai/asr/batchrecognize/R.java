package com.huawei.hiai.asr.batchrecognize;

public final class R {
    private R() {
    }
}
