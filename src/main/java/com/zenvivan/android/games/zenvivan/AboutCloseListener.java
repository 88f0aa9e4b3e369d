/*
 * Closes the about activity given at construction by calling finish on it when the clicked view
 * fires.
 */
package com.zenvivan.android.games.zenvivan;

import android.view.View;

/**
 * Listener that closes the about screen.
 */
final class AboutCloseListener implements View.OnClickListener {
	private AboutActivity activity;

	AboutCloseListener(AboutActivity aboutActivity) {
		this.activity = aboutActivity;
	}
	
	@Override
	public final void onClick(View view) {
		this.activity.finish();
	}
}
