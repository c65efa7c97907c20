/*
 * Sends face data to a vision engine for clustering and turns the asynchronous reply into a result
 * code plus a JSON object or a filled result object. The deprecated cluster() checks the stored
 * FaceClusterConfiguration and process mode, then calls the service's visionClusterFaces directly,
 * or with sPluginServiceFlag goes through clusterNew, cluster(List) and runCluster(callback). The
 * public cluster(FaceClusterData, ...) builds a bundle in runCluster(data, callback) and blocks on
 * a per-call lock and condition until a callback stores a code or the timeout passes. Both paths
 * share requestPluginId and mVisionConfiguration; calculateGroupFeatrue averages features locally
 * without the engine.
 */
package com.huawei.hiai.vision.face;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.face.FaceClusterConfiguration;
import com.huawei.hiai.vision.visionkit.face.FaceClusterData;
import com.huawei.hiai.vision.visionkit.face.FaceClusterResult;
import com.huawei.hiai.vision.visionkit.face.FaceClusterResultDim256;
import com.huawei.hiai.vision.visionkit.face.FaceGroupInfo;
import com.huawei.hiai.vision.visionkit.face.VisionFaceClusterConfiguration;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.DataTransfer;
import com.huawei.hiai.vision.visionkit.internal.Feature;
import com.huawei.hiai.vision.visionkit.internal.MemoryShare;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceCluster extends VisionBase {
    private static final String TAG = "FaceCluster";

    /**
     * Plugin id for 256-dimension clustering; getAvailability falls back to it and the public
     * cluster(FaceClusterData, ...) always switches to it.
     */
    private static final int PLUGIN_ID_DIM256 = 658496;

    /**
     * Timeout in milliseconds, used both for waiting on the condition and, in runCluster(data,
     * callback), sent to the engine as face_cluster_max_time; 600000 ms is ten minutes.
     */
    private static final int MAX_CLUSTER_TIME = 600000;

    /**
     * Plugin id reported by getAPIID and getPluginRequest; it starts at 658494, is only ever
     * changed to PLUGIN_ID_DIM256 and is never set back, so a switch lasts for the life of the
     * instance.
     */
    private int requestPluginId = 658494;

    /**
     * Input for the deprecated cluster() path; while it is null or invalid, cluster() returns 200.
     * Its groups are cleared each time they are copied to shared memory.
     */
    private FaceClusterConfiguration mFaceClusterConfiguration = null;

    /**
     * Defaults to process mode 0, which the deprecated cluster() rejects with 101, so that path
     * only runs after a configuration with mode 1 is set.
     */
    private VisionFaceClusterConfiguration mVisionConfiguration =
            new VisionFaceClusterConfiguration.Builder().setProcessMode(0).build();

    public FaceCluster(Context context) {
        super(context);
    }

    /**
     * The configuration to set for face cluster.
     *
     * @param faceClusterConfiguration
     *            The configuration of the cluster faces.
     */
    public void setFaceClusterConfiguration(FaceClusterConfiguration faceClusterConfiguration) {
        this.mFaceClusterConfiguration = faceClusterConfiguration;
    }

    public void setConfiguration(VisionFaceClusterConfiguration configuration) {
        this.mVisionConfiguration = configuration;
    }

    /**
     * Get {@link VisionConfiguration} for cluster
     *
     * @return {inheritDoc}
     */
    @Override
    public VisionConfiguration getConfiguration() {
        return mVisionConfiguration;
    }

    /**
     * get pluginId
     *
     * @return {inheritDoc}
     */
    @Override
    protected int getAPIID() {
        return requestPluginId;
    }

    /**
     * The set of plugin api id need
     *
     * @return {inheritDoc}
     */
    @Override
    protected List<PluginRequest> getPluginRequest() {
        // Holds one request for whichever plugin id is current, so the result depends on whether
        // getAvailability or the Dim256 cluster ran before.
        PluginRequest request = new PluginRequest(requestPluginId);
        List<PluginRequest> requests = new ArrayList<PluginRequest>(1);
        requests.add(request);
        return requests;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getAvailability() {
        // Tries the current plugin id first; 0 means available and is returned unchanged without
        // switching.
        int result = super.getAvailability();
        if (result == 0) {
            return result;
        }

        // Otherwise switches to the 256-dimension plugin and asks again; the id stays switched
        // even if this second check also fails.
        requestPluginId = PLUGIN_ID_DIM256;
        result = super.getAvailability();
        HiAILog.d(TAG, "getAvailability res == " + result);
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getEngineType() {
        return 65542;
    }

    /**
     * Cluster faces for the FaceClusterConfiguration configuration.
     *
     * @return Face cluster result.
     * @deprecated Recommended interface cluster(FaceClusterData, FaceClusterResultDim256,
     *            VisionCallback<FaceClusterResulDim256>)
     */
    @Deprecated
    public JSONObject cluster() {
        HiAILog.d(TAG, "in cluster() method");
        // Checks run in this order: input validity gives 200, process mode gives 101, engine start
        // gives its own status, then sPluginServiceFlag picks the route.
        if (mFaceClusterConfiguration == null || !mFaceClusterConfiguration.isValid()) {
            HiAILog.i(TAG, "cluster input illegal.");
            return assemblerResultCode(200);
        }

        if (mVisionConfiguration.getProcessMode() != 1) {
            HiAILog.e(TAG, "get mode error");
            return assemblerResultCode(101);
        }

        int statusCode = prepare(); // If engine is invalid, restart it.
        if (statusCode != 0) {
            HiAILog.e(TAG, "Can't start engine, status " + statusCode);
            return assemblerResultCode(statusCode);
        }

        // With plugin service support the engine route is taken and the direct service call below
        // is skipped entirely.
        if (sPluginServiceFlag) {
            return clusterNew();
        }

        Feature feature = new Feature();
        feature.addDetectType(65542);
        // Groups are cleared right after the copy to shared memory, whether or not the copy
        // produced anything, so a later call needs the groups set again.
        List<MemoryShare> allGroupMem = DataTransfer.transferToMemory(mFaceClusterConfiguration);
        mFaceClusterConfiguration.clearGroups();
        if (allGroupMem == null || allGroupMem.size() == 0) {
            return assemblerResultCode(101);
        }

        try {
            // The configuration, already emptied of groups, is serialized as the feature
            // parameters, while the face data itself travels in allGroupMem.
            feature.setParameters(getGson().toJson(mFaceClusterConfiguration));
            AnnotateResult annotateResult = service.visionClusterFaces(allGroupMem, feature, null);

            int size = allGroupMem.size();
            for (int i = 0; i < size; i++) {
                allGroupMem.get(i).release(); // native invoke, need to return after visit.
            }

            if (annotateResult == null || annotateResult.getResult() == null) {
                HiAILog.e(TAG, "face cluster get null result from service");
                return assemblerResultCode(101);
            } else {
                // The service's result string is parsed as it stands; malformed text falls into
                // the JSONException branch and yields 101.
                return new JSONObject(annotateResult.getResult());
            }
        } catch (RemoteException | JSONException e) {
            HiAILog.e(TAG, "visionClusterFaces error " + e.getMessage());
            return assemblerResultCode(101);
        }
    }

    /**
     * Convert cluster result in object to list
     *
     * @param object
     *            {@link FaceClusterResult}
     * @return the face cluster list
     * @deprecated recommend interface to cluster(FaceClusterData, FaceClusterResultDim256,
     *            VisionCallback<FaceClusterResulDim256>)
     */
    @Deprecated
    public List<FaceClusterResult> convertResult(JSONObject object) {
        // Reads the faceCluster field, which convertFaceClusterResults writes as a JSON string of
        // the list, and parses it back with Gson; null input, a missing field or an empty string
        // each give an empty list.
        if (object == null) {
            HiAILog.e(TAG, "convertResult object is null ");
            return Collections.<FaceClusterResult>emptyList();
        }

        if (!object.has("faceCluster")) {
            HiAILog.e(TAG, "convertResult no cluster result ");
            return Collections.<FaceClusterResult>emptyList();
        }
        Gson gson = getGson();
        String clusterJson;
        try {
            clusterJson = object.getString("faceCluster");
        } catch (JSONException e) {
            HiAILog.e(TAG, "face cluster result get json string error: " + e.getMessage());
            return Collections.<FaceClusterResult>emptyList();
        }

        Type facesType = new TypeToken<List<FaceClusterResult>>() {
        }.getType();
        if (!TextUtils.isEmpty(clusterJson)) {
            return gson.fromJson(clusterJson, facesType);
        } else {
            HiAILog.e(TAG, "There is cluster result in the object(result)");
            return Collections.<FaceClusterResult>emptyList();
        }
    }

    /**
     * Cluster faces for the FaceClusterConfiguration configuration.
     *
     * @param faceClusterData
     *            Input facedata using to cluster.
     * @param faceClusterResultDim256
     *            To contain bundle toMap result. Or {@literal null} if the data is contained in
     *            callback.
     * @param callback
     *            A async callback. Or {@literal null} if the data is contained in
     *            faceClusterResultDim256
     * @return Cluster result code.
     */
    public int cluster(FaceClusterData faceClusterData, FaceClusterResultDim256 faceClusterResultDim256,
                       VisionCallback<FaceClusterResultDim256> callback) {
        HiAILog.d(TAG, "cluster in plugin");
        // A non-null callback is refused at once with -2, sent both to the callback and as the
        // return value, so only the blocking form with a result object gets past here and later
        // callback checks always see null.
        if (callback != null) {
            callback.onError(-2);
            return -2;
        }

        // Switched before the input checks, so even a call rejected with 200 leaves the instance
        // on the 256-dimension plugin.
        requestPluginId = PLUGIN_ID_DIM256;
        // Returns 200 for null data, an empty feature map, or no object to receive the result.
        if (faceClusterData == null || faceClusterData.getFaceFeature().size() == 0
                || (faceClusterResultDim256 == null && callback == null)) {
            return 200;
        }

        if (!sPluginServiceFlag) {
            HiAILog.d(TAG, "Can't support pluginservice, status " + -2);
            return -2;
        }

        int statusCode = prepare(); // If engine is invalid, restart it.
        if (statusCode != 0) {
            HiAILog.e(TAG, "Can't start engine, try restart app, status " + statusCode);
            return statusCode;
        }

        // A new lock and condition for each call, handed to the callback, so one call's reply
        // cannot wake another call's wait.
        Lock lock = new ReentrantLock();
        Condition condition = lock.newCondition();

        int[] resultCodeArr = new int[]{-1}; // Add resultCodeArr to use a pointer to save the result.
        FaceClusterResultDim256 asyncResult = new FaceClusterResultDim256();
        IHiAIVisionCallback visionCallback = getVisionCallback(asyncResult, callback, lock, condition, resultCodeArr);

        // The code is checked for -1 before awaiting, so a reply that already arrived while
        // runCluster ran skips the wait instead of sitting out the full timeout.
        lock.lock();
        try {
            runCluster(faceClusterData, visionCallback);
            // await returns false when the ten minutes pass, giving 102; an interrupt while
            // waiting gives 101.
            if (resultCodeArr[0] == -1 && !condition.await(MAX_CLUSTER_TIME, TimeUnit.MILLISECONDS)) {
                HiAILog.e(TAG, "time out for running");
                return 102;
            }
        } catch (InterruptedException e) {
            HiAILog.e(TAG, "face cluster in thread interrupted");
            return 101;
        } finally {
            lock.unlock();
        }

        // Any non-zero code stored by the callback is returned as it is, and the caller's object
        // is filled only on success.
        if (resultCodeArr[0] != 0 || faceClusterResultDim256 == null) {
            return resultCodeArr[0];
        }
        // Copies the three fields read from the reply bundle into the caller's object; the private
        // asyncResult is not handed out.
        faceClusterResultDim256.setGroup(asyncResult.getGroupAll());
        faceClusterResultDim256.setGroupType(asyncResult.getGroupType());
        faceClusterResultDim256.setFaceGroupId(asyncResult.getFaceGroupId());
        return 0;
    }

    /**
     * Update version for cluster result.It must add cluster result before count all the item. If the
     * item count bigger than 10000 or the count is 0, this function return error. If you update the
     * version or load in a new image, you need to add extra group by
     * (FaceClusterResultDim256.getGroupAll()), using {@link #cluster}, and then update.
     *
     * @param faceClusterData
     *            {@link FaceClusterData} input data
     * @param faceGroupInfo
     *            {@link FaceGroupInfo} group info after cluster
     * @return Cluster result code.
     */
    public int calculateGroupFeatrue(FaceClusterData faceClusterData, FaceGroupInfo faceGroupInfo) {
        // Returns 200 for zero or more than 10000 entries, or for any feature whose length is not
        // 256; otherwise each of the 256 positions is summed and divided by the entry count. For
        // example, two entries whose first values are 0.2 and 0.4 give a first center value of
        // 0.3.
        int totalItems = faceClusterData.getFaceFeature().size();
        if (totalItems > 10000 || totalItems == 0) {
            return 200;
        }
        float[] sumFeature = new float[256]; // Feature length set to 256
        for (int i = 0; i < 256; ++i) {
            sumFeature[i] = 0;
        }
        for (Map.Entry<Integer, ArrayList<Float>> entry : faceClusterData.getFaceFeature().entrySet()) {
            ArrayList<Float> tFeature = entry.getValue();
            if (tFeature.size() != 256) {
                return 200;
            }
            for (int i = 0; i < 256; ++i) {
                sumFeature[i] += tFeature.get(i);
            }
        }
        // The input is cleared only after every feature passed the length check; an early 200
        // leaves the data untouched.
        faceClusterData.clearData();
        ArrayList<Float> centorFeatruer = new ArrayList<Float>();
        for (int i = 0; i < 256; ++i) {
            centorFeatruer.add(sumFeature[i] / totalItems);
        }
        faceGroupInfo.setCenterFeature(centorFeatruer);
        return 0;
    }

    private IHiAIVisionCallback getVisionCallback(FaceClusterResultDim256 asyncResult,
        VisionCallback<FaceClusterResultDim256> callback, Lock lock, Condition condition, int[] resultCodeArr) {
        // Fixed when the stub is built: with a callback the result goes to it and the condition is
        // not signalled, otherwise the waiting thread is woken.
        final boolean callbackFlag = callback != null;
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "Facecluster onResult");
                // A null bundle records 101; otherwise the result is filled from the bundle and 0
                // is stored, both before any signal, so the woken thread reads the final code.
                if (bundle == null) {
                    resultCodeArr[0] = 101;
                } else {
                    asyncResult.getFromBundle(bundle);
                    resultCodeArr[0] = 0;
                }

                if (callbackFlag) {
                    callback.onResult(asyncResult);
                } else {
                    signal(lock, condition);
                }
            }

            @Override
            public void onError(int err) throws RemoteException {
                HiAILog.e(TAG, "Facecluster onError");
                resultCodeArr[0] = err;
                if (callbackFlag) {
                    callback.onError(err);
                } else {
                    signal(lock, condition);
                }
            }

            @Override
            public void onInfo(final Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "Facecluster onInfo");
            }
        };
    }

    private void runCluster(FaceClusterData data, IHiAIVisionCallback callback) {
        // The bundle carries the configuration's parameters plus the face data and the engine-side
        // time limit.
        Bundle bundle = data.putToBundle(mVisionConfiguration.getParam());
        bundle.putInt("face_cluster_max_time", MAX_CLUSTER_TIME);
        // Mode 0 invokes run through mReflect, any other mode tags process_mode 1 and calls the
        // engine; failures are only logged, so the caller then waits for a reply or the timeout.
        if (mVisionConfiguration.getProcessMode() == 0) { // inmodel
            HiAILog.d(TAG, "in mode detect");
            try {
                mReflect.call("run", Bundle.class, Object.class).invoke(bundle, callback);
            } catch (ReflectiveOperationException e) {
                HiAILog.e(TAG, "mix-built run error" + e.getMessage());
            }
        } else { // oumodel
            HiAILog.d(TAG, "out mode detect");
            bundle.putInt("process_mode", 1);
            try {
                mEngine.run(bundle, callback);
            } catch (RemoteException e) {
                HiAILog.e(TAG, "out-built run error" + e.getMessage());
            }
        }
    }

    /**
     * Callback for the deprecated engine route: it parses the face_cluster string from the bundle
     * into FaceClusterResult objects, appends them to asyncResult, stores a code and signals the
     * waiting thread on every outcome.
     */
    private IHiAIVisionCallback getVisionCallback(final List<FaceClusterResult> asyncResult, final Lock lock,
                                                  final Condition condition, final int[] resultCodeArr) {
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "getVisionCallback() onResult");
                if (bundle == null) {
                    resultCodeArr[0] = 101;
                    signal(lock, condition);
                    return;
                }
                String json = bundle.getString("face_cluster");
                List<FaceClusterResult> oneResult =
                    GsonUtil.getGson().fromJson(json, new TypeToken<List<FaceClusterResult>>() {
                }.getType());
                asyncResult.addAll(oneResult);
                resultCodeArr[0] = 0;
                signal(lock, condition);
            }

            @Override
            public void onError(int err) throws RemoteException {
                HiAILog.e(TAG, "getVisionCallback() onError");
                resultCodeArr[0] = err;
                signal(lock, condition);
            }

            @Override
            public void onInfo(Bundle bundle) throws RemoteException {
            }
        };
    }

    /**
     * Blocking counterpart of the public cluster for the deprecated route; 200 for a missing
     * configuration or output list, and output is appended to only when the code is 0.
     */
    private int cluster(List<FaceClusterResult> output) {
        HiAILog.d(TAG, "cluster in plugin");
        if (mFaceClusterConfiguration == null || output == null) {
            return 200;
        }

        int statusCode = prepare(); // If engine is invalid, restart it.
        if (statusCode != 0) {
            HiAILog.e(TAG, "Can't start engine, try restart app, status " + statusCode);
            return statusCode;
        }

        Lock lock = new ReentrantLock();
        Condition condition = lock.newCondition();

        int[] resultCodeArr = new int[]{-1}; // Add resultCodeArr to use a pointer to save the result.
        List<FaceClusterResult> asyncResult = new ArrayList<FaceClusterResult>(0);
        IHiAIVisionCallback visionCallback = getVisionCallback(asyncResult, lock, condition, resultCodeArr);
        // Holding the lock before starting and rechecking -1 lets a reply delivered during
        // runCluster be seen without waiting.
        lock.lock();
        try {
            runCluster(visionCallback);
            if (resultCodeArr[0] == -1 && !condition.await(MAX_CLUSTER_TIME, TimeUnit.MILLISECONDS)) {
                HiAILog.e(TAG, "time out for running");
                return 102;
            }
        } catch (InterruptedException e) {
            HiAILog.e(TAG, "face cluster thread interrupted");
            return 101;
        } finally {
            lock.unlock();
        }

        if (resultCodeArr[0] != 0) {
            return resultCodeArr[0];
        }
        output.addAll(asyncResult);
        return 0;
    }

    private void runCluster(IHiAIVisionCallback callback) {
        HiAILog.d(TAG, "out mode detect");
        // Copied into an ArrayList because putParcelableArrayList takes one; the configuration's
        // groups are cleared afterwards, as in cluster().
        List<MemoryShare> allGroupMem = DataTransfer.transferToMemory(mFaceClusterConfiguration);
        ArrayList<MemoryShare> inputShare = new ArrayList<MemoryShare>(allGroupMem);
        mFaceClusterConfiguration.clearGroups();
        // Unlike the mode 0 branch of runCluster(data, callback), this path always calls the
        // engine directly and sends no time limit.
        Bundle bundle = mVisionConfiguration.getParam();
        bundle.putParcelableArrayList("face_cluster_input", inputShare);
        try {
            mEngine.run(bundle, callback);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "out-built run error" + e.getMessage());
        }
    }

    /**
     * Builds the same JSON shape the direct service path returns, so convertResult works on
     * either; any error code becomes a JSON object through assemblerResultCode.
     */
    private JSONObject clusterNew() {
        List<FaceClusterResult> output = new ArrayList<FaceClusterResult>(0);
        int err = cluster(output);
        if (err == 0) {
            AnnotateResult annotateResult = convertFaceClusterResults(output);
            try {
                HiAILog.i(TAG, "detect from plugin interface successfully");
                return new JSONObject(annotateResult.getResult());
            } catch (JSONException e) {
                HiAILog.e(TAG, "detect from plugin interface failed. json error: " + e.getMessage());
                return assemblerResultCode(101);
            }
        } else {
            return assemblerResultCode(err);
        }
    }

    private AnnotateResult convertFaceClusterResults(List<FaceClusterResult> faceClusterResults) {
        AnnotateResult annotateResult = new AnnotateResult();
        Gson gson = GsonUtil.getGson();
        try {
            JSONObject object = new JSONObject();
            object.put("resultCode", 0);
            // The list is stored as a JSON string rather than a nested array, which is why
            // convertResult reads it with getString and then parses it with Gson.
            object.put("faceCluster", gson.toJson(faceClusterResults));
            annotateResult.setResult(object.toString());
        } catch (JSONException e) {
            HiAILog.e(TAG, "convertFaceClusterResults convert json error: "
                    + e.getMessage());
            // A JSON failure still returns an AnnotateResult, holding the 101 code object instead
            // of cluster data.
            annotateResult.setResult(assemblerResultCode(101).toString());
        }
        return annotateResult;
    }
}
