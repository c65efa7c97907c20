/*
 * Copies nested lists of Integer, String and Float at one to four levels of nesting, building a
 * fresh ArrayList for every list level so the result shares no list object with the input. Each
 * method walks its input with index loops and adds each inner list to its parent only after
 * filling it. The element objects themselves are reused, not copied. This is harmless here because
 * Integer, String and Float are immutable. An empty input yields an empty list, and a null input
 * fails with NullPointerException on size().
 */
package com.huawei.ai_editor.process;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表深拷贝工具
 */
public class ListUtil {


    /**
     * Returns a new ArrayList with the same Integer references in the same order, null elements
     * included, so adding to or removing from the copy leaves the input unchanged.
     */
    public static List<Integer> copyIntegerList(List<Integer> oneDemList){
        List<Integer> newList = new ArrayList<>();
        for (int i = 0; i < oneDemList.size(); i++) {
            newList.add(oneDemList.get(i));
        }
        return newList;
    }

    public static List<String>  copyStringList(List<String> oneDemList){
        List<String> newList = new ArrayList<>();
        for (int i = 0; i < oneDemList.size(); i++) {
            newList.add(oneDemList.get(i));
        }
        return newList;
    }
    /**
     * Two-level copy where each row becomes its own new list, keeping ragged row lengths as they
     * are; setting a value in a result row leaves the input row untouched.
     */
    public static List<List<Float>>  copyFloatList2D(List<List<Float>> twoDemList){
        List<List<Float>> newList = new ArrayList<>();
        for (int i = 0; i < twoDemList.size(); i++) {
            List<Float> line1 = twoDemList.get(i);
            List<Float> newLine = new ArrayList<>();
            for (int j = 0; j < line1.size(); j++) {
                newLine.add(line1.get(j));
            }
            newList.add(newLine);
        }
        return newList;
    }

    /**
     * Same two-level copy as copyFloatList2D, except that it fetches each row through
     * originalList.get(i) on every inner step instead of holding it in a local.
     */
    public static List<List<Integer>>  copyIntegerList2D(List<List<Integer>> originalList){
        List<List<Integer>> newList = new ArrayList<>();
        for (int i = 0; i < originalList.size(); i++) {
            List<Integer> newLine = new ArrayList<>();
            for (int j = 0; j < originalList.get(i).size(); j++) {
                newLine.add(originalList.get(i).get(j));
            }
            newList.add(newLine);
        }
        return newList;
    }
    /**
     * Three-level copy; for example, a 2×1×4 input yields an outer list of two new lists, each
     * holding one new list of four Floats.
     */
    public static List<List<List<Float>>>  copyFloatList3D(List<List<List<Float>>> threeDemList){
        List<List<List<Float>>> newList = new ArrayList<>();
        for (int i = 0; i < threeDemList.size(); i++) {
            List<List<Float>> twoDemList = threeDemList.get(i);
            List<List<Float>> newTwoDemList = new ArrayList<>();
            for (int j = 0; j < twoDemList.size(); j++) {
                List<Float> oneDemList = twoDemList.get(j);
                List<Float> newOneDemList = new ArrayList<>();
                for (int k = 0; k < oneDemList.size(); k++) {
                    newOneDemList.add(oneDemList.get(k));
                }
                newTwoDemList.add(newOneDemList);
            }
            newList.add(newTwoDemList);
        }
        return newList;
    }

    /**
     * Four-level copy in the same pattern, matching the i, j, k nesting of eight-float boxes that
     * TextLayoutUtil reads from the right series.
     */
    public static List<List<List<List<Float>>>>  copyFloatList4D(List<List<List<List<Float>>>> fourDemList){
        List<List<List<List<Float>>>> newList = new ArrayList<>();
        for (int i = 0; i < fourDemList.size(); i++) {
            List<List<List<Float>>> threeDemList = fourDemList.get(i);
            List<List<List<Float>>> newThreeDemList = new ArrayList<>();
            for (int j = 0; j < threeDemList.size(); j++) {
                List<List<Float>> twoDemList = threeDemList.get(j);
                List<List<Float>> newTwoDemList = new ArrayList<>();
                for (int k = 0; k < twoDemList.size(); k++) {
                    List<Float> oneDemList = twoDemList.get(k);
                    List<Float> newOneDemList = new ArrayList<>();
                    for (int l = 0; l < oneDemList.size(); l++) {
                        newOneDemList.add(oneDemList.get(l));
                    }
                    newTwoDemList.add(newOneDemList);
                }
                newThreeDemList.add(newTwoDemList);
            }
            newList.add(newThreeDemList);
        }
        return newList;
    }


}
