/*
 * Holds a candidate text paired with its integer rank, both in public, mutable fields.
 */
package com.huawei.associate.association;

public class CandidateResClass {
    public String text;

    public Integer rank;

    public CandidateResClass(String text, Integer rank) {

        this.text = text;
        this.rank = rank;
    }
}
