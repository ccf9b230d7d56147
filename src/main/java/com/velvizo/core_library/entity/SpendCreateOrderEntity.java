/*
 * Holds the order number and payment URL returned when a purchase order is created.
 */
package com.velvizo.core_library.entity;

import com.velvizo.core_library.utils.LogUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SpendCreateOrderEntity implements Serializable {
    private static final String TAG = "SpendCreateOrderEntity";
    private String payOrderNumber;
    private String payUrl;

    public SpendCreateOrderEntity(JSONObject data) {
        try {
            // If pay_order_number is missing, the JSONException is only logged and both fields
            // stay null, since pay_url is never read.
            payOrderNumber =data.getString("pay_order_number");
            payUrl =data.getString("pay_url");
        } catch (JSONException e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    public String getPayOrderNumber() {
        return payOrderNumber;
    }

    public void setPayOrderNumber(String payOrderNumber) {
        this.payOrderNumber = payOrderNumber;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }
}
