/*
 * Holds the uid, display name, avatar URI and access token taken from an AuthHuaweiId sign-in
 * result, plus the time the account was last refreshed. isValid checks that timestamp against a
 * one-minute window, and refreshLastTimeStamp restarts the window.
 */
package com.huawei.hinote.asr.mall.remote.connect.bean

import androidx.annotation.IntRange
import com.huawei.hinote.common.utils.Logger
import com.huawei.hms.support.hwid.result.AuthHuaweiId
import java.util.concurrent.TimeUnit

class Account(signInHuaweiId: AuthHuaweiId) {
    val uid: String? = signInHuaweiId.uid
    val displayName: String? = signInHuaweiId.displayName
    val photoUrl: String? = signInHuaweiId.avatarUriString
    val accessToken: String? = signInHuaweiId.accessToken

    // Returns true while the last refresh lies within the given interval.
    private fun isInvalid(@IntRange(from = 0) internalTime: Long): Boolean {
        val currentTimeStamp = System.currentTimeMillis()
        Logger.logInfoFormatted(
            TAG,
            "currentTimeStamp = $currentTimeStamp, mLastTimeStamp = $mLastTimeStamp"
        )
        return currentTimeStamp - mLastTimeStamp < internalTime
    }
    /**
     * If the account was refreshed at 1,000 ms, a call at 60,999 ms returns true and a call at
     * 61,000 ms returns false.
     */
    fun isValid(): Boolean {
        return isInvalid(INTERNAL_TIME)
    }

    fun refreshLastTimeStamp() {
        mLastTimeStamp = System.currentTimeMillis()
    }

    /**
     * Set at construction, so a new Account is valid at once.
     */
    private var mLastTimeStamp = System.currentTimeMillis()

    companion object {
        private val INTERNAL_TIME = TimeUnit.MINUTES.toMillis(1L)
        private const val TAG : String = "Account"
    }
}
