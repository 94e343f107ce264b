/*
 * A full-screen customer-service dialog that shows a list of question categories, the questions of
 * the chosen category and the answer to a tapped question. onCreate sets a frameless style and
 * hides the SDK's floating element, and onStart makes the window cover the whole screen with the
 * system bars hidden. onCreateView builds the views and wires the lists. The questions and answers
 * arrays are shared between the category listener, which replaces them, and the question listener,
 * which indexes both by the same position. Both close paths, the back view and the Back key,
 * dismiss the dialog and show the float again only if it is enabled. CustomerDialogLauncher
 * creates the dialog and shows it under a fixed tag.
 */
package com.brisavo.oversea.customer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisavo.oversea.adapter.QuestionAdapter;
import com.brisavo.oversea.adapter.QuestionTypeAdapter;
import com.brisavo.oversea.manager.SDKGamesManager;
import com.brisavo.oversea.utils.string.ResourceUtil;

/**
 * The lint suppression is needed because a non-default constructor exists; the activity is set
 * both there and again in onAttach.
 */
@SuppressLint("ValidFragment")
public class CustomerDialog extends DialogFragment {


    /**
     * Every layout, id, string, style and array is looked up by name against this activity, so it
     * must be set before onCreate runs.
     */
    private Activity activity;

    /**
     * Exactly one of these two panes is visible at a time: the question list or the single answer
     * view.
     */
    LinearLayout questionLayout;
    RelativeLayout answerLayout;

    TextView questionText;
    TextView answerText;


    private QuestionTypeAdapter questionTypeAdapter;
    private QuestionAdapter questionAdapter;

    private ListView typeListView;
    private ListView questionListView;

    /**
     * These are parallel arrays, so answers[i] is the answer to questions[i].
     */
    private String[] questions;
    private String[] answers;

    /**
     * The cast throws ClassCastException if the context passed in is not an Activity.
     */
    public CustomerDialog(Context activity) {
        this.activity = (Activity) activity;
    }

    /** The system recreates the dialog with this one, and onAttach gives it the activity. */
    public CustomerDialog() {
    }

    /**
     * Setting the field here gives an instance that the system recreated through the empty
     * constructor an activity before onCreate looks up resources.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is built, which is why it is called in
        // onCreate rather than later.
        setStyle(DialogFragment.STYLE_NO_FRAME, ResourceUtil.getStyleId(activity, "dialog"));
        // The float hidden here is shown again by the close handlers only when the game bar
        // reports it as enabled.
        SDKGamesManager.getInstance().dismissFloat();
        init();
    }

    @Override
    @SuppressLint("NewApi")
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // IMMERSIVE keeps the navigation and status bars hidden until the user swipes from an
        // edge, while LAYOUT_STABLE keeps the layout from jumping when the bars appear.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager wm = window.getWindowManager();
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        // MATCH_PARENT for both sides, together with centre gravity, makes the frameless dialog
        // fill the display.
        window.getAttributes().width = FrameLayout.LayoutParams.MATCH_PARENT;
        window.getAttributes().height = FrameLayout.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because DialogFragment adds the returned view to the dialog
        // itself.
        View contentView = inflater.inflate(ResourceUtil.getLayoutId(activity, "bf_customer_activity"), container, false);
        TextView textView = contentView.findViewById(ResourceUtil.getId(activity, "bf_tv_title"));
        textView.setText(this.getResources().getString(ResourceUtil.getStringId(activity, "ui_custome_service_title")));
        FrameLayout frameLayout = contentView.findViewById(ResourceUtil.getId(activity, "bf_back_acc_head"));
        View backView = contentView.findViewById(ResourceUtil.getId(activity, "bf_back_acount_head"));
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerDialog.this.dismiss();
                if (SDKGamesManager.getInstance().getGameBarManager().isFloatEnabled()) {
                    SDKGamesManager.getInstance().showFloat();
                }
            }
        });
        // Returning true only for KEYCODE_BACK consumes that key; every other key returns false
        // and keeps its default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean result = false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        CustomerDialog.this.dismiss();
                        if (SDKGamesManager.getInstance().getGameBarManager().isFloatEnabled()) {
                            SDKGamesManager.getInstance().showFloat();
                        }
                        result = true;
                        break;
                }
                return result;
            }
        });
        answerLayout = contentView.findViewById(ResourceUtil.getId(activity, "layout_answer_list"));
        questionLayout = contentView.findViewById(ResourceUtil.getId(activity, "layout_question_list"));
        typeListView = contentView.findViewById(ResourceUtil.getId(activity, "cg_customer_problem"));

        questionText = contentView.findViewById(ResourceUtil.getId(activity, "question_tx"));
        answerText = contentView.findViewById(ResourceUtil.getId(activity, "answer_tx"));
        TextView customerPhone =
                contentView.findViewById(ResourceUtil.getId(activity, "txt_customer"));
        // When no config manager exists, the phone text keeps whatever the layout defines.
        if (SDKGamesManager.getInstance().getConfigManager() != null) {
            customerPhone.setText(SDKGamesManager.getInstance().getConfigManager().getCustomerPhone());
        }

        // Position 0 loads the general question and answer arrays, and position 1 loads the
        // payment ones. For any other position, only the highlight and the pane switch happen, and
        // the previous arrays stay in place.
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                questionTypeAdapter.setSelectedPosition(position);

                // The view returns to the question list even when an answer was open, so a
                // category tap always shows that category's questions.
                questionLayout.setVisibility(View.VISIBLE);
                answerLayout.setVisibility(View.GONE);
                switch (position) {

                    case 0:
                        questions = activity.getResources().getStringArray(ResourceUtil.getArrayId(activity, "customer_question"));
                        answers = activity.getResources().getStringArray(ResourceUtil.getArrayId(activity, "customer_answer"));
                        questionAdapter = new QuestionAdapter(activity, questions);
                        questionListView.setAdapter(questionAdapter);
                        break;
                    case 1:
                        questions = activity.getResources().getStringArray(ResourceUtil.getArrayId(activity, "customer_question_pay_type"));
                        answers = activity.getResources().getStringArray(ResourceUtil.getArrayId(activity, "ui_customer_answer_payment"));
                        questionAdapter = new QuestionAdapter(activity, questions);
                        questionListView.setAdapter(questionAdapter);
                        break;
                }
            }
        });


        // The number of category rows equals the length of this array, while the listener above
        // only knows positions 0 and 1.
        String[] questionTypes = getResources().getStringArray(ResourceUtil.getArrayId(activity, "customer_question_type"));
        questionTypeAdapter = new QuestionTypeAdapter(activity, questionTypes);
        typeListView.setAdapter(questionTypeAdapter);


        // The initial contents match case 0 of the category listener, so the first category is
        // shown before any tap.
        questionListView = contentView.findViewById(ResourceUtil.getId(activity, "list_view_question"));
        questions = activity.getResources().getStringArray(ResourceUtil.getArrayId(activity, "customer_question"));
        answers = activity.getResources().getStringArray(ResourceUtil.getArrayId(activity, "customer_answer"));
        questionAdapter = new QuestionAdapter(activity, questions);
        questionListView.setAdapter(questionAdapter);


        // answers must have at least as many entries as questions. For example, tapping row 3
        // reads questions[3] and answers[3], and this throws ArrayIndexOutOfBoundsException if
        // answers has only 3 entries.
        questionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                questionLayout.setVisibility(View.GONE);
                answerLayout.setVisibility(View.VISIBLE);

                questionText.setText(questions[position]);
                answerText.setText(answers[position]);
            }
        });

        // A dialog holds a single key listener, so this one replaces the listener set earlier;
        // both handle Back in the same way.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean result = false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        CustomerDialog.this.dismiss();
                        if (SDKGamesManager.getInstance().getGameBarManager().isFloatEnabled()) {
                            SDKGamesManager.getInstance().showFloat();
                        }
                        result = true;
                        break;
                }
                return result;
            }
        });
        return contentView;
    }

    private void init() {

    }

    /**
     * Builds the dialog with a context so the activity is known from construction onward.
     */
    public static class CustomerDialogLauncher {

        private CustomerDialog create(Context context) {
            return new CustomerDialog(context);
        }

        /**
         * Returns null and logs an error when manager is null. Otherwise it returns the dialog
         * after show() commits the fragment transaction, and the dialog then appears
         * asynchronously.
         */
        public CustomerDialog show(Context context, FragmentManager manager) {
            CustomerDialog dialog = null;
            if (manager == null) {
                Log.e("ZCustomerDialog", "show error : fragment manager is null.");
            } else {
                dialog = create(context);
                dialog.show(manager, "ZCustomerDialog");
            }

            return dialog;
        }
    }
}
