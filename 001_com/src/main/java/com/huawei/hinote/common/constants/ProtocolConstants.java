package com.huawei.hinote.common.constants;

/**
 * 用户协议和隐私声明常量类
 *
 */
public interface ProtocolConstants {
    /**
     * 请求协议URL相关的常量类
     */
    interface ProtocolUrlParameter{
    }
    /**
     * 协议URL的版本号常量类
     */
    interface ProtocolUrlVersion{
    }
    /**
     * App与连接类（ProtocolConnector）之间通信常量
     */
    interface Connector{
    }
    /**
     * 国家和地区常量
     */
    interface REGION{
    }
    /**
     * 语言常量
     */
    interface LanguageTag{
    }
    /**
     * 请求协议时必须要参数常量
     */
    interface ProtocolRequest{
    }
    /**
     * 服务器响应请求协议的常量
     */
    interface ProtocolResponse{
    }


    /**
     * with Protocol 常量
     */
    interface ProtocolNumber{
    }


    /**
     * data字段
     */
    interface ProtocolData{
    }

}
