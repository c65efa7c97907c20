package com.huawei.hinote.edit.resource.manager;

import com.huawei.hinote.rescenter.storage.entity.DownloadEntity;
import com.huawei.hinote.rescenter.storage.entity.DownloadSimpleEntity;

/**
 * 资源导入抽象类，不同的资源导入器需要继承自此类，然后处理导入功能
 */
public abstract class ResourceImporter {
    /**
     * 导入
     * @param entity 待导入资源
     * @return 导入是否成功
     */
    protected abstract boolean importResource(DownloadEntity entity);

    /**
     * 删除资源
     * @param downloadSimpleEntity 下载资源基本信息（必须要有contentId，contentType这两个字段）
     * @return 删除结果
     */
    protected abstract boolean deleteResource(DownloadSimpleEntity downloadSimpleEntity);
}
