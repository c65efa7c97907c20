/*
 * Carries one check outcome: a Compatibility verdict plus an optional ProcessPolicy telling the
 * caller how to react, with null meaning no policy. No shown code changes an instance after
 * construction, so ProfileProcessor caches and shares them by note id.
 */
package com.huawei.hinote.data.profile;

import androidx.annotation.NonNull;

public class ProfileResult {
    private final Compatibility compatibility;
    private ProcessPolicy policy;

    public ProfileResult(Compatibility compatibility) {
        // A null policy makes processPrePoseResult return the result unchanged.
        this(compatibility, null);
    }

    public ProfileResult(Compatibility compatibility, ProcessPolicy policy) {
        this.compatibility = compatibility;
        this.policy = policy;
    }

    public Compatibility getCompatibility() {
        return compatibility;
    }

    public ProcessPolicy getPolicy() {
        return policy;
    }

    @NonNull
    @Override
    public String toString() {
        return "ProfileResult{" +
            "mCompatibility=" + compatibility +
            ", mPolicy=" + policy +
            '}';
    }
}
