/*
 * Turns a module/api call into a remote invocation through a RemoteInvoker, always prefixing the
 * arguments with the proxy's current sequence value. When RemoteBridgeFactory returns a Bridge for
 * the result's raw type, the call is made asynchronously and the bridge converts the pending
 * result. Otherwise the call is synchronous, and the response is checked and then decoded into the
 * token's type. For interfaces carrying @NamedMethod methods, the response is instead wrapped in a
 * NamingRemoteProxy. setSequence changes the value sent with later calls.
 */
package com.huawei.hmf.orb;

import com.huawei.hmf.annotation.NamedMethod;
import com.huawei.hmf.orb.aidl.NamingRemoteProxy;
import com.huawei.hmf.orb.aidl.client.impl.ResolvePendingResult;
import com.huawei.hmf.orb.aidl.request.InvokeService;
import com.huawei.hmf.orb.aidl.request.TypeKind;
import com.huawei.hmf.orb.bridge.Bridge;
import com.huawei.hmf.orb.bridge.RemoteBridgeFactory;
import com.huawei.hmf.orb.exception.InvocationException;
import com.huawei.hmf.services.codec.TypeToken;
import com.huawei.hmf.services.codec.Variant;

import java.lang.reflect.Method;

/**
 * a Remote Proxy to handle for the req and the result from the server
 */
public class RemoteProxy {
    private static final Object[] EMPTY_ARGS = new Object[0];

    private RemoteInvoker invoker;

    /**
     * Sent as the first argument of every call; it stays -1 until setSequence is called.
     */
    private long sequence = -1;

    public RemoteProxy(RemoteInvoker invoker) {
        this.invoker = invoker;
    }

    /**
     * Builds a new array one longer than args, with the sequence in slot 0, and treats null args
     * as empty. Example: sequence 7 and args {a, b} give {7L, a, b}, and null args give {7L}.
     */
    private Object[] prependSequence(Object[] args) {
        if (args == null) {
            args = EMPTY_ARGS;
        }

        Object[] newArgs = new Object[args.length + 1];
        newArgs[0] = sequence;

        if (args.length > 0) {
            System.arraycopy(args, 0, newArgs, 1, args.length);
        }

        return newArgs;
    }

    /**
     * to handle the result to from the server
     *
     * @param module to find the service
     * @param api    to find the service
     * @param token  to handle the result
     * @param args   send the args to the server
     */
    protected Object invoke(String module, String api, TypeToken token, Object... args) {
        // A null token skips the bridge lookup and takes the synchronous path.
        Class clazz = token != null ? token.getRawType() : null;
        //用来处理结果的
        Bridge bridge = clazz != null ? RemoteBridgeFactory.getBridge(clazz) : null;
        if (bridge != null) {
            ResolvePendingResult<InvokeService.Response> pendingResult = invoker.invokeAsync(module, api, prependSequence(args));
            return bridge.convert(invoker, pendingResult, token);
        } else {
            Class<?> type = token != null ? token.getRawType() : null;
            TypeKind typeKind = TypeKind.CLASS;

            // Interface result types are scanned for any method marked @NamedMethod; one such
            // method is enough to switch to NamedClass, and the reply is then read as an id.
            if (type != null && type.isInterface()) {
                Method[] methods = type.getMethods();
                for (Method method : methods) {
                    if (method.getAnnotation(NamedMethod.class) != null) {
                        typeKind = TypeKind.NamedClass;
                        break;
                    }
                }
            }

            InvokeService.Response response = invoker.invoke(module, api, typeKind, prependSequence(args));
            // The call is still made when token is null, but its response is ignored.
            if (token == null) {
                return null;
            } else if (response == null) {
                throw new InvocationException("Unexpected null value returned.");
            } else if (!response.isSuccessful()) {
                Variant var = response.ret;
                // The error code is the ret value cast to int, or "unknown" when ret is null; for
                // example, ret holding 5 gives "Invoke failed, error code 5".
                String errorCode = var == null ? "unknown" : var.cast(int.class) + "";
                throw new InvocationException("Invoke failed, error code " + errorCode);
            } else if (typeKind == TypeKind.NamedClass) {
                // The returned Long id and the token's raw type are used to build a client-side
                // proxy for the named object.
                long id = (Long) response.ret.cast(Long.class);
                return NamingRemoteProxy.create(invoker, new Class[]{token.getRawType()}, id);
            } else {
                return response.ret.cast(token.getType());
            }
        }
    }

    protected void setSequence(long sequence) {
        this.sequence = sequence;
    }
}
