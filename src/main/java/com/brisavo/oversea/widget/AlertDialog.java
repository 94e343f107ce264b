/*
 * Wraps a Dialog built from named layout and style resources. builder() must run before any setter
 * or show(), because it creates the dialog and finds the views the setters write to.
 */
package com.brisavo.oversea.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brisavo.oversea.utils.string.ResourceUtil;

/**
 * A plain alert: title, message and one button that runs its listener and closes the alert.
 */
public class AlertDialog {

    private Context context;
    private Dialog dialog;
    private TextView titleText;
    private TextView msgText;
    private Button positiveButton;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        dialog = new Dialog(context, ResourceUtil.getStyleId(context, "dialog"));
        dialog.setContentView(ResourceUtil.getLayoutId(context, "bf_alert_dialog"));
        // Not cancelable, so back presses and outside taps do nothing; only the button closes it.
        dialog.setCancelable(false);
        // Ids resolve by name, so each view must exist in bf_alert_dialog.
        titleText = dialog.findViewById(ResourceUtil.getId(context, "bf_alert_title"));
        msgText = dialog.findViewById(ResourceUtil.getId(context, "bf_alert_msg"));
        positiveButton = dialog.findViewById(ResourceUtil.getId(context, "bf_alert_ok"));
        return this;
    }

    public AlertDialog setTitle(String title) {
        titleText.setText(title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        msgText.setText(msg);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs first and must not be null; the alert closes after it returns.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
