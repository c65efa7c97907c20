/*
 * Carries one recognition result: a result code, an overall label, two fraction strings, word and
 * character entries, per-line boxes, a type, a version and an id. The getters return the stored
 * lists themselves rather than copies, so a caller that edits them changes this bean. Only id has
 * a setter; the other fields are reached only through the getters and toString.
 */
package com.huawei.associate.recognize.model;

import com.huawei.associate.StringBuilderFactory;

import java.io.Serializable;
import java.util.List;

/**
 * 识别的字符信息
 *
 */
public class PartiBean implements Serializable {
    private static final long serialVersionUID = 9189425552866968481L;
    private int resultCode;
    private List<MathLabels> mathLabels;
    private String label;
    private String improperFraction;
    private String properFraction;
    private List<PartieWords> words;
    private List<PartieWords> chars;
    private List<CharBoundBox> line_box;
    private String type;
    private int version;
    private long id;

    /**
     * getter
     * @return List<PartieWords>
     */
    public List<PartieWords> getChars() {
        return chars;
    }

    /**
     * getter
     * @return String
     */
    public String getLabel() {
        return label;
    }

    /**
     * getter
     * @return List<CharBoundBox>
     */
    public List<CharBoundBox> getLineBox() {
        // Returns line_box, the per-line boxes, or null if the field was never assigned.
        return line_box;
    }

    /**
     * getter
     * @return List<PartieWords>
     */
    public List<PartieWords> getWords() {
        return this.words;
    }

    /**
     * setter
     * @param id long
     */
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Prints every field except mathLabels; nested lists print through PartieWords and
        // CharBoundBox toString.
        return StringBuilderFactory.start("PartiBean{type='")
                .append(type)
                .append('\'')
                .append(", version=")
                .append(version)
                .append(", id=")
                .append(id)
                .append(", label='")
                .append(label)
                .append('\'')
                .append(", improperFraction='")
                .append(improperFraction)
                .append('\'')
                .append(", properFraction='")
                .append(properFraction)
                .append('\'')
                .append(", resultCode=")
                .append(resultCode)
                .append(", words=")
                .append(words)
                .append(", chars=")
                .append(chars)
                .append(", line_box=")
                .append(line_box)
                .append('}')
                .toString();
    }
}
