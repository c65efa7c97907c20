/*
 * Checks that HWRSimpleResultUtil builds each candidate rank across all words and averages that
 * rank's nonzero rates, and that it returns null for truncated JSON.
 */
package com.galnolia.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import com.galnolia.common.bean.HWRSimpleResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HWRSimpleResultUtilTest {
    @Test
    public void candidatesJoinWordByWordAndMalformedResultsGiveNull() {
        String json = "{\"type\":\"text\",\"words\":[{\"candidates\":[\"a\",\"b\"],\"correct_rates\":[0.8,0.4]},"
                + "{\"candidates\":[\"c\",\"d\"],\"correct_rates\":[0,0.6]}]}";
        List<HWRSimpleResult.SingleResult> results = HWRSimpleResultUtil.getResult(json).getSingleResultList();
        // Candidate i joins the i-th choice of every word: the first choices a and c give ac, the
        // second choices b and d give bd.
        assertEquals("ac", results.get(0).getCandidate());
        // a zero rate is left out of the mean
        assertEquals(0.8, results.get(0).getCorrectRate(), 1e-9);
        assertEquals("bd", results.get(1).getCandidate());
        // Both second-rank rates are nonzero, so the mean is (0.4 + 0.6) / 2 = 0.5.
        assertEquals(0.5, results.get(1).getCorrectRate(), 1e-9);
        assertNull(HWRSimpleResultUtil.getResult("{\"words\":"));
    }
}
