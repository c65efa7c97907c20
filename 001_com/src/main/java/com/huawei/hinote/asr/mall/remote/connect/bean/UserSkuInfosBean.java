/*
 * Holds one sku offered to the user together with its auto-renew state, parsed from the store
 * server's JSON. The nested beans carry the sku's price group and price items, the durations it
 * grants, the ids of its rights and its subscription term. Every level is read-only, and any
 * object or list may be null when its key is missing from the JSON.
 */
package com.huawei.hinote.asr.mall.remote.connect.bean;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;

/**
 * A sku the store offers the user, and whether the user renews it automatically.
 */
@NotObfuscationPointCut
public class UserSkuInfosBean {
    private UserSkuInfoBean userSkuInfo;
    /**
     * A string exactly as sent; nothing here interprets it.
     */
    private String autoRenewState;

    public UserSkuInfoBean getUserSkuInfo() {
        return userSkuInfo;
    }

    public String getAutoRenewState() {
        return autoRenewState;
    }

    @NotObfuscationPointCut
    public static class UserSkuInfoBean {
        private String skuId;
        private String skuName;
        /**
         * The price group id here is what a purchase request carries as priceGroupId, together
         * with skuId.
         */
        private PriceBean price;
        private List<MemberRightsBean> memberRights;
        /**
         * The rights are listed by id only, so resolving what a right means takes a separate
         * lookup.
         */
        private List<SkuRightsBean> skuRights;
        private SubscriptionBean subscription;

        public String getSkuId() {
            return skuId;
        }

        public String getSkuName() {
            return skuName;
        }

        public PriceBean getPrice() {
            return price;
        }

        public List<MemberRightsBean> getMemberRights() {
            return memberRights;
        }

        public List<SkuRightsBean> getSkuRights() {
            return skuRights;
        }

        public SubscriptionBean getSubscription() {
            return subscription;
        }

        @NotObfuscationPointCut
        public static class PriceBean {
            private String priceGroupId;
            /**
             * May hold several price items. Nothing here picks one of them.
             */
            private List<PriceItemsBean> priceItems;

            public String getPriceGroupId() {
                return priceGroupId;
            }

            public List<PriceItemsBean> getPriceItems() {
                return priceItems;
            }

        }
        @NotObfuscationPointCut
        public static class PriceItemsBean {
            /**
             * Both amounts are strings. originalAmount sits next to amount so that a caller can
             * show both.
             */
            private String amount;
            private String originalAmount;

            public String getAmount() {
                return amount;
            }

            public String getOriginalAmount() {
                return originalAmount;
            }

        }
        @NotObfuscationPointCut
        public static class MemberRightsBean {
            /**
             * A string, unlike subDuration, which is an int.
             */
            private String duration;

            public String getDuration() {
                return duration;
            }

        }
        @NotObfuscationPointCut
        public static class SkuRightsBean {
            private String rightId;

            public String getRightId() {
                return rightId;
            }

        }
        @NotObfuscationPointCut
        public static class SubscriptionBean {
            /**
             * A count whose unit is the string subDurationUnit. For example, 1 with unit "month"
             * would mean one month.
             */
            private int subDuration;
            private String subDurationUnit;

            public int getSubDuration() {
                return subDuration;
            }

            public String getSubDurationUnit() {
                return subDurationUnit;
            }

        }
    }
}
