/*
 * Callback that passes a single integer initialization status.
 */
package com.huawei.mspaint;

public interface IInitListener {
    void onInitStatus(int status);
}
