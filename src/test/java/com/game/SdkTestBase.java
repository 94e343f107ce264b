/*
 * Sets up the same world before every test: the server stub on the port from the SDK settings,
 * cleared Unity and TalkingData records, an unpaid purchase stub, AppsFlyer's debug log turned on
 * so that its events can be read from ShadowLog, and then Helper created and resumed. Robolectric
 * runs the main looper only when asked, so waitFor idles it between checks. Tests read results
 * from the Unity message list, the log and the server's last forms.
 */
package com.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.appsflyer.AppsFlyerLib;
import com.brisavo.oversea.activity.acount.LoginActivity;
import com.brisavo.oversea.utils.string.ResourceUtil;

import com.tendcloud.tenddata.TalkingDataGA;
import com.unity3d.player.UnityPlayer;
import com.android.vending.billing.PurchaseActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;

/**
 * Plays Unity's part: starts the SDK server stand-in, then creates and resumes Helper and waits
 * until the SDK has started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected ActivityController<Helper> controller;
    protected Helper helper;

    @Before
    public void startGame() throws Exception {
        // start() returns at once when the server is already running, so accounts and orders from
        // earlier tests in the same JVM stay in its memory.
        SdkServer.start(RuntimeEnvironment.getApplication());
        UnityPlayer.messages.clear();
        TalkingDataGA.calls.clear();
        PurchaseActivity.setPaid(false);
        // Turned on before Helper starts, so the events sent at start are already in the log.
        AppsFlyerLib.getInstance().setDebugLog(true);
        // setup() runs create, start and resume.
        controller = Robolectric.buildActivity(Helper.class).setup();
        helper = controller.get();
        // The success log only appears once the main looper has run the SDK's init work.
        waitFor(() -> logged("HELPER", "Init succeed..."));
    }

    protected interface Condition {
        boolean holds() throws Exception;
    }

    /** Runs the main thread's work until the condition holds, as replies come in. */
    protected static void waitFor(Condition condition) throws Exception {
        // Polls every 10 ms for up to 10 seconds; the condition is checked before each idle, so
        // one that already holds returns without running the looper.
        for (long end = System.currentTimeMillis() + 10000; !condition.holds(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static boolean logged(String tag, String msg) {
        // True for any message under the tag that contains msg, wherever in the message it
        // appears.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(msg));
    }

    /** Creates and resumes the screen that the activity last asked Android for. */
    protected static <T extends Activity> T startNext(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent from the queue, so the next call gets the
        // following one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** login() with no saved account: the login screen filled in and sent; the token Unity got. */
    protected String loginOnScreen(String name, String password) throws Exception {
        helper.login();
        LoginActivity screen = startNext(helper, LoginActivity.class);
        submit(screen, name, password);
        // The screen finishes only after the server's reply has been handled on the main looper.
        waitFor(screen::isFinishing);
        // The login result is taken to be the last message sent to Unity.
        String message = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        // Drops the prefix and the last character: "LOGIN_SUCCEED|3," + t + one more character
        // gives t.
        return message.substring("LOGIN_SUCCEED|3,".length(), message.length() - 1);
    }

    protected static void submit(LoginActivity screen, String name, String password) {
        ((EditText) screen.findViewById(ResourceUtil.getId(screen, "bf_et_account"))).setText(name);
        ((EditText) screen.findViewById(ResourceUtil.getId(screen, "bf_et_password"))).setText(password);
        screen.findViewById(ResourceUtil.getId(screen, "bf_btn_login")).performClick();
    }

    /** The events that AppsFlyer sent, as "name value": with its debug log on, it logs each one. */
    protected static List<String> appsFlyerEvents() throws Exception {
        List<String> events = new ArrayList<String>();
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("AppsFlyer_4.8.13")) {
            // Only lines starting with "data: " are parsed, from character 6 on; any other line
            // gives an empty object and is skipped.
            JSONObject data = log.msg.startsWith("data: ") ? new JSONObject(log.msg.substring(6)) : new JSONObject();
            if (data.has("eventName")) {
                // eventValue is read as a string, so an empty value map gives {}, as in
                // "af_initiated_checkout {}".
                events.add(data.getString("eventName") + " " + data.getString("eventValue"));
            }
        }
        return events;
    }

    /** What AppsFlyer keeps while it has no network: a file a request. */
    protected static String appsFlyerCache() throws Exception {
        StringBuilder cache = new StringBuilder();
        // listFiles() gives null when the folder doesn't exist, which yields an empty string;
        // files are joined in the order listFiles() returns.
        File[] files = new File(RuntimeEnvironment.getApplication().getFilesDir(), "AFRequestCache").listFiles();
        for (File file : files == null ? new File[0] : files) {
            cache.append(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        }
        return cache.toString();
    }
}
