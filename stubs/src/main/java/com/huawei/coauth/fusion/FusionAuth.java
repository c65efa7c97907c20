/*
 * Stand-in for com.huawei.coauth.fusion.FusionAuth (vendor device-authentication service the tree
 * lacks). Like any sign-in stand-in it proves nobody: no face or fingerprint is enrolled, and an
 * authentication ends failed without a token, unless a test's own call (setAnswer) gives the way
 * that is enrolled and the result its authentications end with.
 */
package com.huawei.coauth.fusion;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class FusionAuth {
    private static final int RESULT_FAILED = 1;

    private static final FusionAuth INSTANCE = new FusionAuth();

    private volatile FusionAuthType answerType;

    private volatile int answerCode = RESULT_FAILED;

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

    /**
     * For tests only: from now on the given way is enrolled and each authentication through it ends
     * with resultCode (0 granted); a null type enrolls nothing again.
     */
    public void setAnswer(FusionAuthType type, int resultCode) {
        answerType = type;
        answerCode = type == null ? RESULT_FAILED : resultCode;
    }

    public void queryTemplateId(Context context, FusionAuthType type, FusionTemplateIdCallback callback) {
        callback.onSuccess(type == answerType ? Collections.singletonList("1") : Collections.emptyList());
    }

    public void fusionAuth(FusionAuthContext context, FusionAuthCallback callback) {
        callback.onAuthStart(context);
        FusionAuthType type = answerType;
        if (type != null && context.hasAuthType(type)) {
            context.setAuthToken(new FusionAuthContext.AuthToken(type));
            callback.onAuthFinish(context, answerCode);
        } else {
            callback.onAuthFinish(context, RESULT_FAILED);
        }
    }

    public void cancelAuth(FusionAuthContext context) {
    }
}
