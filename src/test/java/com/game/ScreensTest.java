/*
 * Checks the SDK's screens on helper: the floating bar, the help dialog fragment tagged
 * ZCustomerDialog and the update prompt. Clicks, key presses and handler messages post work to the
 * main looper, so each is followed by idling it before anything is asserted. Expected texts come
 * from the SDK's own string arrays through ResourceUtil, except the phone number, which is the
 * customerPhone in the server's init reply.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brisavo.oversea.customer.CustomerDialog;
import com.brisavo.oversea.manager.SDKGamesManager;
import com.brisavo.oversea.utils.string.ResourceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ScreensTest extends SdkTestBase {

    @Test
    public void floatingBarShowsOnResumeAndHidesOnStop() {
        // setup() in the base class has already resumed the activity, so the bar is showing.
        assertEquals(View.VISIBLE, bar().getVisibility());
        // Paused before stopped, in Android's lifecycle order.
        controller.pause().stop();
        assertEquals(View.GONE, bar().getVisibility());
    }

    @Test
    public void helpDialogIsRecreatedAndListsCategoriesQuestionsAndAnswersAndBackBringsTheBarBack() {
        CustomerDialog dialog = openHelp();
        assertEquals(View.GONE, bar().getVisibility());
        // Equals SdkServer.CUSTOMER_PHONE, which the server sends in its user/submitInit reply.
        assertEquals("+1-800-555-0100", text(dialog, "txt_customer"));
        // recreate() destroys and rebuilds the activity, so the dialog must be looked up again by
        // tag; the old reference points at the destroyed fragment.
        helper = controller.recreate().get();
        dialog = (CustomerDialog) helper.getFragmentManager().findFragmentByTag("ZCustomerDialog");
        ListView types = (ListView) view(dialog, "cg_customer_problem");
        ListView questions = (ListView) view(dialog, "list_view_question");
        assertEquals(strings("customer_question_type")[1], types.getAdapter().getItem(1));
        assertEquals(strings("customer_question")[0], questions.getAdapter().getItem(0));
        // Clicks position 1 with id 1 and no view.
        types.performItemClick(null, 1, 1);
        // The adapter marks the chosen category as activated.
        assertTrue(types.getAdapter().getView(1, null, types).isActivated());
        // After category 1 is picked, question position 2 shows entry 2 of the pay-type questions
        // and of the payment answers.
        questions.performItemClick(null, 2, 2);
        assertEquals(View.VISIBLE, view(dialog, "layout_answer_list").getVisibility());
        assertEquals(strings("customer_question_pay_type")[2], text(dialog, "question_tx"));
        assertEquals(strings("ui_customer_answer_payment")[2], text(dialog, "answer_tx"));
        view(dialog, "bf_back_acount_head").performClick();
        shadowOf(helper.getMainLooper()).idle();
        // isAdded() false means the fragment was removed, not just hidden.
        assertFalse(dialog.isAdded());
        assertEquals(View.VISIBLE, bar().getVisibility());
    }

    @Test
    public void backKeyClosesTheHelpDialogAndTheBarStaysOffWhenTheSettingsSaySo() {
        // With the bar turned off in the settings, it stays gone after the dialog closes, unlike
        // the back-button path in the test above.
        SDKGamesManager.getInstance().getPropertiesBean().setFloatBar(false);
        CustomerDialog dialog = openHelp();
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(helper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
        assertEquals(View.GONE, bar().getVisibility());
    }

    @Test
    public void updatePromptOpensTheUrlAndReportsInitFail() {
        String url = "https://downloads.example.com/game.apk";
        // Message 33, with the url as its object, brings up the update prompt.
        SDKGamesManager.getInstance().getmHandler().sendMessage(Message.obtain(null, 33, url));
        shadowOf(helper.getMainLooper()).idle();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("提示", ((TextView) alert.findViewById(ResourceUtil.getId(helper, "bf_alert_title"))).getText().toString());
        TextView button = alert.findViewById(ResourceUtil.getId(helper, "bf_alert_ok"));
        assertEquals("前往更新", button.getText().toString());
        button.performClick();
        Intent browser = shadowOf(helper).getNextStartedActivity();
        // The button opens the url with ACTION_VIEW, reports init as failed and closes the prompt.
        assertEquals(Intent.ACTION_VIEW + " " + url, browser.getAction() + " " + browser.getDataString());
        assertTrue(logged("HELPER", "Init failed..."));
        assertFalse(alert.isShowing());
    }

    private View bar() {
        return helper.findViewById(ResourceUtil.getId(helper, "bf_float_button"));
    }

    private CustomerDialog openHelp() {
        bar().performClick();
        shadowOf(helper.getMainLooper()).idle();
        return (CustomerDialog) helper.getFragmentManager().findFragmentByTag("ZCustomerDialog");
    }

    private View view(CustomerDialog dialog, String id) {
        return dialog.getView().findViewById(ResourceUtil.getId(helper, id));
    }

    private String text(CustomerDialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    private String[] strings(String array) {
        return helper.getResources().getStringArray(ResourceUtil.getArrayId(helper, array));
    }
}
