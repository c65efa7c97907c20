/*
 * Loads two bundled JSON assets, app_profile_cfg.json and data_profile_cfg.json, from the
 * application's AssetManager. It parses them through ProfileUtils into AppProfileDef and
 * DataProfileCollectionDef. Each public read opens and closes its asset anew and keeps nothing, so
 * callers such as ProfileProcessor decide what to cache. An IOException, a NoClassDefFoundError or
 * a JSONException during parsing ends in a null return.
 */
package com.huawei.hinote.data.profile;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.annotation.Nullable;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.profile.def.AppProfileDef;
import com.huawei.hinote.data.profile.def.DataProfileCollectionDef;

import java.io.IOException;
import java.io.InputStream;

public class ProfileReader {
    private AppProfileDef readAppProfileFile() {
        Logger.debug("ProfileReader", "readAppVersion -> start");
        Context context = AppGlobalContext.getApplication();
        AppProfileDef appProfileDef = null;
        InputStream inputStream = null;
        try {
            AssetManager assetManager = context.getResources().getAssets();
            // The stream is closed in the finally block whether parsing succeeded or not, because
            // ProfileUtils only reads from it.
            inputStream = assetManager.open("app_profile_cfg.json");
            appProfileDef = parseAppProfile(inputStream);
        } catch (NoClassDefFoundError | IOException e) {
            Logger.error("ProfileReader", "readAppVersion -> get config file error");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.logError("readAppVersion -> error");
                }
            }
        }
        return appProfileDef;
    }

    private DataProfileCollectionDef readDataProfileFile() {
        Logger.debug("ProfileReader", "readDataVersion -> start");
        Context context = AppGlobalContext.getApplication();
        DataProfileCollectionDef dataProfileCollectionDef = null;
        InputStream inputStream = null;
        try {
            AssetManager assetManager = context.getResources().getAssets();
            inputStream = assetManager.open("data_profile_cfg.json");
            dataProfileCollectionDef = parseDataProfile(inputStream);
        } catch (NoClassDefFoundError | IOException e) {
            Logger.error("ProfileReader", "readAppVersion -> get config file error");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.logError("readAppVersion -> error");
                }
            }
        }
        return dataProfileCollectionDef;
    }

    @Nullable
    private DataProfileCollectionDef parseDataProfile(InputStream inputStream) {
        DataProfileCollectionDef dataProfileCollectionDef;
        dataProfileCollectionDef = ProfileUtils.parseObjectFromStream(inputStream,
                DataProfileCollectionDef.class);
        // The result is null when the stream cannot be parsed; this check only logs before passing
        // the null on.
        if (dataProfileCollectionDef == null) {
            Logger.error("ProfileReader", "readDataVersionConfig -> FATAL dataProfileCollectionDef null");
            return null;
        }
        return dataProfileCollectionDef;
    }

    @Nullable
    private AppProfileDef parseAppProfile(InputStream inputStream) {
        AppProfileDef appProfileDef;
        appProfileDef = ProfileUtils.parseObjectFromStream(inputStream, AppProfileDef.class);
        if (appProfileDef == null) {
            Logger.error("ProfileReader", "readVersionFeatureConfig -> FATAL appProfileDef null");
            return null;
        }
        Logger.info("ProfileReader", "appProfileDef {0}", appProfileDef.toString());
        return appProfileDef;
    }

    public AppProfileDef readAppProfile() {
        Logger.debug("ProfileReader", "readAppProfile -> start");
        // No caching: each call reopens and reparses the asset.
        AppProfileDef localProfile = readAppProfileFile();
        Logger.debug("ProfileReader", "readAppProfile: localProfile={0}", localProfile);
        return localProfile;
    }

    public DataProfileCollectionDef readDataProfile() {
        return readDataProfileFile();
    }
}
