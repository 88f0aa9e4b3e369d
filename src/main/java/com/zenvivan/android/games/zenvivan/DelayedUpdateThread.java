package com.zenvivan.android.games.zenvivan;

/**
 * After 20 seconds, starts the host's ad thread unless ads are stopped or it is still running.
 */
final class DelayedUpdateThread extends Thread {
	private AdLoadHandler handler;

	DelayedUpdateThread(AdLoadHandler handler) {
		super();
		this.handler = handler;
	}
	
	@Override
	public final void run() {
		try {
			// An interrupt during the 20 s wait cancels the check entirely.
			Thread.sleep(20000L);
		} catch (InterruptedException e) {
			return;
		}
		
		if (!this.handler.host.adStopped) {
			// A new ad thread starts only if none exists or the last one has ended, so at most one
			// runs from here.
			if (this.handler.host.adThread == null || !this.handler.host.adThread.isAlive()) {
				this.handler.host.adThread = new DelayedMessageThread(this.handler.host, 15000, 1);
				this.handler.host.adThread.start();
			}
		}
	}
}
