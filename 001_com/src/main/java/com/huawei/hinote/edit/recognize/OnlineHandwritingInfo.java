/*
 * Copies the input points into a CopyOnWriteArrayList and adds a 20000-point upper bound to the
 * base parameter check; subclasses supply the point size and the conversion to arrays.
 */
package com.huawei.hinote.edit.recognize;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 在线笔迹信息类
 */
public abstract class OnlineHandwritingInfo<T> extends HandwritingInfo {
    private static final String TAG = "OnlineHandwritingInfo";

    protected CopyOnWriteArrayList<T> points;

    public OnlineHandwritingInfo(List<T> inputPoints) {
        // A null or empty input leaves points null, which isEmpty and checkParamsValid both treat
        // as empty.
        if (!CollectionUtils.isEmpty(inputPoints)) {
            this.points = new CopyOnWriteArrayList<>(inputPoints);
        }
    }

    @Override
    protected boolean checkParamsValid(float[] pointsX, float[] pointsY, int[] actions) {
        if (CollectionUtils.isEmpty(this.points) || this.points.size() > 20000) {
            Logger.warn(TAG, "checkParamsValid: stroke size too large or empty. ");
            return false;
        }
        return super.checkParamsValid(pointsX, pointsY, actions);
    }

    public boolean isEmpty() {
        return CollectionUtils.isEmpty(this.points);
    }
}
