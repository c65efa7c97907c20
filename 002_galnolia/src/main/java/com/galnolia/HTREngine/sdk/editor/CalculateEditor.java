package com.galnolia.HTREngine.sdk.editor;

/**
 * Math conversions and evaluation on top of the recognizer; every method returns either the result
 * or an error message as a plain string, so callers must tell the two apart by content.
 */
public interface CalculateEditor {

    /**
     * LaTex to Office MathML
     *
     * @param latex latex string, url encoded
     * @return the result, or an error message
     */
    String latexToOfficeMathML(String latex);

    /**
     * LaTex to MathML Latex
     *
     * @param latex latex string, url encoded
     * @return the result, or an error message
     */
    String latexToMathML(String latex);

    /**
     * Calculate expression, support: latex/mathml
     *
     * @param expression string, url encoded
     * @return the result, or an error message
     */
    String calculate(String expression);

    /**
     * Get math engine version
     *
     * @return engine version, or an error message
     */
    String getMathEngineVersion();

}
