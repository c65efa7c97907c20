/*
 * Holds per-face attributes (sex, age, emotion and a nested dress record of glass, beard and hat)
 * that Gson fills from JSON through the SerializedName keys. Any field whose key is absent keeps
 * its initial value: empty sex, age 0, emotion, glass and beard -1, hat 0. getDressInfo hands out
 * a copy of the dress record, so a caller changing it does not alter the stored one.
 */
package com.huawei.hiai.vision.visionkit.face;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiai.pdk.utils.HiAILog;

public class FaceAttributesInfo {
    private final static String TAG = "FaceAttributesInfo";

    @SerializedName("sex")
    private String mSex = "";

    @SerializedName("age")
    private float mAge = 0;

    @SerializedName("emotion")
    private int mEmotion = -1;

    @SerializedName("dress")
    private DressInfo mDressInfo = new DressInfo();

    /**
     * Get the age.
     *
     * @return The age.
     */
    public float getAge() {
        return mAge;
    }

    /**
     * Obtain the DressInfo.
     *
     * @return DressInfo.
     */
    public DressInfo getDressInfo() {
        // Returns a field-wise copy rather than the stored instance; if setDressInfo stored null,
        // this line throws NullPointerException.
        return mDressInfo.clone();
    }

    /**
     * Get the emotion
     *
     * @return the emotion
     */
    public int getEmotion() {
        return mEmotion;
    }

    public String getSex() {
        return mSex;
    }

    /**
     * Set the age.
     *
     * @param age The age.
     */
    public void setAge(float age) {
        this.mAge = age;
    }

    /**
     * Set the DressInfo.
     *
     * @param dressInfo The DressInfo.
     */
    public void setDressInfo(DressInfo dressInfo) {
        // Stores the given reference without copying, unlike the getter, so later changes the
        // caller makes to this object show up here; null is accepted.
        this.mDressInfo = dressInfo;
    }

    public void setEmotion(int emotion) {
        this.mEmotion = emotion;
    }

    /**
     * Set the sex
     *
     * @param sex The sex.
     */
    public void setSex(String sex) {
        this.mSex = sex;
    }

    public static class DressInfo implements Cloneable {
        @SerializedName("glass")
        private int mGlass = -1;

        @SerializedName("beard")
        private int mBeard = -1;

        @SerializedName("hat")
        private int mHat = 0;

        public int getBeard() {
            return mBeard;
        }

        public int getGlass() {
            return mGlass;
        }

        public int getHat() {
            return mHat;
        }

        public void setBeard(int beard) {
            this.mBeard = beard;
        }

        public void setGlass(int glass) {
            this.mGlass = glass;
        }

        public void setHat(int hat) {
            this.mHat = hat;
        }

        @Override
        public DressInfo clone() {
            try {
                // The class implements Cloneable, so super.clone succeeds and copies the three int
                // fields; the catch branch only satisfies the checked exception.
                return (DressInfo) super.clone();
            } catch (CloneNotSupportedException e) {
                HiAILog.e(TAG, "DressInfo CloneNotSupportedException");
                return null;
            }
        }
    }
}
