/*
 * Models a JSON document that lists, for each business type, the operations allowed on object
 * types. The top-level key "business" holds an array of BusinessOperation. Each BusinessOperation
 * has a business_type string, an "operate" array of OperationInfo and a "batch_operate" array of
 * BatchOperationInfo. Each OperationInfo pairs an object_type with an operation_list of strings,
 * while BatchOperationInfo declares no fields here. fastjson2 binds keys through the annotations,
 * and any key that is absent leaves its field null.
 */
package com.huawei.hinote.data.entity;

import com.alibaba.fastjson2.annotation.JSONField;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;

/**
 * Business Operation Entity
 *
 */
@NotObfuscationPointCut
public class BusinessOperationEntity {
    /**
     * The only top-level key read into this class; the result is null when the document lacks it.
     */
    @JSONField(name = "business")
    private List<BusinessOperation> businessOperationList;

    public List<BusinessOperation> getBusinessOperationList() {
        return businessOperationList;
    }

    @JSONField(name = "business")
    public void setBusinessOperationList(List<BusinessOperation> list) {
        this.businessOperationList = list;
    }

    /**
     * Operation Information
     */
    @NotObfuscationPointCut
    public static class OperationInfo{
        /**
         * The object type the paired operation_list applies to; both values come from one JSON
         * object in the "operate" array.
         */
        @JSONField(name = "object_type")
        private String objectType;

        @JSONField(name = "operation_list")
        private List<String> operationList;

        public String getObjectType() {
            return objectType;
        }

        public List<String> getOperationList() {
            return operationList;
        }

        @JSONField(name = "object_type")
        public void setObjectType(String objectType) {
            this.objectType = objectType;
        }

        @JSONField(name = "operation_list")
        public void setOperationList(List<String> list) {
            this.operationList = list;
        }
    }

    /**
     * Business Operation
     */
    @NotObfuscationPointCut
    public static class BusinessOperation {

        /**
         * Groups one "operate" list and one "batch_operate" list under a single business type.
         */
        @JSONField(name = "business_type")
        private String businessType;

        @JSONField(name = "operate")
        private List<OperationInfo> operationInfoList;

        /**
         * The element type declares no fields, so the element objects carry no data into this
         * model.
         */
        @JSONField(name = "batch_operate")
        private List<BatchOperationInfo> batchOperationInfoList;

        public List<BatchOperationInfo> getBatchOperationInfoList() {
            return batchOperationInfoList;
        }

        public String getBusinessType() {
            return businessType;
        }

        public List<OperationInfo> getOperationInfoList() {
            return operationInfoList;
        }

        /**
         * Annotated with the same key as the field so parsing binds "batch_operate" here.
         */
        @JSONField(name = "batch_operate")
        public void setBatchOperationInfoList(List<BatchOperationInfo> list) {
            this.batchOperationInfoList = list;
        }

        @JSONField(name = "business_type")
        public void setBusinessType(String businessType) {
            this.businessType = businessType;
        }

        @JSONField(name = "operate")
        public void setOperationInfoList(List<OperationInfo> list) {
            this.operationInfoList = list;
        }
    }

    /**
     * Batch Operation Information
     */
    @NotObfuscationPointCut
    public static class BatchOperationInfo {
    }
}
