package com.lenovo.hybridworkspace.okhttp.hmBean;

/**
 * One consumption record: the spec used, the session's cid, the points spent and left, the minutes
 * used and the session's start and end in epoch milliseconds.
 */
public class HmConsumptionOrderInfo {
    public String specs;
    public String cid;
    public int amount;
    public int useMinutes;
    public int balance;
    public long startTime;
    public long endTime;
}
