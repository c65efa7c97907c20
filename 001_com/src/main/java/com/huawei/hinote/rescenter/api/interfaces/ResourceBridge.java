package com.huawei.hinote.rescenter.api.interfaces;

import android.app.Activity;
import android.app.Application;

import com.huawei.hinote.rescenter.storage.entity.DownloadEntity;
import com.huawei.hinote.rescenter.storage.entity.SyncDownloadSimpleEntity;

import java.util.List;

/**
 * ResourceBridge 桥接接口
 */
public interface ResourceBridge {
    /**
     * 初始化SDK
     *
     * @param context     上下文
     * @param hinoteBridge Hinote桥接函数
     */
    void init(Application context, HiNoteBridge hinoteBridge);

    /**
     * 打开资源中心
     * @param context 上下文
     * @param entranceBiType 入口业务类型
     * @see com.huawei.hinote.rescenter.api.utils.EntranceBiType
     */
    void jumpResourceCenter(Activity context, int entranceBiType);
    /**
     * 同步下载列表
     * @param syncDownloadEntities 需要同步的下载信息列表
     * @return 同步成功是true；同步失败是false。
     */
    boolean syncDownloadedResources(List<SyncDownloadSimpleEntity> syncDownloadEntities);
    /**
     * 通过资源ID下载
     * @param contentIds 资源内容Id
     */
    void downloadByContentIds(List<String> contentIds);

    /**
     * 设置用户是否同意隐私协议
     * @param isAgreed 是否同意
     */
    void setPrivacyAgreed(boolean isAgreed);

    /**
     * 获取用户所有下载的资源
     * @return DownloadEntity
     */
    List<DownloadEntity> getAllDownloadEntity();
}
