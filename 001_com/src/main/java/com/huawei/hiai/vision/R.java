package com.huawei.hiai.vision;

public final class R {
    private R() {
    }

    /**
     * Android IDE自动生成的中常数范围.
     */
    public static final class string {
        /**
         * Android IDE自动生成的中常数.
         */
        public static final int app_name = 0x7f130039;

        private string() {
        }
    }
}
