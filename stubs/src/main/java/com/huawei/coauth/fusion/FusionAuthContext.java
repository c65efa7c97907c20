/*
 * Stand-in for com.huawei.coauth.fusion.FusionAuthContext (vendor device-authentication service the
 * tree lacks): one authentication request; after a success it holds the token of the way used.
 */
package com.huawei.coauth.fusion;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FusionAuthContext {
    private final List<FusionAuthType> authTypes = new ArrayList<>();

    private UiConfig uiConfig;

    private AuthToken authToken;

    /**
     * Proof of a finished authentication.
     */
    public static class AuthToken {
        private final FusionAuthType authType;

        AuthToken(FusionAuthType authType) {
            this.authType = authType;
        }

        public FusionAuthType getAuthType() {
            return authType;
        }
    }

    /**
     * Builds a request.
     */
    public static class Builder {
        private final FusionAuthContext context = new FusionAuthContext();

        public Builder(Context context) {
        }

        public Builder setAuthType(List<FusionAuthType> types) {
            context.authTypes.clear();
            context.authTypes.addAll(types);
            return this;
        }

        public Builder setUiConfig(UiConfig uiConfig) {
            context.uiConfig = uiConfig;
            return this;
        }

        public FusionAuthContext build() {
            return context;
        }
    }

    public AuthToken getAuthToken() {
        return authToken;
    }

    boolean hasAuthType(FusionAuthType type) {
        return authTypes.contains(type);
    }

    void setAuthToken(AuthToken authToken) {
        this.authToken = authToken;
    }
}
