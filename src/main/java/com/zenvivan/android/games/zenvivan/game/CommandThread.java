package com.zenvivan.android.games.zenvivan.game;

import com.zenvivan.android.games.zenvivan.networking.ConnectionClient;

final class CommandThread extends MessageThread
{
	/**
	 * Package-visible so the notifiers posted from run can reach the game view.
	 */
	final HostGame host;

	/**
	 * Runs a protocol command received from a peer on its own thread.
	 *
	 * @param parent The hosting game.
	 * @param client The peer that sent the command.
	 * @param cmd The command.
	 * @param dat The command data.
	 */
	CommandThread(HostGame parent, ConnectionClient client,
		String cmd, String dat)
	{
		super(parent, client, cmd, dat);

		host = parent;
	}

	/**
	 * Applies the command of the peer to the hosted game.
	 */
	@Override
	public final void run()
	{
		// The peer played cards.
		if (command.equals("SendCard"))
		{
			host.playCards(connection.getSeat(), data);
			// The redraw is posted to the view instead of being made on this command thread.
			host.gameView.post(new SendNotifier(this));
		}

		// The peer passed.
		else if (command.equals("Pass"))
		{
			host.passTurn(connection.getSeat());
			host.gameView.post(new PassNotifier(this));
		}

		// The peer quit the game.
		else if (command.equals("Quit"))
			host.onEvent(connection);

		// The peer is ready for the next round.
		else if (command.equals("Next"))
		{
			// The peer's seat id indexes the four ready flags. The continue button opens only once
			// every seat, including the host's, is marked.
			host.seatReady[connection.getSeat()] = true;

			if (host.allSeatsReady())
			{
				host.gameView.getContinueButton().setEnabled(true);
				host.gameView.requestRedraw();
			}
		}
	}
}
