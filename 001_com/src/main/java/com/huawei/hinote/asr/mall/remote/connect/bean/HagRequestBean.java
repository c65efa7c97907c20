package com.huawei.hinote.asr.mall.remote.connect.bean;

import com.huawei.hinote.asr.utils.GsonUtil;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

/**
 * The JSON body of a store server request: the operation (header type), who asks from which
 * device (endpoint), and the operation's arguments (inquire).
 */
@NotObfuscationPointCut
public class HagRequestBean {
    /**
     * The nested parts are never null and cannot be swapped, so getHeader().setType(...) and
     * similar chains always work.
     */
    private final HeaderBean header = new HeaderBean();

    private final EndpointBean endpoint = new EndpointBean();

    private final InquireBean inquire = new InquireBean();

    public HeaderBean getHeader() {
        return header;
    }

    public EndpointBean getEndpoint() {
        return endpoint;
    }

    public InquireBean getInquire() {
        return inquire;
    }

    /**
     * Serializes the whole tree, nested beans included, through GsonUtil. Any field that was never
     * set keeps its default value.
     */
    public String toJsonString() {
        return GsonUtil.toJson(this);
    }

    @NotObfuscationPointCut
    public static class HeaderBean {
        /**
         * Names the operation. ProductAbilityRequestBean, for example, sets
         * "Charge.QueryProductAbilityRequest" on its own copy of this header.
         */
        private String type;

        public void setType(String type) {
            this.type = type;
        }
    }

    @NotObfuscationPointCut
    public static class EndpointBean {
        /**
         * Both parts are created eagerly, like the top-level parts.
         */
        private final AuthBean auth = new AuthBean();

        private final DeviceBean device = new DeviceBean();

        public AuthBean getAuth() {
            return auth;
        }

        public DeviceBean getDevice() {
            return device;
        }

        @NotObfuscationPointCut
        public static class AuthBean {
            private final UserBean user = new UserBean();

            public UserBean getUser() {
                return user;
            }

            @NotObfuscationPointCut
            public static class UserBean {
                /**
                 * The user id sits at endpoint.auth.user.userExt.userId in the JSON, so a caller
                 * sets it through the whole getter chain.
                 */
                private final UserExtBean userExt = new UserExtBean();

                public UserExtBean getUserExt() {
                    return userExt;
                }

                @NotObfuscationPointCut
                public static class UserExtBean {
                    private String userId;

                    public void setUserId(String userId) {
                        this.userId = userId;
                    }
                }
            }
        }

        @NotObfuscationPointCut
        public static class DeviceBean {
            /**
             * Set through getEndpoint().getDevice().setDeviceId(...).
             */
            private String deviceId;

            public void setDeviceId(String deviceId) {
                this.deviceId = deviceId;
            }
        }
    }

    /**
     * Each operation sets only the arguments it needs. Fields that are left unset stay null.
     */
    @NotObfuscationPointCut
    public static class InquireBean {
        private String abilityId;

        private String skuId;

        private String priceGroupId;

        private String purchaseType;

        private String cancelSkuId;

        private String rightNameList;

        /**
         * Unlike the other nested beans, this one is not created up front. getPaginationReq
         * returns null until setPaginationReq is called, so a caller must set it before calling
         * setStart on it.
         */
        private PaginationReqBean paginationReq;

        public void setAbilityId(String abilityId) {
            this.abilityId = abilityId;
        }

        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }

        public void setPriceGroupId(String priceGroupId) {
            this.priceGroupId = priceGroupId;
        }

        public void setPurchaseType(String purchaseType) {
            this.purchaseType = purchaseType;
        }

        public void setCancelSkuId(String cancelSkuId) {
            this.cancelSkuId = cancelSkuId;
        }

        public void setRightNameList(String rightNameList) {
            this.rightNameList = rightNameList;
        }

        public PaginationReqBean getPaginationReq() {
            return paginationReq;
        }

        public void setPaginationReq(PaginationReqBean paginationReq) {
            this.paginationReq = paginationReq;
        }

        @NotObfuscationPointCut
        public static class PaginationReqBean {
            /**
             * Defaults to 0 when setStart is never called.
             */
            private int start;

            public void setStart(int start) {
                this.start = start;
            }
        }
    }
}
