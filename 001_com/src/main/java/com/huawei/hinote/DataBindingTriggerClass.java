/*
 * Declares an empty class that carries the data binding BindingBuildInfo annotation.
 */
package com.huawei.hinote;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingTriggerClass {
}
