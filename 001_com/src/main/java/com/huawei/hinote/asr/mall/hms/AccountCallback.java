package com.huawei.hinote.asr.mall.hms;

import com.huawei.hinote.asr.mall.CallbackResult;
import com.huawei.hinote.asr.mall.remote.connect.bean.Account;

/**
 * 获取账号信息回调
 */
public interface AccountCallback extends CallbackResult<Account> {
}
