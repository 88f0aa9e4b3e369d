package com.zenvivan.android.games.zenvivan.game;

import app.cards.game.CardGame;
import app.names.JsonArray;
import app.names.JsonException;
import app.names.JsonMessage;
import com.zenvivan.android.games.zenvivan.Big2ViewActivity;
import com.zenvivan.android.games.zenvivan.GameConfig;
import com.zenvivan.android.games.zenvivan.GameStateConverter;
import com.zenvivan.android.games.zenvivan.NetBig2Activity;
import com.zenvivan.android.games.zenvivan.TableView;
import com.zenvivan.android.games.zenvivan.data.GameSnapshot;
import com.zenvivan.android.games.zenvivan.networking.ConnectionClient;
import com.zenvivan.android.games.zenvivan.networking.ConnectionListener;
import com.zenvivan.android.games.zenvivan.networking.HostConnection;
import com.zenvivan.android.games.zenvivan.storage.ScoreStore;
import com.zenvivan.android.games.zenvivan.util.AesCipher;

import java.util.Vector;

/**
 * A game played over the network. The device that wins the rank
 * exchange hosts the model and sends its state to the peers; the
 * others forward their moves to it.
 */
public final class HostGame extends Game implements ConnectionListener
{
	/** The view of the game. */
	TableView gameView;

	/** Which seats are ready for the next round. */
	boolean[] seatReady = {true, true, true, true};

	/** The thread currently handling a game message. */
	volatile Thread responseThread;

	/** Threads waiting to handle game messages. */
	Vector responseQueue = new Vector();

	/** Cleared when the game is quit. */
	boolean running = true;

	/** The seats given to the peers, in peer order. */
	public static final int[] seatOrder = {2, 1, 3};

	/** The character of the local player. */
	private String character;

	/** The connected peers. */
	private Vector peers;

	/** The activity that shows the game. */
	private Big2ViewActivity activity;

	/** A saved game to resume once all peers are seated. */
	private CardGame savedGame;

	/** The random rank used to decide which device hosts. */
	private int localRank;

	/** The identifiers of the connected peers. */
	public String[] uuids = new String[4];

	// Returns the decrypted game state if the message carries
	// one, otherwise the message itself.
	static JsonMessage unwrapGameInfo(JsonMessage inner)
	{
		JsonMessage payload = inner.optMessage("big2gameinfo");

		if (payload != null && !payload.isNull("data"))
		{
			try
			{
				// If decryption fails, the wrapped message is returned unchanged.
				inner = new JsonMessage(AesCipher.decrypt(payload.getString("data")));
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}

		return inner;
	}

	/**
	 * Constructs a network game with the connected peers.
	 * @param devices The connected peers.
	 * @param gameView The activity that shows the game.
	 * @param character The character of the local player.
	 * @param savegame True to resume a saved game with the same peers.
	 */
	public HostGame(Vector devices, Big2ViewActivity gameView,
		String character, boolean savegame)
	{
		// Always created as game type 3, whatever the number of peers.
		super(3);

		// A guest takes the seat the host gives it, whatever seat an earlier game left.
		localSeat = -1;

		this.character = character;
		peers = devices;
		activity = gameView;

		// With no peers the activity is closed and no handshake is sent.
		if (peers.size() == 0)
			gameView.finish();

		else
		{
			if (savegame)
			{
				Object saved = ScoreStore.loadGame(gameView, gameType);

				if (saved instanceof CardGame)
				{
					// The saved game holds the identifier of each seat's device, with null for
					// unused seats.
					String[] uuid = (String[])((CardGame) saved).namedDecks.get("uuid");
					int off = 0;

					for (int k=0; uuid != null && k<uuid.length; k++)
						if (uuid[k] != null)
							off++;

					// The save is resumed only when the count of saved identifiers equals the peer
					// count. Otherwise the peers keep their connection order.
					if (uuid != null && off == peers.size())
					{
						// The index in peerp is the saved seat, so rebuilding peers from it orders
						// them by seat.
						ConnectionClient[] peerp = new ConnectionClient[4];
						int idx = 0;

						// Put each peer at the seat its saved identifier had.
						for (int k=0; k<peers.size(); k++)
						{
							String peeruuid = ((ConnectionClient) peers.elementAt(k)).getUuid();

							for (int m=0; m<uuid.length; m++)
								if (peeruuid != null && peeruuid.equals(uuid[m]))
								{
									idx++;
									peerp[m] = (ConnectionClient) this.peers.elementAt(k);
									break;
								}
						}

						// Only when every peer matched a saved identifier are the peers reordered
						// and the save kept.
						if (idx == peers.size())
						{
							peers.removeAllElements();

							for (int k=0; k<peerp.length; k++)
							{
								if (peerp[k] != null)
								{
									peers.addElement(peerp[k]);
								}
							}

							this.savedGame = (CardGame) saved;
						} // re-order check
					} // saved peers matched
				} // saved game is CardGame object
			} // runs save game

			// Listen to every peer and send the opening handshake.
			for (int i=0; i < peers.size(); i++)
			{
				ConnectionClient peer = (ConnectionClient) peers.elementAt(i);
				peer.setListener(this);

				// uuids follows peer order, not seat order.
				uuids[i] = peer.getUuid();

				// Bid a random rank for hosting the game.
				if (peer.getSeat() == 2)
				{
					// Bids range from 3 to 1000001, above the fixed values 0 and 1, so the
					// receiver can tell a bid from a decision.
					localRank = (int) (999999 * Math.random()) + 3;
					peer.sendText(buildInitHost(localRank, GameConfig.playerName).toString());
				}

				else if (peer.getSeat() == 0)
				{
					// Sends rank 1, which the receiving side treats as the decision to host.
					peer.sendText(buildInitHost(1, GameConfig.playerName).toString());
				}

				else if (peer.isClosed())
				{
					// A server connection with any other id ends the game before the remaining
					// peers are handled.
					gameView.finish();
					return;
				}
			}
		}
	}

	/**
	 * Builds the handshake that tells a peer its seat.
	 *
	 * @param name The name of the local player.
	 * @param seat The seat of the peer.
	 */
	private JsonMessage buildSeatMessage(String name, int seat)
	{
		// Starts from a rank 0 handshake, so the receiver takes the guest branch and reads
		// seat_pos.
		JsonMessage seatMessage = buildInitHost(0, name);

		try
		{
			seatMessage.putInt("seat_pos", seat);
		}
		catch (JsonException ex)
		{
			ex.printStackTrace();
		}

		return seatMessage;
	}

	/**
	 * Builds a command message.
	 *
	 * @param command The command.
	 * @param data The command data, or null for none.
	 */
	private static JsonMessage buildCommand(String command, String data)
	{
		JsonMessage genericCommand = new JsonMessage();

		try
		{
			genericCommand.put("command", command);
			// Null data is sent as an empty string, so the field is always present.
			genericCommand.put("data", (data != null ? data : ""));
		}
		catch (JsonException ex)
		{
			ex.printStackTrace();
		}

		return genericCommand;
	}

	/**
	 * Sends the message to the peer encrypted inside a "big2gameinfo" object.
	 */
	private static void sendEncrypted(ConnectionClient peer, JsonMessage msg)
	{
		// If encrypting fails before the wrapper is assigned, the original message is sent as it
		// is.
		JsonMessage finalize = msg;

		try
		{
			String text = AesCipher.encrypt(msg.toString());
			msg = new JsonMessage();
			msg.put("data", text);

			JsonMessage finalResult = new JsonMessage();
			finalize = finalResult;

			finalResult.put("big2gameinfo", msg);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		peer.sendText(finalize.toString());
	}

	/**
	 * Builds the handshake message.
	 *
	 * @param rank The rank bid, 1 for host or 0 for guest.
	 * @param name The name of the local player.
	 */
	private JsonMessage buildInitHost(int rank, String name)
	{
		JsonMessage hostMessage = new JsonMessage();

		try
		{
			hostMessage.put("command", "InitHost");
			hostMessage.putInt("rank", rank);
			hostMessage.put("name", name);
			hostMessage.put("chara", character);
		}
		catch (JsonException ex)
		{
			ex.printStackTrace();
		}

		return hostMessage;
	}

	/**
	 * Opens the game view and sends the seats, the characters and
	 * the game state to all peers.
	 */
	private void startGame()
	{
		// Uses the saved round limit when present, otherwise the configured default.
		Integer gameRounds = (Integer)state.namedDecks.get("rounds");

		if (gameRounds == null)
			gameRounds = Integer.valueOf(GameConfig.roundLimit);

		gameView = activity.createGameView(this, gameRounds.intValue());

		try
		{
			JsonMessage seatMapping = new JsonMessage();
			JsonMessage seatMessage = new JsonMessage();

			for (int i=0; i<peers.size(); i++)
			{
				ConnectionClient peer = (ConnectionClient) peers.elementAt(i);
				// Maps each peer's identifier to its seat, so every device can find its own seat.
				seatMessage.putInt(peer.getUuid(), peer.getSeat());
			}

			seatMapping.put("seat_mapping", seatMessage);

			JsonMessage charaMessage = new JsonMessage();
			JsonArray charaNames = new JsonArray();
			// The host's character comes first, then the mapping keys, so each list index equals a
			// seat.
			charaNames.add(character);

			for (int i=0; i < TableView.mappingKeys.length; i++)
				charaNames.add(TableView.mappingKeys[i]);

			charaMessage.put("chara_mapping", charaNames);

			JsonMessage gameInfo = GameStateConverter.buildGameInfo(state);
			gameInfo.putInt("rounds", gameView.getRoundLimit());

			for (int i=0; i<peers.size(); i++)
			{
				ConnectionClient peer = (ConnectionClient) peers.elementAt(i);
				// The host's own flag is not cleared here, so only the peers must send Next.
				seatReady[peer.getSeat()] = false;

				if (peer instanceof HostConnection)
					peer.sendText(seatMapping.toString());

				peer.sendText(charaMessage.toString());

				// The state is sent after the seat and character messages, so a receiver reading
				// in order knows its seat before restoring.
				sendEncrypted(peer, gameInfo);
			}
		}
		catch (JsonException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Sends the game state to all peers after a turn.
	 * @param p int
	 */
	@Override
	protected final void onTurn(int p)
	{
		try
		{
			JsonMessage info = GameStateConverter.buildGameInfo(state);

			for (int i=0; i<peers.size(); i++)
				sendEncrypted((ConnectionClient) peers.elementAt(i), info);
		}
		catch (JsonException ex)
		{
			ex.printStackTrace();
		}

		super.onTurn(p);
	}

	/**
	 * Sends the game state to all peers on "UpdateSnap", and any
	 * other command to the first peer.
	 * @param seat Seat player is using.
	 * @param command The command.
	 * @param data The command data.
	 */
	@Override
	public final void onCommand(int seat, String command, String data)
	{
		if (command.equals("UpdateSnap"))
		{
			try
			{
				JsonMessage info = GameStateConverter.buildGameInfo(state);

				for (int i=0; i<peers.size(); i++)
					sendEncrypted((ConnectionClient) peers.elementAt(i), info);
			}
			catch (JsonException ex)
			{
				ex.printStackTrace();
			}
		}
		else
		{
			// Any other command goes only to the first peer.
			gameView.resetButtons();
			((ConnectionClient) peers.firstElement()).sendText(
				buildCommand(command, data).toString());

			gameView.requestRedraw();
		}

		super.onCommand(seat, command, data);
	}

	/**
	 * Ends the game when a peer quits: tells the peers and closes
	 * the connections.
	 *
	 * @param s The peer that quit, or null.
	 */
	@Override
	public final synchronized void onEvent(ConnectionClient s)
	{
		// A second call finds the list cleared and returns, so a quit is handled once.
		if (peers.size() == 0)
			return;

		JsonMessage exitMessage = buildCommand("Quit", null);

		for (int i=0; i < peers.size(); i++)
		{
			ConnectionClient peer = (ConnectionClient) peers.elementAt(i);

			if (!peer.isClosed())
			{
				// The host, or a local quit with no peer given, tells the peers. Otherwise the
				// peers are only disconnected.
				if (localSeat == 0 || s == null)
					peer.sendText(exitMessage.toString());

				peer.close();
			}
		}

		peers.clear();

		// With a view open, the quit is queued behind earlier game messages.
		if (gameView != null)
			new ResponseThread(this, exitMessage);

		else activity.finish();
	}

	/**
	 * Handles a message received from a peer.
	 *
	 * @param s The peer that sent the message.
	 * @param msg The message text.
	 */
	@Override
	public final void onMessage(ConnectionClient s, String msg)
	{
		try
		{
			JsonMessage message;

			message = new JsonMessage(msg);

			if (!message.isNull("command"))
			{
				String command = message.getString("command");

				if (command.equals("InitHost"))
				{
					int rank = message.getInt("rank");
					String name = message.getString("name");
					String chara = message.getString("chara");

					// Ranks above 2 are random bids: the higher bid
					// hosts, a tie is bid again.
					if (rank > 2)
					{
						// Example: local bid 500 against a received 800 turns rank into 1, and
						// this device hosts. A received 300 makes it a guest.
						if (rank > localRank)
							rank = 1;
						else if (rank < localRank)
							rank = 0;
						else
						{
							// On a tie a new bid is sent and rank stays above 2, so neither branch
							// below runs for this message.
							localRank = (int) (999999 * Math.random()) + 3;
							((ConnectionClient) peers.firstElement()).sendText(
								buildInitHost(localRank, GameConfig.playerName).toString());
						} // same rank comparison
					} // host-guest ranking comparison

					// This device hosts the game.
					if (rank == 1)
					{
						// Only the first handshake creates the model. Later handshakes reuse it.
						if (state == null)
						{
							state = new CardGame();

							for (int i=0; i<state.getPlayers().length; i++)
								state.getPlayers()[i].setName("");

							super.setScores(new int[] {startingMoney, startingMoney, startingMoney, startingMoney});

							localSeat = 0;
							state.getPlayers()[localSeat].setName(GameConfig.playerName);
						}

						boolean persist = true;

						for (int i=0; i < peers.size(); i++)
						{
							ConnectionClient peer = (ConnectionClient) peers.elementAt(i);

							// Seat the peer that sent the handshake and tell it its seat.
							if (peer == s)
							{
								// The peer at position i gets seatOrder[i], so at most three peers
								// can be seated.
								peer.setSeat(seatOrder[i]);

								peer.setName(name);

								// Mapping keys start at seat 1, so the peer at seat 2 stores its
								// character at key 1.
								TableView.replaceMappingKey(peer.getSeat() - 1, chara);
								state.getPlayers()[peer.getSeat()].setName(peer.getName());

								peer.sendText(buildSeatMessage(GameConfig.playerName, peer.getSeat()).toString());
							}
							else if (peer.getSeat() == -1)
								persist = false;
						}

						// Start once every peer has a seat.
						if (persist)
						{
							// The stored save is overwritten with null before play starts.
							ScoreStore.saveGame(activity, gameType, null);

							if (savedGame != null)
							{
								state = savedGame;
								restored = true;
								savedGame = null;

								startGame();
							}
							else startGame();
						} // all peers seated
					} // host
					else if (rank == 0)
					{
						// This device joins as a guest.
						ConnectionClient first = (ConnectionClient)peers.firstElement();

						if (localSeat == -1)
						{
							int seat = message.getInt("seat_pos");

							// A seat outside 0 to 3 is ignored, leaving localSeat at -1.
							if (seat >= 0 && seat < seatReady.length)
								localSeat = seat;
						}

						first.setSeat(0);
					} // guest
				} // handshake

				else
				{
					String data = message.getString("data");
					// Each command runs on a new thread, so commands from separate messages may
					// run concurrently.
					new CommandThread(this, s, command, data).start();
				}
			} // command message

			// The host sent the game state.
			else if (!message.isNull("big2gameinfo"))
			{
				// The first state opens the view directly. Later states are queued so they apply
				// in order.
				if (result == null)
				{
					JsonMessage info = unwrapGameInfo(message);
					result = GameStateConverter.restoreGameState(info, localSeat);
					int rounds = info.optInt("rounds", GameConfig.roundLimit);

					gameView = activity.createGameView(this, rounds);
					gameView.reloadGame();
				}
				else
				{
					new ResponseThread(this, message);
				}
			}

			// The host sent the seats of all devices.
			else if (!message.isNull("seat_mapping"))
			{
				JsonMessage seatMessage = message.getMessage("seat_mapping");

				if (!seatMessage.isNull(NetBig2Activity.deviceId))
				{
					int seat = seatMessage.getInt(NetBig2Activity.deviceId);

					if (seat >= 0 && seat < seatReady.length)
						localSeat = seat;
				}
			}

			// The host sent the characters, ordered by seat.
			else if (!message.isNull("chara_mapping"))
			{
				JsonArray charaArray = message.getArray("chara_mapping");

				// Example: at seat 2, the entries for seats 3, 0 and 1 fill keys 0, 1 and 2.
				TableView.replaceMappingKey(0, charaArray.getString((localSeat + 1) % 4));
				TableView.replaceMappingKey(1, charaArray.getString((localSeat + 2) % 4));
				TableView.replaceMappingKey(2, charaArray.getString((localSeat + 3) % 4));
			}
		}
		catch (JsonException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Assigns the scores unless the game was restored.
	 * @param usersPoints The points of each seat.
	 */
	@Override
	public final void setScores(int[] usersPoints)
	{
		// A restored game keeps its saved scores.
		if (!restored)
			super.setScores(usersPoints);
	}

	/**
	 * Lets the model take the turn unless the active seat belongs to a peer.
	 */
	@Override
	public final boolean playHand()
	{
		boolean retStatus = false;

		if (state != null)
		{
			int seat = state.findActivePlayer();

			// Seats held by peers are played remotely, so the model does not move for them.
			for (int i=0; i < peers.size(); i++)
			{
				if (seat == ((ConnectionClient) peers.elementAt(i)).getSeat())
					return retStatus;
			}

			retStatus = super.playHand();
		}

		return retStatus;
	}

	/**
	 * Ends the round. A guest tells the host it is ready; the host
	 * deals and sends the new state to all peers.
	 * @return Always false.
	 */
	@Override
	public final boolean endRound()
	{
		gameView.getContinueButton().setEnabled(false);

		// Any seat but 0 is a guest and only reports that it is ready.
		if (localSeat != 0)
		{
			((ConnectionClient) peers.firstElement()).sendText(
				buildCommand("Next", null).toString());

			gameView.requestRedraw();
		}
		else
		{
			super.endRound();

			try
			{
				JsonMessage info = GameStateConverter.buildGameInfo(state);

				for (int i=0; i<peers.size(); i++)
				{
					ConnectionClient peer = (ConnectionClient) peers.elementAt(i);
					// The peers' ready flags are cleared for the new round, while the host's flag
					// stays true.
					seatReady[peer.getSeat()] = false;
					sendEncrypted(peer, info);
				}
			}
			catch (JsonException ex)
			{
				ex.printStackTrace();
			}
		}

		return false;
	}

	/**
	 * Computes a new snapshot; on the host, the continue button
	 * follows the view when the round is over.
	 */
	@Override
	public final GameSnapshot applyGame()
	{
		GameSnapshot nuResult = super.applyGame();

		// On the host at round end, the continue button is enabled only when the view reports the
		// final round.
		if (localSeat == 0 && nuResult.roundOver)
			gameView.getContinueButton().setEnabled(gameView.isFinalRound());

		return nuResult;
	}

	/**
	 * @return A true value if every seat is ready for the next round.
	 */
	public final boolean allSeatsReady()
	{
		for (int i=0; i<seatReady.length; i++)
		{
			if (!seatReady[i])
				return false;
		}

		return true;
	}
}
