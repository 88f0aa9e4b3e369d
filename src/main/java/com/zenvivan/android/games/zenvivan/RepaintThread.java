/*
 * Renders the table, requests a redraw, then clears the table's pending-refresh flag.
 */
package com.zenvivan.android.games.zenvivan;

/**
 * Kicks off a render.
 */
final class RepaintThread extends Thread {
	private TableView table;

	RepaintThread(TableView table) {
		this.table = table;
	}
	
	@Override
	public final void run() {
		try {
			table.render();
			table.invalidate();
		} finally {
			// Cleared even if rendering throws, which ends DelayedPostThread's wait loop.
			this.table.refreshPending = false;
		}
	}
}
