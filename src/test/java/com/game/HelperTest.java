/*
 * Checks the Helper bridge the game calls: start-up reporting to TalkingData and the server, the
 * toast shown when the server is down, and the stable guest id. It also covers upload types turned
 * into AppsFlyer events, TalkingData forwarding, clipboard copying and exit clearing the SDK's
 * state. TalkingDataGA.calls and appsFlyerEvents record each call as text, so whole sequences can
 * be compared.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;

import com.brisavo.oversea.manager.SDKGamesManager;
import com.brisavo.oversea.utils.string.ResourceUtil;
import com.tendcloud.tenddata.TalkingDataGA;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import sdkserver.SdkServer;

public class HelperTest extends SdkTestBase {

    @Test
    public void startInitialisesTalkingDataAndTheSdk() {
        // The first recorded TalkingData call is init, made during start-up.
        assertEquals("init YOUR_TALKINGDATA_APP_ID zhangyu", TalkingDataGA.calls.get(0));
        // The init request carries the persisted device id as deviceNo.
        assertEquals(Utils.getDeviceUUID(helper), SdkServer.lastRequest("user/submitInit").get("deviceNo"));
    }

    @Test
    public void serverDownGivesTheListenerTheFault() throws Exception {
        // Stopping the server makes a new Helper's start-up fail; the finally block restarts the
        // server so later tests can still reach it.
        SdkServer.stop();
        try {
            Robolectric.buildActivity(Helper.class).setup();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(helper.getString(ResourceUtil.getStringId(helper, "error_net_not_connected")),
                    ShadowToast.getTextOfLatestToast());
        } finally {
            SdkServer.start(RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void guestLoginSendsTheSameDeviceIdEachTime() {
        helper.guestLogin();
        // A second Helper reads the same preferences, so its guest login sends the same id.
        Robolectric.buildActivity(Helper.class).setup().get().guestLogin();
        String first = UnityPlayer.messages.get(0);
        // Type 1 followed by a 36-character UUID text.
        assertTrue(first.matches("LOGIN_SUCCEED\\|1,[-0-9a-f]{36}"));
        assertEquals(first, UnityPlayer.messages.get(1));
    }

    @Test
    public void uploadGivesAppsFlyerEventsWithTheDevKeyAndAMissingKeyIsLogged() throws Exception {
        // Eight uploads give ten events; the gacha and day values end up in the event names,
        // af_gacha10 and af_login_reward3.
        helper.upload("{}", 1);
        helper.upload("{}", 2);
        helper.upload("{\"role_level\":\"7\"}", 3);
        // p_sid, p_price and p_currency become af_content_id, af_revenue and af_currency on
        // af_purchase.
        helper.upload("{\"p_sid\":\"4\",\"p_price\":\"9.99\",\"p_currency\":\"USD\"}", 6);
        helper.upload("{\"gacha\":\"10\"}", 9);
        helper.upload("{}", 14);
        helper.upload("{\"day\":\"3\"}", 17);
        // Type 17 without day fails and is logged as "upload failed:".
        helper.upload("{}", 17);
        assertTrue(logged("HELPER", "upload failed:"));
        List<String> expected = Arrays.asList("af_login {}", "af_choose_career {}", "af_input_name {}",
                "af_complete_registration {}", "af_level_achieved {\"af_level\":\"7\"}", "af_fund_invest {}",
                "af_purchase {\"af_currency\":\"USD\",\"af_revenue\":\"9.99\",\"af_content_id\":\"4\"}",
                "af_gacha10 {}", "af_payment_user {}", "af_login_reward3 {}");
        waitFor(() -> appsFlyerEvents().size() >= expected.size());
        // Events arrive asynchronously, so they are compared as a set, and the size check then
        // rules out duplicates.
        assertEquals(new HashSet<String>(expected), new HashSet<String>(appsFlyerEvents()));
        assertEquals(expected.size(), appsFlyerEvents().size());
        waitFor(() -> appsFlyerCache().contains("\"appsflyerKey\":\"YOUR_APPSFLYER_DEV_KEY\""));
    }

    @Test
    public void talkingDataCallsReachTalkingData() {
        // A server set before any account is dropped; later per-account calls are prefixed with
        // the account id, amounts are recorded as floats such as 50.0, and a consume becomes
        // onPurchase with count 1.
        helper.setTDServer("ignored before an account");
        helper.setTDAccount("u1");
        helper.setTDServer("s1");
        helper.setTDName("ann");
        helper.setTDLevel(5);
        helper.setTDEvent("tutorial_done");
        helper.setTDReward("quest", 50);
        helper.setTDConsume("sword", 30);
        assertEquals(Arrays.asList("init YOUR_TALKINGDATA_APP_ID zhangyu", "setAccount u1", "u1 setGameServer s1",
                "u1 setAccountName ann", "u1 setLevel 5", "onEvent tutorial_done", "onReward 50.0 quest",
                "onPurchase sword 1 30.0"), TalkingDataGA.calls);
    }

    @Test
    public void copyTextPutsTheTextOnTheClipboard() {
        helper.copyText("player-42");
        ClipboardManager clipboard = helper.getSystemService(ClipboardManager.class);
        assertEquals("player-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void exitClearsTheListenerAndTheUser() throws Exception {
        loginOnScreen("exit" + System.nanoTime(), "pw");
        // Login sets the static sdkCallbacks listener; exit must null it and drop the user.
        assertNotNull(SDKGamesManager.sdkCallbacks);
        helper.exit();
        assertNull(SDKGamesManager.sdkCallbacks);
        assertNull(SDKGamesManager.getInstance().getUserManager().getUserBean());
    }
}
