/*
 * Holds a copy of a shading's id, PDF, image id and title id, together with the index of one of
 * its pages and the total page count. It also carries a sequence and an origin value, which stay 0
 * until their setters are called.
 */
package com.huawei.hinote.noteshelf.entity;

import com.huawei.hinote.data.entity.ShadingInfo;

public class ShadingPageData extends ShadingInfo {
    private int sequence;
    private int pageIndex;
    private int totalPages;
    private int origin;

    /**
     * Copies the four fields one by one from the given shadingInfo, so later changes to the source
     * do not affect this object.
     */
    public ShadingPageData(ShadingInfo shadingInfo, int pageIndex, int totalPages) {
        this.pageIndex = pageIndex;
        this.totalPages = totalPages;
        this.setId(shadingInfo.getId());
        this.setPdf(shadingInfo.getPdf());
        this.setImageId(shadingInfo.getImageId());
        this.setTitleId(shadingInfo.getTitleId());
    }

    public int getTotalPages() {
        return totalPages;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }
}
