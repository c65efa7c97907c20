package com.huawei.hinote.edit.content.callback;

import com.huawei.hinote.edit.content.bean.RequestApiResultBean;

/**
 * 获取服务端指定内容资源类型接口的返回值，为了提供网络请求的结果
 *
 */
public interface ApiListRequestCallback {
    /**
     * 请求成功时调用
     *
     * @param result 内容向服务端资源的api地址列表
     */
    void onSuccess(RequestApiResultBean result);

    /**
     * 请求失败时调用
     *
     * @param code 状态码
     * @param msg  映射后的信息
     */
    void onFailure(int code, String msg);
}
