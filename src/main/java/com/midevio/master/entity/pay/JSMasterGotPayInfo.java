/*
 * Plain holder that JsonParseUtil.parsePayResponse returns for an order response.
 */
package com.midevio.master.entity.pay;

/**
 * The order the platform server created: its id and the extra data it hands the channel.
 */
public class JSMasterGotPayInfo {
    /**
     * onGotOrderInfo treats a null or empty id as a failed order, code -100201.
     */
    private String orderId;
    private String extra;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
