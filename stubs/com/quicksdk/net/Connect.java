// Stand-in for the channel SDK's server calls. There is no server: /v2/users/checkpaystatus is
// answered from the orders that Payment made.
package com.quicksdk.net;

import android.content.Context;

import com.quicksdk.Payment;
import com.quicksdk.entity.OrderInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * pay_status is "1" when Payment marked the order paid, else "0", and amount is the double as
 * text, as "6.0".
 */
public class Connect {
    private static final Connect instance = new Connect();

    public static Connect getInstance() {
        return instance;
    }

    public ApiResult extramsNetApi(Context context, String path, Map<String, Object> params) {
        if (!"/v2/users/checkpaystatus".equals(path)) {
            return new ApiResult(false, null, "unknown path " + path);
        }
        String orderNo = String.valueOf(params.get("order_no"));
        OrderInfo order = Payment.orders.get(orderNo);
        if (order == null) {
            return new ApiResult(false, null, "unknown order " + orderNo);
        }
        try {
            JSONObject data = new JSONObject();
            data.put("order_no", orderNo);
            data.put("pay_status", Payment.paidOrders.contains(orderNo) ? "1" : "0");
            data.put("amount", String.valueOf(order.getAmount()));
            return new ApiResult(true, data, null);
        } catch (JSONException e) {
            return new ApiResult(false, null, e.toString());
        }
    }
}
