/*
 * Puts a welcome bar at the top centre of a game activity after each login and hides it again five
 * seconds later. The view is built once, on the first show, and reused after that; each later show
 * only changes the text and restarts the timer. Its button hides the bar and passes the request to
 * the game's init callback, which decides how accounts are switched.
 */
package com.brisavo.oversea.activity.acount;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brisavo.oversea.manager.SDKGamesManager;
import com.brisavo.oversea.utils.string.ResourceUtil;

/**
 * The welcome bar shown over the game after a login, with a button to switch accounts.
 */
public class LoginSuccessView {

    /**
     * How long the bar stays, in milliseconds, counted from the latest show: 5000 is five seconds.
     */
    private static final long SHOW_MILLIS = 5000;

    private Activity activity;
    private View view;
    private TextView welcomeText;

    public LoginSuccessView(Activity activity) {
        this.activity = activity;
    }

    public void show(String userName) {
        // Inflated and added only once; addContentView layers the bar over the content the
        // activity already has instead of replacing it.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(ResourceUtil.getLayoutId(activity, "bf_login_success"), null);
            welcomeText = view.findViewById(ResourceUtil.getId(activity, "bf_tv_welcome"));
            view.findViewById(ResourceUtil.getId(activity, "bf_btn_switch")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view.setVisibility(View.GONE);
                    SDKGamesManager.getInstance().getSdkManager().getInitCallBack().switchAccount();
                }
            });
            activity.addContentView(view, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }
        // The bf_welcome string is used as a format string, with the user name as its argument.
        welcomeText.setText(activity.getString(ResourceUtil.getStringId(activity, "bf_welcome"), userName));
        view.setVisibility(View.VISIBLE);
        // The pending hide is dropped first, so a second login within five seconds gets a full
        // five seconds again instead of the bar vanishing early.
        view.removeCallbacks(hide);
        view.postDelayed(hide, SHOW_MILLIS);
    }

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            view.setVisibility(View.GONE);
        }
    };
}
