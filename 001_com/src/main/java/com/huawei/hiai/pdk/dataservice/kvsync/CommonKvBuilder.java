package com.huawei.hiai.pdk.dataservice.kvsync;

import android.text.TextUtils;

import com.huawei.hiai.pdk.dataservice.BaseOperation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The builder of common operation about kv sync
 */
public class CommonKvBuilder {
    /**
     * Sub class which extend KvBaseBuilder and has aim at building a sync operation.
     */
    public static class SyncBuilder extends KvBaseBuilder<SyncBuilder> {

        private String syncIdType;

        private String syncId;

        /**
         * Override build method
         *
         * @return BaseOperation
         */
        @Override
        public BaseOperation build() {
            // The method name selects the cloud sync call; it is set on every build, so any
            // earlier setMethod on this builder is replaced.
            setMethod("ids_kvSync_cloud_sync");
            Map<String, Object> values = new HashMap<>();
            // Blank or null ids are left out of the map entirely, so the receiver sees an absent
            // key rather than an empty string.
            if (!TextUtils.isEmpty(this.syncIdType)) {
                values.put("syncIdType", this.syncIdType);
            }
            if (!TextUtils.isEmpty(this.syncId)) {
                values.put("syncId", this.syncId);
            }
            // This replaces any values set earlier through the base builder, so callers cannot add
            // extra entries to a sync operation.
            super.setValues(values);
            // Each build wraps the builder itself, not a snapshot, so changing the builder after
            // build may affect the operation.
            return new BaseOperation(new KvCallImpl(this));
        }

        /**
         * Override self method
         *
         * @return SyncBuilder
         */
        @Override
        protected SyncBuilder self() {
            return this;
        }

        /**
         * Set syncId
         *
         * @param syncId syncId
         * @return SyncBuilder
         */
        public SyncBuilder setSyncId(String syncId) {
            this.syncId = syncId;
            return self();
        }

        /**
         * Set syncId type
         *
         * @param syncIdType syncIdType
         * @return SyncBuilder
         */
        public SyncBuilder setSyncIdType(String syncIdType) {
            this.syncIdType = syncIdType;
            return self();
        }
    }
    /**
     * Sub class which extend KvBaseBuilder and has aim at building a SetProperties operation.
     */
    public static class SetSyncPropertiesBuilder extends KvBaseBuilder<SetSyncPropertiesBuilder> {

        /**
         * Override build method
         *
         * @return BaseOperation
         */
        @Override
        public BaseOperation build() {
            // Method name and table name are both fixed here; a table name set by the caller
            // before build is overwritten.
            setMethod("ids_kvSync_cloud_setProperties");
            setTableName("t_kv_sync_property");
            return new BaseOperation(new KvCallImpl(this));
        }

        /**
         * Override self method
         *
         * @return SetSyncPropertiesBuilder
         */
        @Override
        protected SetSyncPropertiesBuilder self() {
            return this;
        }

        /**
         * Set properties
         *
         * @param properties properties
         * @return SetSyncPropertiesBuilder
         */
        public SetSyncPropertiesBuilder setProperties(Map<String, Object> properties) {
            // Properties are stored as the operation values; a later setValues call on the base
            // builder replaces them.
            super.setValues(properties);
            return self();
        }
    }
    /**
     * Sub class which extend KvBaseBuilder and has aim at building a DeleteProperties operation.
     */
    public static class DeleteSyncPropertiesBuilder extends KvBaseBuilder<DeleteSyncPropertiesBuilder> {

        /**
         * Override build method
         *
         * @return BaseOperation
         */
        @Override
        public BaseOperation build() {
            // Same fixed table as the set-properties builder, so both operations act on the same
            // property rows.
            setMethod("ids_kvSync_cloud_deleteProperties");
            setTableName("t_kv_sync_property");
            return new BaseOperation(new KvCallImpl(this));
        }

        /**
         * Override self method
         *
         * @return DeleteSyncPropertiesBuilder
         */
        @Override
        protected DeleteSyncPropertiesBuilder self() {
            return this;
        }

        /**
         * Set properties
         *
         * @param properties properties
         * @return DeleteSyncPropertiesBuilder
         */
        public DeleteSyncPropertiesBuilder setProperties(Map<String, Object> properties) {
            super.setValues(properties);
            return self();
        }

        /**
         * Set values
         *
         * @param values values
         * @return DeleteSyncPropertiesBuilder
         */
        @Override
        public DeleteSyncPropertiesBuilder setValues(Map<String, Object> values) {
            // Overridden only to return this concrete type so chained calls keep the subclass
            // methods.
            super.setValues(values);
            return this;
        }
    }
    /**
     * The QueryAllBuilder, queryAll method
     */
    public static class QueryAllBuilder extends KvBaseBuilder<QueryAllBuilder> {
        /**
         * build the operation
         *
         * @return the BaseOperation
         */
        public BaseOperation build() {
            // No table or values are set here; whatever the caller set on the base builder is sent
            // as is.
            setMethod("ids_kvSync_local_queryAll");
            return new BaseOperation(new KvCallImpl(this));
        }

        @Override
        protected QueryAllBuilder self() {
            return this;
        }
    }

    /**
     * The UpdateBuilder, update method
     */
    public static class UpdateBuilder extends KvBaseBuilder<UpdateBuilder> {
        /**
         * build the operation
         *
         * @return the BaseOperation
         */
        public BaseOperation build() {
            setMethod("ids_kvSync_local_update");
            return new BaseOperation(new KvCallImpl(this));
        }

        @Override
        protected UpdateBuilder self() {
            return this;
        }
    }

    /**
     * The InsertBuilder, insert method
     */
    public static class InsertBuilder extends KvBaseBuilder<InsertBuilder> {
        /**
         * build the operation
         *
         * @return the BaseOperation
         */
        public BaseOperation build() {
            setMethod("ids_kvSync_local_insert");
            return new BaseOperation(new KvCallImpl(this));
        }

        @Override
        protected InsertBuilder self() {
            return this;
        }

        @Override
        public InsertBuilder setBatchValues(List<Map<String, Object>> batchValues) {
            // Writes the inherited field directly instead of calling super; the list is kept by
            // reference, not copied.
            this.mBatchValues = batchValues;
            return self();
        }
    }

    /**
     * The QueryBuilder, query method
     */
    public static class QueryBuilder extends KvBaseBuilder<QueryBuilder> {
        /**
         * build the operation
         *
         * @return the BaseOperation
         */
        public BaseOperation build() {
            setMethod("ids_kvSync_local_query");
            return new BaseOperation(new KvCallImpl(this));
        }

        @Override
        protected QueryBuilder self() {
            return this;
        }
    }

    /**
     * The DeleteBuilder, delete method
     */
    public static class DeleteBuilder extends KvBaseBuilder<DeleteBuilder> {
        /**
         * build the operation
         *
         * @return the BaseOperation
         */
        public BaseOperation build() {
            setMethod("ids_kvSync_local_delete");
            return new BaseOperation(new KvCallImpl(this));
        }

        @Override
        protected DeleteBuilder self() {
            return this;
        }
    }
}
