/*
 * Plain holder for one detail entry of a PreReportInfo: two ints, two longs and an error string,
 * each with its own getter and setter and no checks.
 */
package com.huawei.android.hicloud.sync.bean;

public class ReportDetailItem {
    private int c;
    private long e;
    /**
     * Stays null until setErr is called, while the numeric fields default to zero.
     */
    private String err;
    private long s;
    private int times;

    public int getC() {
        return this.c;
    }

    public long getE() {
        return this.e;
    }

    public String getErr() {
        return this.err;
    }

    public long getS() {
        return this.s;
    }

    public int getTimes() {
        return this.times;
    }

    public void setC(int c) {
        this.c = c;
    }

    public void setE(long e) {
        this.e = e;
    }

    public void setErr(String err) {
        this.err = err;
    }

    public void setS(long s) {
        this.s = s;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}
