package com.zenvivan.android.games.zenvivan.game;

/**
 * Passed to the view's post as a Runnable, not started. It redraws first, then resumes the round.
 */
final class PassNotifier extends Thread
{
	private CommandThread thread;

	/**
	 * Updates the view after a peer passed.
	 *
	 * @param parent The thread that ran the command.
	 */
	PassNotifier(CommandThread parent)
	{
		super();

		thread = parent;
	}

	/**
	 * Redraws the table and continues the round.
	 */
	@Override
	public final void run()
	{
		thread.host.gameView.requestRedraw();
		thread.host.gameView.startRound();
	}
}
