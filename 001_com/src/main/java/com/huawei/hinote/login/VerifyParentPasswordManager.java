/*
 * Throttles and completes parent-password verification. startVerifyParentPassword launches
 * verification only when the last success is older than the expiry window. verifyIdToken takes the
 * result intent, extracts the id token and checks it against the stored union id and the client
 * id, and only a verified token refreshes the shared timestamp.
 */
package com.huawei.hinote.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hinote.common.auth.verification.beans.IdTokenEntity;
import com.huawei.hinote.common.auth.verification.interfaces.IVerifyCallBack;
import com.huawei.hinote.common.auth.verification.utils.IdTokenUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.sp.auth.MemoHwAccountSp;
import com.huawei.hinote.edit.convert.util.SafeIntentUtils;

import java.util.Date;

public class VerifyParentPasswordManager {
    /**
     * Shared by all callers in the process and starting at 0, so the first check after start-up
     * always counts as expired.
     */
    private static volatile long lastVerifyTime;

    private VerifyParentPasswordManager() {
    }

    public static boolean startVerifyParentPassword(Activity activity, int requestCode) {
        if (activity == null) {
            Logger.warn("VerifyParentPasswordManager", "the activity is null, do nothing.");
            return false;
        }
        // Through short-circuiting, the account check and the launch happen only once the window
        // has expired; otherwise false is returned without launching.
        return isVerifyExpired() && ParentPasswordUtils.checkAccountAndStartVerify(activity, requestCode);
    }

    public static void verifyIdToken(Intent data, IVerifyCallBack callback) {
        if (callback == null) {
            Logger.error("VerifyParentPasswordManager", "callback is null.");
            return;
        }

        if (data == null) {
            callback.onFailure("data is null.");
            return;
        }

        // The token is read from the result intent under the "idToken" key; a missing or empty
        // value fails before any parsing.
        String idToken = SafeIntentUtils.getStringExtra(data, "idToken");

        if (TextUtils.isEmpty(idToken)) {
            callback.onFailure("idToken is null.");
            return;
        }

        IdTokenUtils idTokenUtils = new IdTokenUtils();
        IdTokenEntity idTokenEntity = idTokenUtils.parseIdToken(idToken);
        idTokenUtils.verifyIdToken(MemoHwAccountSp.getUnionId(), idToken, ParentPasswordUtils.getClientId(),
            idTokenEntity, new IVerifyCallBack() {
                @Override
                public void onSuccess() {
                    // The timestamp is updated before the caller is notified, so a start request
                    // made from onSuccess is already throttled.
                    updateVerifyTime();
                    callback.onSuccess();
                }

                @Override
                public void onFailure(String info) {
                    callback.onFailure(info);
                }
            });
    }

    // 距上次验证成功超过15分钟
    private static boolean isVerifyExpired() {
        // For example, 600000 ms after the last success the difference is below 900000, so the
        // check returns false and no new verification starts.
        return new Date().getTime() - lastVerifyTime > 900000L;
    }

    /**
     * Because this is public, other code can mark verification as fresh without going through
     * verifyIdToken.
     */
    public static void updateVerifyTime() {
        lastVerifyTime = new Date().getTime();
    }
}
