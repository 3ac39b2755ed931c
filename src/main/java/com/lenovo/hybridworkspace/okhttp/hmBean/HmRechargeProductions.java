package com.lenovo.hybridworkspace.okhttp.hmBean;

/**
 * A recharge product: amount in yuan buys count points, plus donationCount points given away.
 */
public class HmRechargeProductions {
    public int productionId;
    public int amount;
    public int count;
    public int donationCount;

    public int getDonationCount() {
        return donationCount;
    }
}
