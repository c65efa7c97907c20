/*
 * Runs face detection on a bitmap and, when the configuration asks for it, a second rating pass
 * over the detected faces. detect(VisionImage) validates the input and prepares the engine, then
 * VisionBase.sPluginServiceFlag picks the route: the plugin route is runEngine with the
 * getVisionCallback callback, and the non-plugin route goes through detectOld and the deprecated
 * detect(Frame). The optional rating step runs through needRating (sync) or runAsyncRating (async)
 * into detectFaceRating and runFaceRating. The shared fields pluginId and typeFaceDetect decide
 * what getAPIID, getEngineType and getPluginRequest report, so each entry point sets them before
 * prepare() and the rating path puts them back after release(). Sync calls block on a per-call
 * lock and condition handed to getResult with a 5000 ms limit, and async calls deliver through the
 * caller's VisionCallback.
 */
package com.huawei.hiai.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.EngineInfo;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.MathUtils;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.face.Face;
import com.huawei.hiai.vision.visionkit.face.FaceConfiguration;
import com.huawei.hiai.vision.visionkit.face.FaceDetectConfiguration;
import com.huawei.hiai.vision.visionkit.face.FaceLandmark;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceDetector extends VisionBase {
    private static final int LANDMARK_POINTS_NUM = 5;
    private static final int PARAMS_INDEX_FIRST = 1;
    private static final int PARAMS_INDEX_SECOND = 2;
    private static final int PARAMS_INDEX_ZERO = 0;
    private static final int PARAMS_NUM = 3;
    private static final String TAG = "FaceDetector";
    private static final int VERSION_CODE = 2;
    private int faceRatingVersion;
    /**
     * Serialized to JSON into each detection request, either under face_configuration in the
     * plugin Bundle or as the Feature parameters on the service branch.
     */
    private FaceConfiguration mFaceConfiguration;
    /**
     * Supplies the parameter Bundle, process mode, face type, rating switch and the three ratios
     * sent to the rating pass; it is read afresh during each call.
     */
    private FaceDetectConfiguration mVisionConfiguration;
    /**
     * pluginId and typeFaceDetect are reported through getAPIID, getEngineType and
     * getPluginRequest. The constructor and detect() set 658463/65537, detectFaceRating sets
     * 658474/65543, getAvailability may switch pluginId to 658464, and runFaceRating restores the
     * detect values after releasing.
     */
    private int pluginId;
    private int typeFaceDetect;

    /**
     * Starts with the same engine values detect() sets and a default configuration from the
     * builder, so a getAvailability or prepare before any detect call uses those values.
     */
    public FaceDetector(Context context) {
        super(context);
        this.pluginId = 658463;
        this.typeFaceDetect = 65537;
        this.faceRatingVersion = 2;
        this.mFaceConfiguration = new FaceConfiguration();
        this.mVisionConfiguration = new FaceDetectConfiguration.Builder().build();
    }

    /**
     * Validates input before a rating pass and returns 210 when everything passes, otherwise a
     * failing code. asyncFaces holds the detected faces to rate and must be non-empty; ratingFaces
     * is the output list and may be null only in async mode. Each face must pass checkFaceRect and
     * then checkLandmark against the bitmap's width and height, and the first failing face decides
     * the result.
     */
    private int checkFace(List<Face> asyncFaces, List<Face> ratingFaces, VisionImage image, boolean isAsync) {
        int inputValid = this.checkVisionImage(image, false);
        // Any code other than 210 from checkVisionImage is collapsed into 200.
        if (inputValid != 210) {
            HiAILog.e("FaceDetector", "Input bitmap is null");
            return 200;
        }
        else if (ratingFaces == null && !isAsync) {
            return 200;
        }
        else if(asyncFaces != null && asyncFaces.size() != 0) {
            Iterator i = asyncFaces.iterator();
            while (i.hasNext()) {
                Face face = (Face) i.next();
                int faceRectRes = checkFaceRect(face, image.getBitmap().getWidth(),
                        image.getBitmap().getHeight());
                if (faceRectRes != 210) {
                    return faceRectRes;
                }

                int landmarkRes = checkLandmark(face.getLandmarks(), image.getBitmap().getWidth(),
                        image.getBitmap().getHeight());

                if (landmarkRes != 210) {
                    return landmarkRes;
                }
            }
            return 210;
        }
        else {
            return 200;
        }
    }

    /**
     * Accepts a rectangle only if it exists and has positive width and height, non-negative left
     * and top, width no larger than the image width, height no larger than the image height, top
     * at most the height and left at most the width. Example with a 100x80 bitmap: left 10, top 5,
     * size 40x30 returns 210, while a height of 90 returns 200.
     */
    private int checkFaceRect(Face face, int width, int height) {
        if (face.getFaceRect() == null) {
            HiAILog.e("FaceDetector", "no face info");
            return 200;
        }
        else if (face.getFaceRect().getWidth() <= 0 || face.getFaceRect().getHeight() <= 0 || face
                .getFaceRect().getLeft() < 0 || face.getFaceRect().getTop() < 0) {
            return 200;
        }
        else if (face.getFaceRect().getLeft() == 0 && face.getFaceRect().getTop() == 0 && face
                .getFaceRect().getWidth() == 0 && face.getFaceRect().getHeight() == 0) {
            return 200;
        }
        else if (face.getFaceRect().getWidth() <= width && face.getFaceRect().getHeight() <= height) {
            if (face.getFaceRect().getTop() > height) {
                return 200;
            }
            else if (face.getFaceRect().getLeft() > width) {
                return 200;
            }
            else {
                return 210;
            }
        }
        else {
            return 200;
        }
    }

    /**
     * Requires exactly five landmarks, each with a position whose x lies in 0..width and y in
     * 0..height, both ends included. A null list, any other count or any null position gives 200.
     */
    private int checkLandmark(List<FaceLandmark> landmarks, int width, int height) {
        if (landmarks != null && landmarks.size() == 5) {
            int size = landmarks.size();
            for (int i = 0; i < size; i++) {
                if (landmarks.get(i).getPosition() == null) {
                    return 200;
                }
                int tmpX = landmarks.get(i).getPosition().x;
                if (tmpX < 0 || tmpX > width) {
                    return 200;
                }
                int tmpY = landmarks.get(i).getPosition().y;
                if (tmpY < 0 || tmpY > height) {
                    return 200;
                }
            }
            return 210;
        }
        else {
            return 200;
        }
    }

    /**
     * Runs prepare() only when the image passes checkVisionImage and the caller gave an output
     * list or a callback. Returns 0 on success, prepare's code on failure, or 200 for bad input,
     * and in async mode it also reports the failure to the callback itself.
     */
    private int checkPrepareResult(VisionImage image, List<Face> faces, VisionCallback<List<Face>> visionCallBack,
            boolean isAsync) {
        int inputVaild = checkVisionImage(image, false);
        if (inputVaild == 210 && (faces != null || visionCallBack != null)) {
            int resultCode = prepare();
            if (resultCode == 0) {
                return 0;
            }
            else {
                if (isAsync) {
                    visionCallBack.onError(resultCode);
                }
                return resultCode;
            }
        }
        else {
            if (isAsync) {
                visionCallBack.onError(200);
            }
            return 200;
        }
    }

    /**
     * Plugin-route body for the deprecated detect(Frame). It runs the synchronous
     * detect(VisionImage) into a local list and wraps the faces as JSON under resultCode and
     * faces, giving callers of the old API the same shape as the service branch. A serialization
     * error becomes 101, and a detection failure becomes its own code through assemblerResultCode.
     */
    private JSONObject detectNew(Frame frame) {
        ArrayList faces = new ArrayList(0);
        // The null callback forces the synchronous path, so faces is filled before this call
        // returns.
        int checkRes = this.detect(VisionImage.fromBitmap(frame.getBitmap()), faces, (VisionCallback) null);
        if (checkRes == 0) {
            JSONObject result = new JSONObject();
            Gson gson = this.getGson();

            try {
                result.put("resultCode", checkRes);
                result.put("faces", new JSONArray(gson.toJson(faces)));
                return result;
            } catch (JSONException e) {
                HiAILog.e("FaceDetector", "face detect convert json error");
                return this.assemblerResultCode(101);
            }
        } else {
            return this.assemblerResultCode(checkRes);
        }
    }

    /**
     * Non-plugin path for detect(VisionImage). It goes through the deprecated detect(Frame) and
     * turns its JSON back into Face objects. With a callback, onResult gets the parsed faces;
     * without one, the parsed faces are added to the list.
     */
    private int detectOld(VisionImage image, List<Face> faces, VisionCallback<List<Face>> visionCallBack) {
        Frame frame = new Frame();
        frame.setBitmap(image.getBitmap());
        // With sPluginServiceFlag false, detect(Frame) takes its service branch instead of calling
        // detectNew, so the two methods do not call each other in a loop.
        JSONObject object = this.detect(frame, (IVisionCallback) null);
        int result = this.getResultCode(object);
        if (result != 0) {
            HiAILog.e("FaceDetector", "face detect from non-plugin interface failed. result: " + result);
            if (visionCallBack == null) {
                return result;
            }

            visionCallBack.onError(result);
            return result;
        }

        HiAILog.i("FaceDetector", "face detect from non-plugin interface successfully");
        List parsed;
        try {
            // object.get throws JSONException when the faces key is absent, and the catch below
            // turns that into 101.
            parsed = (List) this.getGson()
                    .fromJson(object.get("faces").toString(), new TypeToken<List<Face>>() {
                    }.getType());
        } catch (JSONException e) {
            HiAILog.e("FaceDetector", "face detect json parse error");
            if (visionCallBack != null) {
                visionCallBack.onError(101);
            }
            return 101;
        }
        if (visionCallBack == null) {
            faces.addAll(parsed);
        }
        else {
            visionCallBack.onResult(parsed);
        }
        return 0;
    }

    /**
     * Builds the detection request: the configuration's parameter Bundle, plus the bitmap from
     * getTargetBitmap under bitmap_input and the face configuration as JSON under
     * face_configuration.
     */
    private Bundle getFaceDetectRunBundle(VisionImage image, IHiAIVisionCallback callback) {
        Bundle mBundle = this.mVisionConfiguration.getParam();
        // The logged size is that of the bitmap actually sent; results are scaled back to the
        // input size afterwards in resizeResultNew.
        Bitmap mSrcBitmap = getTargetBitmap(image);
        HiAILog.d("FaceDetector", "target bitmap is" + mSrcBitmap.getWidth() + " * " + mSrcBitmap.getHeight());
        mBundle.putParcelable("bitmap_input", mSrcBitmap);
        mBundle.putString("face_configuration", getGson().toJson(this.mFaceConfiguration));
        return mBundle;
    }

    /**
     * Callback for the rating pass. Sync callers wait on lock/condition, so every outcome except
     * an async success or an async onError has to signal; otherwise the wait only ends at the 5000
     * ms timeout. An empty or missing rating list counts as 101; async callers get onError.
     */
    private IHiAIVisionCallback getFaceRatingVisionCallback(List<Face> asyncResult, VisionCallback<List<Face>> visionCallBack, Lock lock, Condition condition, int[] resultCodeArr) {
        boolean isAsync = visionCallBack != null;
        return new IHiAIVisionCallback.Stub() {
            public void onInfo(Bundle bundle) throws RemoteException {
                HiAILog.d("FaceDetector", "Facedetector facerating onError");
            }

            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.i("FaceDetector", "Facedetector facerating onResult");
                // The rating list arrives as JSON under faceRating_info and is parsed with the
                // same Gson setup used for detection results.
                if (bundle != null && bundle.getString("faceRating_info") != null) {
                    List rst = (List) FaceDetector.this.getGson().fromJson(bundle.getString("faceRating_info"),
                            new TypeToken<List<Face>>() {
                            }.getType());
                    if (rst.size() == 0) {
                        resultCodeArr[0] = 101;
                        if (isAsync) {
                            visionCallBack.onError(101);
                        }
                        else {
                            FaceDetector.this.signal(lock, condition);
                        }
                    }
                    else {
                        resultCodeArr[0] = 0;
                        // asyncResult is the list runFaceRating created for this call, so after
                        // this it holds only this pass's rated faces.
                        asyncResult.addAll(rst);
                        if (isAsync) {
                            visionCallBack.onResult(asyncResult);
                        }
                        else {
                            FaceDetector.this.signal(lock, condition);
                        }
                    }
                }
                else {
                    HiAILog.e("FaceDetector", "Facedetector facerating result is null");
                    resultCodeArr[0] = 101;
                    if (isAsync) {
                        visionCallBack.onError(101);
                    }
                    else {
                        FaceDetector.this.signal(lock, condition);
                    }
                }
            }

            public void onError(int error) throws RemoteException {
                HiAILog.e("FaceDetector", "Facedetector facerating onError");
                resultCodeArr[0] = error;
                if (isAsync) {
                    visionCallBack.onError(error);
                }
                else {
                    FaceDetector.this.signal(lock, condition);
                }
            }
        };
    }

    /**
     * Wraps the caller's lock and condition with a 5000 ms limit and hands the request to
     * getResult in the configured process mode; runFaceRating is its only caller.
     */
    private int getResultWait(Lock lock, Condition condition, boolean isAsync, Bundle bundle, IHiAIVisionCallback callback) {
        VisionParam mVisionParam = new VisionParam(lock, condition, 5000, TimeUnit.MILLISECONDS);
        int resultWait = getResult(isAsync, bundle, this.mVisionConfiguration.getProcessMode(), callback, mVisionParam);
        return resultWait;
    }

    /**
     * Builds the rating request: the input bitmap, the process mode, the detected faces as JSON
     * under face_info and three floats under face_params. If the image fails checkVisionImage, the
     * configuration Bundle is returned without any of these entries.
     */
    private Bundle getRunFaceRatingBundle(VisionImage image, List<Face> faces, IHiAIVisionCallback callback) {
        Bundle mBundle = this.mVisionConfiguration.getParam();
        if (checkVisionImage(image, false) != 210) {
            HiAILog.e("FaceDetector", "input image is null");
            return mBundle;
        }
        mBundle.putParcelable("bitmap_input", image.getBitmap());
        // face_params is ordered faceRatio, faceTopRatio, aspectRatio, which is not the order the
        // getters are read in below; keep this index order when changing the fields.
        float[] params = new float[3];
        float faceTopRatio = this.mVisionConfiguration.getFaceTopRatio();
        float faceRatio = this.mVisionConfiguration.getFaceRatio();
        float aspectRatio = this.mVisionConfiguration.getAspectRatio();
        params[0] = faceRatio;
        params[1] = faceTopRatio;
        params[2] = aspectRatio;
        mBundle.putInt("process_mode", this.mVisionConfiguration.getProcessMode());
        mBundle.putString("face_info", getGson().toJson(faces));
        mBundle.putFloatArray("face_params", params);
        return mBundle;
    }

    /**
     * Callback for the detection pass. Results are rescaled to the original image size before
     * anyone sees them. In async mode with rating on, the rating pass is started from here and its
     * callback delivers the outcome.
     */
    private IHiAIVisionCallback getVisionCallback(VisionImage image, List<Face> asyncResult, VisionCallback<List<Face>> visionCallBack, VisionParam visionParam, int[] resultCodeArr) {
        boolean isAsync = visionCallBack != null;
        return new IHiAIVisionCallback.Stub() {
            public void onInfo(Bundle bundle) throws RemoteException {
                HiAILog.d("FaceDetector", "FaceDetector new onError");
            }

            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.i("FaceDetector", "FaceDetector new onResult");
                List rstArray = (List) FaceDetector.this.getGson().fromJson(bundle.getString("faces"),
                        new TypeToken<List<Face>>() {
                        }.getType());
                // A null list is reported as an engine failure.
                if (rstArray == null) {
                    HiAILog.e("FaceDetector", "FaceDetector new no data return");
                    resultCodeArr[0] = 101;
                    if (isAsync) {
                        visionCallBack.onError(101);
                    }
                    else {
                        FaceDetector.this.signal(visionParam.getLock(), visionParam.getCondition());
                    }
                    return;
                }

                // asyncResult is the empty list runEngine made for this call, so after addAll it
                // holds exactly this request's faces, and resizeResultNew scales them in place.
                asyncResult.addAll(rstArray);
                FaceDetector.this.resizeResultNew(asyncResult);
                resultCodeArr[0] = 0;
                // Sync callers pick up the result after waking; in that mode rating, if enabled,
                // is run later by runEngine on the calling thread, not here.
                if (!isAsync) {
                    FaceDetector.this.signal(visionParam.getLock(), visionParam.getCondition());
                }
                else if (!FaceDetector.this.mVisionConfiguration.getIsNeedRating()) {
                    visionCallBack.onResult(asyncResult);
                }
                else {
                    // image here is the bitmap copy runEngine made because rating is on.
                    FaceDetector.this.runAsyncRating(image, asyncResult, visionCallBack);
                }

            }

            public void onError(int error) throws RemoteException {
                HiAILog.e("FaceDetector", "FaceDetector new onError");
                resultCodeArr[0] = error;
                if (isAsync) {
                    visionCallBack.onError(error);
                }
                else {
                    FaceDetector.this.signal(visionParam.getLock(), visionParam.getCondition());
                }

            }
        };
    }

    /**
     * Second stage of an async detect with rating. With no faces, the empty list is delivered at
     * once. Otherwise the detection engine is released and detectFaceRating runs with the caller's
     * callback, so the rating pass reports the final outcome.
     */
    private void runAsyncRating(VisionImage image, List<Face> detected, VisionCallback<List<Face>> visionCallBack) {
        if (detected.size() == 0) {
            visionCallBack.onResult(detected);
            return;
        }
        // The release comes before detectFaceRating, which switches pluginId and typeFaceDetect
        // and then calls prepare again for the rating values.
        int releaseResult = release();
        if (releaseResult != 0) {
            visionCallBack.onError(releaseResult);
            return;
        }
        detectFaceRating(image, detected, new ArrayList<Face>(0), visionCallBack);
    }

    /**
     * Synchronous rating step after detection. It releases the detection engine, then rates
     * asyncResult through detectFaceRating into a temporary list that is copied into faces. With
     * no detected faces it adds nothing and returns 0, so the caller sees an empty success.
     */
    private int needRating(VisionImage image, List<Face> faces, List<Face> asyncResult, VisionCallback<List<Face>> visionCallBack, boolean isAsync) {
        HiAILog.d("FaceDetector", "face detect need rating");
        ArrayList tempResult = new ArrayList(0);
        int releaseResult = release();
        if (releaseResult != 0) {
            return releaseResult;
        }
        else if (asyncResult != null && asyncResult.size() != 0) {
            HiAILog.d("FaceDetector", "asyncFaces is not null and empty");
            int rating;
            rating = detectFaceRating(image, asyncResult, tempResult, visionCallBack);

            // In sync mode runFaceRating fills tempResult before detectFaceRating returns, so the
            // list is complete at this point.
            if (!isAsync) {
                faces.addAll(tempResult);
            }
            return rating;
        }
        else {
            HiAILog.d("FaceDetector", "asyncFaces is empty");
            // Coming from runEngine, asyncResult is an empty list here, so this adds nothing.
            faces.addAll(asyncResult);
            return 0;
        }
    }

    /**
     * Scales detected faces back to the caller's image size using the smaller of getScaleX and
     * getScaleY. Example: scaleX 0.5 and scaleY 0.25 give scale 0.25, so each face gets
     * doScale(4.0). When both scales are exactly 1.0 nothing changes, and a null list is ignored.
     */
    private void resizeResultNew(List<Face> array) {
        HiAILog.d("FaceDetector", "in resizeResultNew");
        if (array == null) {
            return;
        }
        if (this.getScaleX() != 1.0F || this.getScaleY() != 1.0F) {
            float scale = this.getScaleX() > this.getScaleY() ? this.getScaleY() : this.getScaleX();
            Iterator face = array.iterator();

            while (face.hasNext()) {
                Face mFace = (Face) face.next();
                mFace.doScale(1.0F / scale);
            }
        }
    }

    /**
     * Plugin-route detection. Each call makes its own lock, condition, result list and one-slot
     * code array starting at -1. The callback writes its code into resultCodeArr[0] and, in sync
     * mode, signals the condition that getResult waits on. Sync mode then checks getResult's code,
     * then the callback's code, and then either rates through needRating or copies the results
     * into faces. Async mode returns 0 once getResult answers 700 and leaves delivery to the
     * callback.
     */
    private int runEngine(VisionImage image, List<Face> faces, VisionCallback<List<Face>> visionCallBack,
            boolean isAsync) {
        Lock mLock = new ReentrantLock();
        Condition condition = mLock.newCondition();
        ArrayList asyncResult = new ArrayList(0);
        int[] resultCodeArr = new int[]{-1};
        VisionParam mVisionParam = new VisionParam(mLock, condition, 5000, TimeUnit.MILLISECONDS);
        VisionImage inputImageCopy = null;
        // With rating on, a mutable ARGB_8888 copy of the input is made, so the rating pass works
        // on its own bitmap, apart from the one placed in the detection request.
        if (this.mVisionConfiguration.getIsNeedRating()) {
            inputImageCopy = VisionImage.fromBitmap(image.getBitmap().copy(Bitmap.Config.ARGB_8888, true));
        }
        IHiAIVisionCallback mIHiAIVisionCallback = getVisionCallback(inputImageCopy != null ? inputImageCopy : image, asyncResult, visionCallBack, mVisionParam, resultCodeArr);

        Bundle mBundle = this.getFaceDetectRunBundle(image, mIHiAIVisionCallback);
        // This second VisionParam uses the same lock and condition as mVisionParam, so the
        // callback's signal wakes this wait.
        VisionParam mVisionParam2 = new VisionParam(mLock, condition, 5000, TimeUnit.MILLISECONDS);
        int resultCode = getResult(isAsync, mBundle, this.mVisionConfiguration.getProcessMode(), mIHiAIVisionCallback, mVisionParam2);
        HiAILog.d("FaceDetector", "runEngine, resultCode = " +
                resultCode + ", resultCodeArr[0] = " + resultCodeArr[0]);
        int detectResult;
        if (isAsync) {
            // In async mode only 700 counts as accepted; any other code is returned as is.
            if (resultCode != 700) {
                return resultCode;
            }
        }
        else {
            if (resultCode != 0) {
                return resultCode;
            }

            // getResult can return 0 while the callback reported an error or never ran; a -1 left
            // here is returned as is and means no callback wrote a code.
            if (resultCodeArr[0] != 0) {
                return resultCodeArr[0];
            }

            if (this.mVisionConfiguration.getIsNeedRating()) {
                detectResult = this.needRating(inputImageCopy, faces, asyncResult, visionCallBack, isAsync);
                HiAILog.d("FaceDetector", "need rating code = " + detectResult);
                return detectResult;
            } else {
                HiAILog.d("FaceDetector", "runEngine, not need rating");
                faces.addAll(asyncResult);
            }
        }
        return 0;
    }

    /**
     * Sends the rating request and collects its result. The callback fills ratingResult and
     * resultCodeArr[0]. After the wait, if rating is configured, the rating engine is released and
     * pluginId and typeFaceDetect go back to the detect values, so the next prepare uses those
     * again. The result reaches the caller through asyncResult and the return value.
     */
    private int runFaceRating(VisionImage image, List<Face> faces, List<Face> asyncResult, VisionCallback<List<Face>> visionCallBack, boolean isAsync) {
        Lock mLock = new ReentrantLock();
        Condition condition = mLock.newCondition();
        List ratingResult = new ArrayList(0);
        int[] resultCodeArr = new int[]{-1};
        IHiAIVisionCallback mIHiAIVisionCallback = getFaceRatingVisionCallback(ratingResult, visionCallBack, mLock, condition, resultCodeArr);
        Bundle mBundle = getRunFaceRatingBundle(image, faces, mIHiAIVisionCallback);
        int resultWait = getResultWait(mLock, condition, isAsync, mBundle, mIHiAIVisionCallback);
        HiAILog.d("FaceDetector", "runFaceRating: resultWait = " + resultWait);
        // A nonzero code from the wait returns early, before the release and before the fields are
        // restored.
        if (resultWait != 0) {
            return resultWait;
        }

        if (this.mVisionConfiguration.getIsNeedRating()) {
            int releaseResult = this.release();
            if (releaseResult != 0) {
                return releaseResult;
            }

            this.pluginId = 658463;
            this.typeFaceDetect = 65537;
        }


        // If no callback ran, the code is still -1 and the list empty, so the unrated input faces
        // are copied out and 102 is returned. Example: two faces are sent and the callback reports
        // 0 with two rated faces, so both go into asyncResult and 0 is returned. An error callback
        // leaves the list empty and returns its code.
        if (resultCodeArr[0] != -1 || ratingResult.size() != 0) {
            asyncResult.addAll(ratingResult);
            return resultCodeArr[0];
        } else {
            asyncResult.addAll(faces);
            return 102;
        }
    }

    /**
     * Rescales the faces in a service JSON result by scaleRatio. The faces are parsed into new
     * objects and scaled first. The original object is returned untouched if parsing yields null,
     * if the resultCode is missing or nonzero, or if rebuilding the JSON fails; on success a fresh
     * object carries resultCode 0 and the scaled faces.
     */
    private JSONObject scaleResult(JSONObject objectTmp, float scaleRatio) {
        List facesList = this.convertResult(objectTmp);
        if (facesList == null) {
            HiAILog.e("FaceDetector", "faces is null, return original result");
            return objectTmp;
        } else {
            Iterator resultCode = facesList.iterator();

            while (resultCode.hasNext()) {
                Face json = (Face) resultCode.next();
                json.doScale(scaleRatio);
            }

            int resultCode1;
            try {
                resultCode1 = objectTmp.getInt("resultCode");
            } catch (JSONException e) {
                HiAILog.e("FaceDetector", "resizeResult faces result error: " + e.getMessage());
                return objectTmp;
            }

            if (resultCode1 != 0) {
                return objectTmp;
            } else {
                JSONObject result = new JSONObject();
                Gson gson = this.getGson();

                try {
                    result.put("resultCode", 0);
                    result.put("faces", new JSONArray(gson.toJson(facesList)));
                } catch (JSONException e) {
                    HiAILog.e("FaceDetector", "resizeResult faces result error: " + e.getMessage());
                    return objectTmp;
                }

                return result;
            }
        }
    }

    /**
     * Parses the faces entry of a result JSON into Face objects with Gson. A null object, a
     * missing or empty faces entry, or a JSONException all give Collections.emptyList(), which is
     * immutable, so callers must copy it before adding.
     */
    public List<Face> convertResult(JSONObject object) {
        if (object == null) {
            HiAILog.e("FaceDetector", "convertResult object is null ");
            return Collections.emptyList();
        }else if (!object.has("faces")) {
            HiAILog.e("FaceDetector", "convertResult no faces result ");
            return Collections.emptyList();
        } else {
            Gson gson = this.getGson();
            try {
                String jsonFace = object.getString("faces");
                if (!TextUtils.isEmpty(jsonFace)) {
                    return (List) gson.fromJson(jsonFace, new TypeToken<List<Face>>() {
                    }.getType());
                } else {
                    HiAILog.d("FaceDetector", "There is no face in the object(result)");
                    return Collections.emptyList();
                }
            } catch (JSONException e) {
                HiAILog.e("FaceDetector", "face detect get json string error: " + e.getMessage());
            }

            return Collections.emptyList();
        }
    }

    /**
     * Deprecated frame-based detection that returns JSON. checkFrame picks the bitmap: 211 uses
     * frame.getTargetBitmap(), 210 the frame's own bitmap, and any other value is returned as an
     * error object. After prepare(), the plugin route goes to detectNew; otherwise the service is
     * called directly with a Feature carrying 65537 and the face configuration.
     */
    @Deprecated
    public JSONObject detect(Frame frame, IVisionCallback visionCallback) {
        HiAILog.d("FaceDetector", "face detector");
        int result = this.checkFrame(frame);
        Bitmap mSrcBitmap;
        if (result == 211) {
            mSrcBitmap = frame.getTargetBitmap();
        }
        else {
            if (result != 210) {
                HiAILog.w("FaceDetector", "face detect INPUT VALID");
                return this.assemblerResultCode(result);
            }

            mSrcBitmap = frame.getBitmap();
        }

        int resultCode = this.prepare();
        if (resultCode != 0) {
            HiAILog.e("FaceDetector", "Can\'t start engine, try restart app, status " + resultCode);
            // On the service branch and on this prepare failure, recyclerBitmap is called with the
            // chosen bitmap before returning.
            this.recyclerBitmap(frame, mSrcBitmap);
            return this.assemblerResultCode(resultCode);
        }
        else if (VisionBase.sPluginServiceFlag) {
            return this.detectNew(frame);
        }
        else {
            try {
                Feature feature = new Feature();
                feature.addDetectType(65537);
                feature.setParameters(this.getGson().toJson(this.mFaceConfiguration));
                AnnotateResult annotateResult = this.service.visionDetectFaces(mSrcBitmap, feature, visionCallback);
                this.recyclerBitmap(frame, mSrcBitmap);
                if (annotateResult != null && annotateResult.getResult() != null) {
                    float scale = frame.getScale();
                    // Results are scaled back only when scale is positive and MathUtils.abs does
                    // not report it as 1.0. Example: a frame scale of 0.5 gives scaleResult a
                    // ratio of 2.0.
                    if (!MathUtils.abs(scale, 1.0F) && scale > 0.0F) {
                        return this.scaleResult(new JSONObject(annotateResult.getResult()), 1.0F / scale);
                    }
                    return new JSONObject(annotateResult.getResult());
                }
                else {
                    HiAILog.e("FaceDetector", "get null result from service");
                    return this.assemblerResultCode(101);
                }
            } catch (RemoteException e) {
                HiAILog.e("FaceDetector", "face detector error: " + e.getMessage());
            } catch (JSONException e) {
                HiAILog.e("FaceDetector", "face detector result convert json error: " + e.getMessage());
            }

            this.recyclerBitmap(frame, mSrcBitmap);
            return this.assemblerResultCode(101);
        }
    }

    /**
     * Public entry for the rating pass: faces holds the detected faces to rate and asyncResult
     * receives the rated ones. It switches pluginId and typeFaceDetect to the rating values before
     * checkFace and prepare. Passing a callback makes the call async, and each failure before the
     * request is sent is also reported through onError.
     */
    public int detectFaceRating(VisionImage image, List<Face> faces, List<Face> asyncResult, VisionCallback<List<Face>> visionCallBack) {
        int resultCode;
        HiAILog.d("FaceDetector", "face score detector in plugin apk");
        this.pluginId = 658474;
        this.typeFaceDetect = 65543;
        boolean isAsync = visionCallBack != null;
        if (image == null) {
            HiAILog.e("FaceDetector", "image is null");
            if (visionCallBack != null) {
                visionCallBack.onError(200);
            }
            return 200;
        }

        // faces is passed as checkFace's detected list and asyncResult as its output list, so in
        // sync mode asyncResult must not be null.
        resultCode = this.checkFace(faces, asyncResult, image, isAsync);
        HiAILog.d("FaceDetector", "checkFace resultCode = " + resultCode);
        if (resultCode != 210) {
            if (visionCallBack != null) {
                visionCallBack.onError(resultCode);
            }
            return resultCode;
        }

        resultCode = this.prepare();
        HiAILog.d("FaceDetector", "prepare result = " + resultCode);
        if (resultCode != 0) {
            if (visionCallBack != null) {
                visionCallBack.onError(resultCode);
            }
            return resultCode;
        }

        return this.runFaceRating(image, faces, asyncResult, visionCallBack, isAsync);
    }

    /**
     * Face type 1 reports 658474 whatever pluginId holds; otherwise this is the current pluginId,
     * which depends on which entry point ran last.
     */
    protected int getAPIID() {
        return this.mVisionConfiguration.getFaceType() == 1 ? 658474 : this.pluginId;
    }

    /**
     * If the base check with the current pluginId fails, pluginId is switched to 658464 and the
     * check runs once more. The switch stays until detect(), detectFaceRating or runFaceRating
     * sets pluginId again.
     */
    public int getAvailability() {
        int availability = super.getAvailability();
        if (availability == 0) {
            return availability;
        }
        this.pluginId = 658464;
        availability = super.getAvailability();
        HiAILog.d("FaceDetector", "getAvailability res == " + availability);
        return availability;
    }

    public FaceDetectConfiguration getConfiguration() {
        return this.mVisionConfiguration;
    }

    /**
     * Mirrors getAPIID: 65543 for face type 1, otherwise the current typeFaceDetect.
     */
    protected int getEngineType() {
        return this.mVisionConfiguration.getFaceType() == 1 ? 65543 : this.typeFaceDetect;
    }

    public int getFaceRatingVersion() {
        return this.getVersion();
    }

    /**
     * Face type 1 overwrites pluginId with 658474, and the new value stays. When rating is on with
     * face type 0, a second request for 658474 is added, so both plugin values are requested
     * together.
     */
    protected List<PluginRequest> getPluginRequest() {
        if (this.mVisionConfiguration.getFaceType() == 1) {
            this.pluginId = 658474;
        }
        PluginRequest mPluginRequest = new PluginRequest(this.pluginId);
        ArrayList requests = new ArrayList(1);
        requests.add(mPluginRequest);
        if (this.mVisionConfiguration.getIsNeedRating() && this.mVisionConfiguration.getFaceType() == 0) {
            requests.add(new PluginRequest(658474));
        }

        return requests;
    }

    /**
     * Returns 101 when no engine info is available.
     */
    public int getVersion() {
        EngineInfo engineInfo = this.getEngineInfoNew();
        if (engineInfo != null) {
            HiAILog.d("FaceDetector", "face getversion");
            return engineInfo.getVersion();
        }
        else {
            return 101;
        }
    }

    /**
     * The configuration is read during each detect, so replacing it between calls changes the
     * process mode, the rating switch and the engine values used next.
     */
    public void setConfiguration(FaceDetectConfiguration configuration) {
        this.mVisionConfiguration = configuration;
    }

    public void setFaceConfiguration(FaceConfiguration faceConfiguration) {
        this.mFaceConfiguration = faceConfiguration;
    }

    /**
     * Main entry. It resets pluginId and typeFaceDetect to the detect values, since
     * detectFaceRating, getAvailability or getPluginRequest may have changed them, then checks the
     * input and prepares through checkPrepareResult. A non-null callback makes the call async, and
     * the plugin flag chooses between runEngine and detectOld.
     */
    public int detect(VisionImage image, List<Face> faces, VisionCallback<List<Face>> visionCallBack) {
        boolean isAsync;
        int resultCode;
        HiAILog.d("FaceDetector", "face detector in plugin apk");
        this.pluginId = 658463;
        this.typeFaceDetect = 65537;
        isAsync = visionCallBack != null;

        if (image == null) {
            HiAILog.e("FaceDetector", "image is null");
            if (visionCallBack != null) {
                visionCallBack.onError(200);
            }
            return 200;
        }

        resultCode = this.checkPrepareResult(image, faces, visionCallBack, isAsync);
        HiAILog.d("FaceDetector", "prepare result code = " + resultCode);
        if (resultCode != 0) {
            if (visionCallBack != null) {
                visionCallBack.onError(resultCode);
            }
            return resultCode;
        }

        if (!VisionBase.sPluginServiceFlag) {
            return this.detectOld(image, faces, visionCallBack);
        }

        return runEngine(image, faces, visionCallBack, isAsync);
    }

}
