package com.zenvivan.android.games.zenvivan;

/**
 * Hands the table's pass button to its selection handler.
 */
final class DelayedCallThread extends Thread {
	private DelayedPostThread post;

	DelayedCallThread(DelayedPostThread delayedPost) {
		super();
		this.post = delayedPost;
	}
	
	@Override
	public final void run() {
		// Runs on whichever thread calls run(). When posted by DelayedPostThread, that is the UI
		// thread.
		this.post.table.handleSelection(this.post.table.passButton, this.post.table.passButton);
	}
}
