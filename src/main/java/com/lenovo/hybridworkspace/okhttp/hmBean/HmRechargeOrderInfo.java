/*
 * Holds one recharge order's amounts, identifiers, status and times as public fields with plain
 * accessors. Fields keep the types the record uses, so times and status stay as text and are never
 * parsed here.
 */
package com.lenovo.hybridworkspace.okhttp.hmBean;

public class HmRechargeOrderInfo {

    public int amount;   // 充值数量
    public int balance;  // 充值后的余额
    /**
     * Being a float, a price such as 19.9 is held as the nearest float value rather than an exact
     * decimal.
     */
    public float expense;  // 充值的价格
    /**
     * This is an int, while repaymentOrder in the controller takes the order id as a String, so it
     * has to be converted, for example with String.valueOf, before that call.
     */
    public int payOrderId; // 支付订单号
    public int donationCount; //赠送数量
    public int getDonationCount() {
        return donationCount;
    }

    public void setDonationCount(int donationCount) {
        this.donationCount = donationCount;
    }

    public int getDonationValidDays() {
        return donationValidDays;
    }

    public void setDonationValidDays(int donationValidDays) {
        this.donationValidDays = donationValidDays;
    }

    /**
     * Declared after its accessors; field order in a Java class does not affect the accessors
     * above.
     */
    public int donationValidDays; //赠送的有效期
    public String serialNo; // 流水号
    /**
     * Held as text, so any date comparison or formatting has to parse it first.
     */
    public String expiredTime; // 到期时间
    public String rechargeTime; // 充值时间
    public String type; // 充值套餐类型
    public String couponTag; // 优惠标签

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    /**
     * Declared after its accessors for the same reason, with no effect on their behaviour.
     */
    public String payStatus; // 支付状态
    public String createTime; // 创建时间

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public float getExpense() {
        return expense;
    }

    public void setExpense(float expense) {
        this.expense = expense;
    }

    public int getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(int payOrderId) {
        this.payOrderId = payOrderId;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(String expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getRechargeTime() {
        return rechargeTime;
    }

    public void setRechargeTime(String rechargeTime) {
        this.rechargeTime = rechargeTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCouponTag() {
        return couponTag;
    }

    public void setCouponTag(String couponTag) {
        this.couponTag = couponTag;
    }
}
