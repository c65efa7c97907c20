package com.galnolia.HTREngine.sdk.editor;

import com.galnolia.HTREngine.sdk.RecognizePoint;

import java.util.List;

/**
 * Recognition follow-up operations; doAssociate depends on words and points having been set
 * beforehand, as its own comment says.
 */
public interface RecognizeEditor {

    /**
     *  Update recognize word
     * @param position strings index that needs to be updated
     * @param word new string
     */
    void updateRecognizeWord(int position, String word);

    /**
     * For association with the identification, the identification words and points that need to be identified need to be set first
     * @param word recognize string
     */
    void doAssociate(String word);

    /**
     * Export GraphMl
     * @return The data in jsonstr format is returned as a success, and error information is returned as a failure
     */
    String exportGraphMl();

    /**
     * Chemical structure processing
     */
    void doChemicalStructure(List<RecognizePoint> points, String word);

    /**
     * for mixed model scenes
     * @return the result
     */
    String doRecognizeForMixture(String params);
}
