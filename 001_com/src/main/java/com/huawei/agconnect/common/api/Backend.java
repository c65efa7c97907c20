package com.huawei.agconnect.common.api;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.AGConnectOptions;
import com.huawei.agconnect.credential.obs.BackendClient;
import com.huawei.agconnect.https.Adapter;
import com.huawei.hmf.tasks.Task;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.Interceptor;

/**
 * This class provides helper methods and interface to make backend call to AppGallery service.
 */
public class Backend {

    /**
     * Representation of type of http request: GET, POST or PUT
     */
    public interface MethodType {
        /**
         * GET request
         */
        int GET = 0;
        /**
         * Post request
         */
        int POST = 1;
        /**
         * PUT request
         */
        int PUT = 2;
    }

    /**
     * Methods to make backend call for given AGConnectInstance.
     *
     * @param req Http request data to be sent to backend, should be Java bean with {@code Field} annotation
     * @param methodType Method type {@link MethodType} of request
     * @param rspCls Http response in Class, should be Java Bean with {@code Field} annotation
     * @param <Req> Type of http request
     * @param <Rsp> Type of the http response
     * @return Instance of the Response object with object creates from Class {@code Rsp}
     */
    @Deprecated
    public static <Req, Rsp> Task<Rsp> call(Req req, int methodType, Class<Rsp> rspCls) {
        // Uses the options of the default AGConnect instance, so calls made through this overload
        // ignore any other instance's settings.
        AGConnectOptions options = AGConnectInstance.getInstance().getOptions();
        return BackendClient.getInstance().call(req, methodType, rspCls, options);
    }

    /**
     * Methods to make backend call for given AGConnectOptions.
     *
     * @param req Http request data to be sent to backend, should be Java bean with {@code Field} annotation
     * @param methodType Method type {@link MethodType} of request
     * @param rspCls Http response in Class, should be Java Bean with {@code Field} annotation
     * @param options of AGConnect such as https and country code etc
     * @param <Req> Type of http request
     * @param <Rsp> Type of the http response
     * @return Instance of the Response object with object creates from Class {@code Rsp}
     */
    @Deprecated
    public static <Req, Rsp> Task<Rsp> call(Req req, int methodType, Class<Rsp> rspCls, AGConnectOptions options) {
        // Uses the caller's options and the client's default adapter and timeout instead of custom
        // ones.
        return BackendClient.getInstance().call(req, methodType, rspCls, options);
    }

    /**
     * Methods to make backend call for given AGConnectOptions.
     *
     * @param req Http request data to be sent to backend, should be Java bean with {@code Field} annotation
     * @param methodType Method type {@link MethodType} of request
     * @param rspCls Class to be used to instantiate generic type of response
     * @param adapterFactory instance of {@link Adapter.Factory} to use custom implementation
     * @param timeout for request
     * @param timeUnit value of timeout
     * @param <Req> Type of http request
     * @param <Rsp> Type of the http response
     * @return Custom response type instance
     */
    @Deprecated
    public static <Req, Rsp> Task<Rsp> call(Req req, int methodType, Class<Rsp> rspCls, Adapter.Factory adapterFactory,
        long timeout, TimeUnit timeUnit) {
        // Passes null interceptors and a null authenticator and takes the options from the default
        // instance.
        return call(req, methodType, rspCls, adapterFactory, timeout, timeUnit, null, null,
            AGConnectInstance.getInstance().getOptions());
    }

    /**
     * Methods to make backend call for given AGConnectOptions.
     *
     * @param req Http request data to be sent to backend, should be Java bean with {@code Field} annotation
     * @param methodType Method type {@link MethodType} of request
     * @param rspCls Class to be used to instantiate generic type of response
     * @param adapterFactory instance of {@link Adapter.Factory} to use custom implementation
     * @param options of AGConnect such as https and country code etc
     * @param timeout for request
     * @param timeUnit value of timeout
     * @param <Req> Type of http request
     * @param <Rsp> Type of the http response
     * @return Custom response type instance
     */
    @Deprecated
    public static <Req, Rsp> Task<Rsp> call(Req req, int methodType, Class<Rsp> rspCls, Adapter.Factory adapterFactory,
        long timeout, TimeUnit timeUnit, AGConnectOptions options) {
        // Same as the overload above, but with the given options instead of those of the default
        // instance.
        return call(req, methodType, rspCls, adapterFactory, timeout, timeUnit, null, null,
            options);
    }

    /**
     * Methods to make backend call for given AGConnectOptions.
     *
     * @param req Http request data to be sent to backend, should be Java bean with {@code Field} annotation
     * @param methodType Method type {@link MethodType} of request
     * @param rspCls Class to be used to instantiate generic type of response
     * @param adapterFactory instance of {@link Adapter.Factory} to use custom implementation
     * @param options of AGConnect such as https and country code etc
     * @param timeout for request
     * @param timeUnit value of timeout
     * @param interceptors user interceptor for requests
     * @param authenticator user authenticator for requests
     * @param <Req> Type of http request
     * @param <Rsp> Type of the http response
     * @return Custom response type instance
     */
    public static <Req, Rsp> Task<Rsp> call(Req req, int methodType, Class<Rsp> rspCls, Adapter.Factory adapterFactory,
        long timeout, TimeUnit timeUnit, List<Interceptor> interceptors, Authenticator authenticator,
        AGConnectOptions options) {
        // All adapter-based overloads end here; the deprecated ones only fill in nulls or default
        // options before calling it.
        return BackendClient.getInstance().callWithAdapter(req, methodType, rspCls, adapterFactory, timeout, timeUnit,
            interceptors, authenticator, options);
    }
}
