package com.huawei.hmf.orb;

/**
 * a remote repository factory
 *
 */
public interface RemoteRepositoryFactory {
}
