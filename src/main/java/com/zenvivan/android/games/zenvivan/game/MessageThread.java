package com.zenvivan.android.games.zenvivan.game;

import com.zenvivan.android.games.zenvivan.networking.ConnectionClient;

/**
 * Base for threads that carry one peer command. It only stores the fields, and subclasses decide
 * what run does with them.
 */
class MessageThread extends Thread
{
	/**
	 * Holds a protocol command received from a peer, to be run
	 * on its own thread.
	 *
	 * @param parent The hosting game.
	 * @param client The peer that sent the command.
	 * @param cmd The command.
	 * @param dat The command data.
	 */
	public MessageThread(HostGame parent, ConnectionClient client,
		String cmd, String dat)
	{
		super();

		host = parent;
		connection = client;
		command = cmd;
		data = dat;
	}

	/** The peer that sent the command. */
	protected ConnectionClient connection;

	/** The current command to run. */
	protected String command;

	/** The current data to load. */
	protected String data;

	/**
	 * Kept private, so subclasses hold their own reference to the game.
	 */
	private HostGame host;
}
