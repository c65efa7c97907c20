/*
 * Describes one recognized word or character: its label and id, candidate strings with a single
 * score and a list of scores, first_char and last_char integers, and a bounding box. Construction
 * needs a label and id; the other fields are filled by setters.
 */
package com.galnolia.common.bean;

import java.io.Serializable;
import java.util.List;

public class PartieWords implements Serializable {
    private static final long serialVersionUID = -9169297841178215713L;
    private String label;
    /**
     * id is an int here, while PartiBean uses a long id.
     */
    private int id;
    private List<String> candidates;
    private double correct_rate;
    private List<Double> correct_rates;
    private int first_char;
    private int last_char;
    private BoundingBox bounding_box;

    /**
     * No no-argument constructor exists, and with this one candidates stays null.
     */
    public PartieWords(String label, int id) {
        this.label = label;
        this.id = id;
    }

    /**
     * Stores the given list reference, so the caller's later changes to it show through
     * getCandidates.
     */
    public PartieWords(String label, int id, List<String> candidates) {
        this.label = label;
        this.id = id;
        this.candidates = candidates;
    }

    public BoundingBox getBounding_box() {
        return bounding_box;
    }

    public List<String> getCandidates() {
        return candidates;
    }

    public double getCorrect_rate() {
        return correct_rate;
    }

    public List<Double> getCorrect_rates() {
        return correct_rates;
    }

    public int getFirst_char() {
        return first_char;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public int getLast_char() {
        return last_char;
    }

    public void setBounding_box(BoundingBox bounding_box) {
        this.bounding_box = bounding_box;
    }

    public void setCandidates(List<String> candidates) {
        this.candidates = candidates;
    }

    public void setCorrect_rate(double correct_rate) {
        this.correct_rate = correct_rate;
    }

    public void setFirst_char(int first_char) {
        this.first_char = first_char;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLast_char(int last_char) {
        this.last_char = last_char;
    }

    /**
     * Leaves out correct_rate and correct_rates; the bounding box prints via BoundingBox.toString
     * as x, y, width and height.
     */
    @Override
    public String toString() {
        return "PartieWords{" +
                "label='" + label + '\'' +
                ", id=" + id +
                ", candidates=" + candidates +
                ", firstChar=" + first_char +
                ", lastChar=" + last_char +
                ", boundingBox=" + bounding_box +
                '}';
    }
}
