/*
 * Keeps the activity it is built with and has no other behaviour.
 */
package com.brisavo.oversea.api.analysis;

import android.app.Activity;

public class DataAnalysis {

	private Activity context;

	public DataAnalysis(Activity context) {
		this.context = context;
	}
}
