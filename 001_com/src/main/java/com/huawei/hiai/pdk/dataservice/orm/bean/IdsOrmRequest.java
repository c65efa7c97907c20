package com.huawei.hiai.pdk.dataservice.orm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Bean class which describe an orm request
 *
 * @param <T> The data type of orm request
 */
public class IdsOrmRequest<T extends Parcelable> implements Parcelable {
    /**
     * Request version, default 1
     */
    private int version = 1;

    /**
     * Class type : {@link IdsSelect#from(Class)} or {@link IdsSelect#getDataClass()}
     */
    private Class classType;

    /**
     * The value carried by this request
     */
    private T value;

    /**
     * The ids select configurations
     */
    private IdsSelect<T> idsSelect;

    /**
     * The extended field for extended function
     */
    private String extendedField = null;

    /**
     * The constructor of method
     */
    public IdsOrmRequest() {
    }

    /**
     * The constructor of method
     *
     * @param classType the class type
     */
    public IdsOrmRequest(Class classType) {
        // Leaves value null, so classType is the only source of the data type for this request.
        this(classType, null);
    }

    /**
     * The constructor of method
     *
     * @param value the value
     */
    public IdsOrmRequest(T value) {
        this.value = value;
        // A null value leaves classType null; it is then written as a null class and replaced on
        // read by this request's own class.
        if (value != null) {
            classType = value.getClass();
        }
    }

    /**
     * The constructor of method
     *
     * @param classType the class type
     * @param idsSelect the ids select
     */
    public IdsOrmRequest(Class classType, IdsSelect<T> idsSelect) {
        this.classType = classType;
        this.idsSelect = idsSelect;
    }

    /**
     * The constructor of method
     *
     * @param in the parcel
     */
    @SuppressWarnings("unchecked")
    protected IdsOrmRequest(Parcel in) {
        // Read version
        this.version = in.readInt();

        // Read class type
        Serializable classTypeObject = in.readSerializable();
        // Falls back to this class so the class loader lookup below never runs on null.
        if (classTypeObject instanceof Class) {
            this.classType = (Class) classTypeObject;
        } else {
            this.classType = getClass();
        }

        // Read value
        Object valueObject = in.readValue(classType.getClassLoader());
        if (valueObject != null) {
            this.value = (T) valueObject;
        }

        // Read idsSelect
        Object idsSelectObject = in.readValue(IdsSelect.class.getClassLoader());
        // Anything that is not an IdsSelect, including null, leaves idsSelect null instead of
        // failing.
        if (idsSelectObject instanceof IdsSelect) {
            this.idsSelect = (IdsSelect<T>) idsSelectObject;
        }
        // Read extendedField
        this.extendedField = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must mirror the Parcel constructor: version, class, value, select, extended
        // field.
        dest.writeInt(version);
        dest.writeSerializable(classType);
        dest.writeValue(value);
        dest.writeValue(idsSelect);
        dest.writeString(extendedField);
    }

    public static final Creator<IdsOrmRequest> CREATOR = new Creator<IdsOrmRequest>() {
        @Override
        public IdsOrmRequest createFromParcel(Parcel source) {
            return new IdsOrmRequest(source);
        }

        @Override
        public IdsOrmRequest[] newArray(int size) {
            return new IdsOrmRequest[size];
        }
    };

    /**
     * Get data class type
     *
     * @return the classType
     */
    public Class getClassType() {
        return classType;
    }

    /**
     * Set data class type
     *
     * @param classType the classType
     */
    public void setClassType(Class classType) {
        this.classType = classType;
    }

    /**
     * Get ids select configurations
     *
     * @return the select config
     */
    public IdsSelect<T> getIdsSelect() {
        return idsSelect;
    }

    /**
     * Set ids select configurations
     *
     * @param idsSelect the select config
     */
    public void setIdsSelect(IdsSelect<T> idsSelect) {
        this.idsSelect = idsSelect;
    }

    /**
     * Get value of this request
     *
     * @return the value
     */
    public T getValue() {
        return value;
    }

    /**
     * Set value of this request
     *
     * @param value the value
     */
    public void setValue(T value) {
        this.value = value;
    }

    /**
     * Get version number
     *
     * @return version the version
     */
    public int getVersion() {
        return version;
    }

    /**
     * Set version number
     *
     * @param version the version
     */
    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Gets the extended field
     *
     * @return the extended field
     */
    public String getExtendedField() {
        return extendedField;
    }

    /**
     * sets the extended field
     *
     * @param extendedField the extended field
     */
    public void setExtendedField(String extendedField) {
        this.extendedField = extendedField;
    }

    @Override
    public String toString() {
        return "IdsOrmRequest{" +
            "version=" + version +
            ", classType=" + classType +
            ", value=" + value +
            ", idsSelect=" + idsSelect +
            ", extendedField='" + extendedField + '\'' +
            '}';
    }
}
