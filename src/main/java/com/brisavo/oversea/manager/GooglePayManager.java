/*
 * Keeps the one purchase in progress in a singleton and moves it along through server answers and
 * the purchase screen's result. googlePay stores the activity, bean and callback, then asks the
 * order manager to create the order. The handler reads each message's what as the step and its obj
 * as the server's answer text. The activity must forward its onActivityResult here for the
 * purchase to be checked. Only one purchase is tracked at a time, since a second googlePay
 * replaces the stored state of the first.
 */
package com.brisavo.oversea.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brisavo.oversea.bean.param.PayParamBean;
import com.brisavo.oversea.callbacK.PayCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play payment: order created on the server (46), Google Play's purchase screen, charge
 * checked by the server (44), purchase consumed (45).
 */
public class GooglePayManager {

    /**
     * Request code for the purchase screen; onActivityResult ignores any other code, so the
     * activity can pass all its results here.
     */
    public static final int REQUEST_PURCHASE = 10001;
    /** Google Play's purchase screen answers this action for a result. */
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

    private static GooglePayManager instance;

    private Activity activity;
    private PayParamBean payBean;
    private PayCallBack payCallBack;

    public static synchronized GooglePayManager getInstance() {
        if (instance == null) {
            instance = new GooglePayManager();
        }
        return instance;
    }

    /**
     * Bound to the main looper, so the callbacks and the start of the purchase screen run on the
     * UI thread, whichever thread sends the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // What 2 is a network fault while charging.
            if (msg.what == 2 || !isSuccess((String) msg.obj)) {
                payCallBack.payFail();
                return;
            }
            // Only answers with code 200 reach this switch, so each step can assume the server
            // accepted it.
            switch (msg.what) {
                case 46:
                    try {
                        // A code-200 answer without data.transactionId fails the payment instead
                        // of opening the purchase screen.
                        payBean.setTransactionId(new JSONObject((String) msg.obj)
                                .getJSONObject("data").getString("transactionId"));
                    } catch (JSONException e) {
                        payCallBack.payFail();
                        return;
                    }
                    // The purchase screen is started from the activity given to googlePay, so its
                    // result returns to that activity's onActivityResult.
                    Intent intent = new Intent(ACTION_PURCHASE);
                    intent.putExtra("productId", payBean.getProductId());
                    intent.putExtra("transactionId", payBean.getTransactionId());
                    activity.startActivityForResult(intent, REQUEST_PURCHASE);
                    break;
                case 44:
                    // A checked charge is followed by consuming the purchase; the game hears of
                    // success only after the consume answer (45).
                    SDKGamesManager.getInstance().getOrderManager().googleConsumer(payBean);
                    break;
                case 45:
                    payCallBack.paySuccess();
                    break;
            }
        }
    };

    /**
     * Text that is not JSON, or an answer without an integer code, throws JSONException and counts
     * as failure.
     */
    private static boolean isSuccess(String result) {
        try {
            return new JSONObject(result).getInt("code") == 200;
        } catch (JSONException e) {
            return false;
        }
    }

    public void googlePay(Activity activity, PayParamBean bean, PayCallBack callBack) {
        this.activity = activity;
        this.payBean = bean;
        this.payCallBack = callBack;
        // Requires a logged-in user, whose id goes into the server order.
        int userId = SDKGamesManager.getInstance().getUserManager().getUserBean().getUserId();
        // Only the order is requested here; the rest of the flow continues in the handler.
        SDKGamesManager.getInstance().getOrderManager().createPayByGoogle(userId, bean);
    }

    /**
     * The purchase screen's result: a purchase goes to the server to be checked, anything else
     * fails the payment.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PURCHASE) {
            return;
        }
        // RESULT_OK with no data counts as a failure too.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The order id and purchase token ride on the same bean into the server check.
            payBean.setGoogleOrderId(data.getStringExtra("orderId"));
            payBean.setGooglePurchaseToken(data.getStringExtra("purchaseToken"));
            SDKGamesManager.getInstance().getOrderManager().cardPayByGoogle(payBean);
        } else {
            payCallBack.payFail();
        }
    }

    public Handler getmHandler() {
        return mHandler;
    }
}
