package com.zenvivan.android.games.zenvivan.game;

import app.names.JsonException;
import app.names.JsonMessage;
import com.zenvivan.android.games.zenvivan.GameStateConverter;

/**
 * Messages are applied strictly in arrival order. Only the head of responseQueue runs, and each
 * finished thread starts the next.
 */
final class ResponseThread extends Thread
{
	private HostGame host;
	private JsonMessage message;

	/**
	 * Queues the handling of a game message. The queued threads
	 * run one after another.
	 *
	 * @param parent The hosting game.
	 * @param m The message to handle.
	 */
	public ResponseThread(HostGame parent, JsonMessage m)
	{
		super();

		host = parent;
		message = m;

		// The queue lock covers both the add and the start check, so two constructors cannot both
		// see no running thread and start twice.
		synchronized (host.responseQueue)
		{
			host.responseQueue.add(this);

			// Start at once when no other thread is running.
			if (host.responseThread == null)
			{
				host.responseThread = (Thread) host.responseQueue.elementAt(0);
				host.responseThread.start();
			}
		}
	}

	/**
	 * Applies the message, then starts the next queued thread.
	 */
	@Override
	public final void run()
	{
		try
		{
			// Short pause before the message is applied.
			try
			{
				Thread.sleep(300);
			}
			catch (InterruptedException ex)
			{
				ex.printStackTrace();
			}

			if (!message.isNull("command"))
			{
				String command = message.getString("command");

				if (command.equals("Quit"))
				{
					host.running = false;
					host.gameView.onExit();
				}
			}
			else
			{
				// A message without a command carries the game state.
				host.result = GameStateConverter.restoreGameState(
					HostGame.unwrapGameInfo(message), Game.localSeat);

				if (host.result.roundOver)
					host.gameView.getContinueButton().setEnabled(true);

				host.gameView.reloadGame();
			}
		}
		catch (JsonException ex)
		{
			ex.printStackTrace();
		}

		// Hand over to the next queued thread.
		synchronized (host.responseQueue)
		{
			// This thread is always the head of the queue when it gets here.
			host.responseQueue.remove(0);

			if (host.responseQueue.size() > 0)
				host.responseThread = (Thread) host.responseQueue.elementAt(0);

			// When the queue is empty, responseThread still names this running thread, so isAlive
			// is true and the field is cleared. The next constructor can then start at once.
			if (!host.responseThread.isAlive())
				host.responseThread.start();

			else host.responseThread = null;
		}
	}
}
