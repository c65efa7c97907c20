/*
 * Runs face and licence-plate detection on one frame and merges each detector's JSON output into
 * one object keyed by "faces" and "plate". detect walks the requested type list and sends each
 * recognised type to detectFace or detectPlate. Each of those prepares its own sub-detector, runs
 * it and releases it. Each output then passes through getAssembleNoneSuccessResult, which keeps it
 * when its resultCode is 0 and otherwise swaps in a result code plus an empty list under the same
 * key. convertResult later turns one keyed section back into a typed object by reflection over
 * IResultConverter.API_CLZ_MAP.
 */
package com.huawei.hiai.vision.image.detector;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IResultConverter;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.face.FaceDetectorCar;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.image.detector.PlateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiDetectorCar extends VisionBase implements IResultConverter {
    /**
     * Pixel budget used by checkFrame through getPicelLimit: a 2560×2560 bitmap is exactly 6553600
     * pixels and passes, while 2561×2560 is rejected.
     */
    private static final int PICEL_LIMIT_MULTI = 6553600;
    private static final String TAG = "MultiDetectorCar";
    /**
     * Both sub-detectors are created once in the constructor and reused on every detect call; each
     * call prepares them again and releases them after a successful prepare.
     */
    private FaceDetectorCar mFaceDetectorCar;
    private PlateDetector mPlateDetector;

    public MultiDetectorCar(Context context) {
        super(context);
        this.mFaceDetectorCar = new FaceDetectorCar(context);
        this.mPlateDetector = new PlateDetector(context);
    }

    /**
     * Builds the failure payload {"resultCode": result, key: empty}. The empty faces list is
     * stored as a JSON array, while the empty plate result is stored as a JSON string of a
     * serialised PlateResult. On JSONException it returns "", which detect then leaves out of the
     * merged object.
     */
    private String assembleNoneSuccessResult(int result, String hasKey) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("resultCode", result);
            // 0 for "faces", 1 for "plate", otherwise no empty result is added
            char c = '\uffff';
            int hashCode = hasKey.hashCode();
            if (hashCode != 97187254) {
                if (hashCode == 106748694 && hasKey.equals("plate")) {
                    c = 1;
                }
            } else if (hasKey.equals("faces")) {
                c = 0;
            }
            if (c == 0) {
                HiAILog.d(TAG, "case ApiJSONKey.FaceKey.FACES");
                List<Object> faceDetectResultCars = new ArrayList<>();
                // Serialising an empty list with Gson and parsing it back yields an empty
                // JSONArray under "faces".
                jsonObject.put("faces", new JSONArray(GsonUtil.getGson().toJson(faceDetectResultCars)));
            } else if (c == 1) {
                HiAILog.d(TAG, "case ApiJSONKey.ImageKey.IMAGE_PLATE");
                PlateResult plateResult = new PlateResult();
                plateResult.setPlates(new ArrayList<>());
                // Unlike faces, the plate value is a string holding JSON rather than a nested
                // object, matching how convertResult reads sections with getString.
                jsonObject.put("plate", GsonUtil.getGson().toJson(plateResult));
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            HiAILog.e(TAG, "convert json error: " + e.getMessage());
            return "";
        }
    }

    /**
     * If prepare returns non-zero, that code goes straight into the failure payload and detect is
     * never called.
     */
    private String detectFace(Frame mFrame, IVisionCallback mCallback, String hasKey) {
        int result = this.mFaceDetectorCar.prepare();
        if (result == 0) {
            JSONObject object = this.mFaceDetectorCar.detect(mFrame, mCallback);
            // Release comes before the result code is inspected, so the detector is freed whether
            // detection succeeded or failed.
            this.mFaceDetectorCar.release();
            return getAssembleNoneSuccessResult(object, hasKey);
        }
        return assembleNoneSuccessResult(result, hasKey);
    }

    /**
     * mCallback must be a VisionCallback at run time, or the cast throws ClassCastException. The
     * PlateResult filled by detect is serialised, and the detector's return code is added as
     * "resultCode".
     */
    private String detectPlate(Frame mFrame, IVisionCallback mCallback, String hasKey) {
        int result = this.mPlateDetector.prepare();
        if (result != 0) {
            return assembleNoneSuccessResult(result, hasKey);
        }
        PlateResult platleResult = new PlateResult();
        VisionImage image = VisionImage.fromBitmap(mFrame.getBitmap());
        int resultCode = this.mPlateDetector.detect(image, platleResult, (VisionCallback) mCallback);
        try {
            JSONObject json = new JSONObject(getGson().toJson(platleResult));
            json.put("resultCode", resultCode);
            this.mPlateDetector.release();
            return getAssembleNoneSuccessResult(json, hasKey);
        } catch (JSONException e) {
            HiAILog.e(TAG, "JSONException error: " + e.getMessage());
            // A null value is skipped by detect, because TextUtils.isEmpty treats null as empty.
            return null;
        }
    }

    /**
     * Passes object through unchanged when resultCode is 0. A missing or non-integer resultCode is
     * reported as -1 through the failure payload.
     */
    private String getAssembleNoneSuccessResult(JSONObject object, String hasKey) {
        try {
            int resultCode = object.getInt("resultCode");
            if (resultCode != 0) {
                return assembleNoneSuccessResult(resultCode, hasKey);
            }
        } catch (JSONException e) {
            HiAILog.e(TAG, "get json string error" + e.getMessage());
            return assembleNoneSuccessResult(-1, hasKey);
        }
        return object.toString();
    }

    @Override
    protected int checkFrame(Frame mFrame) {
        // Any base result other than 210 is collapsed to 200, so callers see only 210 or 200 from
        // this override.
        int result = super.checkFrame(mFrame);
        if (result != 210) {
            return 200;
        }
        Bitmap bitmap = mFrame.getBitmap();
        if (bitmap.getHeight() * bitmap.getWidth() > getPicelLimit()) {
            HiAILog.e(TAG, "Image is too large than " + getPicelLimit());
            return 200;
        }
        return 210;
    }

    @Override
    public <T> T convertResult(JSONObject object, String hasKey) {
        try {
            String jsonStr = object.getString(hasKey);
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject jsonResult = new JSONObject(jsonStr);
                Map map = IResultConverter.API_CLZ_MAP;
                Object clz = ((Class) map.get(hasKey)).getDeclaredConstructor(Context.class).newInstance(getContext());
                return (T) ((Class) map.get(hasKey)).getDeclaredMethod("convertResult", JSONObject.class).invoke(clz, jsonResult);
            }
            HiAILog.w(TAG, hasKey + " result is null");
            return null;
        } catch (JSONException | InstantiationException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            HiAILog.e(TAG, "get json string error: " + e.getMessage());
            return null;
        }
    }

    /**
     * Example: types [65544, 131106] produce {"faces":<face json>,"plate":<plate json>}.
     * Unrecognised types add nothing, and an empty list gives "{}".
     */
    public String detect(Feature feature, Frame mFrame, IVisionCallback mCallback) {
        String hasKey = null;
        List<Integer> sequence = feature.getDetectTypes();
        // The object is built by hand. Any trailing comma is dropped and the closing brace is
        // written after the loop, so an empty type list yields "{}".
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        for (int i = 0; i < sequence.size(); i++) {
            String value = null;
            int currentType = sequence.get(i).intValue();
            if (currentType != 65544) {
                if (currentType == 131106) {
                    String hasKey2 = "plate";
                    value = detectPlate(mFrame, mCallback, hasKey2);
                    hasKey = hasKey2;
                }
            } else {
                String hasKey3 = "faces";
                value = detectFace(mFrame, mCallback, hasKey3);
                hasKey = hasKey3;
            }
            String formatJson = "\"%s\":%s,";
            if (i == sequence.size() - 1) {
                formatJson = "\"%s\":%s";
            }
            // hasKey carries over from earlier iterations. So the empty-value test is what keeps
            // an unrecognised type, whose value stays null, from being written under the previous
            // key.
            if (!(hasKey == null || TextUtils.isEmpty(value))) {
                sb.append(String.format(Locale.ROOT, formatJson, new Object[]{hasKey, value}));
            }
        }
        if (sb.charAt(sb.length() - 1) == ',') {
            sb.setLength(sb.length() - 1);
        }
        sb.append("}");
        return sb.toString();
    }

    @Override
    public int getAvailability() {
        return 0;
    }

    @Override
    public int getEngineType() {
        return 131107;
    }

    @Override
    protected int getPicelLimit() {
        return PICEL_LIMIT_MULTI;
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        // No plugin requests are made for this combined engine; an empty list is returned.
        return new ArrayList(1);
    }

    @Override
    public int prepare() {
        // With the plugin service active, the base prepare is skipped; the sub-detectors are
        // prepared separately inside detectFace and detectPlate.
        if (VisionBase.sPluginServiceFlag) {
            return 0;
        }
        return super.prepare();
    }

    @Override
    public int release() {
        if (VisionBase.sPluginServiceFlag) {
            return 0;
        }
        return super.release();
    }
}
