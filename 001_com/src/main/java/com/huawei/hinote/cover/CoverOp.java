/*
 * Contract for cover lookups: a default cover path chosen by a white-cover flag, a path and info
 * per cover id, and per-type cover lists or template sets.
 */
package com.huawei.hinote.cover;

import com.huawei.hinote.data.entity.CoverInfo;

import java.util.List;

public interface CoverOp
{
    /**
     * @return 默认封面
     */
    String getDefaultCoverPath(boolean isWhiteCover);

    /**
     * @return 获取封面路径
     */
    String getCoverPathById(String coverId);

    /**
     * @return 封面模板集
     */
    CoverTemplateSet getCoverTemplateSet(String type);

    /**
     * @return 封面列表
     */
    List<CoverInfo> getCoverList(String type);

    /**
     * 获取封面信息
     */
    CoverInfo getCoverInfo(String id);
}
