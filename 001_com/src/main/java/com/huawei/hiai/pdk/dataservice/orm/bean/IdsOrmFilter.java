package com.huawei.hiai.pdk.dataservice.orm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hiai.pdk.dataservice.orm.bean.operator.IdsOperator;
import com.huawei.hiai.pdk.dataservice.orm.bean.operator.IdsOperatorType;

import java.io.Serializable;

/**
 * Bean class which describes a filter in select request
 *
 * @param <T> The value type of this filter
 */
public class IdsOrmFilter<T> implements Parcelable {
    private static final String TAG = IdsOrmFilter.class.getSimpleName();

    /**
     * Describe the type of operator chosen
     */
    private IdsOperatorType idsOperatorType;

    /**
     * The name of column of database table, one of the two elements of IdsOperator
     */
    private String column;

    /**
     * Operator of the selection of column, one of the two elements of IdsOperator
     */
    private IdsOperator operator;

    /**
     * Target value type
     */
    private Class valueType;

    /**
     * Target value, one of the two elements of IdsOperator
     */
    private T value;

    /**
     * Constructor
     *
     * @param column column
     * @param operator operator
     * @param value value
     */
    public IdsOrmFilter(String column, IdsOperator operator, T value) {
        // The three-argument constructor always marks a two-element filter; the other constructors
        // delegate here and then overwrite the type.
        this.idsOperatorType = IdsOperatorType.TWO_ELEMENT_OPERATOR;
        this.column = column;
        this.operator = operator;
        this.value = value;
        // With a null value valueType stays null, and writeToParcel then writes a null class.
        if (value != null) {
            this.valueType = value.getClass();
        }
    }

    /**
     * Constructor with one element: operator, which is no-element type
     *
     * @param operator operator
     */
    public IdsOrmFilter(IdsOperator operator) {
        // Delegates first, then replaces the operator type, so the type set by the delegate never
        // survives.
        this(null, operator, null);
        this.idsOperatorType = IdsOperatorType.NO_ELEMENT_OPERATOR;
    }

    /**
     * Constructor with two element: column, operator, which is sort-order type
     *
     * @param column column
     * @param operator operator
     */
    public IdsOrmFilter(String column, IdsOperator operator) {
        this(column, operator, null);
        this.idsOperatorType = IdsOperatorType.SORT_ORDER_OPERATOR;
    }

    /**
     * IdsOrmFilter
     */
    private IdsOrmFilter() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the order read in the Parcel constructor exactly; reordering
        // either side corrupts every later field.
        dest.writeParcelable(this.idsOperatorType, flags);
        dest.writeString(this.column);
        dest.writeParcelable(this.operator, flags);
        dest.writeSerializable(this.valueType);
        dest.writeValue(this.value);
    }

    /**
     * Constructor
     *
     * @param in parcel
     */
    @SuppressWarnings("unchecked")
    protected IdsOrmFilter(Parcel in) {
        this.idsOperatorType = in.readParcelable(IdsOperatorType.class.getClassLoader());
        this.column = in.readString();
        this.operator = in.readParcelable(IdsOperator.class.getClassLoader());

        Serializable valueTypeObject = in.readSerializable();
        // When no class was written (null value), this filter's own class is used so the class
        // loader below is never taken from null.
        if (valueTypeObject instanceof Class) {
            this.valueType = (Class) valueTypeObject;
        } else {
            this.valueType = getClass();
        }

        // The value is read with the class loader of its recorded type so custom Parcelable values
        // can be rebuilt.
        Object valueObject = in.readValue(valueType.getClassLoader());
        if (valueObject != null) {
            // Unchecked cast: a mismatched type only fails later, where the value is used as T.
            this.value = (T) valueObject;
        }
    }

    public static final Creator<IdsOrmFilter> CREATOR = new Creator<IdsOrmFilter>() {
        @Override
        public IdsOrmFilter createFromParcel(Parcel source) {
            return new IdsOrmFilter(source);
        }

        @Override
        public IdsOrmFilter[] newArray(int size) {
            return new IdsOrmFilter[size];
        }
    };

    /**
     * Get the name of column
     *
     * @return column name
     */
    public String getColumn() {
        return column;
    }

    /**
     * Get the operator of selection
     *
     * @return operator
     */
    public IdsOperator getIdsOperator() {
        return operator;
    }

    /**
     * Get the operator type
     *
     * @return operator type
     */
    public IdsOperatorType getIdsOperatorType() {
        return idsOperatorType;
    }

    /**
     * Get the value of selection
     *
     * @return value
     */
    public T getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "IdsOrmFilter{" +
            "idsOperatorType=" + idsOperatorType +
            ", column='" + column + '\'' +
            ", operator=" + operator +
            ", valueType=" + valueType +
            ", value=" + value +
            '}';
    }
}
