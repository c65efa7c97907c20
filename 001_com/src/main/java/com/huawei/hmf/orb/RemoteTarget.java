package com.huawei.hmf.orb;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hmf.orb.exception.ApiNotExistException;
import com.huawei.hmf.repository.ComponentRepository;
import com.huawei.hmf.services.Module;
import com.huawei.hmf.services.codec.TypeToken;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * a generate remote target for get access from the remote
 *
 */
public abstract class RemoteTarget<T> implements Releasable {
    private String name;
    private T target;
    /**
     * Static cache shared by all targets.
     */
    private static Map<String, List<TypeToken>> typeTokenCache = new HashMap<>();

    /**
     * Generate a builder to create a remote target object.
     *
     * @return builder
     */
    public static Builder builder() {
        return new Builder();
    }

    public String getName() {
        return name;
    }

    /**
     * invoke method name
     */
    public Object invoke(String methodName, Object... args) {
        // Default rejects every method; subclasses override to dispatch by method name.
        throw new ApiNotExistException();
    }

    /**
     * to get the type generated
     */
    public abstract Class<T> getTargetClass();

    /**
     * to get the module
     */
    public abstract String getModuleName();

    /**
     * get the target
     */
    public T getTarget() {
        return target;
    }

    /**
     * set the target if needed
     */
    public void setTarget(T target) {
        this.target = target;
    }

    @Override
    public void release() {
    }

    /**
     * a builder for create remote target
     */
    public static class Builder {
        private String module;
        private String name;

        /**
         * create a remote target object by the specified class name
         *
         * @param clazz specified class
         * @return remote target object
         */
        public RemoteTarget create(Class<?> clazz) throws NoSuchMethodException, IllegalAccessException,
                InvocationTargetException, InstantiationException {
            // The class must have a public constructor taking a Builder, otherwise
            // NoSuchMethodException is thrown.
            Constructor<?> constructor = clazz.getConstructor(Builder.class);
            return (RemoteTarget) constructor.newInstance(this);
        }

        /**
         * set Module information
         *
         * @param module remote service
         * @return builder
         */
        public Builder setModule(String module) {
            this.module = module;
            return this;
        }

        private Builder() {
        }
    }

    public RemoteTarget(T target) {
        this.target = target;
    }

    /**
     * generate target from builder
     *
     * @param builder product
     */
    public RemoteTarget(Builder builder) {
        // Throws if no module with this name is registered, since the result is used without a
        // check.
        Module module = ComponentRepository.getRepository().lookup(builder.module);
        // An empty builder name leaves the target unnamed, so the unnamed lookup below is used.
        if (!TextUtils.isEmpty(builder.name)) {
            this.name = builder.name;
        }
        //处理get的bundle
        Bundle bundle = module.getInterceptor() != null ? new Bundle() : null;
        if (bundle != null) {
            bundle.putBoolean("DoNotIntercept", true);
        }
        //通过bundle和module来获得相应的target
        this.target = TextUtils.isEmpty(this.name) ? module.create(getTargetClass(), bundle) : module.createNamed(getTargetClass(), this.name, bundle);
        // A target that cannot be created fails construction instead of leaving a null target.
        if (this.target == null) {
            throw new ApiNotExistException();
        }
    }
}
