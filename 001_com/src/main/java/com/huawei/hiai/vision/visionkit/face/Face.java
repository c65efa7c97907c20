package com.huawei.hiai.vision.visionkit.face;

import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.visionkit.common.BoundingBox;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Face detection result filled by Gson through the serialized names; -1 marks an unset id,
 * probability, quality or angle.
 */
public class Face implements Cloneable {
    /**
     * Default for mScore, so an unset score reads as 0.
     */
    private static final float M_SCORE_VALUE0 = 0.0f;

    /**
     * Default for the headpose, emotion, gazing, bright and blur score and level fields, marking
     * them as not computed.
     */
    private static final float M_NO_SCORE_VALUE0 = (float) -2.0;

    private final static String TAG = "Face";

    private final static int INVALID = -1;

    @SerializedName("id")
    private int mId = INVALID;

    @SerializedName("probability")
    private float mProbability = (float) INVALID;

    @SerializedName("faceFeatures")
    private float[] mfaceFeatures;

    @SerializedName("qualityScore")
    private float mQualityScore = (float) INVALID;

    @SerializedName("faceRect")
    private BoundingBox mFaceRect = null;

    @SerializedName("landmarks")
    private List<FaceLandmark> mLandmarks = null;

    @SerializedName("yaw")
    private float mYaw = (float) INVALID;

    @SerializedName("pitch")
    private float mPitch = (float) INVALID;

    @SerializedName("roll")
    private float mRoll = (float) INVALID;

    @SerializedName("faceRectBeauty")
    private Rect mFaceRectBeauty = null;

    @SerializedName("score")
    private float mScore = M_SCORE_VALUE0;

    @SerializedName("headposeScore")
    private float headposeScore = M_NO_SCORE_VALUE0;

    @SerializedName("headposeLevel")
    private float headposeLevel = M_NO_SCORE_VALUE0;

    @SerializedName("emotionScore")
    private float emotionScore = M_NO_SCORE_VALUE0;

    @SerializedName("emotionLevel")
    private float emotionLevel = M_NO_SCORE_VALUE0;

    @SerializedName("gazingScore")
    private float gazingScore = M_NO_SCORE_VALUE0;

    @SerializedName("gazingLevel")
    private float gazingLevel = M_NO_SCORE_VALUE0;

    @SerializedName("brightScore")
    private float brightScore = M_NO_SCORE_VALUE0;

    @SerializedName("brightLevel")
    private float brightLevel = M_NO_SCORE_VALUE0;

    @SerializedName("blurScore")
    private float blurScore = M_NO_SCORE_VALUE0;

    @SerializedName("blurLevel")
    private float blurLevel = M_NO_SCORE_VALUE0;

    public Face() {
    }

    /**
     * Scale the face coordinate corresponding to the size of the original picture
     *
     * @param scale , the ratio of the original image to the image used for detection
     */
    public void doScale(float scale) {
        // Scales the box and each landmark in place; null box or list is skipped, and a null
        // element in the list would throw.
        if (mFaceRect != null) {
            mFaceRect.doScale(scale);
        }
        if (mLandmarks != null) {
            for (FaceLandmark faceLandmark : mLandmarks) {
                faceLandmark.doScale(scale);
            }
        }
    }

    public float getBlurLevel() {
        return blurLevel;
    }

    /**
     * Get the blur score
     *
     * @return face blur score
     */
    public float getBlurScore() {
        return blurScore;
    }

    public float getBrightLevel() {
        return brightLevel;
    }

    public float getBrightScore() {
        return brightScore;
    }

    public float getEmotionLevel() {
        return emotionLevel;
    }

    /**
     * Get emotion score
     *
     * @return face emotion score
     */
    public float getEmotionScore() {
        return emotionScore;
    }

    public BoundingBox getFaceRect() {
        return mFaceRect;
    }

    public Rect getFaceRectBeauty() {
        return mFaceRectBeauty;
    }

    public float getGazingLevel() {
        return gazingLevel;
    }

    public float getGazingScore() {
        return gazingScore;
    }

    public float getHeadposeLevel() {
        return headposeLevel;
    }

    public float getHeadposeScore() {
        return headposeScore;
    }

    public int getId() {
        return mId;
    }

    /**
     * Get the face of landmarks information.
     *
     * @return landmarks The list of laid mark points.
     */
    public List<FaceLandmark> getLandmarks() {
        return mLandmarks;
    }

    public float[] getMfaceFeatures() {
        return mfaceFeatures;
    }

    /**
     * Get the pitch angle of the face.
     *
     * @return For the pitch angle.
     */
    public float getPitch() {
        return mPitch;
    }

    public float getProbability() {
        return mProbability;
    }

    /**
     * Get the quality score of the face.
     *
     * @return mQualityScore the quality score of the face
     */
    public float getQualityScore() {
        return mQualityScore;
    }

    /**
     * Get face roll angle.
     *
     * @return the roll angle of the face.
     */
    public float getRoll() {
        return mRoll;
    }

    public float getScore() {
        return mScore;
    }

    /**
     * Get the yaw angle of the face.
     *
     * @return the yaw angle of the face.
     */
    public float getYaw() {
        return mYaw;
    }

    public void setBlurLevel(float blurLevel) {
        this.blurLevel = blurLevel;
    }

    public void setBlurScore(float blurScore) {
        this.blurScore = blurScore;
    }

    public void setBrightLevel(float brightLevel) {
        this.brightLevel = brightLevel;
    }

    public void setBrightScore(float brightScore) {
        this.brightScore = brightScore;
    }

    public void setEmotionLevel(float emotionLevel) {
        this.emotionLevel = emotionLevel;
    }

    public void setEmotionScore(float emotionScore) {
        this.emotionScore = emotionScore;
    }

    /**
     * Set the face rectangle.
     *
     * @param faceRect, set the face coordinates.
     */
    public void setFaceRect(BoundingBox faceRect) {
        this.mFaceRect = faceRect;
    }

    public void setFaceRectBeauty(Rect faceRectBeauty) {
        this.mFaceRectBeauty = faceRectBeauty;
    }

    public void setGazingLevel(float gazingLevel) {
        this.gazingLevel = gazingLevel;
    }

    public void setGazingScore(float gazingScore) {
        this.gazingScore = gazingScore;
    }

    public void setHeadposeLevel(float headposeLevel) {
        this.headposeLevel = headposeLevel;
    }

    public void setHeadposeScore(float headposeScore) {
        this.headposeScore = headposeScore;
    }

    /**
     * Set the face id.
     *
     * @param faceId, set the id number for the face.
     */
    public void setId(int faceId) {
        this.mId = faceId;
    }

    /**
     * Set the laid face point list.
     *
     * @param landmarks, set the list of landmarks.
     */
    public void setLandmarks(List<FaceLandmark> landmarks) {
        this.mLandmarks = landmarks;
    }

    public void setMfaceFeatures(float[] mfaceFeatures) {
        this.mfaceFeatures = mfaceFeatures;
    }

    /**
     * Set pitch angle
     *
     * @param pitch , facial pitch angle.
     */
    public void setPitch(float pitch) {
        this.mPitch = pitch;
    }

    public void setProbability(float probability) {
        this.mProbability = probability;
    }

    /**
     * Set quality score.
     *
     * @param mQualityScore, the score of the face.
     */
    public void setQualityScore(float mQualityScore) {
        this.mQualityScore = mQualityScore;
    }

    /**
     * Set face roll angle
     *
     * @param roll , the roll value of the face.
     */
    public void setRoll(float roll) {
        this.mRoll = roll;
    }

    public void setScore(float score) {
        this.mScore = score;
    }

    /**
     * Set face deflection angle
     *
     * @param yaw ,the deflection angle of the face.
     */
    public void setYaw(float yaw) {
        this.mYaw = yaw;
    }

    /**
     * Returns an Optional instead of Face, which narrows the Object.clone return type and so still
     * overrides it.
     */
    @NonNull
    @Override
    public Optional<Face> clone() {
        try {
            // The shallow copy shares mfaceFeatures and mFaceRectBeauty with this face; only the
            // box and landmarks are copied again below.
            Face face = (Face) super.clone();
            BoundingBox faceRect = null;
            if (Optional.ofNullable(mFaceRect).isPresent()) {
                BoundingBox rect = Optional.ofNullable(this.mFaceRect).get();
                // If the box clone fails, the copy gets a null box instead of sharing the
                // original.
                faceRect = rect.clone().orElse(null);
            }
            face.mFaceRect = faceRect;

            List<FaceLandmark> landmarkList = null;
            if (Optional.ofNullable(mLandmarks).isPresent()) {
                // Builds a new list, so edits to it do not touch the source list; a landmark whose
                // clone fails becomes a null entry, which keeps indices aligned.
                landmarkList = this.mLandmarks.stream().map(faceLandmark -> {
                    Optional<FaceLandmark> eachFaceLandmark = faceLandmark.clone();
                    return eachFaceLandmark.isPresent() ? eachFaceLandmark.get() : null;
                }).collect(Collectors.toList());
            }
            face.mLandmarks = landmarkList;
            return Optional.ofNullable(face);
        } catch (CloneNotSupportedException e) {
            HiAILog.e(TAG, "Face clone error");
            return Optional.empty();
        }
    }
}
