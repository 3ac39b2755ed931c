/*
 * Holds an order response, filled by field name from JSON; the nested classes hold the invoice
 * title block and the delivery address block.
 */
package com.lenovo.hybridworkspace.okhttp.hmBean;

/**
 * A recharge order's details. payStatus is PAID, NON_PAYMENT, FAILED or TIMEOUT; invoiceTitle and
 * deliveryAddress are null when no invoice was asked for.
 */
public class HmOrderDetailsInfo {
    public String serialNo;
    public int amount;
    public float expense;
    public String payStatus;
    public String type;
    /**
     * Check this and deliveryAddress for null before calling their getters, since both are absent
     * when there is no invoice.
     */
    public InvoiceTitle invoiceTitle;
    public DeliveryAddress deliveryAddress;

    public String getType() {
        return type;
    }

    public InvoiceTitle getInvoiceTitle() {
        return invoiceTitle;
    }

    public DeliveryAddress getDeliveryAddress() {
        return deliveryAddress;
    }

    public static class InvoiceTitle {
        public String invoiceTitle;

        public String getInvoiceTitle() {
            return invoiceTitle;
        }
    }

    public static class DeliveryAddress {
        public String deliveryName;
        public String deliveryMobile;
        public String address;

        public String getDeliveryName() {
            return deliveryName;
        }

        public String getDeliveryMobile() {
            return deliveryMobile;
        }

        public String getAddress() {
            return address;
        }
    }
}
