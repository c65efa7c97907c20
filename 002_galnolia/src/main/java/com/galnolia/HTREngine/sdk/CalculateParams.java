/*
 * Math calculation options: result scale, rounding mode, and radians or degrees.
 */
package com.galnolia.HTREngine.sdk;

public interface CalculateParams {

    void setMathResultScale(int scale);

    void setMathResultRoundingMode(int mode);


    void setMathEngineRadianOrDegree(String radianOrDegree);
}
