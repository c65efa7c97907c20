package com.huawei.hinote.rescenter.api.interfaces;

import android.content.Context;

import java.io.File;

import okhttp3.OkHttpClient;

/**
 * HiNoteBaseBridge 桥接子项
 */
public interface HiNoteBaseBridge {
    /**
     * 当前产品形态是否包含登录模块
     *
     * @return 包含 true；不包含 false
     */
    boolean isUserLoggedIn();

    /**
     * 当前是否是海外区域
     *
     * @return 海外区域 true；国内区域 false
     */
    boolean isInternational();

    /**
     * 日志打印统一桥接方法
     *
     * @param type 日志输出等级
     * @param tag  日志tag(通常为类名)
     * @param msg  日志内容
     * @param args 参数
     */
    void log(int type, String tag, String msg, Object... args);

    /**
     * 文件拷贝桥接方法
     *
     * @param context  上下文
     * @param srcFile  源文件
     * @param destPath 目标路径
     * @return 成功返回true
     */
    boolean copyFileToSandbox(Context context, File srcFile, String destPath);

    /**
     * 获取区域信息
     *
     * @return 区域信息
     * @see #getSupportedLocales()
     */
    String getRegion();

    /**
     * getSupportedLocales
     *
     * @return 支持的语言区域列表
     */
    String[] getSupportedLocales();

    /**
     * 当前是否支持资源中心
     *
     * @return 支持 true；否则 false
     */
    boolean isSuccess();

    /**
     * 获取配置值
     *
     * @param config 配置项
     * @return 配置值
     */
    String getConfigValue(String config);

    /**
     * 显示toast信息
     *
     * @param context 上下文
     * @param text    内容
     * @param time    显示时长
     */
    void showToast(Context context, String text, int time);

    /**
     * 添加埋点事件
     *
     * @param eventId    页面ID
     * @param keyId      键值ID
     * @param eventName  事件名称
     * @param parameters 参数
     */
    void reportEvent(int eventId, long keyId, String eventName, Object... parameters);

    /**
     * 获取OkHttpClient
     *
     * @return okHttp
     */
    OkHttpClient getSafeOkHttpClient();

    /**
     * 获取AppId
     *
     * @return appId
     */
    String getAppId();

    /**
     * 获取 VersionName
     *
     * @return VersionName
     */
    String getVersionName();

    /**
     * 资源中心菜单是否显示关于
     *
     * @return 显示 true；否则 false
     */
    boolean isAboutVisible();
}
