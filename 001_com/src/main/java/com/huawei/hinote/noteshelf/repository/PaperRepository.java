package com.huawei.hinote.noteshelf.repository;

import com.huawei.hinote.data.paper.entity.PaperCollectionEntity;

import java.util.List;

/**
 * 纸张仓库
 */
public interface PaperRepository {
    /**
     * 查询纸张信息
     *
     * @param origin resTypeId
     * @param type paperTypeId
     * @param orientation orientation
     * @param deleteState deleteState
     * @return 纸张信息
     */
    List<PaperCollectionEntity> queryCollections(int origin, int type, int orientation, int deleteState);

    /**
     * 根据id和resType查询单个
     *
     * @param paperId 主键id
     * @param origin origin
     * @return count默认为0,非0表示存在
     */
    int countByIdAndOrigin(String paperId, int origin);

    /**
     * 删除纸张合集和其下的内置纸张
     *
     * @param collectId 合集
     */
    void markCollectionAndPaperDeleted(String collectId);
}
