package com.huawei.hiai.pdk.dataservice.orm.bean;

import android.os.Bundle;
import android.os.Parcelable;

import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.ArrayList;

/**
 * Bean class which describe an orm result
 */
public class IdsOrmResult {
    /**
     * A null bundle maps to the error code; a bundle without a code key reads as 0, which is
     * success.
     */
    public static final int IDS_ORM_RESULT_RESULT_CODE_SUCCESS = 0;
    public static final int IDS_ORM_RESULT_RESULT_CODE_ERROR = -1;

    private static final String IDS_ORM_RESULT_RESULT_CODE_KEY = "resultCode";
    private static final String IDS_ORM_RESULT_RESULT_INT_KEY = "resultInt";
    private static final String IDS_ORM_RESULT_RESULT_LONG_KEY = "resultLong";
    private static final String IDS_ORM_RESULT_RESULT_LIST_KEY = "resultList";

    /**
     * The tag uses the request class name, so log lines from this class appear under that name.
     */
    private static final String TAG = IdsOrmRequest.class.getSimpleName();

    /**
     * Result code, indicate whether this request is successfully response
     */
    private int resultCode;

    /**
     * Integer result for some APIs
     */
    private int resultInt;

    /**
     * Long result for some APIs
     */
    private long resultLong;

    /**
     * Array list result for some APIs
     */
    private ArrayList<? extends Parcelable> resultList;

    /**
     * The constructor of method
     *
     * @param resultCode The result code
     */
    public IdsOrmResult(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * The constructor of method
     *
     * @param resultCode The result code
     * @param resultInt The int result
     */
    public IdsOrmResult(int resultCode, int resultInt) {
        this(resultCode);
        this.resultInt = resultInt;
    }

    /**
     * The constructor of method
     *
     * @param resultCode The result code
     * @param resultLong The long result
     */
    public IdsOrmResult(int resultCode, long resultLong) {
        this(resultCode);
        this.resultLong = resultLong;
    }

    /**
     * The constructor of method
     *
     * @param resultCode The result code
     * @param resultList The list result
     */
    public IdsOrmResult(int resultCode, ArrayList<? extends Parcelable> resultList) {
        this(resultCode);
        this.resultList = resultList;
    }

    /**
     * Generate result from bundle returned from service
     *
     * @param in a bundle
     * @return IdsOrmResult
     */
    public static IdsOrmResult fromBundle(Bundle in) {
        // A missing bundle yields an error result rather than an exception.
        if (in == null) {
            return new IdsOrmResult(IDS_ORM_RESULT_RESULT_CODE_ERROR);
        }
        // Let the bundle unparcel this package's parcelable classes
        in.setClassLoader(IdsOrmResult.class.getClassLoader());
        ArrayList<? extends Parcelable> list = null;
        // A malformed list only logs and leaves the list null; the int, long and code are still
        // read.
        try {
            list = in.getParcelableArrayList(IDS_ORM_RESULT_RESULT_LIST_KEY);
        } catch (ArrayIndexOutOfBoundsException e) {
            HiAILog.e(TAG, "ArrayIndexOutOfBoundsException when generate IdsOrmResult from bundle");
        }
        // Missing keys read as 0 for the int and long results, matching their field defaults.
        return new IdsOrmResult(in.getInt(IDS_ORM_RESULT_RESULT_CODE_KEY))
                .setResultInt(in.getInt(IDS_ORM_RESULT_RESULT_INT_KEY))
                .setResultLong(in.getLong(IDS_ORM_RESULT_RESULT_LONG_KEY))
                .setResultList(list);
    }

    /**
     * Generate a bundle from in-memory result
     *
     * @return bundle of result
     */
    public Bundle buildBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(IDS_ORM_RESULT_RESULT_CODE_KEY, resultCode);
        bundle.putInt(IDS_ORM_RESULT_RESULT_INT_KEY, resultInt);
        bundle.putLong(IDS_ORM_RESULT_RESULT_LONG_KEY, resultLong);
        // Keys written here must match those read in fromBundle for the result to round-trip.
        bundle.putParcelableArrayList(IDS_ORM_RESULT_RESULT_LIST_KEY, resultList);

        return bundle;
    }

    /**
     * Get the result code
     *
     * @return the result code
     */
    public int getResultCode() {
        return resultCode;
    }

    /**
     * Get int value result
     *
     * @return Integer value result
     */
    public int getResultInt() {
        return resultInt;
    }

    /**
     * Get list result
     *
     * @return ArrayList of result
     */
    public ArrayList<? extends Parcelable> getResultList() {
        return resultList;
    }

    /**
     * Get long value result
     *
     * @return Long value result
     */
    public long getResultLong() {
        return resultLong;
    }

    /**
     * Set result code
     *
     * @param resultCode result code
     * @return IdsOrmResult
     */
    public IdsOrmResult setResultCode(int resultCode) {
        this.resultCode = resultCode;
        return this;
    }

    /**
     * Set int value result
     *
     * @param resultInt int value result
     * @return IdsOrmResult
     */
    public IdsOrmResult setResultInt(int resultInt) {
        this.resultInt = resultInt;
        return this;
    }

    /**
     * Set list result
     *
     * @param resultList list result
     * @return IdsOrmResult
     */
    public IdsOrmResult setResultList(ArrayList<? extends Parcelable> resultList) {
        this.resultList = resultList;
        return this;
    }

    /**
     * Set long value result
     *
     * @param resultLong long value result
     * @return IdsOrmResult
     */
    public IdsOrmResult setResultLong(long resultLong) {
        this.resultLong = resultLong;
        return this;
    }

    @Override
    public String toString() {
        return "OrmResult{" +
                "resultCode=" + resultCode +
                ", resultInt=" + resultInt +
                ", resultLong=" + resultLong +
                ", resultList=" + resultList +
                '}';
    }
}
