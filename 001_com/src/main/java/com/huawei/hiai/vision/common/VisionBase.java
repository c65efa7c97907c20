/*
 * Base class for vision features that reach an image engine through one of two service paths,
 * chosen once by the static init. On the plugin path the engine runs either in this process
 * through a reflective handle or out of process through a binder. On the fallback path a vision
 * manager service loads engines by type. prepare, release and stop pick their route from
 * sPluginServiceFlag and mPrivatePluginServiceFlag, and mIsPrepared lets a repeated prepare return
 * at once. Runs go through getResult, which either returns 700 for async calls or blocks on the
 * caller's lock and condition until a result is signalled or time runs out. Helpers check input
 * images, frames and videos, scale bitmaps to the engine's advertised limits and turn engine
 * replies into result codes.
 */
package com.huawei.hiai.vision.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.hiai.common.AIRuntimeException;
import com.huawei.hiai.pdk.pluginservice.ILoadPluginCallback;
import com.huawei.hiai.pdk.pluginservice.IPluginService;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.BitmapUtil;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.pdk.utils.Reflect;
import com.huawei.hiai.vision.internal.HwVisionManager;
import com.huawei.hiai.vision.internal.HwVisionManagerPlugin;
import com.huawei.hiai.vision.visionkit.IHwVisionService;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.BitmapUtils;
import com.huawei.hiai.vision.visionkit.common.EngineInfo;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.PlatformUtil;
import com.huawei.hiai.vision.visionkit.common.Video;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.image.ImageResult;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.ErrorResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class VisionBase {
    /**
     * Neutral scale factor; getTargetBitmap resets both scales to it before choosing a new size.
     */
    protected static final float INIT_SCALE = 1.0f;

    /**
     * Milliseconds that initVisionService waits for the service-connected signal.
     */
    protected static final int MAX_DETECT_TIME = 5000;

    /**
     * Pixel count (height times width) above which checkPrepareResult rejects an image with 200.
     * For example, 5000 x 4000 equals the limit and still passes, while 5000 x 4001 is rejected.
     */
    protected static final int PICEL_LIMIT = 20000000;

    /**
     * Smallest bitmap height, and below it width, that checkFrameLP accepts.
     */
    private static final int MIN_HEIGHT = 64;

    private static final int MIN_WIDTH = 64;

    private static final String TAG = "VisionBase";

    /**
     * Version that getVersionInfo reports, as a string, when the plugin path is active.
     */
    private static final int DEFAULT_VERSION_PLUGIN = 2;

    /**
     * One Gson shared by all instances and exposed through getGson; convertResult uses GsonUtil's
     * instance instead.
     */
    protected static Gson mGson = new Gson();

    /**
     * Selects the service path for every instance: true means the plugin service, false the
     * fallback vision manager. init sets it, and destroy, prepare, release, stop, getAvailability,
     * getVersionInfo and the engine info methods read it.
     */
    protected static boolean sPluginServiceFlag = true;

    /**
     * Caller's callback saved by init; mCompatibleCallback forwards disconnects to it.
     */
    protected static ConnectionCallback sConnectionCallback;

    private static HwVisionManager sHwVisionManager;

    private static HwVisionManagerPlugin sHwVisionManagerPlugin;

    /**
     * Reflective handle on the in-process engine class, built by prepareNewInMode and used for
     * in-process init, run, stop and release.
     */
    protected Reflect mReflect;

    /**
     * Binder proxy to the out-of-process engine, set by prepareNewOutMode.
     */
    protected IHiAIVisionEngine mEngine;

    /**
     * Fallback manager's service, cached by prepareService and used only on the non-plugin path.
     */
    protected IHwVisionService service = null;

    /**
     * Last engine info built by getEngineInfo or getEngineInfoNew; it survives between calls, so a
     * lookup that fails returns the earlier value.
     */
    protected EngineInfo mEngineInfo = null;

    /**
     * Capabilities reported by the engine after prepare. getTargetBitmap reads fix_height,
     * fix_width, max_height and max_width from it, and the engine info methods read
     * engine_version.
     */
    protected Bundle mAbility;

    /**
     * Reset to 0 at the start of each sync run and read right after the engine's run call returns;
     * a nonzero value at that point is returned without waiting for a result.
     */
    protected int syncResultCode;

    /**
     * When true, prepare, release and stop take the fallback manager path even though
     * sPluginServiceFlag is set.
     */
    protected boolean mPrivatePluginServiceFlag = false;

    private Context mContext;

    /**
     * Ratio of output to input width, and below it height, from the last getTargetBitmap call that
     * found engine abilities; exposed through getScaleX and getScaleY.
     */
    private float mScaleX = INIT_SCALE;

    private float mScaleY = INIT_SCALE;

    /**
     * This lock and its condition are used only so that initVisionService can wait for
     * mCompatibleCallback's connect signal.
     */
    private final Lock mLock = new ReentrantLock();

    private Condition mCondition = mLock.newCondition();

    /**
     * True once an engine prepare has succeeded; the release and stop paths clear it.
     */
    protected boolean mIsPrepared;

    /**
     * Connection callback handed to the fallback manager by initVisionService.
     */
    private ConnectionCallback mCompatibleCallback = new ConnectionCallback() {
        @Override
        public void onServiceConnect() {
            HiAILog.d(TAG, "vision service connected");
            // Signalling from a new thread lets onServiceConnect return without blocking on mLock;
            // the thread waiting in initVisionService wakes once this thread gets the lock.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    signal(mLock, mCondition);
                }
            }).start();
        }

        @Override
        public void onServiceDisconnect() {
            HiAILog.d(TAG, "vision service disconnected");
            // Disconnects go to the callback that init saved.
            sConnectionCallback.onServiceDisconnect();
        }
    };

    /**
     * The context is later used for the permission check, the package name sent with plugin
     * installs, the client binder setup and the application context given to in-process engines.
     */
    protected VisionBase(Context context) {
        mContext = context;
    }

    /**
     * Tears down only the manager that the current flag selects; the other manager is left as it
     * is.
     */
    public static void destroy() {
        if (sPluginServiceFlag) {
            if (sHwVisionManagerPlugin != null) {
                sHwVisionManagerPlugin.destroy();
            }
        } else {
            if (sHwVisionManager != null) {
                sHwVisionManager.destroy();
            }
        }
    }

    /**
     * Starts an in-process run through the engine's reflective run(Bundle, Object) and always
     * returns 700. A missing handle or a reflection failure is reported only through
     * callback.onError(-1).
     */
    private int getAsyncInResult(Bundle params, IHiAIVisionCallback callback) {
        HiAILog.i(TAG, "getAsyncResult: in mode detect");
        try {
            if (mReflect == null) {
                HiAILog.e(TAG, "getAsyncResult: Reflect is null");
                try {
                    callback.onError(-1);
                } catch (RemoteException e) {
                    HiAILog.e(TAG, "getAsyncResult: RemoteException error 1, e = " + e.getLocalizedMessage());
                }
                return 700;
            }

            mReflect.call("run", Bundle.class, Object.class).invoke(params, callback);

        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            HiAILog.e(TAG, "mix-built run error");
            try {
                callback.onError(-1);
            } catch (RemoteException ex) {
                HiAILog.e(TAG, "getAsyncResult: RemoteException error 2, ex = " + ex.getLocalizedMessage());
            }
        }

        return 700;
    }

    /**
     * Out-of-process counterpart of getAsyncInResult: it always returns 700 and reports a missing
     * engine or a RemoteException only through callback.onError(-1).
     */
    private int getAsyncOutResult(Bundle params, IHiAIVisionCallback callback) {
        HiAILog.i(TAG, "getAsyncResult: out mode detect");
        try {
            if (mEngine == null) {
                HiAILog.e(TAG, "IHiAIVisionEngine is null");
                try {
                    callback.onError(-1);
                } catch (RemoteException e) {
                    HiAILog.e(TAG, "MODE_OUT：RemoteException error 1, e = " + e.getLocalizedMessage());
                }
                return 700;
            }
            mEngine.run(params, callback);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "out-built run error");
            try {
                callback.onError(-1);
            } catch (RemoteException ex) {
                HiAILog.e(TAG, "MODE_OUT：RemoteException error 2, e = " + ex.getLocalizedMessage());
            }
        }

        return 700;
    }

    /**
     * A null result string gives -1. An empty string gives 0 when a bitmap came back and -1 when
     * it did not. Any other string is parsed as JSON and its resultCode read, so {"resultCode":0}
     * yields 0, and text that is not JSON yields -1.
     */
    private int getErrorCodeFromAnnotateResult(AnnotateResult annotateResult) {
        if (annotateResult.getResult() == null) {
            HiAILog.e(TAG, "getErrorCodeFromAnnotateResult result is null ");
            return -1;
        } else if (annotateResult.getResult().length() == 0) {
            HiAILog.w(TAG, "old engine version,please check your rom version ");
            return annotateResult.getBitmap() != null ? 0 : -1;
        } else {
            try {
                return getResultCode(new JSONObject(annotateResult.getResult()));
            } catch (JSONException e) {
                HiAILog.e(TAG, "setSuperResolutionResult convert json error");
                return -1;
            }
        }
    }

    /**
     * Tries the plugin manager first and falls back to the vision manager, with sPluginServiceFlag
     * cleared, only when that init fails. If both fail the flag goes back to true, so later calls
     * take the plugin path. Returns whether either init succeeded; a null context throws
     * AIRuntimeException(200).
     */
    public static boolean init(Context context, ConnectionCallback connectionCallback) {
        if (context == null) {
            throw new AIRuntimeException(200);
        }
        HwVisionManagerPlugin hwVisionManagerPlugin = HwVisionManagerPlugin.getInstance();
        sHwVisionManagerPlugin = hwVisionManagerPlugin;
        boolean initResult = hwVisionManagerPlugin.init(context, connectionCallback);
        // Saved whether or not either init succeeds.
        sConnectionCallback = connectionCallback;
        if (!initResult) {
            sPluginServiceFlag = false;
            HwVisionManager hwVisionManager = HwVisionManager.getInstance();
            sHwVisionManager = hwVisionManager;
            initResult = hwVisionManager.init(context, connectionCallback);
            if (!initResult) {
                sPluginServiceFlag = true;
            }
        }
        return initResult;
    }

    /**
     * An image counts as empty when it is null, has no bitmap, or its bitmap has been recycled.
     */
    private static boolean isImageEmpty(VisionImage visionImage) {
        return visionImage == null || visionImage.getBitmap() == null || visionImage.getBitmap().isRecycled();
    }

    /**
     * Chooses the in-process or out-of-process prepare from the configuration and marks the
     * instance prepared only when the result is 0.
     */
    private int prepareNew() {
        int prepareResult;
        // The base getConfiguration returns null, so this path yields -1 unless getConfiguration
        // is overridden.
        VisionConfiguration visionConfig = getConfiguration();
        if (visionConfig == null) {
            HiAILog.e(TAG, "get visionConfiguration is null");
            return -1;
        }

        // process mode 1 runs the engine out of process
        if (visionConfig.getProcessMode() == 1) {
            prepareResult = prepareNewOutMode();
        } else {
            prepareResult = prepareNewInMode();
        }

        if (prepareResult == 0) {
            mIsPrepared = true;
        }
        return prepareResult;
    }

    /**
     * Builds the reflective engine handle for the in-process mode. It returns 521 when there is no
     * plugin service and 601 when no class loader exists or the class cannot be reflected. Engine
     * init and prepare are then done by the overload taking the API id.
     */
    private int prepareNewInMode() {
        HiAILog.d(TAG, "in mode prepareNewInMode");
        int apiId = getAPIID();
        try {
            IPluginService pluginService = getPluginService();
            if (pluginService == null) {
                HiAILog.e(TAG, "pluginService is null");
                return 521;
            }

            HiAILog.d(TAG, "getRemoteClassLoader");
            // The class loader comes from the plugin manager for this API id, and the engine class
            // name comes from the plugin service below.
            ClassLoader classLoader = getRemoteClassLoader(apiId);
            if (classLoader == null) {
                HiAILog.e(TAG, "get engine model is null");
                return 601;
            }

            String engineBinderName = pluginService.getSplitBinderName(apiId);
            HiAILog.d(TAG, "getRemoteInstance");
            mReflect = Reflect.Builder.on(engineBinderName, classLoader).create();
            if (mReflect == null) {
                HiAILog.e(TAG, "prepareNewInMode: Reflect is null");
                return -1;
            }
        } catch (RemoteException e) {
            HiAILog.e(TAG, "RemoteException mix-built create error: " + e.getLocalizedMessage());
            return -1;
        } catch (ReflectiveOperationException e) {
            HiAILog.e(TAG, "mix-built create error: " + e.getLocalizedMessage());
            return 601;
        }

        // Only reached once mReflect is set, which the overload relies on for its reflective
        // calls.
        return prepareNewInMode(apiId);
    }

    /**
     * Wraps the plugin service's binder for this API id as an engine proxy. It returns 521 without
     * a plugin service, 601 without a binder, 500 when the proxy cannot be made and -1 on a
     * RemoteException during setup.
     */
    private int prepareNewOutMode() {
        HiAILog.d(TAG, "out mode prepareNewOutMode");
        int prepareResult = -1;
        try {
            IPluginService pluginService = getPluginService();
            if (pluginService == null) {
                HiAILog.e(TAG, "prepareNewOutMode, pluginService is null");
                return 521;
            }

            IBinder engine = pluginService.getSplitBinder(getAPIID());
            if (engine == null) {
                HiAILog.e(TAG, "get engine iBinder is null");
                return 601;
            }

            mEngine = IHiAIVisionEngine.Stub.asInterface(engine);
            if (mEngine == null) {
                HiAILog.e(TAG, "get engine asInterface is null");
                return 500;
            }
            // Called before the engine's prepare, with the plugin name for the same API id.
            PackageUtil.clientBinder(mContext, mEngine, pluginService.getPluginName(getAPIID()));
        } catch (RemoteException e) {
            HiAILog.e(TAG, "out-built init and prepare error:" + e.getLocalizedMessage());
            return -1;
        }

        // If prepare throws, -1 is returned. If prepare succeeds but getAbility throws, the
        // prepare result is still returned and mAbility keeps its earlier value.
        try {
            prepareResult = mEngine.prepare();
            mAbility = mEngine.getAbility();
        } catch (RemoteException e) {
            HiAILog.e(TAG, "out-built prepare error:" + e.getLocalizedMessage());
        }
        return prepareResult;
    }

    /**
     * Releases the engine for the configured mode: mode 0 uses the reflective release, and any
     * other mode uses the binder engine. mIsPrepared is cleared once a release was attempted, even
     * when it threw, but not when the handle was missing.
     */
    private int releaseNew() {
        int releaseResult;
        VisionConfiguration visionConfig = getConfiguration();
        if (visionConfig == null) {
            HiAILog.e(TAG, "get visionConfiguration is null");
            return -1;
        }

        if (visionConfig.getProcessMode() == 0) {
            if (mReflect == null) {
                HiAILog.e(TAG, "mReflect is null when release");
                return -1;
            }
            try {
                releaseResult = (int) mReflect.call("release").invoke();
            } catch (ReflectiveOperationException | IllegalArgumentException e) {
                HiAILog.e(TAG, "mix-built release error: " + e.getLocalizedMessage());
                releaseResult = -1;
                mIsPrepared = false;
                return releaseResult;
            }
        } else {
            if (mEngine == null) {
                HiAILog.e(TAG, "mEngine is null when release");
                return -1;
            }
            try {
                releaseResult = mEngine.release();
            } catch (RemoteException e) {
                HiAILog.e(TAG, "out-built release error: " + e.getLocalizedMessage());
                releaseResult = -1;
                mIsPrepared = false;
                return releaseResult;
            }
        }

        mIsPrepared = false;
        return releaseResult;
    }

    /**
     * Stops a running task through the reflective or binder engine, picked by the same mode test
     * as releaseNew. It returns -1 when the configuration or handle is missing or the call fails,
     * and otherwise returns 0 and clears mIsPrepared.
     */
    private int stopNew(Bundle params, IHiAIVisionCallback callback) {
        VisionConfiguration visionConfig = getConfiguration();
        if (visionConfig == null) {
            HiAILog.e(TAG, "get visionConfiguration is null");
            return -1;
        }

        if (visionConfig.getProcessMode() == 0) {
            if (mReflect == null) {
                HiAILog.e(TAG, "mReflect is null when stop");
                return -1;
            }
            try {
                mReflect.call("stop", Bundle.class, Object.class).invoke(params, callback);
            } catch (ReflectiveOperationException | IllegalArgumentException e) {
                HiAILog.e(TAG, "mix-built release error: " + e.getLocalizedMessage());
                return -1;
            }
        } else {
            if (mEngine == null) {
                HiAILog.e(TAG, "mEngine is null when stop");
                return -1;
            }
            try {
                mEngine.stop(params, callback);
            } catch (RemoteException e) {
                HiAILog.e(TAG, "out-built release error: " + e.getLocalizedMessage());
                return -1;
            }
        }

        mIsPrepared = false;
        return 0;
    }

    /**
     * Builds the {"resultCode": n} shape that getResultCode reads back; if the put fails the
     * object comes back empty.
     */
    public JSONObject assemblerResultCode(int resultCode) {
        JSONObject errorObject = new JSONObject();
        try {
            errorObject.put("resultCode", resultCode);
        } catch (JSONException e) {
            HiAILog.e(TAG, "assembler Result Code error");
        }
        return errorObject;
    }

    /**
     * A null result maps to an ImageResult with no bitmap and code -1; otherwise the code is
     * derived by getErrorCodeFromAnnotateResult.
     */
    protected ImageResult buildImageResult(AnnotateResult annotateResult) {
        if (annotateResult == null) {
            return new ImageResult(null, -1);
        }
        return new ImageResult(annotateResult.getBitmap(), getErrorCodeFromAnnotateResult(annotateResult));
    }

    /**
     * A frame is usable when it has a file path or a bitmap that is not recycled. Usable frames
     * give 211 if they need resizing and 210 otherwise; null or empty frames give 200.
     */
    protected int checkFrame(Frame frame) {
        if (frame == null || (TextUtils.isEmpty(frame.getFilePath()) && (frame.getBitmap() == null || frame.getBitmap().isRecycled()))) {
            HiAILog.e(TAG, "Input frame or bitmap is null");
            return 200;
        }

        return frame.isNeedResize() ? 211 : 210;
    }

    /**
     * Like checkFrame, but a recycled bitmap is not rejected here, and frames that need no resize
     * must also meet the 64 x 64 minimum.
     */
    protected int checkFrameLP(Frame frame) {
        if (frame == null || (TextUtils.isEmpty(frame.getFilePath()) && frame.getBitmap() == null)) {
            HiAILog.e(TAG, "Input frame or bitmap is null");
            return 200;
        }
        if (frame.isNeedResize()) {
            return 211;
        }
        // The size minimum applies only when a bitmap is present; a frame with just a file path
        // skips it.
        if (frame.getBitmap() != null && (frame.getBitmap().getHeight() < MIN_HEIGHT || frame.getBitmap().getWidth() < MIN_WIDTH)) {
            HiAILog.e(TAG, "check input: input image width or height < 64");
            return 200;
        }

        return 210;
    }

    /**
     * Prepares the engine only for an ARGB_8888 image within the pixel limit; any other image gets
     * 200. A nonzero result is sent to the callback, when there is one, and also returned.
     */
    protected <T> int checkPrepareResult(VisionImage visionImage, VisionCallback<T> callback) {
        int errorCode;
        boolean isOverflow = visionImage != null && visionImage.getBitmap() != null
                && visionImage.getBitmap().getHeight() * visionImage.getBitmap().getWidth() > PICEL_LIMIT;
        // Format conversion is not attempted here, so a bitmap in any other config fails with 200.
        if (checkVisionImage(visionImage, false) == 210 && !isOverflow) {
            errorCode = prepare();
        } else {
            errorCode = 200;
        }

        if (errorCode != 0) {
            if (null != callback) {
                callback.onError(errorCode);
            }
            return errorCode;
        }
        return 0;
    }

    /**
     * A video needs a non-null path to pass with 210; otherwise 200.
     */
    protected int checkVideo(Video video) {
        if (null == video || null == video.getPath()) {
            HiAILog.e(TAG, "video file null");
            return 200;
        }

        return 210;
    }

    /**
     * Checks only that the image has a live bitmap and ignores its config.
     */
    protected int checkVisionImage(VisionImage visionImage) {
        if (isImageEmpty(visionImage)) {
            HiAILog.e(TAG, "Input image or bitmap is null");
            return 200;
        }

        return 210;
    }

    /**
     * Serializes the object with GsonUtil's Gson and reparses the text as org.json; returns null
     * if the reparse fails.
     */
    public JSONObject convertResult(Object object) {
        JSONObject resultObject;
        try {
            String value = GsonUtil.getGson().toJson(object);
            resultObject = new JSONObject(value);
        } catch (JSONException e) {
            HiAILog.e(TAG, "error convert result to json");
            resultObject = null;
        }
        return resultObject;
    }

    /**
     * Engine type passed to the fallback manager's load, start and stop calls; stop returns -2 at
     * once when it is -2.
     */
    protected abstract int getEngineType();

    /**
     * The base id 0 is the key for every plugin service lookup: binder, binder name, class loader,
     * plugin name and open state.
     */
    protected int getAPIID() {
        return 0;
    }

    /**
     * Mode 1 goes to the out-of-process engine and every other value goes in process; both helpers
     * return 700.
     */
    protected int getAsyncResult(Bundle params, int mode, IHiAIVisionCallback callback) {
        HiAILog.i(TAG, "getAsyncResult: will return 700");
        if (mode == 1) {
            return getAsyncOutResult(params, callback);
        }
        return getAsyncInResult(params, callback);
    }

    /**
     * On the plugin path it checks the plugin service without preparing anything. It returns 521
     * without a service, -1 if isOpen throws, -2 for a closed plugin without the start permission,
     * and otherwise the installation check result, which is -1 if that call throws.
     */
    public int getAvailability() {
        if (sPluginServiceFlag) {
            IPluginService pluginService = getPluginService();
            if (pluginService == null) {
                HiAILog.e(TAG, "getAvailability, pluginService is null");
                return 521;
            }
            int installedResult = -1;
            boolean isOpen;
            try {
                isOpen = pluginService.isOpen(getAPIID());
            } catch (RemoteException e) {
                HiAILog.e(TAG, "getAvailability, RemoteException: " + e.getLocalizedMessage());
                return -1;
            }

            // A closed plugin returns -2 only when the start permission is missing; with the
            // permission, the installation check still runs.
            if (!isOpen && mContext.checkSelfPermission("com.huawei.hiai.permission.HIAIENGINE_START_COMPONENT") != PackageManager.PERMISSION_GRANTED) {
                return -2;
            }

            try {
                installedResult = pluginService.checkPluginInstalled(getPluginRequest());
            } catch (RemoteException e) {
                HiAILog.e(TAG, "check pluginInstalled RemoteException: " + e.getLocalizedMessage());
            }
            return installedResult;
        }
        // On the fallback path availability is tested by preparing the engine, which leaves it
        // prepared when that succeeds.
        return prepare();
    }

    /**
     * Adds a minimum size to checkVisionImage. With height 64 and width 64, a 63 x 100 bitmap
     * returns 200 even though its config passed.
     */
    protected int getCheckVisionImage(VisionImage visionImage, int height, int width, boolean configCheck) {
        int checkPassed = checkVisionImage(visionImage, configCheck);
        if (checkPassed != 210) {
            return checkPassed;
        }

        int imageHeight = visionImage.getBitmap().getHeight();
        int imageWidth = visionImage.getBitmap().getWidth();
        if (imageHeight < height || imageWidth < width) {
            return 200;
        }
        return 210;
    }

    /**
     * Bitmap config used when buildImageResult scales a result bitmap back to the frame's original
     * size.
     */
    protected Bitmap.Config getConfig() {
        return Bitmap.Config.ARGB_8888;
    }

    /**
     * Returns null in this base; prepareNew, releaseNew and stopNew stop with -1 while this stays
     * null.
     */
    protected VisionConfiguration getConfiguration() {
        VisionConfiguration configuration = null;
        HiAILog.d(TAG, new StringBuilder().append("getConfiguration-").append(configuration).toString());
        return configuration;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Prepares the engine to read its version, from abilities on the plugin path or from the
     * manager service on the fallback path, then releases it.
     */
    protected EngineInfo getEngineInfo() {
        if (prepare() == 0) {
            if (sPluginServiceFlag) {
                if (mAbility != null) {
                    int engineVersion = mAbility.getInt("engine_version");
                    mEngineInfo = new EngineInfo();
                    mEngineInfo.setVersion(engineVersion);
                } else {
                    HiAILog.e(TAG, "get engine info error, Ability is null");
                }
            } else {
                try {
                    mEngineInfo = service.getEngineInfo(getEngineType());
                } catch (RemoteException e) {
                    HiAILog.e(TAG, "get engine info, RemoteException: " + e.getLocalizedMessage());
                }
            }
        }

        // Release runs even when prepare failed, and it also releases an engine that was already
        // prepared before this call.
        release();
        return mEngineInfo;
    }

    /**
     * Uses the abilities or service already held and falls back to the prepare-and-release path of
     * getEngineInfo only when these are missing.
     */
    protected EngineInfo getEngineInfoNew() {
        if (sPluginServiceFlag) {
            if (mAbility == null) {
                HiAILog.e(TAG, "getEngineInfoNew mEngine == null");
                return getEngineInfo();
            }
            int engineVersion = mAbility.getInt("engine_version");
            mEngineInfo = new EngineInfo();
            mEngineInfo.setVersion(engineVersion);
        } else {
            if (service == null) {
                HiAILog.e(TAG, "getEngineInfoNew service == null");
                return getEngineInfo();
            }
            try {
                mEngineInfo = service.getEngineInfo(getEngineType());
            } catch (RemoteException e) {
                HiAILog.e(TAG, "getEngineInfoNew, service RemoteException: " + e.getLocalizedMessage());
            }
        }
        return mEngineInfo;
    }

    public Gson getGson() {
        return mGson;
    }

    protected IBinder getHealthService() {
        return HwVisionManagerPlugin.getInstance().getHealthService();
    }

    /**
     * Same value as PICEL_LIMIT.
     */
    protected int getPicelLimit() {
        return 20000000;
    }

    /**
     * Empty in the base; getAvailability and loadPlugin send this list to the plugin service.
     */
    protected List<PluginRequest> getPluginRequest() {
        return new ArrayList<>();
    }

    protected IPluginService getPluginService() {
        return HwVisionManagerPlugin.getInstance().getPluginService();
    }

    protected ClassLoader getRemoteClassLoader(int apiId) {
        return HwVisionManagerPlugin.getInstance().getRemoteClassLoader(apiId);
    }

    /**
     * Builds a split context, named by the plugin name for this API id, from the plugin manager's
     * remote context. It returns null when the remote context or plugin service is missing or the
     * lookup fails.
     */
    protected Context getRemoteContext(int apiId) {
        Context splitContext = null;
        try {
            Context remoteContext = HwVisionManagerPlugin.getInstance().getRemoteContext();
            if (remoteContext == null) {
                HiAILog.e(TAG, "remoteContext is null");
                return null;
            }
            IPluginService pluginService = getPluginService();
            if (pluginService == null) {
                HiAILog.e(TAG, "getRemoteContext, pluginService is null");
                return null;
            }
            splitContext = remoteContext.createContextForSplit(pluginService.getPluginName(apiId));
        } catch (PackageManager.NameNotFoundException e) {
            HiAILog.e(TAG, "get split context error" + e.toString());
        } catch (RemoteException e) {
            HiAILog.e(TAG, "get split context error" + e.toString());
        }

        return splitContext;
    }

    /**
     * Async calls return 700 at once. Sync calls pick the in-process or out-of-process engine by
     * mode and block until a result or a timeout.
     */
    protected int getResult(boolean isAsync, Bundle params, int mode, IHiAIVisionCallback callback, VisionParam param) {
        if (isAsync) { // async
            return getAsyncResult(params, mode, callback);
        // sync out mode
        } else if (mode == 1) {
            return getSyncOutModeResult(params, callback, param);
        // sync in mode
        } else {
            return getSyncInModeResult(params, callback, param);
        }
    }

    /**
     * Returns -1 for a null object, a missing resultCode key or a value that cannot be read as an
     * int; otherwise returns the code.
     */
    public int getResultCode(JSONObject resultObject) {
        if (null == resultObject) {
            HiAILog.e(TAG, "getResultCode object is null ");
            return -1;
        }
        if (!resultObject.has("resultCode")) {
            HiAILog.e(TAG, "getResultCode no result code ");
            return -1;
        }
        try {
            return resultObject.getInt("resultCode");
        } catch (JSONException e) {
            HiAILog.e(TAG, "getResultCode json error");
            return -1;
        }
    }

    protected float getScaleX() {
        return mScaleX;
    }

    protected float getScaleY() {
        return mScaleY;
    }

    /**
     * Runs the in-process engine and waits on the caller's VisionParam condition. It returns 0
     * when signalled within maxTime, 102 on timeout, 101 when interrupted or the reflective call
     * fails, and -1 without a handle.
     */
    protected int getSyncInModeResult(Bundle params, IHiAIVisionCallback callback, VisionParam param) {
        syncResultCode = 0;
        HiAILog.i(TAG, "getSyncInModeResult: in mode detect");
        if (mReflect == null) {
            HiAILog.e(TAG, "getSyncInModeResult: Reflect is null");
            try {
                callback.onError(-1);
            } catch (RemoteException e) {
                HiAILog.e(TAG, "getSyncInModeResult: RemoteException error 2, e = " + e.getLocalizedMessage());
            }
            return -1;
        }

        // The lock is taken before run, so a result delivered on another thread cannot signal
        // until await below releases the lock; the signalling code must take this same lock.
        param.getLock().lock();
        try {
            mReflect.call("run", Bundle.class, Object.class).invoke(params, callback);

            // A nonzero value here means run already set an error code, and the method returns it
            // without waiting.
            if (syncResultCode != 0) {
                HiAILog.e(TAG, "onError, resultcode is " + syncResultCode);
                return syncResultCode;
            }

            if (param.getCondition().await(param.getMaxTime(), param.getTimeUnit())) {
                return 0;
            }
            HiAILog.e(TAG, "getSyncInModeResult: time out for running");
            return 102;
        } catch (InterruptedException | ReflectiveOperationException | IllegalArgumentException e) {
            HiAILog.e(TAG, "getSyncInModeResult: thread interrupted");
            try {
                callback.onError(101);
            } catch (RemoteException ex) {
                HiAILog.e(TAG, "getSyncInModeResult: RemoteException error 2, e = " + e.getLocalizedMessage());
            }
        } finally {
            param.getLock().unlock();
        }

        return 101;
    }

    /**
     * Out-of-process counterpart of getSyncInModeResult, with the same lock order and return
     * codes. A RemoteException from run is handled like an interrupt and gives 101.
     */
    protected int getSyncOutModeResult(Bundle params, IHiAIVisionCallback callback, VisionParam param) {
        syncResultCode = 0;
        HiAILog.i(TAG, "getSyncOutModeResult: out mode detect");
        if (mEngine == null) {
            HiAILog.e(TAG, "getSyncOutModeResult: Engine is null");
            try {
                callback.onError(-1);
            } catch (RemoteException e) {
                HiAILog.e(TAG, "getSyncOutModeResult: mEngine is null, RemoteException error: " + e.getLocalizedMessage());
            }
            return -1;
        }

        param.getLock().lock();
        try {
            mEngine.run(params, callback);

            if (syncResultCode != 0) {
                HiAILog.e(TAG, "onError, resultcode is " + syncResultCode);
                return syncResultCode;
            }

            if (param.getCondition().await(param.getMaxTime(), param.getTimeUnit())) {
                return 0;
            }
            HiAILog.e(TAG, "getSyncOutModeResult: time out for running");
            return 102;
        } catch (InterruptedException | RemoteException e) {
            HiAILog.e(TAG, "getSyncOutModeResult: thread interrupted");
            try {
                callback.onError(101);
            } catch (RemoteException ex) {
                HiAILog.e(TAG, "getSyncOutModeResult: RemoteException error: " + e.getLocalizedMessage());
            }
        } finally {
            param.getLock().unlock();
        }

        return 101;
    }

    /**
     * Returns the bitmap to send to the engine, scaled to the engine's fixed or maximum size, and
     * records the scale factors that callers use to map results back.
     */
    protected Bitmap getTargetBitmap(VisionImage mImage) {
        if (mImage == null || mImage.getBitmap() == null) {
            HiAILog.e(TAG, "VisionImage or bitmap is null");
            return null;
        }

        // Without abilities the bitmap is returned unchanged and the scales keep the values from
        // the previous call.
        if (mAbility == null) {
            return mImage.getBitmap();
        }

        mScaleX = INIT_SCALE;
        mScaleY = INIT_SCALE;

        Bitmap sourceImage = mImage.getBitmap();
        int sourceHeight = sourceImage.getHeight();
        int sourceWidth = sourceImage.getWidth();
        if (sourceHeight <= 0 || sourceWidth <= 0) {
            HiAILog.e(TAG, "get bitmap from VisionImage is invalid");
            return null;
        }

        int targetHeight = mAbility.getInt("fix_height", 0);
        int targetWidth = mAbility.getInt("fix_width", 0);
        // A fixed size wins and scales each axis on its own: a 1000 wide by 500 high source with
        // fix 500 x 500 gives scaleX 0.5 and scaleY 1.0.
        if (targetHeight > 0 && targetWidth > 0) {
            mScaleX = (float)targetWidth / (float)sourceWidth;
            mScaleY = (float)targetHeight / (float)sourceHeight;
            return BitmapUtil.resizeBitmap(sourceImage, targetWidth, targetHeight);
        }

        targetHeight = mAbility.getInt("max_height", 0);
        targetWidth = mAbility.getInt("max_width", 0);
        // With a maximum, both axes take the smaller ratio so the aspect ratio is kept. A 2000
        // wide by 1000 high source with max 1000 x 1000 gives ratios 0.5 and 1.0, so 0.5 is used
        // and the result is 1000 x 500. An unset maximum of 0 counts as ratio 1.0.
        if ((targetHeight > 0 || targetWidth > 0) && (sourceHeight > targetHeight || sourceWidth > targetWidth)) {
            mScaleX = targetWidth > 0 ? (float)targetWidth / (float)sourceWidth : INIT_SCALE;
            mScaleY = targetHeight > 0 ? (float)targetHeight / (float)sourceHeight : INIT_SCALE;
            if (mScaleX > mScaleY) {
                mScaleX = mScaleY;
            } else {
                mScaleY = mScaleX;
            }

            targetWidth = (int)((float)sourceImage.getWidth() * mScaleX);
            // Very small ratios could truncate a side to 0, so each side is kept at least 1 pixel.
            if (targetWidth <= 0) {
                targetWidth = 1;
            }
            targetHeight = (int)((float)sourceImage.getHeight() * mScaleY);
            if (targetHeight <= 0) {
                targetHeight = 1;
            }
            return BitmapUtil.resizeBitmap(sourceImage, targetWidth, targetHeight);
        } else {
            return sourceImage;
        }
    }

    /**
     * On the plugin path it reports the fixed default version without asking any service.
     */
    @Deprecated
    public String getVersionInfo() {
        if (sPluginServiceFlag) {
            HiAILog.d(TAG, "default version Info in plugin service");
            return String.valueOf(DEFAULT_VERSION_PLUGIN);
        }
        HiAILog.d(TAG, "get versionInfo by vision manager service");
        return sHwVisionManager.getVersionInfo();
    }

    /**
     * Connects the fallback vision manager with mCompatibleCallback and waits up to
     * MAX_DETECT_TIME ms for its connect signal. It returns true at once when a service is already
     * cached.
     */
    protected boolean initVisionService(Context context) {
        if (service != null) {
            return true;
        }
        sHwVisionManager = HwVisionManager.getInstance();
        if (!sHwVisionManager.init(context, mCompatibleCallback)) {
            return false;
        }
        mLock.lock();
        try {
            // A timeout or interrupt is only logged; the check below decides the result.
            if (!mCondition.await(MAX_DETECT_TIME, TimeUnit.MILLISECONDS)) {
                HiAILog.i(TAG, "connect service over wait");
            }
        } catch (InterruptedException e) {
            HiAILog.e(TAG, "initVisionService, thread interrupted");
        } finally {
            mLock.unlock();
        }

        // Success means only that the manager now holds a service; this method does not fill the
        // service field.
        return sHwVisionManager.getHwVisionService() != null;
    }

    /**
     * Asks the plugin service to install this feature's plugin requests for the app's package. The
     * callback gets 521 when there is no plugin service, while a RemoteException is only logged.
     */
    public void loadPlugin(ILoadPluginCallback iLoadPluginCallback) {
        try {
            IPluginService pluginService = HwVisionManagerPlugin.getInstance().getPluginService();
            if (pluginService == null) {
                if (iLoadPluginCallback != null) {
                    iLoadPluginCallback.onResult(521);
                }
                HiAILog.e(TAG, "loadPlugin, pluginService is null");
                return;
            }
            // Platforms reported as overseas use the download-and-install call, and others use the
            // start-install call.
            if (PlatformUtil.isOversea()) {
                pluginService.downloadInstallPlugin(getPluginRequest(), mContext.getPackageName(), iLoadPluginCallback);
            } else {
                pluginService.startInstallPlugin(getPluginRequest(), mContext.getPackageName(), iLoadPluginCallback);
            }
        } catch (RemoteException e) {
            HiAILog.e(TAG, "startLoadPlugin error");
        }
    }

    /**
     * Wraps the code in an ErrorResult for the callback; a null callback is only logged.
     */
    protected void onDetectedError(int errorCode, IVisionCallback cb) {
        if (cb == null) {
            HiAILog.e(TAG, "onDetectedError cb is null");
            return;
        }
        ErrorResult errorResult = new ErrorResult(errorCode);
        try {
            cb.onDetectedError(errorResult);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "RemoteException " + e.getLocalizedMessage());
        }
    }

    /**
     * Returns 0 at once when already prepared. Otherwise it uses prepareNew on the plugin path, or
     * binds the fallback service and loads the engine by type, and sets mIsPrepared only on
     * success.
     */
    public int prepare() {
        boolean result;
        if (mIsPrepared) {
            return 0;
        }

        if (sPluginServiceFlag && !mPrivatePluginServiceFlag) {
            return prepareNew();
        }

        int engineType = getEngineType();
        HiAILog.d(TAG, "prepare() engine type: " + engineType + ", thread: " + Process.myTid());
        // prepareService returns only 0 or 521, so this check covers each of its failures.
        int errorCode = prepareService();
        if (errorCode == 521) {
            return 521;
        }

        // servers from API level 2 on support loadEngine
        boolean useNewInterface = (2 <= sHwVisionManager.getCurrentServerAPILevel());
        try {
            if (useNewInterface) {
                // Codes 601, -2, 101, 602 and -4 pass through unchanged, and any other nonzero
                // code becomes -1.
                int resultCode = service.loadEngine(engineType);
                if (resultCode == 0) {
                    mIsPrepared = true;
                    return 0;
                } else if (resultCode == 601) {
                    return 601;
                } else if (resultCode == -2) {
                    return -2;
                } else if (resultCode == 101) {
                    return 101;
                } else if (resultCode == 602) {
                    return 602;
                } else if (resultCode == -4) {
                    return -4;
                } else {
                    return -1;
                }
            } else {
                // Older servers report only success or failure, which also sets mIsPrepared.
                result = service.startEngine(engineType);
                mIsPrepared = result;
            }
        } catch (RemoteException e) {
            HiAILog.e(TAG, "Start engine error: " + e.getLocalizedMessage());
            return -1;
        }
        return result ? 0 : -1;
    }

    /**
     * Caches the manager's current service binder; 521 when the manager or its service is missing.
     */
    public int prepareService() {
        if (sHwVisionManager == null) {
            HiAILog.e(TAG, "Bind service Failed.");
            return 521;
        }
        service = sHwVisionManager.getHwVisionService();
        if (service == null) {
            HiAILog.e(TAG, "Bind service Failed.");
            return 521;
        }
        return 0;
    }

    /**
     * Recycles the working bitmap only for frames marked for resizing and only if it is still
     * live; other frames' bitmaps are left alone.
     */
    protected void recyclerBitmap(Frame frame, Bitmap frameBitmap) {
        if (frame.isNeedResize()) {
            if (frameBitmap != null && !frameBitmap.isRecycled()) {
                frameBitmap.recycle();
            }
        }
    }

    /**
     * Uses releaseNew on the plugin path; otherwise stops the engine by type through the cached
     * service. A missing service or a RemoteException gives 521 and leaves mIsPrepared unchanged.
     */
    public int release() {
        boolean resultCode;
        if (sPluginServiceFlag && !mPrivatePluginServiceFlag) {
            return releaseNew();
        }

        int engineType = getEngineType();
        HiAILog.d(TAG, "release() engine type:" + engineType + "thread" + Process.myTid());
        try {
            if (service == null) {
                HiAILog.e(TAG, "Service disconnected : this.service is null ");
                return 521;
            }
            resultCode = service.stopEngine(engineType);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "Stop engine error " + e.getLocalizedMessage());
            return 521;
        }

        mIsPrepared = false;
        return (resultCode ? 0 : -1);
    }

    /**
     * signalAll must be called with the lock held, so the lock wraps it and is released in
     * finally.
     */
    protected void signal(Lock lock, Condition condition) {
        lock.lock();
        try {
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Uses stopNew on the plugin path. Otherwise it stops video detection for this engine type
     * through the cached service and returns 0 on success, -1 on failure and 521 when the service
     * is missing or throws.
     */
    public int stop(Bundle bundle, IHiAIVisionCallback callback) {
        boolean resultCode;

        if (sPluginServiceFlag && !mPrivatePluginServiceFlag) {
            return stopNew(bundle, callback);
        }

        int engineType = getEngineType();
        HiAILog.d(TAG, "Stop method type:" + engineType + "thread" + Process.myTid());
        if (engineType == -2) {
            return -2;
        }

        try {
            if (service == null) {
                HiAILog.e(TAG, "Service disconnected : this.service is null ");
                return 521;
            }
            Feature feature = new Feature();
            feature.addDetectType(getEngineType());
            // The bundle's video_input string is the only path sent in the array, with a feature
            // carrying this engine type.
            resultCode = service.visionStopDetectVideo(new String[]{bundle.getString("video_input")}, feature);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "Stop method RemoteException error !");
            return 521;
        }

        mIsPrepared = false;
        return (resultCode ? 0 : -1);
    }

    /**
     * Async calls return 700 without waiting. Sync calls wait on the given lock and condition and
     * return 0 if signalled in time, 102 on timeout and 101 on interrupt; the condition must
     * belong to that lock.
     */
    protected int waitForResult(boolean isAsync, Lock lock, Condition condition, int mMaxTime, TimeUnit mTimeUnit) {
        if (!isAsync) {
            lock.lock();
            try {
                if (condition.await((long)mMaxTime, mTimeUnit)) {
                    return 0;
                }

                HiAILog.e(TAG, "waitForResult, time out for running");
                return 102;
            } catch (InterruptedException e) {
                HiAILog.e(TAG, "waitForResult, thread interrupted");
            } finally {
                lock.unlock();
            }
            return 101;
        }
        return 700;
    }

    /**
     * For frames that were shrunk before detection, the result bitmap is scaled back by dividing
     * by the frame's scale. For example, a 500 x 400 result with scale 0.5 becomes 1000 x 800; a
     * scale of zero or less gives 200 with no bitmap.
     */
    protected ImageResult buildImageResult(AnnotateResult annotateResult, Frame frame) {
        if (annotateResult == null) {
            return new ImageResult(null, -1);
        }

        if (frame.isNeedResize() && annotateResult.getBitmap() != null) {
            float scale = frame.getScale();
            if (scale <= 0.0F) {
                HiAILog.e(TAG, "image resize scale is illegal");
                return new ImageResult(null, 200);
            }

            Bitmap resizeBitmap = BitmapUtils.resizeBitmap(annotateResult.getBitmap(), (int)((float)annotateResult.getBitmap().getWidth() / scale),
                    (int)((float)annotateResult.getBitmap().getHeight() / scale), getConfig());
            return new ImageResult(resizeBitmap, getErrorCodeFromAnnotateResult(annotateResult));
        }

        return new ImageResult(annotateResult.getBitmap(), getErrorCodeFromAnnotateResult(annotateResult));
    }

    /**
     * ARGB_8888 passes at once. Another config fails with 200 unless isConfigCheck is set, in
     * which case the image is converted and passes only when the conversion returns 0.
     */
    protected int checkVisionImage(VisionImage visionImage, boolean isConfigCheck) {
        if (isImageEmpty(visionImage)) {
            HiAILog.e(TAG, "Input image or bitmap is null");
            return 200;
        }

        Bitmap.Config imageConfig = visionImage.getBitmap().getConfig();
        if (imageConfig == Bitmap.Config.ARGB_8888) {
            return 210;
        }

        if (!isConfigCheck) {
            HiAILog.e(TAG, "Input image or bitmap is not ARGB_8888");
            return 200;
        }

        if (visionImage.convertBitmapConfig(Bitmap.Config.ARGB_8888) == 0) {
            return 210;
        }

        HiAILog.e(TAG, "Input bitmap is null");
        return 200;
    }

    /**
     * Completes in-process setup on the reflected engine in a set order: init with the health
     * service and split context, then initAppContext, then prepare, then getAbility. The prepare
     * result is returned only when every required step succeeds.
     */
    private int prepareNewInMode(int apiId) {
        HiAILog.d(TAG, "do in mode init");
        try {
            Context remoteContext = getRemoteContext(apiId);
            IBinder healthService = getHealthService();
            if (remoteContext == null || healthService == null) {
                HiAILog.e(TAG, "remote context or health service is null");
                return 200;
            }

            // A nonzero init result is returned as is, and the later steps are skipped.
            int initResult = (int)mReflect.call("init", IBinder.class, Context.class).invoke(healthService, remoteContext);
            if (initResult != 0) {
                return initResult;
            }
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            HiAILog.e(TAG, "mix-built init error: " + e.getLocalizedMessage());
            return -1;
        }

        try {
            // Failures of this step, including a null application context, are only logged and do
            // not stop the prepare.
            Context mApplicationContext = mContext.getApplicationContext();
            HiAILog.d(TAG, "initAppContext packageName is  " + mApplicationContext.getPackageName());
            ((Integer) mReflect.call("initAppContext", Context.class).invoke(mApplicationContext)).intValue();
            HiAILog.i(TAG, "initAppContext success ");
        } catch (ReflectiveOperationException | IllegalArgumentException | NullPointerException e) {
            HiAILog.e(TAG, "initAppContext error: " + e.getLocalizedMessage());
        }

        int prepareResult;
        try {
            prepareResult = (int)mReflect.call("prepare").invoke();
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            HiAILog.e(TAG, "mix-built prepare error: " + e.getLocalizedMessage());
            return -1;
        }

        try {
            // An ability that is not a Bundle gives -1 even when prepare returned 0.
            Object abilityObject = mReflect.call("getAbility").invoke();
            if (abilityObject instanceof Bundle) {
                mAbility = (Bundle)abilityObject;
            } else {
                HiAILog.e(TAG, "getAbility callback error: ClassCastException");
                return -1;
            }
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            HiAILog.e(TAG, "Failed to get ability in MODE_IN mode, error: " + e.getLocalizedMessage());
            return -1;
        }

        return prepareResult;
    }
}
