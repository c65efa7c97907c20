package com.huawei.wisesecurity.kfs.validation;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.validation.metadata.BeanMetaData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KfsValidator {

    /**
     * cache of the validation metadata of each class
     */
    private static final Map<Class<?>, BeanMetaData<?>> metaDataCache = new ConcurrentHashMap<Class<?>, BeanMetaData<?>>();

    /**
     * Metadata is built once per bean class and reused, so later calls for the same class skip
     * building it again. The check and the put are separate steps, so two threads meeting an
     * uncached class may each build one and the last put wins.
     */
    private static BeanMetaData<?> getMetaData(Class<?> beanType) throws KfsValidationException {
        if (metaDataCache.containsKey(beanType)) {
            return metaDataCache.get(beanType);
        }
        BeanMetaData<?> beanMetaData = new BeanMetaData<>(beanType);
        metaDataCache.put(beanType, beanMetaData);
        return beanMetaData;
    }

    /**
     * if bean is null, throws
     * else validates it when its class has constraints
     *
     * @param bean object to be validate
     * @param <T>  the type of bean
     * @throws KfsValidationException the KfsValidationException
     */
    public static <T> void validate(T bean) throws KfsValidationException {
        if (bean == null) {
            throw new KfsValidationException("validate bean is null");
        }
        Class<?> beanType = bean.getClass();
        // Metadata is looked up by the runtime class, so a subclass instance gets its own cache
        // entry rather than its declared type's.
        BeanMetaData beanMetaData = getMetaData(beanType);
        // Classes without constraints return here, so validating them costs only the cache lookup.
        if (!beanMetaData.hasConstraints()) {
            return;
        }
        beanMetaData.validate(bean);
    }
}
