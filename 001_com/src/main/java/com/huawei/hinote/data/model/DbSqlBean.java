/*
 * Pairs one SQL string with the values to bind to its placeholders; getBindArgs returns the held
 * list itself, so callers can add arguments in place.
 */
package com.huawei.hinote.data.model;

import java.util.ArrayList;
import java.util.List;

public class DbSqlBean {
    private List<Object> bindArgs;
    private String sql;

    public DbSqlBean(String sql) {
        bindArgs = new ArrayList<>();
        this.sql = sql;
    }

    public List<Object> getBindArgs() {
        return bindArgs;
    }

    public String getSql() {
        return sql;
    }

    public DbSqlBean(String sql, List<Object> bindArgs) {
        this.bindArgs = new ArrayList<>();
        this.sql = sql;
        // Stores the caller's list itself, so later changes to it show here.
        this.bindArgs = bindArgs;
    }
}
