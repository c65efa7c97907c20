/*
 * Accessors the engine helpers read from their host: the application, file locations and the
 * Android log level.
 */
package com.galnolia.common.module;

import android.app.Application;

/**
 * What the engine helpers read from their host: its application, files and log settings.
 */
public interface ICommonModule {
    Application getApplication();

    String getAuthorizeFile();

    String getEngineLogDir();

    int getAndroidLogLevel();

    String getExportPintPath();
}
