/*
 * Stand-in for com.huawei.phoneservice.feedbackcommon.db.FeedbackMediaData (feedback SDK the tree
 * lacks): keeps the uploaded media of feedbacks on the device (a preferences file, one JSON entry
 * an attach name), so an answer's media can be shown from the local copy.
 */
package com.huawei.phoneservice.feedbackcommon.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.huawei.phoneservice.feedbackcommon.entity.MediaEntity;

public class FeedbackMediaData {
    private static volatile FeedbackMediaData instance;

    private final SharedPreferences store;

    private FeedbackMediaData(Context context) {
        store = context.getApplicationContext().getSharedPreferences("feedback_media", Context.MODE_PRIVATE);
    }

    public static FeedbackMediaData getInstance(Context context) {
        if (instance == null) {
            synchronized (FeedbackMediaData.class) {
                if (instance == null) {
                    instance = new FeedbackMediaData(context);
                }
            }
        }
        return instance;
    }

    public void saveMediaEntity(MediaEntity entity) {
        if (entity != null && entity.attach != null) {
            store.edit().putString(entity.attach, new Gson().toJson(entity)).apply();
        }
    }

    public MediaEntity getMediaEntityByAttach(String attach) {
        String json = attach == null ? null : store.getString(attach, null);
        return json == null ? null : new Gson().fromJson(json, MediaEntity.class);
    }
}
