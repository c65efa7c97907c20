package com.huawei.hmf.orb;

import com.huawei.hmf.orb.aidl.client.impl.ResolvePendingResult;
import com.huawei.hmf.orb.aidl.request.InvokeService;
import com.huawei.hmf.orb.aidl.request.TypeKind;

/**
 * the interface of Remote Invoke
 *
 */
public interface RemoteInvoker {
    /**
     * to get  Invoke service async
     *
     * @return result of the request from the server
     */
    ResolvePendingResult<InvokeService.Response> invokeAsync(String module, String api, final Object... args);

    /**
     * to get  Invoke service sync
     *
     * @return result of the request from the server
     */
    InvokeService.Response invoke(final String module, final String api, final TypeKind type, final Object... args);
}
