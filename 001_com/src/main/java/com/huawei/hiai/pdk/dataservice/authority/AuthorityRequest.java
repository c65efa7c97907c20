package com.huawei.hiai.pdk.dataservice.authority;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hiai.pdk.dataservice.BaseBuilder;
import com.huawei.hiai.pdk.dataservice.BaseOperation;
import com.huawei.hiai.pdk.dataservice.IdsCommonData;

import java.util.HashMap;
import java.util.Map;

/**
 * AuthorityRequest.
 */
public class AuthorityRequest implements Parcelable {
    private IdsCommonData mIdsCommonData;

    private Map<String, Integer> mAuthority;

    /**
     * Both arguments are kept by reference; a null common data makes the caller, package and table
     * getters return null.
     */
    public AuthorityRequest(IdsCommonData idsCommonData, Map<String, Integer> authority) {
        this.mIdsCommonData = idsCommonData;
        this.mAuthority = authority;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Get the authority.
     *
     * @return the authority.
     */
    public Map<String, Integer> getAuthority() {
        return mAuthority;
    }

    /**
     * Get the caller.
     *
     * @return the caller.
     */
    public String getCaller() {
        // Falls back to null when no common data is set, so callers must handle a null caller.
        if (mIdsCommonData != null) {
            return mIdsCommonData.getCaller();
        }
        return null;
    }

    /**
     * Get the package name.
     *
     * @return the package name.
     */
    public String getPackageName() {
        if (mIdsCommonData != null) {
            return mIdsCommonData.getPackageName();
        }
        return null;
    }

    /**
     * Get the table name.
     *
     * @return the table name.
     */
    public String getTableName() {
        if (mIdsCommonData != null) {
            return mIdsCommonData.getTableName();
        }
        return null;
    }

    /**
     * Set the authority.
     *
     * @param authority the authority.
     */
    public void setAuthority(Map<String, Integer> authority) {
        this.mAuthority = authority;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters: the parcelable common data first, then the map; the reading constructor
        // reads in that order.
        dest.writeParcelable(this.mIdsCommonData, flags);
        dest.writeMap(this.mAuthority);
    }

    protected AuthorityRequest(Parcel in) {
        this.mIdsCommonData = in.readParcelable(getClass().getClassLoader());
        // readHashMap always yields a HashMap, whatever Map type was written.
        this.mAuthority = in.readHashMap(getClass().getClassLoader());
    }

    public static final Creator<AuthorityRequest> CREATOR = new Creator<AuthorityRequest>() {
        @Override
        public AuthorityRequest createFromParcel(Parcel source) {
            return new AuthorityRequest(source);
        }

        @Override
        public AuthorityRequest[] newArray(int size) {
            return new AuthorityRequest[size];
        }
    };

    /**
     * AuthorityBaseBuilder is abstract class.
     *
     * @param <T> the implementation of AuthorityBaseBuilder.
     */
    public abstract static class AuthorityBaseBuilder<T extends AuthorityBaseBuilder<T>> extends BaseBuilder<T> {
        /**
         * Keyed by package name, so adding the same package again overwrites its earlier value.
         */
        private Map<String, Integer> mAuthority = new HashMap<>();

        /**
         * Add authority.
         *
         * @param key authority key.
         * @param value authority value.
         */
        protected void addAuthorityBase(String key, int value) {
            mAuthority.put(key, value);
        }

        /**
         * Clear authority.
         */
        protected void clearAuthorityBase() {
            mAuthority.clear();
        }

        /**
         * Get authority.
         *
         * @return the authority.
         */
        public Map<String, Integer> getAuthority() {
            // Returns the live map, so the built call sees later changes made through this
            // builder.
            return mAuthority;
        }
    }

    /**
     * Get AuthorityRequest's data.
     */
    public static class QueryBuilder extends AuthorityBaseBuilder<QueryBuilder> {
        private static final String AUTHORITY_QUERY = "ids_authority_local_queryAuthority";

        /**
         * Add PackageName.
         *
         * @param packageName target app's package name.
         * @return authority querybuilder.
         */
        public QueryBuilder addPackageName(String packageName) {
            // Query only needs package names; the value 0 is a placeholder, and a repeated name
            // collapses into one entry.
            super.addAuthorityBase(packageName, 0);
            return this;
        }

        @Override
        protected QueryBuilder self() {
            return this;
        }

        @Override
        public BaseOperation build() {
            // The method name must be set before the call object is built from this builder.
            setMethod(AUTHORITY_QUERY);
            return new BaseOperation(new AuthorityCallImpl(QueryBuilder.this));
        }

        /**
         * Clear PackageName.
         *
         * @return authority querybuilder.
         */
        public QueryBuilder clearPackageName() {
            super.clearAuthorityBase();
            return this;
        }
    }

    /**
     * Deprive AuthorityRequest's data.
     */
    public static class DepriveBuilder extends AuthorityBaseBuilder<DepriveBuilder> {
        private static final String AUTHORITY_DEPRIVE = "ids_authority_local_depriveAuthority";

        /**
         * Add PackageName.
         *
         * @param packageName target app's package name.
         * @return authority deprivebuilder.
         */
        public DepriveBuilder addPackageName(String packageName) {
            // Deprive only needs package names, so each is stored with the value 0.
            super.addAuthorityBase(packageName, 0);
            return this;
        }

        @Override
        protected DepriveBuilder self() {
            return this;
        }

        @Override
        public BaseOperation build() {
            setMethod(AUTHORITY_DEPRIVE);
            return new BaseOperation(new AuthorityCallImpl(DepriveBuilder.this));
        }

        /**
         * Clear PackageName.
         *
         * @return authority deprivebuilder.
         */
        public DepriveBuilder clearPackageName() {
            super.clearAuthorityBase();
            return this;
        }
    }

    /**
     * Grant AuthorityRequest's data.
     */
    public static class GrantBuilder extends AuthorityBaseBuilder<GrantBuilder> {
        private static final String AUTHORITY_GRANT = "ids_authority_local_grantAuthority";

        /**
         * Add authority.
         *
         * @param packageName the specified app's package name.
         * @param authority the authority value.
         * @return authority grantbuilder.
         */
        public GrantBuilder addAuthority(String packageName, int authority) {
            // A second grant for the same package replaces the first value.
            super.addAuthorityBase(packageName, authority);
            return this;
        }

        @Override
        protected GrantBuilder self() {
            return this;
        }

        @Override
        public BaseOperation build() {
            // Sets the grant method string on the builder before it is handed to
            // AuthorityCallImpl.
            setMethod(AUTHORITY_GRANT);
            return new BaseOperation(new AuthorityCallImpl(GrantBuilder.this));
        }

        /**
         * Clear authority.
         *
         * @return authority grantbuilder.
         */
        public GrantBuilder clearAuthority() {
            super.clearAuthorityBase();
            return this;
        }
    }
}
