/*
 * Drives the SDK's payment paths against the in-memory server and the purchase screen stub, with
 * most tests first logging a new buyer in through the login screen. Results are checked three
 * ways: the form the server last got on a path, what the SDK logged, and what reached a
 * PayCallBack or an IDispatcherCallback, both of which append to heard. finished() takes entries
 * off heard in arrival order, so its operator numbers must be asserted in the order the replies
 * come. orderId differs for each test instance, so orders that earlier tests left in the server's
 * memory are never matched.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.vending.billing.PurchaseActivity;
import com.brisavo.oversea.activity.pay.PayWebActivity;
import com.brisavo.oversea.api.OrderManager;
import com.brisavo.oversea.bean.param.PayParamBean;
import com.brisavo.oversea.callbacK.IDispatcherCallback;
import com.brisavo.oversea.callbacK.PayCallBack;
import com.brisavo.oversea.manager.GooglePayManager;
import com.brisavo.oversea.manager.SDKGamesManager;
import com.brisavo.oversea.utils.string.ResourceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sdkserver.SdkServer;

public class PaymentTest extends SdkTestBase {

    private final String orderId = "order" + System.nanoTime();
    /** What reached the SDK's listener or a PayCallBack, in order. */
    private final List<String> heard = new ArrayList<String>();

    @Test
    public void paidGooglePlayPurchaseIsCheckedAndConsumed() throws Exception {
        loginOnScreen("buyer" + System.nanoTime(), "pw");
        // Makes the stub answer RESULT_OK with a purchase; the base class sets it back to unpaid
        // before every test.
        PurchaseActivity.setPaid(true);
        // The JSON keys come out under the server's names, as the assertion below traces:
        // server_id s1 becomes gameZoneId, role_level 9 becomes level and product_price 0.99
        // becomes money.
        helper.purchase("{\"order_id\":\"" + orderId + "\",\"server_id\":\"s1\",\"role_level\":\"9\",\"product_id\":\"gem60\","
                + "\"product_name\":\"60 gems\",\"product_price\":\"0.99\",\"role_id\":\"r1\"}");
        payOnGooglePlay();
        Map<String, String> order = SdkServer.lastRequest("order/create");
        // The six fields are joined into one string, so a single failure shows all of them at
        // once.
        assertEquals(orderId + " gem60 0.99 s1 r1 9", order.get("gameOrderId") + " " + order.get("productId") + " "
                + order.get("money") + " " + order.get("gameZoneId") + " " + order.get("roleId") + " " + order.get("level"));
        // Status consumed is set only by order/googleConsumer, which finds the order by purchase
        // token only after order/googleCharge has marked it paid, so this text in the log shows
        // that both calls ran, in that order.
        waitFor(() -> logged(OrderManager.TAG, "\"gameOrderId\":\"" + orderId + "\",\"status\":\"consumed\""));
        // The event value of the checkout event is an empty JSON object.
        waitFor(() -> appsFlyerEvents().contains("af_initiated_checkout {}"));
    }

    @Test
    public void unpaidGooglePlayPurchaseFailsAndIsNotCharged() throws Exception {
        loginOnScreen("buyer" + System.nanoTime(), "pw");
        // GooglePayManager is called directly, so the outcome is read from this PayCallBack.
        GooglePayManager.getInstance().googlePay(helper, payParams(), new PayCallBack() {
            public void paySuccess() { heard.add("paySuccess"); }
            public void payFail() { heard.add("payFail"); }
        });
        // The stub is unpaid by default, so the purchase screen answers RESULT_CANCELED.
        payOnGooglePlay();
        assertEquals("payFail", heard.get(0));
        Map<String, String> charge = SdkServer.lastRequest("order/googleCharge");
        // The server's last-form map is static and never cleared, so a googleCharge from an
        // earlier test may still be there; only a charge carrying this orderId counts against the
        // test.
        assertTrue(charge == null || !orderId.equals(charge.get("gameOrderId")));
    }

    @Test
    public void purchaseMissingAKeyCreatesNoOrder() throws Exception {
        loginOnScreen("buyer" + System.nanoTime(), "pw");
        // The server stores a new map for every request, so keeping this reference lets assertSame
        // show that no new order/create arrived.
        Map<String, String> lastOrder = SdkServer.lastRequest("order/create");
        helper.purchase("{\"order_id\":\"" + orderId + "\"}");
        assertTrue(logged("HELPER", "Purchase failed:"));
        // Gives any asynchronous order request time to reach the server, since waitFor cannot wait
        // for something that must not happen.
        Thread.sleep(200);
        assertSame(lastOrder, SdkServer.lastRequest("order/create"));
    }

    @Test
    public void webCardPaymentOpensTheServersPaymentPage() throws Exception {
        loginOnScreen("buyer" + System.nanoTime(), "pw");
        // getPayway takes only the user id, so the pay parameters go in through the manager's
        // param bean first.
        SDKGamesManager.getInstance().setParamBean(payParams());
        SDKGamesManager.getInstance().getOrderManager().getPayway(SDKGamesManager.getInstance().getUserInfo().getUserId());
        // The activity start is asked for asynchronously, so the main looper is run until an
        // intent is queued.
        waitFor(() -> shadowOf(helper).peekNextStartedActivity() != null);
        String url = shadowOf(helper).peekNextStartedActivity().getStringExtra("url");
        // The server's order/charge reply builds this url from the request's Host header and the
        // new transaction id, such as T3.
        assertTrue(url.contains("/pay/page?transactionId="));
        PayWebActivity page = startNext(helper, PayWebActivity.class);
        // The WebView is taken as the first child of the activity's content view.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // Robolectric's WebView only records the url it was given; the page is not fetched.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // Both the order id and the channel 15 that the SDK chose must have reached order/charge.
        assertEquals(orderId + " 15", SdkServer.lastRequest("order/charge").get("gameOrderId") + " "
                + SdkServer.lastRequest("order/charge").get("channel"));
    }

    @Test
    public void payConfigOrderQueryAndOrderListReachTheListener() throws Exception {
        loginOnScreen("buyer" + System.nanoTime(), "pw");
        int userId = SDKGamesManager.getInstance().getUserInfo().getUserId();
        SDKGamesManager.addSDKListener(listener());
        OrderManager orders = SDKGamesManager.getInstance().getOrderManager();
        // With channel 15 the SDK starts a screen, which is waited for; with 6004, the next call,
        // the page url comes back to the listener as operator 41 instead.
        orders.cardPayByWebView(userId, payParams(), 15);
        waitFor(() -> shadowOf(helper).peekNextStartedActivity() != null);
        orders.cardPayByWebView(userId, payParams(), 6004);
        assertTrue(finished(41).getString("url").contains("/pay/page"));
        orders.queryOrderInfo(orderId);
        // Both charges used the same gameOrderId, so the server's map holds one order, still
        // unpaid because nothing here pays.
        assertEquals("unpaid", finished(22).getString("status"));
        orders.orderList(userId, 1);
        // The server filters the list by userId only, and the buyer is new, so the only order
        // listed is this test's.
        assertEquals(orderId, finished(8).getJSONArray("orders").getJSONObject(0).getString("gameOrderId"));
        SDKGamesManager.getInstance().getConfigManager().initPaymentConfig();
        // The server always lists its pay channels as google, then web.
        assertEquals("google", finished(12).getJSONArray("channels").getString(0));
    }

    @Test
    public void unknownOrderGivesTheListenerTheServersFault() throws Exception {
        // No one logs in here, and the order id was never created on the server.
        SDKGamesManager.addSDKListener(listener());
        SDKGamesManager.getInstance().getOrderManager().queryOrderInfo(orderId);
        waitFor(() -> !heard.isEmpty());
        // The server answers code 1002 for an unknown order; the listener gets operator 22 with
        // the id of the error_order_not_exist string resource, and heard.toString() wraps the
        // single entry in brackets.
        assertEquals("[fault 22 " + ResourceUtil.getStringId(helper, "error_order_not_exist") + "]", heard.toString());
    }

    /** Android starts Google Play's purchase screen for the activity; its answer goes back. */
    private void payOnGooglePlay() throws Exception {
        waitFor(() -> shadowOf(helper).peekNextStartedActivity() != null);
        ShadowActivity.IntentForResult asked = shadowOf(helper).getNextStartedActivityForResult();
        // Other screens may have been started first, so intents are skipped until the one with the
        // purchase action.
        while (!GooglePayManager.ACTION_PURCHASE.equals(asked.intent.getAction())) {
            asked = shadowOf(helper).getNextStartedActivityForResult();
        }
        // setup() runs the stub's onCreate, which sets its result and finishes.
        PurchaseActivity play = Robolectric.buildActivity(PurchaseActivity.class, asked.intent).setup().get();
        // Robolectric does not deliver the result on its own, so it is passed to helper with the
        // request code the purchase was started with.
        helper.onActivityResult(asked.requestCode, shadowOf(play).getResultCode(), shadowOf(play).getResultIntent());
    }

    /**
     * Holds the same values as the purchase JSON of the paid test, so the server sees the same
     * order either way.
     */
    private PayParamBean payParams() {
        PayParamBean bean = new PayParamBean();
        bean.setGameOrderId(orderId);
        bean.setGameZoneId("s1");
        bean.setProductId("gem60");
        bean.setMoney("0.99");
        bean.setRoleId("r1");
        bean.setLevel("9");
        bean.setNotifyUrl("");
        bean.setLanguage("zh-tw");
        return bean;
    }

    private IDispatcherCallback listener() {
        return new IDispatcherCallback() {
            public void onFinished(int operator, String result) { heard.add(operator + " " + result); }
            public void onFault(int operator, int messageId) { heard.add("fault " + operator + " " + messageId); }
        };
    }

    /** The data of the listener's next result, which must be for that operator. */
    private JSONObject finished(int operator) throws Exception {
        waitFor(() -> !heard.isEmpty());
        String result = heard.remove(0);
        // The whole entry is the assert message, so a wrong operator shows what actually arrived.
        assertTrue(result, result.startsWith(operator + " "));
        // The text after the first space, the operator's, is parsed as JSON and its data object
        // returned.
        return new JSONObject(result.substring(result.indexOf(' ') + 1)).getJSONObject("data");
    }
}
