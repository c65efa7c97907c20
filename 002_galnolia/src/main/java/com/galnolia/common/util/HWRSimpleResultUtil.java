/*
 * Turns the recognition engine's JSON into an HWRSimpleResult holding the raw string, result code,
 * type and a list of candidate strings with rates. getResult parses the JSON with Gson into a
 * PartiBean. For vertical math it fills the list straight from the group candidates; otherwise it
 * merges word candidates. For that merge, initSingleResultList, mergeResult and setCorrectRate
 * must run in this order: merging writes into slots created beforehand, and setCorrectRate turns
 * the accumulated sums into means.
 */
package com.galnolia.common.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.common.bean.HWRSimpleResult;
import com.galnolia.common.bean.PartiBean;
import com.galnolia.common.bean.PartieWords;

import java.util.List;

public class HWRSimpleResultUtil {

    /**
     * Pairs group candidate i with group rate i, so the rate list needs at least as many entries
     * as the candidate list.
     */
    private static void getMathVerticalResult(PartiBean partiBean, HWRSimpleResult hwrSimpleResult) {
        List<String> groupcandidates = partiBean.getGroupcandidates();
        List<Double> groupCorrectRates = partiBean.getGroupCorrectRates();

        for (int i = 0; i < groupcandidates.size(); i++) {
            String candidate = groupcandidates.get(i);
            HWRSimpleResult.SingleResult singleResult = new HWRSimpleResult.SingleResult();
            singleResult.setCandidate(candidate);
            singleResult.setCorrectRate(groupCorrectRates.get(i));
            hwrSimpleResult.getSingleResultList().add(singleResult);
        }
    }

    /**
     * Non-vertical results are built column by column: candidate i of every word is joined into
     * result i, and its rate is the mean of the non-zero rates. For example, rates 0.8, 0 and 0.6
     * give 0.7. Malformed JSON gives null; a missing words list escapes as an unchecked exception.
     */
    public static HWRSimpleResult getResult(String result) {
        try {
            final GsonBuilder builder = new GsonBuilder();
            // Pretty printing and disabled HTML escaping only shape the log output below; parsing
            // is unaffected by either.
            final Gson gson = builder.disableHtmlEscaping().setPrettyPrinting().create();
            PartiBean partiBean = gson.fromJson(result, PartiBean.class);
            HWRSimpleResult hwrSimpleResult = new HWRSimpleResult(result, partiBean.getResultCode(), partiBean.getType());

            // Calling equals on the constant's name means a null type simply takes the
            // non-vertical branch.
            if(HWRModelPredictionUtil.MATH_VERTICAL.getShowName().equals(partiBean.getType())) {
                // 竖式获取结果
                getMathVerticalResult(partiBean, hwrSimpleResult);
            } else {
                // 非竖式获取结果
                List<PartieWords> words = partiBean.getWords();
                // The first word's candidate count fixes how many results exist; every later word
                // must have no more candidates than that, or mergeResult indexes past the list.
                initSingleResultList(hwrSimpleResult, words.get(0).getCandidates().size());
                for (PartieWords partieWords : words) {
                    List<String> candidates = partieWords.getCandidates();
                    List<Double> correctRates = partieWords.getCorrect_rates();
                    mergeResult(hwrSimpleResult, candidates, correctRates);
                }
                setCorrectRate(hwrSimpleResult);
            }

            LogUtil.d("HWRSimpleResult", "hwrSimpleResult=" + gson.toJson(hwrSimpleResult));
            LogUtil.w("HWRSimpleResult", "getSingleResultList=" + gson.toJson(hwrSimpleResult.getSingleResultList()));
            return hwrSimpleResult;
        } catch (JsonParseException e) {
            LogUtil.w("HWRSimpleResult", Log.getStackTraceString(e));
        }
        return null;
    }

    private static void initSingleResultList(HWRSimpleResult hwrSimpleResult, int size) {
        for (int i = 0; i < size; i++) {
            hwrSimpleResult.getSingleResultList().add(new HWRSimpleResult.SingleResult());
        }
    }

    // 合并候选与准确率
    private static void mergeResult(HWRSimpleResult hwrSimpleResult, List<String> candidates, List<Double> correctRates) {
        // Appends candidate i to result i. Only non-zero rates are added to the sum and counted as
        // valid, so zeros do not lower the mean.
        for (int i = 0; i < candidates.size(); i++) {
            HWRSimpleResult.SingleResult singleResult = hwrSimpleResult.getSingleResultList().get(i);
            singleResult.setCandidate(singleResult.getCandidate() + candidates.get(i));
            double correntRate = correctRates.get(i);
            if (correntRate != 0) {
                singleResult.setCorrectRate(singleResult.getCorrectRate() + correntRate);
                singleResult.setValidityCorrectRates(singleResult.getValidityCorrectRates() + 1);
            }
        }
    }

    // 设置准确率
    private static void setCorrectRate(HWRSimpleResult hwrSimpleResult) {
        // Divides each sum by its count of valid rates; a result whose rates were all zero gets 0
        // instead of a division by zero.
        List<HWRSimpleResult.SingleResult> singleResultList = hwrSimpleResult.getSingleResultList();
        for (HWRSimpleResult.SingleResult singleResult : singleResultList) {
            double validityCorrectRates = singleResult.getValidityCorrectRates();
            if (validityCorrectRates == 0) {
                singleResult.setCorrectRate(0);
            } else {
                singleResult.setCorrectRate(singleResult.getCorrectRate() / validityCorrectRates);
            }
        }
    }
}
