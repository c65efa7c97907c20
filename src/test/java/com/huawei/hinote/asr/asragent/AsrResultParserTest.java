/*
 * Checks how AsrResultParser turns engine JSON into an AsrResult. Real-time answers have their
 * times moved by the recording offset, and sentences with empty text are dropped. A batch answer
 * can be stored as JSON, read back and merged with a later answer. The result is rendered as text
 * with a speaker prefix on each line, taken from the result's id-to-name map.
 */
package com.huawei.hinote.asr.asragent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsrResultParserTest {
    @Test
    public void realTimeSentencesAreShiftedToTheRecordingTimeAndTheirSpeakersNamed() {
        String answer = "{\"results\":[{\"bg\":0,\"ed\":900,\"txt\":\"hello\",\"speakerInfo\":[{\"speaker\":2}]},"
                + "{\"bg\":900,\"ed\":1500,\"txt\":\"\"}]}";

        // 3000 is the offset: the first sentence's bg 0 and ed 900 become 3000 and 3900. The
        // second sentence has empty text and is left out, so one entry remains.
        AsrResult result = AsrResultParser.parseAsrResultForRealTime(answer, 3000);

        assertEquals(1, result.getAsrInfoList().size());
        AsrInfo info = result.getAsrInfoList().get(0);
        assertEquals(3000, info.getBeginTime());
        assertEquals(3900, info.getEndTime());
        assertEquals("Speaker 2: hello", AsrResultParser.getAsrContentWithSpeakerInfo(result));
    }

    @Test
    public void aBatchAnswerAndTheStoredTextRoundTripAndMergeKeepingRenamedSpeakers() {
        // the batch engine's result event, speakers as text
        String event = "{\"eventCode\":7,\"uri\":\"file:///a.m4a\",\"results\":[{\"bg\":10,\"ed\":20,\"txt\":\"one\","
                + "\"speakerInfo\":[{\"speaker\":\"1\",\"isSpeaker\":true}]}]}";
        AsrResult stored = AsrResultParser.parseAsrResultForNonRealTime(event);
        // The name given to speaker 1 must survive writing with FastJsonUtil and parsing back. The
        // merge must then apply it to both sentences, one per line.
        stored.getIdToNameMap().put(1, "Ann");
        AsrResult reread = AsrResultParser.parseAsrResultFromPureString(
                com.huawei.hinote.common.FastJsonUtil.toJsonString(stored));

        AsrResult merged = AsrResultParser.mergeAsrResult(reread,
                AsrResultParser.parseAsrResultForNonRealTime(event.replace("one", "two")));

        assertEquals("Ann: one" + System.lineSeparator() + "Ann: two",
                AsrResultParser.getAsrContentWithSpeakerInfo(merged));
        // Empty input and input that is not JSON give null instead of throwing.
        assertNull(AsrResultParser.parseAsrResultFromPureString(""));
        assertNull(AsrResultParser.parseAsrResultForNonRealTime("not json"));
    }
}
