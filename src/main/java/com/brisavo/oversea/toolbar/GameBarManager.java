/*
 * Puts one floating button over the host activity's content and toggles whether it is visible;
 * tapping it opens the customer dialog. The constructor reads the settings from the
 * SDKGamesManager singleton, so they must be loaded before a GameBarManager is made.
 * isFloatEnabled only reports the floatBar flag and shows nothing.
 */
package com.brisavo.oversea.toolbar;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.brisavo.oversea.bean.PropertiesBean;
import com.brisavo.oversea.customer.CustomerDialog;
import com.brisavo.oversea.manager.SDKGamesManager;
import com.brisavo.oversea.utils.string.ResourceUtil;

/**
 * The floating bar: a small button over the game that opens the help dialog.
 */
public class GameBarManager {

    private Activity activity;
    private PropertiesBean gameBean;
    private Button floatButton;

    public GameBarManager(Activity activity) {
        this.activity = activity;
        this.gameBean = SDKGamesManager.getInstance().getPropertiesBean();
    }

    /**
     * Whether the game wants the bar: the floatBar setting, on unless it says false.
     */
    public boolean isFloatEnabled() {
        return gameBean.isFloatBar();
    }

    public void show() {
        // The button is inflated and added only on the first show; later calls just make it
        // visible again, so repeated show and hide never stack views.
        if (floatButton == null) {
            floatButton = (Button) activity.getLayoutInflater().inflate(
                    ResourceUtil.getLayoutId(activity, "bf_float_button"), null);
            floatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new CustomerDialog.CustomerDialogLauncher().show(activity, activity.getFragmentManager());
                }
            });
            // The button was inflated with no parent, so these params alone decide its size and
            // place: wrap content, at the start edge, centered vertically.
            activity.addContentView(floatButton, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.START | Gravity.CENTER_VERTICAL));
        }
        floatButton.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (floatButton != null) {
            // GONE keeps the view attached, so the next show reuses it.
            floatButton.setVisibility(View.GONE);
        }
    }
}
