/*
 * Reads at most 20 rows for one sync type from pre_records, newest endTime first, with the type
 * passed as a bound ? parameter, and builds a ReportDetailItem from each row by column position.
 */
package com.huawei.android.hicloud.sync.report.query;

import android.database.Cursor;

import com.huawei.android.hicloud.sync.bean.ReportDetailItem;

import java.util.ArrayList;

public class RecentReportQuery extends BaseOperator<ReportDetailItem> {

    public ArrayList<ReportDetailItem> queryRecent(String syncType){
        return queryList("select scene as c, startTime as s, endTime as e, times, errCode as err from pre_records where syncType = ? order by endTime desc limit 20", new String[]{syncType});
    }


    @Override
    ReportDetailItem fromCursor(Cursor cursor) {
        ReportDetailItem reportDetailItem = new ReportDetailItem();
        // Indices 0 to 4 follow the select list order (scene, startTime, endTime, times, errCode),
        // so reordering the query means changing these indices too.
        reportDetailItem.setC(cursor.getInt(0));
        reportDetailItem.setS(cursor.getLong(1));
        reportDetailItem.setE(cursor.getLong(2));
        reportDetailItem.setTimes(cursor.getInt(3));
        reportDetailItem.setErr(cursor.getString(4));
        return reportDetailItem;
    }
}
