/*
 * Holds one integer people-leave status. Gson can fill it from the JSON field
 * "people_leave_status", and toBundle exposes it under the different key "people_leave_result".
 */
package com.huawei.hiai.vision.visionkit.bigscreen;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;

public class PeopleLeaveResult {
    @SerializedName("people_leave_status")
    private int peopleLeaveStatus;

    /**
     * Without arguments the status stays 0 until Gson or setStatus assigns it.
     */
    public PeopleLeaveResult() {
    }

    public PeopleLeaveResult(int status) {
        peopleLeaveStatus = status;
    }

    public int getStatus() {
        return peopleLeaveStatus;
    }

    public void setStatus(int status) {
        peopleLeaveStatus = status;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("people_leave_result", peopleLeaveStatus);
        return bundle;
    }
}
