/*
 * Lists the help categories with the same row layout as the questions and marks the chosen row
 * through the activated state of its view.
 */
package com.brisavo.oversea.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.brisavo.oversea.utils.string.ResourceUtil;

/**
 * The help categories; the chosen one is marked as selected.
 */
public class QuestionTypeAdapter extends ArrayAdapter<String> {

    /**
     * Starts at 0, so the first category shows as chosen until another position is set.
     */
    private int selectedPosition;

    public QuestionTypeAdapter(Activity activity, String[] types) {
        super(activity, ResourceUtil.getLayoutId(activity, "bf_item_question"), types);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Redraws the visible rows, so the old choice loses its mark and the new one gains it.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Set on every call because recycled row views keep the state of the row they showed
        // before.
        view.setActivated(position == selectedPosition);
        return view;
    }
}
