/*
 * When run, scrolls the instruction activity's web view to offset (0, 0), showing the page from
 * its top-left corner.
 */
package com.zenvivan.android.games.zenvivan;

/**
 * Thread to scroll an html instructions page.
 */
final class InstructionScrollThread extends Thread {
	private InstructionActivity activity;

	InstructionScrollThread(InstructionActivity instructionActivity) {
		super();
		this.activity = instructionActivity;
	}
	
	@Override
	public final void run() {
		this.activity.webView.scrollTo(0, 0);
	}
}
