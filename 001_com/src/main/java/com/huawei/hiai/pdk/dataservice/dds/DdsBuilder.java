package com.huawei.hiai.pdk.dataservice.dds;

import android.text.TextUtils;

import com.huawei.hiai.pdk.dataservice.BaseOperation;
import com.huawei.hiai.pdk.dataservice.util.CheckParamUtil;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.List;
import java.util.Map;

/**
 * Ids functional dds interface class.
 */
public class DdsBuilder {
    /**
     * PutBuilder.
     */
    public static class PutBuilder extends DdsBaseBuilder<PutBuilder> {
        private static final String TAG = "PutBuilder";

        @Override
        public BaseOperation build() {
            // Each builder sets its own method string at build time, so the same base builder
            // state goes to a different service call.
            setMethod("ids_dds_local_put");
            return new BaseOperation(new DdsCallImpl(PutBuilder.this));
        }

        @Override
        protected PutBuilder self() {
            return this;
        }

        /**
         * Set Context Values.
         *
         * @param key store key-value.
         * @param value store value.
         * @return DDS Putbuilder
         * @throws IllegalArgumentException in case there is invalid parameter.
         */
        public PutBuilder setValue(String key, Object value) throws IllegalArgumentException {
            // key check condition
            if (TextUtils.isEmpty(key) || null == value) {
                // An empty or null key and a null value are rejected before anything is stored in
                // the values map.
                HiAILog.e(TAG, "key is empty or value is null");
                throw new IllegalArgumentException("key is empty or value is null");
            }
            getValues().put(key, value);
            return this;
        }
    }

    /**
     * BatchPutBuilder.
     */
    public static class BatchPutBuilder extends DdsBaseBuilder<BatchPutBuilder> {
        private static final String TAG = "BatchPutBuilder";

        @Override
        public BaseOperation build() {
            setMethod("ids_dds_local_batchPut");
            return new BaseOperation(new DdsCallImpl(BatchPutBuilder.this));
        }

        @Override
        protected BatchPutBuilder self() {
            return this;
        }

        /**
         * batch set context values.
         *
         * @param values store key-value.
         * @return DDS BatchPutBuilder
         * @throws IllegalArgumentException in case there is invalid parameters.
         */
        @Override
        public BatchPutBuilder setValues(Map<String, Object> values) throws IllegalArgumentException {
            // Validation runs before putAll, so a map that fails the check adds none of its
            // entries.
            CheckParamUtil.checkMapValues(values);
            getValues().putAll(values);
            return this;
        }
    }

    /**
     * GetBuilder.
     */
    public static class GetBuilder extends DdsBaseBuilder<GetBuilder> {
        private static final String TAG = "GetBuilder";

        @Override
        public BaseOperation build() {
            setMethod("ids_dds_local_get");
            return new BaseOperation(new DdsCallImpl(GetBuilder.this));
        }

        @Override
        protected GetBuilder self() {
            return this;
        }

        /**
         * Set key.
         *
         * @param key context's key.
         * @return DDS GetBuilder
         * @throws IllegalArgumentException in case there is invalid parameter.
         */
        public GetBuilder setKey(String key) throws IllegalArgumentException {
            // key check condition
            if (TextUtils.isEmpty(key)) {
                HiAILog.e(TAG, "key is null or empty");
                throw new IllegalArgumentException("key is null or empty");
            }
            // Only the key matters here; the empty string stands in for the value slot in the
            // shared values map.
            getValues().put(key, "");
            return this;
        }
    }

    /**
     * DeleteBuilder.
     */
    public static class DeleteBuilder extends DdsBaseBuilder<DeleteBuilder> {
        private static final String TAG = "DeleteBuilder";

        @Override
        public BaseOperation build() {
            setMethod("ids_dds_local_delete");
            return new BaseOperation(new DdsCallImpl(DeleteBuilder.this));
        }

        @Override
        protected DeleteBuilder self() {
            return this;
        }

        /**
         * Set key.
         *
         * @param key context's key.
         * @return DDS Deletebuilder
         * @throws IllegalArgumentException in case there is invalid parameter.
         */
        public DeleteBuilder setKey(String key) throws IllegalArgumentException {
            if (TextUtils.isEmpty(key)) {
                HiAILog.e(TAG, "key is null or empty");
                throw new IllegalArgumentException("key is null or empty");
            }
            // As in GetBuilder, the key is sent with an empty value; repeated keys collapse into
            // one entry.
            getValues().put(key, "");
            return this;
        }
    }

    /**
     * BatchDeleteBuilder.
     */
    public static class BatchDeleteBuilder extends DdsBaseBuilder<BatchDeleteBuilder> {
        /**
         * This tag reads "DeleteBuilder" even though the class is BatchDeleteBuilder.
         */
        private static final String TAG = "DeleteBuilder";

        @Override
        public BaseOperation build() {
            setMethod("ids_dds_local_batchDelete");
                return new BaseOperation(new DdsCallImpl(BatchDeleteBuilder.this));
            }

        @Override
        protected BatchDeleteBuilder self() {
            return this;
        }

        /**
         * set keys to delete.
         *
         * @param keys store key list.
         * @return DDS BatchDeleteBuilder
         * @throws IllegalArgumentException in case there is invalid prameter.
         */
        public BatchDeleteBuilder setKey(List<String> keys) throws IllegalArgumentException {
            CheckParamUtil.checkListValues(keys);
            // Keys go in one by one with an empty value, so duplicates in the list are merged.
            keys.forEach(o -> getValues().put(o, ""));
            return this;
        }
    }

    /**
     * OpenDbBuilder.
     */
    public static class OpenDbBuilder extends DdsBaseBuilder<OpenDbBuilder> {
        private static final String TAG = "OpenDbBuilder";

        @Override
        public BaseOperation build() {
            setMethod("ids_dds_local_open");
            return new BaseOperation(new DdsCallImpl(OpenDbBuilder.this));
        }

        @Override
        protected OpenDbBuilder self() {
            return this;
        }

        /**
         * Set open db option.
         *
         * @param options open db option.
         * @return DDS OpenDbBuilder
         * @throws IllegalArgumentException in case there is invalid parameter.
         */
        public OpenDbBuilder setOptions(Map<String, String> options) throws IllegalArgumentException {
            CheckParamUtil.checkMapValues(options);
            getValues().putAll(options);
            return this;
        }
    }

    /**
     * CloseDbBuilder.
     */
    public static class CloseDbBuilder extends DdsBaseBuilder<CloseDbBuilder> {
        @Override
        public BaseOperation build() {
            setMethod("ids_dds_local_close");
            return new BaseOperation(new DdsCallImpl(CloseDbBuilder.this));
        }

        @Override
        protected CloseDbBuilder self() {
            return this;
        }
    }

    /**
     * DeleteDbBuilder.
     */
    public static class DeleteDbBuilder extends DdsBaseBuilder<DeleteDbBuilder> {
        @Override
        public BaseOperation build() {
            setMethod("ids_dds_local_deleteDb");
            return new BaseOperation(new DdsCallImpl(DeleteDbBuilder.this));
        }

        @Override
        protected DeleteDbBuilder self() {
            return this;
        }
    }

    /**
     * GetEntriesBuilder.
     */
    public static class GetEntriesBuilder extends DdsBaseBuilder<GetEntriesBuilder> {
        private static final String TAG = "GetEntriesBuilder";

        @Override
        public BaseOperation build() {
            setMethod("ids_dds_local_getEntries");
            return new BaseOperation(new DdsCallImpl(GetEntriesBuilder.this));
        }

        @Override
        protected GetEntriesBuilder self() {
            return this;
        }

        /**
         * set key prefix of the entries to get.
         *
         * @param keyPrefix context's key prefix.
         * @return DDS GetEntriesBuilder
         * @throws IllegalArgumentException in case there is invalid parameter.
         */
        public GetEntriesBuilder setKeyPrefix(String keyPrefix) throws IllegalArgumentException {
            if (TextUtils.isEmpty(keyPrefix)) {
                HiAILog.e(TAG, "keyPrefix is null or empty");
                throw new IllegalArgumentException("keyPrefix is null or empty");
            }
            // The prefix itself is stored as a key with an empty value.
            getValues().put(keyPrefix, "");
            return this;
        }
    }

    /**
     * SetSyncRangeBuilder.
     */
    public static class SetSyncRangeBuilder extends DdsBaseBuilder<SetSyncRangeBuilder> {
        private static final String TAG = "SetSyncRangeBuilder";

        @Override
        public BaseOperation build() {
            setMethod("ids_dds_local_setSyncRange");
            return new BaseOperation(new DdsCallImpl(SetSyncRangeBuilder.this));
        }

        @Override
        protected SetSyncRangeBuilder self() {
            return this;
        }

        /**
         * set sync range.
         *
         * @param localRanges local range prefix.
         * @param remoteRanges remote range prefix.
         * @return DDS SetSyncRangeBuilder
         * @throws IllegalArgumentException in case there is invalid parameters.
         */
        public SetSyncRangeBuilder setSyncRanges(List<String> localRanges, List<String> remoteRanges)
            throws IllegalArgumentException {
            CheckParamUtil.checkListValues(localRanges);
            CheckParamUtil.checkListValues(remoteRanges);
            // Local and remote ranges share one map and are told apart only by the "localRange"
            // and "remoteRange" prefixes added to the key; a range repeated within one list is
            // stored once.
            localRanges.forEach(o -> getValues().put("localRange" + o, ""));
            remoteRanges.forEach(o -> getValues().put("remoteRange" + o, ""));
            return this;
        }
    }

    /**
     * Subscribe Subscribe specific data when it is changed .
     */
    public static class SubscribeBuilder extends DdsBaseBuilder<SubscribeBuilder> {
        @Override
        public BaseOperation build() {
            setMethod("ids_dds_local_subscribe");
            return new BaseOperation(new DdsCallImpl(SubscribeBuilder.this));
        }

        @Override
        protected SubscribeBuilder self() {
            return this;
        }

        /**
         * setObserver of Subscribe.
         *
         * @param observer Subscribe callback
         * @return DDS SubscribeBuilder
         * @throws IllegalArgumentException in case there is invalid parameter.
         */
        public SubscribeBuilder setObserver(IDdsDataObserver observer) throws IllegalArgumentException {
            if (null == observer) {
                throw new IllegalArgumentException("observer is null");
            }
            // The observer is wrapped in a binder object so it can be passed to the service as a
            // map value.
            getValues().put("observerBinder", new DdsObserverBinderImpl(observer));
            return this;
        }
    }

    /**
     * Synchronizes dds data with the given devices.
     */
    public static class SyncBuilder extends DdsBaseBuilder<SyncBuilder> {
        @Override
        public BaseOperation build() {
            setMethod("ids_dds_local_sync");
            return new BaseOperation(new DdsCallImpl(SyncBuilder.this));
        }

        @Override
        protected SyncBuilder self() {
            return this;
        }

        /**
         * Synchronous model in dds.
         *
         * @param networkIds devices list.
         * @return DDS SyncBuilder
         * @throws IllegalArgumentException in case there is invalid parameters.
         */
        public SyncBuilder sync(List<String> networkIds) throws IllegalArgumentException {
            CheckParamUtil.checkListValues(networkIds);
            // The whole list is stored under one "networkId" key; calling sync again replaces the
            // earlier list.
            getValues().put("networkId", networkIds);
            return this;
        }
    }
}
