package com.zenvivan.android.games.zenvivan;

/**
 * Waits until the table has no refresh pending, then posts a delayed call to it.
 */
final class DelayedPostThread extends Thread {
	final TableView table;
	
	DelayedPostThread(TableView tableView) {
		super();
		this.table = tableView;
	}
	
	@Override
	public final void run() {
		// Polls every 20 ms until the table has no refresh pending. An interrupt stops the wait
		// early.
		while (this.table.refreshPending) {
			try {
				Thread.sleep(20L);
			} catch (InterruptedException e) {
				break;
			}
		}
		
		try {
			// A fixed 400 ms pause after the refresh clears. An interrupt here is only printed,
			// and the post still happens.
			Thread.sleep(400L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// View.post runs this Runnable's run() on the UI thread. No new thread is started.
		this.table.post(new DelayedCallThread(this));
	}
}
