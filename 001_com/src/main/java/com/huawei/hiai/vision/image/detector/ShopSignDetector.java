/*
 * Sends a Frame's bitmap to the vision service for shop sign detection and returns the service's
 * JSON result. The deprecated detect picks a bitmap from the frame check, prepares the engine, and
 * builds a Feature with detect type 131098 (the same value getEngineType returns) whose parameters
 * are the Gson JSON of the configuration. It then calls visionDetectImage synchronously and parses
 * the returned string. Failures come back as the JSONObject that assemblerResultCode builds from a
 * code. convertResult turns the "ShopSigns" field of such a result into a list of ShopSign.
 */
package com.huawei.hiai.vision.image.detector;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.visionkit.IHwVisionService;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.CVLog;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.image.entity.ShopSign;
import com.huawei.hiai.vision.visionkit.image.entity.ShopSignConfiguration;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * shop sign detector
 *
 */
public class ShopSignDetector extends VisionBase {
    private static final String TAG = "ShopSignDetector";

    /**
     * Null until setShopSignConfiguration is called; the constructor sets no default, and detect
     * returns code 200 while it is null.
     */
    private ShopSignConfiguration mConfiguration;

    /**
     * shop sign detector construct method
     *
     * @param context the context of app
     */
    public ShopSignDetector(Context context) {
        super(context);
    }

    /**
     * Set the configuration for shop sign detector
     *
     * @param visionConfiguration configuration for shop sign detector
     */
    public void setShopSignConfiguration(ShopSignConfiguration visionConfiguration) {
        mConfiguration = visionConfiguration;
    }

    /**
     * Detect the image
     *
     * @param frame    frame
     * @param callback callback for the detect
     * @return the result of the detection
     */
    @Deprecated
    public JSONObject detect(Frame frame, IVisionCallback callback) {
        CVLog.d(TAG, "detect");
        Bitmap bitmap = null;

        // A check result of 211 selects the frame's target bitmap and 210 selects its plain
        // bitmap; any other code is returned at once.
        int checkBitmapResult = checkFrame(frame);

        if (checkBitmapResult == 211) {
            bitmap = frame.getTargetBitmap();

        } else if (checkBitmapResult == 210) {
            bitmap = frame.getBitmap();

        } else {
            return assemblerResultCode(checkBitmapResult);
        }
        int prepareResult = prepare();
        if (prepareResult != 0) {
            CVLog.e(TAG, "Can't start engine, try restart app, status " + prepareResult);
            // recyclerBitmap runs after a prepare failure, after the service call, and in the
            // catch block, so the chosen bitmap is released on those paths.
            recyclerBitmap(frame, bitmap);
            return assemblerResultCode(prepareResult);
        }

        Gson gson = getGson();
        try {
            Feature feature = new Feature();
            feature.addDetectType(131098);

            if (mConfiguration != null) {
                feature.setParameters(gson.toJson(mConfiguration));
            } else {
                CVLog.e(TAG, "mConfiguration IS NULL,please setShopSignConfiguration");
                return assemblerResultCode(200);
            }
            // Reads the shared service field once into a local, so the null check and the call use
            // the same reference.
            IHwVisionService visionService = service;
            if (visionService == null) {
                return assemblerResultCode(101);
            }
            AnnotateResult annotateResult = visionService.visionDetectImage(bitmap, feature, callback);
            recyclerBitmap(frame, bitmap);

            // Either a null AnnotateResult or a null result string gives 101.
            if (annotateResult == null || annotateResult.getResult() == null) {
                CVLog.e(TAG, "detect error: result is null");
                return assemblerResultCode(101);
            }

            // A malformed result string throws a JSONException, which the catch below turns into
            // 101.
            return new JSONObject(annotateResult.getResult());

        } catch (RemoteException | JSONException e) {
            CVLog.e(TAG, "convert json error: " + e.getMessage());
            recyclerBitmap(frame, bitmap);
            return assemblerResultCode(101);
        }
    }

    /**
     * resolve the ShopSignData(result) json
     *
     * @param jsonObject ShopSignData(result)
     * @return ShopSignData(result)
     */
    public List<ShopSign> convertResult(JSONObject jsonObject) {
        // Never returns null: null input, no "ShopSigns" key, an empty value or a JSONException
        // all give an empty list.
        if (jsonObject == null) {
            CVLog.e(TAG, "convertResult object is null ");
            return Collections.emptyList();
        }

        if (!jsonObject.has("ShopSigns")) {
            CVLog.e(TAG, "convertResult no shopSign result ");
            return Collections.emptyList();
        }

        Gson shopSignGson = getGson();

        String text;
        try {
            text = jsonObject.getString("ShopSigns");
            if (!TextUtils.isEmpty(text)) {
                // A TypeToken subclass carries the generic List<ShopSign> type, which a plain
                // class literal cannot express, so Gson builds ShopSign elements.
                return shopSignGson.fromJson(text, new TypeToken<List<ShopSign>>() {
                }.getType());
            } else {
                CVLog.d(TAG, "There is no value in the object(result)");
                return Collections.emptyList();
            }
        } catch (JSONException e) {
            CVLog.e(TAG, "get json string error: " + e.getMessage());
            return Collections.emptyList();
        }
    }

    @Override
    public int getEngineType() {
        return 131098;
    }
}
