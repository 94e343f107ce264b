/*
 * Feeds one row per question string into a list through the default ArrayAdapter view, so the
 * bf_item_question layout must itself be a TextView.
 */
package com.brisavo.oversea.adapter;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.brisavo.oversea.utils.string.ResourceUtil;

/**
 * The questions of one help category, a row each.
 */
public class QuestionAdapter extends ArrayAdapter<String> {

    public QuestionAdapter(Activity activity, String[] questions) {
        super(activity, ResourceUtil.getLayoutId(activity, "bf_item_question"), questions);
    }
}
