/*
 * Describes one candidate word: its text, a source code drawn from the int constants declared
 * here, flags for correction, prediction and similar traits, and two positions. The constants are
 * static and shared, while each instance holds only its own flags, indices and counts, which the
 * copy constructor duplicates.
 */
package com.huawei.associate.bean;

public class CandidateWordAttribute {

    /**
     * The SPELL_ values form their own range from 0 to 4 and are separate from the source values
     * below, even where the numbers overlap: SPELL_OTHER and UNKNOWN_DICT are both 0.
     */
    public final static int SPELL_FULL = 1;         ///< 全拼
    public final static int SPELL_JIANPIN = 2;    ///< 单键简拼
    public final static int SPELL_PART_JIANPIN = 3;     ///< 简全拼
    public final static int SPELL_TAIL_JIANPIN = 4;     ///< 简简拼
    public final static int SPELL_OTHER = 0;     ///< 其它

    public final static int UNKNOWN_DICT = 0;              ///< 用于标识未定义情形
    public final static int SYSTEM_DICT = 1;              ///< 系统通用词库
    public final static int USER_DICT = 2;             ///< 用户词库
    public final static int HOT_DICT = 3;             ///< 自训练热词词库
    public final static int CLOUD_DICT = 4;             ///< 社区云平台词库
    public final static int USER_ASSOCIATE = 5;             ///< 用户输入习惯联想
    public final static int SYSTEM_RNN = 6;             ///< 专用输入法
    public final static int SYSTEM_CLASS_DICT = 7;             ///< 结合分类
    public final static int USER_DICT_NOT_SYSTEM = 8;             ///< 用户输入不在系统词库
    public final static int DICT_POEM = 9;             ///< 诗词
    public final static int DICT_EMOJI = 10;            ///< emoji
    public final static int DICT_CPHRASE = 11;           ///< cphrase
    public final static int DICT_CUSTOM_QUOTE = 12;      ///< 名言警句
    public final static int DICT_SENTENCE_ASSO = 13;     ///< 句子联想
    public final static int AIGC_TRIGGER = 14;     // AIGC概述
    public final static int CLIENT_SENTENCE_ASSOCIATION = 15;     // 本地句联会话图
    public final static int AIGC_TRIGGER_PARAPHRASE = 16;         // AIGC改写态候选词
    public final static int DELETE_PREDICT_SOURCES = 17;         // 智能联想程度+N后删除候选词
    /**
     * OTHER_ZH_ENGINE_DICT and EXPOSURE share the value -1, so a sources value of -1 matches both
     * constants and cannot tell them apart.
     */
    public final static int OTHER_ZH_ENGINE_DICT = -1;            ///< 其它中文引擎词库
    public final static int EXPOSURE = -1;   ///< 曝光
    /**
     * Source values are not contiguous (0 to 17, then -1 twice, then 88), so a range check such as
     * sources <= DELETE_PREDICT_SOURCES misses LARGE_MODEL_SOURCES.
     */
    public final static int LARGE_MODEL_SOURCES = 88;  // 大模型推荐词

    private boolean isContact = false;          ///< 是否是联系人
    private boolean isCorrect = false;          ///< 是否是纠错词
    /**
     * Starts as an empty string rather than null, but setWord accepts null and stores it
     * unchanged.
     */
    private String word = "";                 ///< 候选词
    private boolean isPredict = false;          ///< 是否是预测词
    /**
     * Defaults to UNKNOWN_DICT (0) until setSources stores one of the source constants or any
     * other int, with no range check.
     */
    private int sources = UNKNOWN_DICT;             ///< 候选词来源（词库）
    private boolean isWordSearch = false;		/// 是否单字上屏反查
    private boolean isConcat = false;          /// 是否拼接
    /**
     * engineIndex and showIndex both start at -1, below any array index, so an unset position can
     * be told apart from index 0.
     */
    private int engineIndex = -1; ///<  下标
    private int  showIndex = -1;//展示时下标
    private boolean isFullMatch = false;

    /**
     * Has no initializer, so it starts at 0 like any int field.
     */
    private int commitEmoJiCount;

    public int getCommitEmoJiCount() {
        return commitEmoJiCount;
    }

    public void setCommitEmoJiCount(int commitEmoJiCount) {
        this.commitEmoJiCount = commitEmoJiCount;
    }



    public int getEngineIndex() {
        return engineIndex;
    }

    public int getShowIndex() {
        return showIndex;
    }

    public int getSources() {
        return sources;
    }

    public String getWord() {
        return word;
    }

    public boolean isConcat() {
        return isConcat;
    }

    public boolean isContact() {
        return isContact;
    }

    public boolean isCorrect() {
        return isCorrect;
    }

    public boolean isFullMatch() {
        return isFullMatch;
    }

    public boolean isPredict() {
        return isPredict;
    }

    public boolean isWordSearch() {
        return isWordSearch;
    }

    public void setConcat(boolean concat) {
        isConcat = concat;
    }

    public void setContact(boolean contact) {
        isContact = contact;
    }

    public void setCorrect(boolean correct) {
        isCorrect = correct;
    }

    public void setEngineIndex(int engineIndex) {
        this.engineIndex = engineIndex;
    }

    public void setFullMatch(boolean fullMatch) {
        isFullMatch = fullMatch;
    }

    public void setPredict(boolean predict) {
        isPredict = predict;
    }

    public void setShowIndex(int showIndex) {
        this.showIndex = showIndex;
    }

    public void setSources(int sources) {
        this.sources = sources;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setWordSearch(boolean wordSearch) {
        isWordSearch = wordSearch;
    }

    public CandidateWordAttribute() {
    }

    /**
     * Copies all eleven instance fields one by one; a field added later must also be copied here,
     * or the copy keeps its default. A null argument throws NullPointerException at the first
     * read. word is shared by reference, but a String cannot change, so the two objects stay
     * independent.
     */
    public CandidateWordAttribute(CandidateWordAttribute candidateWordAttribute) {
        isContact = candidateWordAttribute.isContact;
        isCorrect = candidateWordAttribute.isCorrect;
        word = candidateWordAttribute.word;
        isPredict= candidateWordAttribute.isPredict;
        sources = candidateWordAttribute.sources;
        isWordSearch = candidateWordAttribute.isWordSearch;
        isConcat = candidateWordAttribute.isConcat;
        engineIndex = candidateWordAttribute.engineIndex;
        showIndex = candidateWordAttribute.showIndex;
        commitEmoJiCount = candidateWordAttribute.commitEmoJiCount;
        isFullMatch = candidateWordAttribute.isFullMatch;
    }
}
