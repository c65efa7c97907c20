/*
 * Describes one recognized word or character: its label, id, candidate strings, first and last
 * character positions, a bounding box, one correct rate and a list of correct rates. The class has
 * no setters, and only the box, the rates and the label can be read.
 */
package com.huawei.associate.recognize.model;

import com.huawei.associate.StringBuilderFactory;

import java.io.Serializable;
import java.util.List;

/**
 * 识别的字符信息
 *
 */
public class PartieWords implements Serializable {
    private static final long serialVersionUID = -9169297841178215713L;
    private String label;
    private int id;
    private List<String> candidates;
    private int first_char;
    private int last_char;
    private CharBoundBox bounding_box;
    private float correct_rate;
    private List<Float> correct_rates;

    /**
     * getter
     * @return CharBoundBox
     */
    public CharBoundBox getBoundingBox() {
        // Returns the shared box, not a copy; call CharBoundBox.clone before changing it if this
        // entry must stay as it is.
        return bounding_box;
    }

    /**
     * getter
     * @return float
     */
    public float getCorrectRate() {
        // A primitive, so it is 0.0 when unset, while the list from getCorrectRates can be null.
        return correct_rate;
    }

    /**
     * getter
     * @return List<Float>
     */
    public List<Float> getCorrectRates() {
        return correct_rates;
    }

    /**
     * getter
     * @return String
     */
    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        // Prints first_char and last_char as firstChar and lastChar; the box prints through
        // CharBoundBox.toString.
        return StringBuilderFactory.start("PartieWords{label='")
                .append(label)
                .append('\'')
                .append(", id=")
                .append(id)
                .append(", candidates=")
                .append(candidates)
                .append(", firstChar=")
                .append(first_char)
                .append(", lastChar=")
                .append(last_char)
                .append(", boundingBox=")
                .append(bounding_box)
                .append(", correct_rate=")
                .append(correct_rate)
                .append(", correct_rates=")
                .append(correct_rates)
                .append('}')
                .toString();
    }
}
