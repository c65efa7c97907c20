/*
 * Process-wide singleton for three word-association switches (pinyin, edit, phrase), a first-open
 * flag and a resource check date, all kept in the word_think_sp store. The constructor caches the
 * switches, but the isPinyinThinkOn, isEditSwitchOn and isPhraseAssociationOn queries read the
 * store on every call, so the fields only mirror what setters last wrote. Setters write even when
 * the value is unchanged. isWordThinkAvailable is true only when the edit and pinyin switches both
 * read false and isUnsupported, which returns false, is false.
 */
package com.huawei.hinote.data.sp.toolbar;

import com.huawei.hinote.data.sp.SpEditor;
import com.huawei.hinote.data.sp.SpQuery;
import com.huawei.hinote.data.sp.SpUtils;

public class WordThinkSp {
    private static final SpUtils spUtils = SpUtils.newInstance();
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully constructed instance to
     * other threads.
     */
    private static volatile WordThinkSp wordThinkSp;

    private static final Object object = new Object();

    private boolean pinyinThinkSwitch;
    private boolean editSwitch;
    private boolean phraseSwitch;

    private WordThinkSp() {
        pinyinThinkSwitch = getQuery().getBooleanOrDefault("pinyin_think_switch", false);
        editSwitch = getQuery().getBooleanOrDefault("edit_switch", false);
        phraseSwitch = getQuery().getBooleanOrDefault("phrase_switch", false);
    }

    private SpEditor getEditor() {
        return spUtils.openEditor("word_think_sp");
    }

    public static WordThinkSp getInstance() {
        // The outer check avoids locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating an instance.
        if (wordThinkSp == null) {
            synchronized (object) {
                if (wordThinkSp == null) {
                    wordThinkSp = new WordThinkSp();
                }
            }
        }
        return wordThinkSp;
    }

    private SpQuery getQuery() {
        return spUtils.openQuery("word_think_sp");
    }

    /**
     * Ends with edit, phrase and pinyin switches all false, each written to the store.
     */
    public void resetSwitches() {
        this.editSwitch = false;
        setEditSwitch(editSwitch);
        setAllSwitches(false);
    }

    public String getResourceCheckDate() {
        // Returns an empty string when no date has been saved yet.
        return getQuery().getStringOrDefault("resource_check_date", "");
    }

    public boolean isWordThinkAvailable() {
        return !isEditSwitchOn() && !isPinyinThinkOn() && !isUnsupported();
    }

    public boolean isEditSwitchOn() {
        return getQuery().getBooleanOrDefault("edit_switch", false);
    }

    /**
     * True until markFirstOpenDone writes false.
     */
    public boolean isFirstOpenWordThink() {
        return getQuery().getBooleanOrDefault("first_open_word_think", true);
    }

    public boolean isUnsupported() {
        return false;
    }

    public boolean isPinyinThinkOn() {
        return getQuery().getBooleanOrDefault("pinyin_think_switch", false);
    }

    public void setAllSwitches(boolean value) {
        this.phraseSwitch = value;
        this.pinyinThinkSwitch = value;
        setPhraseSwitch(this.phraseSwitch);
        setPinyinThinkSwitch(this.pinyinThinkSwitch);
    }

    public void setEditSwitch(boolean editSwitch) {
        this.editSwitch = editSwitch;
        getEditor().putBoolean("edit_switch", this.editSwitch);
    }

    public void markFirstOpenDone() {
        getEditor().putBoolean("first_open_word_think", false);
    }

    public void setPhraseSwitch(boolean value) {
        this.phraseSwitch = value;
        getEditor().putBoolean("phrase_switch", this.phraseSwitch);
    }

    public void setPinyinThinkSwitch(boolean pinyinThinkSwitch) {
        this.pinyinThinkSwitch = pinyinThinkSwitch;
        getEditor().putBoolean("pinyin_think_switch", this.pinyinThinkSwitch);
    }

    public void setResourceCheckDate(String currentDate) {
        getEditor().putString("resource_check_date", currentDate);
    }

    public boolean isPhraseAssociationOn() {
        return getQuery().getBooleanOrDefault("phrase_switch", false);
    }
}
