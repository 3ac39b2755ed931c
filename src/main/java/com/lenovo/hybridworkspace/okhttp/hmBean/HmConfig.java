package com.lenovo.hybridworkspace.okhttp.hmBean;

/**
 * One cloud-PC configuration from the specs list. priceDetail stays an Object, so Gson gives a
 * list of maps whose prices are Doubles; realtimePrice is in points per minute.
 */
public class HmConfig {
    public int specsId;
    public String displayName;
    public String specsName;
    public Object priceDetail;
    public int realtimePrice;

    public int getSpecsId() {
        return specsId;
    }

    public int getRealtimePrice() {
        return realtimePrice;
    }

    public String getSpecsName() {
        return specsName;
    }
}
