package com.huawei.hiai.pdk.dataservice.orm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hiai.pdk.dataservice.orm.bean.operator.NoElementOperator;
import com.huawei.hiai.pdk.dataservice.orm.bean.operator.SortOrderOperator;
import com.huawei.hiai.pdk.dataservice.orm.bean.operator.TwoElementOperator;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Bean class which provides configuration of database select for IdsOrm, can provide several configurations including:
 * 1. Conditions of where statements
 * 2. Group by on condition
 * 3. Order by on condition
 * 4. Offset and limitation of data size
 *
 * @param <BeanClass> The data type of this IdsSelect
 */
public final class IdsSelect<BeanClass> implements Parcelable {
    private static final String TAG = IdsSelect.class.getSimpleName();

    /**
     * The data class
     */
    private final Class<BeanClass> mBeanClass;

    /**
     * List of filters
     */
    private final List<IdsOrmFilter> mIdsOrmFilterList;

    /**
     * List of sort-order filters
     */
    private final List<IdsOrmFilter> mSortingOrderFilterList;

    /**
     * List of group-by filters
     */
    private final List<IdsOrmFilter> mGroupByFilterList;

    /**
     * Offset of this select request
     */
    private int mOffset;

    /**
     * Limit of this select request
     */
    private int mLimit;

    /**
     * Init method
     *
     * @param clazz The data class
     */
    private IdsSelect(Class<BeanClass> clazz) {
        mBeanClass = clazz;
        mIdsOrmFilterList = new ArrayList<>();
        mSortingOrderFilterList = new ArrayList<>();
        mGroupByFilterList = new ArrayList<>();
        // Default limit is 300 rows and offset 0 until limit, noLimit or offset change them.
        mLimit = 300;
        mOffset = 0;
    }

    @SuppressWarnings("unchecked")
    private IdsSelect(Parcel in) {
        Serializable serializableObj = in.readSerializable();
        if (serializableObj instanceof Class) {
            mBeanClass = (Class<BeanClass>) serializableObj;
        } else {
            // Unlike the request and filter classes, a missing class is left null here, so
            // getBeanClass can return null after unparceling.
            mBeanClass = null;
        }
        mIdsOrmFilterList = new ArrayList<>();
        // 使用readList,用泛型需要传递ClassLoader
        in.readList(mIdsOrmFilterList, IdsOrmFilter.class.getClassLoader());
        mSortingOrderFilterList = new ArrayList<>();
        in.readList(mSortingOrderFilterList, IdsOrmFilter.class.getClassLoader());
        mGroupByFilterList = new ArrayList<>();
        in.readList(mGroupByFilterList, IdsOrmFilter.class.getClassLoader());
        // Limit is read before offset, matching writeToParcel; swapping either side swaps the two
        // values.
        mLimit = in.readInt();
        mOffset = in.readInt();
    }

    /**
     * Common constructor of IdsSelect
     *
     * @param clazz Target class of this select operation, the bean class
     */
    public static <T> IdsSelect<T> from(Class<T> clazz) {
        return new IdsSelect<>(clazz);
    }

    /**
     * Constructor of and operator
     *
     * @return this
     */
    public IdsSelect<BeanClass> and() {
        // AND and OR go into the same list as the conditions, so their position between conditions
        // carries the grouping; calls must be made in query order.
        IdsOrmFilter<?> filter = new IdsOrmFilter<>(NoElementOperator.AND);
        mIdsOrmFilterList.add(filter);
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Get Bean Class
     *
     * @return the mBeanClass
     */
    public Class<BeanClass> getBeanClass() {
        return mBeanClass;
    }

    /**
     * Get data class of this select
     *
     * @return the data class
     */
    public Class<BeanClass> getDataClass() {
        return mBeanClass;
    }

    /**
     * Get group-by filter list
     *
     * @return the mGroupByFilterList< bean class>
     */
    public List<IdsOrmFilter> getGroupByFilterList() {
        return mGroupByFilterList;
    }

    /**
     * Get filter list
     *
     * @return the mIdsOrmFilterList
     */
    public List<IdsOrmFilter> getIdsOrmFilterList() {
        return mIdsOrmFilterList;
    }

    /**
     * Get limit
     *
     * @return the mLimit
     */
    public int getLimit() {
        return mLimit;
    }

    /**
     * Get offset
     *
     * @return the mOffset
     */
    public int getOffset() {
        return mOffset;
    }

    /**
     * Get sort-order filter list
     *
     * @return the mSortingOrderFilterList<bean class>
     */
    public List<IdsOrmFilter> getSortingOrderFilterList() {
        return mSortingOrderFilterList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor: class, filters, sort filters,
        // group-by filters, limit, offset.
        dest.writeSerializable(mBeanClass);
        dest.writeList(mIdsOrmFilterList);
        dest.writeList(mSortingOrderFilterList);
        dest.writeList(mGroupByFilterList);
        dest.writeInt(mLimit);
        dest.writeInt(mOffset);
    }

    /**
     * Constructor of operator greater-or-equal
     *
     * @param column The name of column
     * @param value The right value
     * @return this
     */
    public <T> IdsSelect<BeanClass> greaterOrEqual(String column, T value) {
        IdsOrmFilter<T> filter = new IdsOrmFilter<>(column, TwoElementOperator.GREATER_OR_EQUAL, value);
        mIdsOrmFilterList.add(filter);
        return this;
    }

    /**
     * Constructor of operator greater-than
     *
     * @param column The name of column
     * @param value The right value
     * @return this
     */
    public <T> IdsSelect<BeanClass> greaterThan(String column, T value) {
        IdsOrmFilter<T> filter = new IdsOrmFilter<>(column, TwoElementOperator.GREATER_THAN, value);
        mIdsOrmFilterList.add(filter);
        return this;
    }

    /**
     * Constructor method, indicate limit of output. Recommended to be lower than 300.
     *
     * @param size limit size
     */
    public IdsSelect<BeanClass> limit(int size) {
        // Sizes below 1 are ignored with an error log and the previous limit stays; sizes above
        // 300 are accepted with only a warning.
        if (size < 1) {
            HiAILog.e(TAG, "limit can not less than :" + 1);
            return this;
        } else if (size > 300) {
            HiAILog.w(TAG, "It is recommended that the limit should not be higher than " + 300);
        }
        mLimit = size;
        return this;
    }

    /**
     * Constructor method, indicate there is no limit of output.
     *
     * @return IdsSelect
     */
    public IdsSelect<BeanClass> noLimit() {
        // Integer.MAX_VALUE stands for no limit; it passes through the parcel like any other
        // limit.
        mLimit = Integer.MAX_VALUE;
        return this;
    }

    /**
     * Constructor method, indicate offset of output.
     *
     * @param offset offset
     * @return IdsSelect
     */
    public IdsSelect<BeanClass> offset(int offset) {
        // A negative offset is ignored and the previous offset kept.
        if (offset < 0) {
            HiAILog.e(TAG, "offset can not less than 0");
            return this;
        }
        mOffset = offset;
        return this;
    }

    /**
     * Constructor of or operator
     *
     * @return this
     */
    public IdsSelect<BeanClass> or() {
        IdsOrmFilter<?> filter = new IdsOrmFilter<>(NoElementOperator.OR);
        mIdsOrmFilterList.add(filter);
        return this;
    }

    /**
     * Constructor of operator smaller-or-equal
     *
     * @param column The name of column
     * @param value The right value
     * @return this
     */
    public <T> IdsSelect<BeanClass> smallerOrEqual(String column, T value) {
        IdsOrmFilter<T> filter = new IdsOrmFilter<>(column, TwoElementOperator.SMALLER_OR_EQUAL, value);
        mIdsOrmFilterList.add(filter);
        return this;
    }

    /**
     * Constructor of operator smaller-than
     *
     * @param column The name of column
     * @param value The right value
     * @return this
     */
    public <T> IdsSelect<BeanClass> smallerThan(String column, T value) {
        IdsOrmFilter<T> filter = new IdsOrmFilter<>(column, TwoElementOperator.SMALLER_THAN, value);
        mIdsOrmFilterList.add(filter);
        return this;
    }

    /**
     * Constructor of asc order operator
     *
     * @param column The name of column
     * @return this
     */
    public IdsSelect<BeanClass> sortAsc(String column) {
        // Sort filters go to their own list in call order, so the first sortAsc or sortDesc call
        // is the primary sort key.
        IdsOrmFilter<?> filter = new IdsOrmFilter<>(column, SortOrderOperator.ASC);
        mSortingOrderFilterList.add(filter);
        return this;
    }

    /**
     * Constructor of desc order operator
     *
     * @param column The name of column
     * @return this
     */
    public IdsSelect<BeanClass> sortDesc(String column) {
        IdsOrmFilter<?> filter = new IdsOrmFilter<>(column, SortOrderOperator.DESC);
        mSortingOrderFilterList.add(filter);
        return this;
    }

    @Override
    public String toString() {
        return "IdsSelect{" +
            "mDataClass=" + mBeanClass +
            ", mIdsOrmFilterList=" + mIdsOrmFilterList +
            ", mSortingOrderFilterList=" + mSortingOrderFilterList +
            ", mGroupByFilterList=" + mGroupByFilterList +
            ", mOffset=" + mOffset +
            ", mLimit=" + mLimit +
            '}';
    }

    /**
     * Constructor of equal operator
     *
     * @param column The name of column
     * @param value The right value
     * @return this
     */
    public <T> IdsSelect<BeanClass> whereEquals(String column, T value) {
        IdsOrmFilter<T> filter = new IdsOrmFilter<>(column, TwoElementOperator.EQUAL, value);
        mIdsOrmFilterList.add(filter);
        return this;
    }

    /**
     * Constructor of not-equal operator
     *
     * @param column The name of column
     * @param value The right value
     * @return this
     */
    public <T> IdsSelect<BeanClass> whereNotEquals(String column, T value) {
        IdsOrmFilter<T> filter = new IdsOrmFilter<>(column, TwoElementOperator.NOT_EQUAL, value);
        mIdsOrmFilterList.add(filter);
        return this;
    }

    public static final Creator<IdsSelect> CREATOR = new Creator<IdsSelect>() {
        @Override
        public IdsSelect createFromParcel(Parcel source) {
            return new IdsSelect(source);
        }

        @Override
        public IdsSelect[] newArray(int size) {
            return new IdsSelect[size];
        }
    };
}
