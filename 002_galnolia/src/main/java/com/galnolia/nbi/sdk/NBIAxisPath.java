/*
 * One output stroke from the beautify engine, extending RecognizePath with the ids of the input
 * strokes it came from, the engine's ext text, its own point list and a validity flag.
 * NBIEngineManager fills the id list and the point list in place through their getters, which
 * return the live lists.
 */
package com.galnolia.nbi.sdk;

import com.galnolia.HTREngine.sdk.RecognizePath;
import com.galnolia.common.util.HWRUtil;

import java.util.ArrayList;
import java.util.List;

public class NBIAxisPath extends RecognizePath {

    /**
     * Returns the backing list, not a copy, so adding to it changes this path.
     */
    public List<Long> getAddIdListLong() {
        return addIdList;
    }

    /**
     * Copies the ids and narrows each one with intValue, which keeps only the low 32 bits. An
     * empty id list gives a new empty list.
     */
    public List<Integer> getAddIdList() {
        List<Integer> list = new ArrayList<>();

        List<Long> addIdList = new ArrayList<>(this.addIdList);
        if (HWRUtil.isEmpty(addIdList)) {
            return list;
        }

        for (Long addIdLong : addIdList) {
            int addId = addIdLong.intValue();
            list.add(addId);
        }
        return list;
    }

    /**
     * 归属于该NBIPath的笔迹id列表
     */
    private List<Long> addIdList = new ArrayList<>();

    /**
     * ext
     */
    private String ext;

    /**
     * nai点集
     */
    private List<NBIAxisPoint> nbiAxisPointList = new ArrayList<>();

    /**
     * 是否有效
     */
    private boolean validate;

    /**
     * 是否有效
     */
    public boolean isValidate() {
        return validate;
    }

    /**
     * 设置是否有效
     */
    public void setValidate(boolean validate) {
        this.validate = validate;
    }

    /**
     * 设置ext
     */
    public void setExt(String ext) {
        this.ext = ext;
    }

    /**
     * <p>
     * 获取ext
     * </p>
     */
    public String getExt() {
        return ext;
    }

    /**
     * <p>
     * 获取nai点集
     * </p>
     */
    public List<NBIAxisPoint> getNbiAxisPointList() {
        return nbiAxisPointList;
    }


}
