/*
 * Gives the AI code the app-wide Application object by delegating to AppGlobalContext's static
 * getter.
 */
package com.huawei.hinote.edit.stylus.pad.ai;

import android.app.Application;

import com.huawei.hinote.common.utils.AppGlobalContext;

public class AiContext {
    public static Application getApplication() {
        return AppGlobalContext.getApplication();
    }
}
