/*
 * Holds gift-package fields as public fields with plain getters and setters. The int fields
 * default to 0 and name and rewardRule to null when never set.
 */
package com.lenovo.hybridworkspace.okhttp.hmBean;

public class HmGiftPackageInfo {
    /**
     * The fields are public, so code may read or write them directly as well as through the
     * accessors, and the accessors apply no validation.
     */
    public int giftPackId;
    public String name;
    public int reward;
    public int validDays;
    public int type;
    public int consecutiveDays;
    public int period;
    /**
     * rewardRule is kept as raw text; nothing in this class parses it.
     */
    public String rewardRule;

    public int getConsecutiveDays() {
        return consecutiveDays;
    }

    public void setConsecutiveDays(int consecutiveDays) {
        this.consecutiveDays = consecutiveDays;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public String getRewardRule() {
        return rewardRule;
    }

    public void setRewardRule(String rewardRule) {
        this.rewardRule = rewardRule;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getGiftPackId() {
        return giftPackId;
    }

    public void setGiftPackId(int giftPackId) {
        this.giftPackId = giftPackId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public int getValidDays() {
        return validDays;
    }

    public void setValidDays(int validDays) {
        this.validDays = validDays;
    }
}
