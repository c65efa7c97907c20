/*
 * Holds a parsed response tree whose payload sits several levels down: resultIntents, then
 * abilities, then commands, each command carrying a head and a body. ParseResponseBean fills it
 * with Gson from the whole response text once the envelope code is 0. AsrAppUtils reads the first
 * element at each list level to reach the body and its userTaskId. Every list and nested object
 * stays null when its key is missing from the JSON, so readers must guard each step. toJsonString
 * writes the tree back out through GsonUtil.
 */
package com.huawei.hinote.asr.mall.remote.connect.bean;

import com.huawei.hinote.asr.utils.GsonUtil;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;

@NotObfuscationPointCut
public class HagResponseBean {
    /**
     * Kept as a string here, while BaseResponseBean reads the same code key from the same JSON as
     * an int for its success check.
     */
    private String code;
    private String desc;
    /**
     * Only the first intent is followed by AsrAppUtils.getFirstBody and getUserTaskId; later
     * entries are carried but not inspected there.
     */
    private List<ResultIntentsBean> resultIntents;
    private String version;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public List<ResultIntentsBean> getResultIntents() {
        return resultIntents;
    }

    public String getVersion() {
        return version;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setResultIntents(List<ResultIntentsBean> resultIntents) {
        this.resultIntents = resultIntents;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Serializes the current field values through GsonUtil, so changes made with the setters show
     * up in the output.
     */
    public String toJsonString() {
        return GsonUtil.toJson(this);
    }

    @NotObfuscationPointCut
    public static class ResultIntentsBean {
        private List<AbilitiesBean> abilities;

        public List<AbilitiesBean> getAbilities() {
            return abilities;
        }

        public void setAbilities(List<AbilitiesBean> abilities) {
            this.abilities = abilities;
        }

        @NotObfuscationPointCut
        public static class AbilitiesBean {
            private String abilityId;
            private List<CommandsBean> commands;

            public String getAbilityId() {
                return abilityId;
            }

            public List<CommandsBean> getCommands() {
                return commands;
            }

            public void setAbilityId(String abilityId) {
                this.abilityId = abilityId;
            }

            public void setCommands(List<CommandsBean> commands) {
                this.commands = commands;
            }

            @NotObfuscationPointCut
            public static class CommandsBean {
                private BodyBean body;
                private HeadBean head;

                public BodyBean getBody() {
                    return body;
                }

                public HeadBean getHead() {
                    return head;
                }

                public void setBody(BodyBean body) {
                    this.body = body;
                }

                public void setHead(HeadBean head) {
                    this.head = head;
                }

                @NotObfuscationPointCut
                public static class HeadBean {

                    private String name;

                    private String namespace;


                    public String getName() {
                        return name;
                    }

                    public String getNamespace() {
                        return namespace;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public void setNamespace(String namespace) {
                        this.namespace = namespace;
                    }
                }

                @NotObfuscationPointCut
                public static class BodyBean {
                    private List<OrderRecordsBean> orderRecords;
                    private PaginationRspBean paginationRsp;
                    private PayInfoBean payInfo;
                    private List<UseRecordsBean> useRecords;
                    private List<UserSkuInfosBean> userSkuInfos;
                    /**
                     * Uses the top-level UserSkuRightsBean from this package, not a nested class.
                     */
                    private List<UserSkuRightsBean> userSkuRights;
                    /**
                     * Read by AsrAppUtils.getUserTaskId, which turns a missing id at any level
                     * into an empty string.
                     */
                    private String userTaskId;
                    /**
                     * A primitive, so a missing key reads as false rather than null; Gson binds it
                     * by the field name, not through isNeedPayFlag or setNeedPayFlag.
                     */
                    private boolean isNeedPayFlag;


                    public List<OrderRecordsBean> getOrderRecords() {
                        return orderRecords;
                    }

                    public PaginationRspBean getPaginationRsp() {
                        return paginationRsp;
                    }

                    public PayInfoBean getPayInfo() {
                        return payInfo;
                    }

                    public List<UseRecordsBean> getUseRecords() {
                        return useRecords;
                    }

                    public List<UserSkuInfosBean> getUserSkuInfos() {
                        return userSkuInfos;
                    }

                    public List<UserSkuRightsBean> getUserSkuRights() {
                        return userSkuRights;
                    }

                    public String getUserTaskId() {
                        return userTaskId;
                    }

                    public boolean isNeedPayFlag() {
                        return isNeedPayFlag;
                    }

                    public void setNeedPayFlag(boolean needPayFlag) {
                        isNeedPayFlag = needPayFlag;
                    }

                    public void setOrderRecords(List<OrderRecordsBean> orderRecords) {
                        this.orderRecords = orderRecords;
                    }

                    public void setPaginationRsp(PaginationRspBean paginationRsp) {
                        this.paginationRsp = paginationRsp;
                    }

                    public void setPayInfo(PayInfoBean payInfo) {
                        this.payInfo = payInfo;
                    }

                    public void setUseRecords(List<UseRecordsBean> useRecords) {
                        this.useRecords = useRecords;
                    }

                    public void setUserSkuInfos(List<UserSkuInfosBean> userSkuInfos) {
                        this.userSkuInfos = userSkuInfos;
                    }

                    public void setUserSkuRights(List<UserSkuRightsBean> userSkuRights) {
                        this.userSkuRights = userSkuRights;
                    }

                    public void setUserTaskId(String userTaskId) {
                        this.userTaskId = userTaskId;
                    }

                }
            }
        }
    }
}
