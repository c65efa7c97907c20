/*
 * Stand-in for com.huawei.coauth.fusion.FusionAuth (vendor device-authentication service the tree
 * lacks). Like any sign-in stand-in it proves nobody: no face or fingerprint is enrolled, and an
 * authentication ends failed without a token.
 */
package com.huawei.coauth.fusion;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class FusionAuth {
    private static final int RESULT_FAILED = 1;

    private static final FusionAuth INSTANCE = new FusionAuth();

    /**
     * Answers which templates (enrolled faces or fingers) a way has.
     */
    public interface FusionTemplateIdCallback {
        void onSuccess(List<String> templateIdList);

        void onFailed(int errorCode);
    }

    /**
     * Told how an authentication goes.
     */
    public interface FusionAuthCallback {
        void onAuthStart(FusionAuthContext context);

        void onAuthProcess(FusionAuthContext context, int remainTimes);

        void onAuthFinish(FusionAuthContext context, int resultCode);
    }

    public static FusionAuth getInstance() {
        return INSTANCE;
    }

    public void queryTemplateId(Context context, FusionAuthType type, FusionTemplateIdCallback callback) {
        callback.onSuccess(Collections.emptyList());
    }

    public void fusionAuth(FusionAuthContext context, FusionAuthCallback callback) {
        callback.onAuthStart(context);
        callback.onAuthFinish(context, RESULT_FAILED);
    }

    public void cancelAuth(FusionAuthContext context) {
    }
}
