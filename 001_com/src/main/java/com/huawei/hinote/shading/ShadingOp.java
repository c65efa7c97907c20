package com.huawei.hinote.shading;

import com.huawei.hinote.data.entity.ShadingInfo;
import com.huawei.hinote.shading.load.ShadingLoad;

import java.util.List;

/**
 * 信纸类背景操作
 *
 */
public interface ShadingOp extends ShadingLoad {
    /**
     * 加载信纸类背景图层
     *
     * @param type 类型
     * @return 信纸类背景图层
     */
    List<ShadingInfo> loadShadings(String type);

    /**
     * 通过id获取ShadingInfo数据
     *
     * @param id 模板ID
     * @return ShadingInfo
     */
    ShadingInfo getInfo(String id);

    /**
     * 通过id查询ShadingInfo数据（先从缓存读取，不存在再读取数据库）
     *
     * @param id 模板ID
     * @return ShadingInfo
     */
    ShadingInfo queryInfo(String id);
}
