/*
 * Builds one process-wide recognizer that holds up to two speech engines, a local one and a cloud
 * one, each created by reflection. A missing class or constructor leaves that engine null instead
 * of failing. init picks an engine from the intent's engine_mode extra and stores it as the active
 * engine. Most other calls forward to the active engine and, when none is set, only log and return
 * an empty Bundle where one is expected, so calls made before init or after destroy do nothing.
 * Fields are not synchronized; only the creation of the singleton is.
 */
package com.huawei.hiai.asr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.util.Optional;

public class AsrRecognizer {
    private static final String CLOUD_ENGINE = "com.huawei.hiai.asr.cloud.AsrCloudEngine";
    private static final String LOCAL_ENGINE = "com.huawei.hiai.asr.local.AsrLocalEngine";
    private static final String TAG = "AsrRecognizer";
    private static volatile AsrRecognizer sInstance;
    private ISdkAsrEngine mAsrCloudEngine;
    /**
     * Active engine chosen by init, either one of the two engine fields or null; destroy sets it
     * back to null.
     */
    private ISdkAsrEngine mAsrEngine = null;
    private ISdkAsrEngine mAsrLocalEngine;
    /**
     * Holds 0 or 1 as normalized by init; it starts at 0, so isFeatureSupport queries the local
     * engine before any init.
     */
    private int mCurrentEngineMode;

    /**
     * Both engines are built eagerly with the first context passed; either may end up null.
     */
    private AsrRecognizer(Context context) {
        createAsrEngine(context, LOCAL_ENGINE).ifPresent(optional -> this.mAsrLocalEngine = optional);
        createAsrEngine(context, CLOUD_ENGINE).ifPresent(optional -> this.mAsrCloudEngine = optional);
    }

    /**
     * Needs a public constructor that takes a Context. An object that is not an ISdkAsrEngine, and
     * each caught reflection failure, is logged where caught and returned as empty instead of
     * being thrown.
     */
    private Optional<ISdkAsrEngine> createAsrEngine(Context context, String className) {
        if (context != null && !TextUtils.isEmpty(className)) {
            try {
                Log.i(TAG, "create asrEngine name is: " + className);
                Object newInstance = Class.forName(className).getConstructor(Context.class).newInstance(context);
                if (newInstance instanceof ISdkAsrEngine) {
                    return Optional.of((ISdkAsrEngine) newInstance);
                }
            } catch (ClassNotFoundException e) {
                Log.e(TAG, className + " ClassNotFoundException: " + e.getMessage());
            } catch (NoSuchMethodException e) {
                Log.e(TAG, className + " NoSuchMethodException: " + e.getMessage());
            } catch (SecurityException e) {
                Log.e(TAG, className + " SecurityException: " + e.getMessage());
            } catch (IllegalAccessException e) {
                Log.e(TAG, className + " IllegalAccessException: " + e.getMessage());
            } catch (IllegalArgumentException e) {
                Log.e(TAG, className + " IllegalArgumentException: " + e.getMessage());
            } catch (InstantiationException e) {
                Log.e(TAG, className + " InstantiationException: " + e.getMessage());
            } catch (InvocationTargetException e) {
                Log.e(TAG, className + " InvocationTargetException: " + e.getMessage());
            }
            return Optional.empty();
        }
        Log.e(TAG, "create context is null or name " + className + " is null or empty");
        return Optional.empty();
    }

    /**
     * Only the first call builds the engines; later calls return the same instance and ignore
     * their context. A null context throws even if the instance already exists.
     */
    public static AsrRecognizer createAsrRecognizer(Context context) {
        if (context != null) {
            if (sInstance == null) {
                synchronized (AsrRecognizer.class) {
                    if (sInstance == null) {
                        sInstance = new AsrRecognizer(context);
                    }
                }
            }
            return sInstance;
        }
        throw new IllegalArgumentException("Context cannot be null)");
    }

    public void authenticate(Intent intent) {
        ISdkAsrEngine iSdkAsrEngine = this.mAsrEngine;
        if (iSdkAsrEngine == null || intent == null) {
            Log.e(TAG, "authenticate params is null");
        } else {
            iSdkAsrEngine.authenticate(intent);
        }
    }

    public void cancel() {
        ISdkAsrEngine iSdkAsrEngine = this.mAsrEngine;
        if (iSdkAsrEngine == null) {
            Log.e(TAG, "cancel mAsrEngine is null");
        } else {
            iSdkAsrEngine.cancel();
        }
    }

    /**
     * Goes straight to the cloud engine without needing init, whichever engine is currently
     * active.
     */
    public void deleteUserData(Intent intent, AsrListener asrListener) {
        if (intent == null || asrListener == null) {
            Log.e(TAG, "current intent or listener is null");
            return;
        }
        ISdkAsrEngine iSdkAsrEngine = this.mAsrCloudEngine;
        if (iSdkAsrEngine == null) {
            Log.e(TAG, "mAsrCloudEngine is null");
        } else {
            iSdkAsrEngine.deleteUserData(intent, asrListener);
        }
    }

    public void destroy() {
        Log.i(TAG, "destroy");
        ISdkAsrEngine iSdkAsrEngine = this.mAsrEngine;
        if (iSdkAsrEngine == null) {
            Log.e(TAG, "destroy mAsrEngine is null");
            return;
        }
        // Clearing the active engine lets a later init choose the other mode; both engine objects
        // stay alive for reuse.
        iSdkAsrEngine.destroy();
        this.mAsrEngine = null;
    }

    public Bundle getRegion() {
        ISdkAsrEngine iSdkAsrEngine = this.mAsrEngine;
        if (iSdkAsrEngine == null) {
            Log.e(TAG, "mAsrEngine is null");
            return new Bundle();
        }
        return iSdkAsrEngine.getRegion();
    }

    public void init(Intent intent, AsrListener asrListener) {
        ISdkAsrEngine iSdkAsrEngine;
        Log.i(TAG, "init start");
        if (intent == null || asrListener == null) {
            Log.e(TAG, "intent or listener is null");
            return;
        }
        // Any value other than 1, including a missing extra, selects mode 0; for example,
        // engine_mode 2 maps to 0.
        int i = intent.getIntExtra("engine_mode", 0) == 1 ? 1 : 0;
        ISdkAsrEngine iSdkAsrEngine2 = this.mAsrEngine;
        // While an engine is active, a switch to the other mode is refused with error 8 until
        // destroy clears it; a repeat init in the same mode goes on and initializes the engine
        // again.
        if (iSdkAsrEngine2 != null && i != iSdkAsrEngine2.getEngineMode()) {
            Log.e(TAG, "two engines cannot be initialized at the same time");
            asrListener.onError(8);
            return;
        }
        if (i == 1) {
            iSdkAsrEngine = this.mAsrCloudEngine;
        } else {
            iSdkAsrEngine = this.mAsrLocalEngine;
        }
        // The engine and mode are stored before the null check, so a missing engine leaves no
        // active engine but still records the new mode before reporting error 11.
        this.mAsrEngine = iSdkAsrEngine;
        this.mCurrentEngineMode = i;
        if (iSdkAsrEngine == null) {
            Log.e(TAG, "can not find class");
            asrListener.onError(11);
            return;
        }
        Log.i(TAG, "init engine name: " + this.mAsrEngine.getClass().getName());
        this.mAsrEngine.init(intent, asrListener);
    }

    public Bundle isFeatureSupport(Bundle bundle) {
        ISdkAsrEngine iSdkAsrEngine;
        if (bundle == null) {
            Log.e(TAG, "isFeatureSupport bundle is null");
            return new Bundle();
        }
        // Chooses by the recorded mode rather than by the active engine, so it can still answer
        // when no engine is active, for example after destroy.
        if (this.mCurrentEngineMode == 1) {
            iSdkAsrEngine = this.mAsrCloudEngine;
        } else {
            iSdkAsrEngine = this.mAsrLocalEngine;
        }
        if (iSdkAsrEngine == null) {
            Log.e(TAG, "asrEngine is null");
            return new Bundle();
        }
        // An empty Optional from the engine becomes an empty Bundle, so callers never receive
        // null.
        Optional<Bundle> isFeatureSupport = iSdkAsrEngine.isFeatureSupport(bundle);
        if (isFeatureSupport.isPresent()) {
            return isFeatureSupport.get();
        }
        Log.w(TAG, "optionalBundle is null");
        return new Bundle();
    }

    public void setParameter(Intent intent) {
        ISdkAsrEngine iSdkAsrEngine = this.mAsrEngine;
        if (iSdkAsrEngine == null || intent == null) {
            Log.e(TAG, "setParameter params is null");
        } else {
            iSdkAsrEngine.setParameter(intent);
        }
    }

    /**
     * The intent is forwarded even when null; only the presence of an engine is checked here.
     */
    public void startListening(Intent intent) {
        ISdkAsrEngine iSdkAsrEngine = this.mAsrEngine;
        if (iSdkAsrEngine == null) {
            Log.e(TAG, "start listening mAsrEngine is null");
        } else {
            iSdkAsrEngine.startListening(intent);
        }
    }

    public void stopListening() {
        ISdkAsrEngine iSdkAsrEngine = this.mAsrEngine;
        if (iSdkAsrEngine == null) {
            Log.e(TAG, "stop listening mAsrEngine is null");
        } else {
            iSdkAsrEngine.stopListening();
        }
    }

    public void updateLexicon(Intent intent) {
        ISdkAsrEngine iSdkAsrEngine = this.mAsrEngine;
        if (iSdkAsrEngine == null) {
            Log.e(TAG, "update lexicon mAsrEngine is null");
        } else {
            iSdkAsrEngine.updateLexicon(intent);
        }
    }

    public void updateParams(Intent intent) {
        Log.i(TAG, "updateParams");
        ISdkAsrEngine iSdkAsrEngine = this.mAsrEngine;
        if (iSdkAsrEngine == null || intent == null) {
            Log.e(TAG, "updateParams params is null");
        } else {
            iSdkAsrEngine.updateParams(intent);
        }
    }

    /**
     * The buffer and length are passed on unchecked, so the engine must validate them.
     */
    public void writePcm(byte[] bytes, int length) {
        ISdkAsrEngine iSdkAsrEngine = this.mAsrEngine;
        if (iSdkAsrEngine == null) {
            Log.e(TAG, "write pcm bytes mAsrEngine is null");
        } else {
            iSdkAsrEngine.writePcm(bytes, length);
        }
    }

    /**
     * The overloads that take an intent or a listener forward it as given, with no null check on
     * those arguments.
     */
    public void cancel(Intent intent) {
        ISdkAsrEngine iSdkAsrEngine = this.mAsrEngine;
        if (iSdkAsrEngine == null) {
            Log.e(TAG, "cancel mAsrEngine is null");
        } else {
            iSdkAsrEngine.cancel(intent);
        }
    }

    public void startListening(Intent intent, AsrListener asrListener) {
        ISdkAsrEngine iSdkAsrEngine = this.mAsrEngine;
        if (iSdkAsrEngine == null) {
            Log.e(TAG, "start listening mAsrEngine is null");
        } else {
            iSdkAsrEngine.startListening(intent, asrListener);
        }
    }

    public void stopListening(Intent intent) {
        ISdkAsrEngine iSdkAsrEngine = this.mAsrEngine;
        if (iSdkAsrEngine == null) {
            Log.e(TAG, "stop listening with intent mAsrEngine is null");
        } else {
            iSdkAsrEngine.stopListening(intent);
        }
    }

    /**
     * Same as the two-argument writePcm, with an intent passed along to the engine.
     */
    public void writePcm(Intent intent, byte[] bytes, int length) {
        ISdkAsrEngine iSdkAsrEngine = this.mAsrEngine;
        if (iSdkAsrEngine == null) {
            Log.e(TAG, "write pcm bytes mAsrEngine is null");
        } else {
            iSdkAsrEngine.writePcm(intent, bytes, length);
        }
    }
}
