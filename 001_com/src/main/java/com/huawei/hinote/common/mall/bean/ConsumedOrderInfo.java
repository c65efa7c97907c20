/*
 * Holds one consumed-order record and orders such records newest first for list display. Setters
 * convert time text on the way in: setCreateTime turns a UTC string into epoch milliseconds, and
 * setOrderName rewrites a UTC timestamp name into device-local time. Both formatTime and compareTo
 * read createTime, so it must be set before sorting or display.
 */
package com.huawei.hinote.common.mall.bean;

import androidx.annotation.NonNull;

import com.huawei.hinote.base.utils.TimeUtils;
import com.huawei.hinote.common.utils.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ConsumedOrderInfo implements TextGroup {
    @Override
    public String formatTime() {
        return TimeUtils.formatDateTimeLong(createTime);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface OrderStatus {}

    private int consumeType;

    private long updateTime;

    private long consumed;

    private long remained;

    private String orderName;

    private long createTime;

    private String orderId;

    public long getConsumed() {
        return consumed;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getOrderName() {
        return orderName;
    }

    @Override
    public int compareTo(@NonNull Object another) {
        if (this.equals(another)) {
            return 0;
        }
        return (!(another instanceof ConsumedOrderInfo))
            ? -1
            : ((ConsumedOrderInfo) another).getCreateTime() >= getCreateTime() ? 1 : -1;
    }

    public int getConsumeType() {
        return consumeType;
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    public void setCreateTime(String time) {
        // The text is stored as epoch milliseconds from TimeUtils.parseUtcToLocal.
        createTime = TimeUtils.parseUtcToLocal(time);
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * The name needs at least three characters. A 17-character name is cut to its first 14, read
     * as yyyyMMddHHmmss in UTC, then formatted with the same pattern in the default zone. If
     * parsing fails the error is logged and the field keeps its previous value.
     */
    public void setOrderName(String orderName) {
        // 订单名前部为UTC时间，去掉末尾三位后转换成本地时间
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date orderTime = dateFormat.parse(orderName.substring(0, orderName.length() - 3));
            dateFormat.setTimeZone(TimeZone.getDefault());
            this.orderName = dateFormat.format(orderTime.getTime());
        } catch (ParseException e) {
            Logger.logError("ConsumedOrderInfo", "setOrderName ParseException, orderName: " + orderName);
        }
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public void setConsumeType(int consumeType) {
        this.consumeType = consumeType;
    }

    public void setConsumed(long consumed) {
        this.consumed = consumed;
    }

    public void setRemained(long remained) {
        this.remained = remained;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
