/*
 * Holds the store server's answer to an ability query: a list of candidates, each wrapping an
 * ability with its id. The lookup reads
 * getCandidateAbilityDetailList().get(0).getAbility().getAbilityId(), so each step of that chain
 * may be null when the JSON lacks it.
 */
package com.huawei.hinote.asr.mall.remote.connect.bean;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;

/**
 * The store's abilities (services sold) for this app; the first one's id is the speech service's.
 */
@NotObfuscationPointCut
public class ProductAbilityInfo {
    /**
     * Null when the key is absent from the answer, and possibly empty, so check it before taking
     * the first element.
     */
    private List<CandidateAbilityDetailListBean> candidateAbilityDetailList;

    public List<CandidateAbilityDetailListBean> getCandidateAbilityDetailList() {
        return candidateAbilityDetailList;
    }

    @NotObfuscationPointCut
    public static class CandidateAbilityDetailListBean {
        /**
         * May be null for a candidate that has no ability object.
         */
        private AbilityBean ability;

        public AbilityBean getAbility() {
            return ability;
        }

        @NotObfuscationPointCut
        public static class AbilityBean {
            private String abilityId;

            public String getAbilityId() {
                return abilityId;
            }

        }
    }
}
