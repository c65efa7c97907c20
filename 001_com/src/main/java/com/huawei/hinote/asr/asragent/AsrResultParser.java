/*
 * Turns a recognition answer's JSON into an AsrResult. Each non-empty sentence becomes an AsrInfo
 * with shifted times, one speaker id and, once per id, a speaker name from a string resource. The
 * same class merges two results, reads back a stored transText, and renders a result as text.
 * Every method is static and stateless apart from one shared Gson instance.
 */
package com.huawei.hinote.asr.asragent;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.huawei.hinote.R;
import com.huawei.hinote.asr.batch.entry.AsrTaskResult;
import com.huawei.hinote.asr.batch.entry.TimeAndText;
import com.huawei.hinote.common.FastJsonUtil;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Turns recognition answers ({"results": [sentence, ...]}, each sentence with bg, ed, txt and its
 * speakers) into an AsrResult, and joins AsrResults.
 */
public final class AsrResultParser {
    private static final String TAG = "AsrResultParser";

    /**
     * Used when a sentence lists no speakers, so every sentence always has an id that can be
     * named.
     */
    private static final int DEFAULT_SPEAKER = 1;

    private static final Gson GSON = new Gson();

    private AsrResultParser() {
    }

    /**
     * A real-time answer; its times count from the session's start, offset by the recording time
     * (ms) at which the session began.
     */
    public static AsrResult parseAsrResultForRealTime(String msg, int resultIndex) {
        // resultIndex is passed on as the offset, so it is added to every sentence's bg and ed.
        return parse(msg, resultIndex);
    }

    /**
     * The answer of a batch task for a whole recording.
     */
    public static AsrResult parseAsrResultForNonRealTime(String msg) {
        return parse(msg, 0);
    }

    /**
     * A record's stored transText (an AsrResult as JSON); null when empty or not such JSON.
     */
    public static AsrResult parseAsrResultFromPureString(String transText) {
        if (TextUtils.isEmpty(transText)) {
            return null;
        }
        // Any RuntimeException from parsing is logged and turned into null, so callers handle bad
        // text and missing text the same way.
        try {
            return FastJsonUtil.parseObject(transText, AsrResult.class);
        } catch (RuntimeException e) {
            Logger.logWarnWithTag(TAG, "transText is no asr result");
            return null;
        }
    }

    /**
     * The sentences of both, in order; a speaker named in both keeps the first one's name.
     */
    public static AsrResult mergeAsrResult(AsrResult first, AsrResult second) {
        // If one side is null, the other is returned itself rather than a copy. If both are null,
        // the result is null.
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        AsrResult merged = new AsrResult();
        // New lists and maps are built, so neither input is changed. The AsrInfo objects
        // themselves are shared with the inputs.
        List<AsrInfo> infos = new ArrayList<>(first.getAsrInfoList());
        infos.addAll(second.getAsrInfoList());
        merged.setAsrInfoList(infos);
        // Copying the second map and then putting the first map over it makes the first map's
        // names win. For example, first {1:"A"} and second {1:"B", 2:"C"} give {1:"A", 2:"C"}.
        HashMap<Integer, String> names = new HashMap<>(second.getIdToNameMap());
        names.putAll(first.getIdToNameMap());
        merged.setIdToNameMap(names);
        return merged;
    }

    /**
     * The text of a result, one "speaker: sentence" a line.
     */
    public static String getAsrContentWithSpeakerInfo(AsrResult asrResult) {
        if (asrResult == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (AsrInfo info : asrResult.getAsrInfoList()) {
            // The separator goes between lines only, so there is no trailing newline, and an empty
            // list gives "".
            if (builder.length() > 0) {
                builder.append(System.lineSeparator());
            }
            builder.append(getAsrContentWithSpeakerInfo(info, asrResult.getIdToNameMap().get(info.getSpeakerId())));
        }
        return builder.toString();
    }

    /**
     * One sentence as "speaker: sentence" (the sentence alone without a name).
     */
    public static String getAsrContentWithSpeakerInfo(AsrInfo asrInfo, String speakerName) {
        if (asrInfo == null) {
            return "";
        }
        String content = asrInfo.getContent() == null ? "" : asrInfo.getContent();
        // A null or empty name gives the bare sentence. For example, name "S1" and content "hi"
        // give "S1: hi".
        return TextUtils.isEmpty(speakerName) ? content : speakerName + ": " + content;
    }

    private static AsrResult parse(String msg, int offset) {
        // Empty input, malformed JSON and an answer without results all give null. An answer whose
        // sentences are all skipped gives an AsrResult with an empty list.
        if (TextUtils.isEmpty(msg)) {
            return null;
        }
        AsrTaskResult taskResult;
        try {
            taskResult = GSON.fromJson(msg, AsrTaskResult.class);
        } catch (JsonParseException e) {
            Logger.logWarnWithTag(TAG, "asr answer does not parse");
            return null;
        }
        if (taskResult == null || taskResult.getResults() == null) {
            return null;
        }
        AsrResult asrResult = new AsrResult();
        for (TimeAndText sentence : taskResult.getResults()) {
            // Sentences that are null or have no text are dropped, so they add neither an entry
            // nor a speaker name.
            if (sentence == null || TextUtils.isEmpty(sentence.getTxt())) {
                continue;
            }
            AsrInfo info = new AsrInfo();
            // For example, bg 120 and ed 900 with offset 5000 give times 5120 to 5900.
            info.setBeginTime(sentence.getBg() + offset);
            info.setEndTime(sentence.getEd() + offset);
            info.setContent(sentence.getTxt());
            List<SpeakerInfo> speakers = sentence.getSpeakerInfo();
            // Only the first listed speaker is kept. An absent or empty list falls back to
            // DEFAULT_SPEAKER.
            int speakerId = speakers == null || speakers.isEmpty() ? DEFAULT_SPEAKER : speakers.get(0).getSpeaker();
            info.setSpeakerId(speakerId);
            asrResult.getAsrInfoList().add(info);
            // computeIfAbsent resolves the resource string once per speaker id in this result.
            asrResult.getIdToNameMap().computeIfAbsent(speakerId, AsrResultParser::speakerName);
        }
        return asrResult;
    }

    private static String speakerName(int speakerId) {
        // The speaker id is the format argument of the string resource. The string is read through
        // the global application context, so it follows the app's current locale.
        return AppGlobalContext.getApplication().getString(R.string.hinote_speakers_x, speakerId);
    }
}
