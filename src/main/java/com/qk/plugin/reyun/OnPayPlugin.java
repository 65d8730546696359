/*
 * Polls the server's pay status for an order on a background thread, up to seven times, and
 * reports the payment to the Tracking SDK once the order is marked paid. Unlike
 * BeforeChannelPayPlugin, it sends no start event and does not check ParamsUtils.isInited. It also
 * reports the OrderInfo amount rather than the server's.
 */
package com.qk.plugin.reyun;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExUtils;
import com.quicksdk.net.ApiResult;
import com.quicksdk.net.Connect;
import com.quicksdk.plugin.IPlugin;
import com.reyun.tracking.sdk.Tracking;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OnPayPlugin implements IPlugin {

    public Activity mActivity = null;

    private Connect connect = Connect.getInstance();
    Handler handler;

    @Override
    public void callPlugin(Object... params) {
        Log.d("com.qk.plugin.reyun", "call ks OnPayPlugin");
        try {
            this.mActivity = (Activity) params[0];

            OrderInfo orderInfo = (OrderInfo) params[2];

            // params[0], [2] and [4] are read as the Activity, the OrderInfo and the SDK order id.
            // A wrong type throws ClassCastException, which is caught below, and then no polling
            // starts.
            String sdkOrderID = (String) params[4];
            //轮询支付结果，最多7次，确定支付成功之后调用Tracking.setPayment()
            pollPaySuccess(sdkOrderID, orderInfo);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pollPaySuccess(final String sdkOrderID, final OrderInfo orderInfo) {
        new Thread(new Runnable() {

            @Override
            public void run() {

                int callStatus = 0;
                Log.i("com.qk.plugin.reyun", "订单号：" + sdkOrderID);
                // Each pass increments callStatus; a confirmed payment sets it to 999, so the loop
                // stops without sleeping.
                while (callStatus < 7) {

                    callStatus++;

                    try {
                        Map<String, Object> payparams = new HashMap<>();

                        //支付结果查询请求获取支付成功信息
                        payparams.put("order_no", sdkOrderID);
                        ApiResult result = connect.extramsNetApi(mActivity, "/v2/users/checkpaystatus",
                                payparams);
                        Log.i("com.qk.plugin.reyun", "完成:" + result.getResult());
                        if (result.getResult()) {
                            JSONObject ret = (JSONObject) result.getData();
                            String paystatus = ret.getString("pay_status");

                            Log.i("com.qk.plugin.reyun", "result = " + ret.toString());
                            // Reports with the fixed "alipay" and "CNY" labels and the amount held
                            // by the OrderInfo captured when the plugin was called.
                            if (paystatus.equalsIgnoreCase("1")) {

                                //调用热云支付结束接口，统计用户充值数据
                                Tracking.setPayment(sdkOrderID, "alipay", "CNY", (float) orderInfo.getAmount());
                                callStatus = 999;
                            }
                        } else {
                            Log.e("com.qk.plugin.reyun", "error = " + result.getError());
                        }


                    } catch (Exception e) {
                        Log.e("com.qk.plugin.reyun", e.toString());
                        ExUtils.printThrowableInfo(e);
                    }

                    if (callStatus < 10) {

                        try {
                            // Same schedule as the pre-pay poll: 60 s after attempts 1 to 5 and
                            // 180 s after attempts 6 and 7, about 11 minutes in total for an order
                            // that never shows as paid.
                            if (callStatus <= 5) {
                                Thread.sleep(60000);
                            } else {
                                Thread.sleep(180000);
                            }
                        } catch (Exception e) {

                        }
                    }
                }

            }
        }).start();
    }


}
