/*
 * Declares an Activity subclass that adds no behavior of its own.
 */
package com.huawei.hinote;

import android.app.Activity;

public class EmptyLicenseActivity extends Activity {
}
