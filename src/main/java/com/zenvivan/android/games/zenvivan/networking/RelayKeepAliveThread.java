package com.zenvivan.android.games.zenvivan.networking;

final class RelayKeepAliveThread extends Thread {

	private TcpConnection relay;

	RelayKeepAliveThread(TcpConnection parent) {
		super();
		this.relay = parent;
	}

	// Sends an echo command once a minute, until the counter reaches 20 or writing fails.
	@Override
	public final void run() {
		byte[] data = "{\"command\":\"echo\", \"data\":\"echo\"}\r\n"
				.getBytes();
		// Resets the counter at start, so each new thread gets a fresh 20 rounds.
		this.relay.echoCount = 0;
		while (true) {
			try {
				// Sleeps before each check, so the loop ends on the 21st wake-up: 20 echoes over
				// about 21 minutes.
				Thread.sleep(60000);
				if (this.relay.echoCount >= 20) {
					break;
				}
				// Locks the output stream so an echo does not interleave with other writers that
				// lock the same object.
				synchronized (this.relay.output) {
					this.relay.output.write(data);
				}
				++this.relay.echoCount;
			} catch (Exception e) {
				// Any failure, including an interrupt during sleep, ends the thread quietly.
				return;
			}
		}
	}
}
