/*
 * Single host object whose paths all derive from the application stored in HWREngineVariable, so
 * that field must be set before any path getter is called, or getFilesDir is called on null.
 */
package com.galnolia.common.module;

import android.app.Application;

import com.galnolia.common.global.HWREngineVariable;

import java.io.File;

/**
 * The host as set in HWREngineVariable; its files live in the application's files directory.
 */
public class CommonModule implements ICommonModule {
    /**
     * Created eagerly and shared by every caller of getCommonModule.
     */
    private static final CommonModule sCommonModule = new CommonModule();

    public static ICommonModule getCommonModule() {
        return sCommonModule;
    }

    @Override
    public Application getApplication() {
        return HWREngineVariable.sHWRApplication;
    }

    @Override
    public String getAuthorizeFile() {
        // The path is rebuilt on each call, for example the files directory plus authorize.lic;
        // the file need not exist.
        return new File(getApplication().getFilesDir(), "authorize.lic").getAbsolutePath();
    }

    @Override
    public String getEngineLogDir() {
        return new File(getApplication().getFilesDir(), "hwr_log").getAbsolutePath();
    }

    @Override
    public int getAndroidLogLevel() {
        return HWREngineVariable.sAndroidLogLevel;
    }

    @Override
    public String getExportPintPath() {
        return getApplication().getExternalFilesDir(null).getAbsolutePath();
    }
}
