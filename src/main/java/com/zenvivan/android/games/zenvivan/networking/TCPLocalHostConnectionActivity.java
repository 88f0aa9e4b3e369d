/*
 * Runs a local-network lobby over TCP port 7889 in which the device either hosts, with a
 * ServerSocket on a chosen local address and a background thread accepting up to maxConnections
 * peers, or joins a host as a client. Peers exchange JSON text: a join request carrying name,
 * password, game tag and device id; a host_name/client_nameN roster that the host rebroadcasts
 * whenever membership changes; and command messages such as start_game, disconnect and quit. The
 * accept thread passes work to the UI through postMessage and the handler, and onEvent, onMessage
 * and updateButtons are synchronized on the activity. When the game starts, the client vector is
 * handed to Big2ViewActivity.connections and the field is nulled, and later code skips closing
 * connections when it finds it null. Interface and remembered addresses are listed, and the
 * remembered ones are saved to shared preferences.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvivan.android.games.zenvivan.Big2ViewActivity;
import com.zenvivan.android.games.zenvivan.GameConfig;
import com.zenvivan.android.games.zenvivan.GameStateConverter;
import com.zenvivan.android.games.zenvivan.NetBig2Activity;
import com.zenvivan.android.games.zenvivan.R;
import com.zenvivan.android.games.zenvivan.util.ImageLoader;

import app.names.JsonException;
import app.names.JsonMessage;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Vector;

public class TCPLocalHostConnectionActivity extends Activity implements ConnectionListener, Runnable {
	/**
	 * A non-null value marks host mode, and several methods branch on it; run() sets it back to
	 * null once the socket is closed.
	 */
	ServerSocket serverSocket;
	/**
	 * Password that a joining peer must send; onMessage compares it with the request's password
	 * field.
	 */
	String hostText = "";
	/**
	 * Codes passed through postMessage to the handler to add an accepted socket, reset the lobby
	 * or show an error text.
	 */
	private static final int ADD_CLIENT = 1;
	private static final int CLEAR_CLIENTS = 3;
	private static final int SHOW_ERROR = 4;
	Button hostButton, connectButton, ipAddressButton;
	ImageButton clipboardButton;
	LinearLayout playersLayout;
	ScrollView scrollView;
	ImageView backgroundView;
	/**
	 * Serves both as the server socket backlog and as the number of peers run() admits: 1 in the
	 * free version, 3 otherwise.
	 */
	int maxConnections = NetBig2Activity.isFreeVersion ? 1 : 3;
	/**
	 * clients holds ConnectionClient peers (on a client, only the host connection at index 0);
	 * addresses is what the list shows, interface addresses first and then history; addressHistory
	 * is only the remembered part, whose entries may carry ";alias".
	 */
	Vector clients = new Vector(), addresses = new Vector(),
			addressHistory = new Vector();
	private Button helpButton;
	/**
	 * Device ids of the players from the saved game, loaded in onCreate; updateButtons enables
	 * continuing only when the current peers match it exactly.
	 */
	private Vector previousPlayers;
	private Handler handler;
	TextView identityView;
	AlertDialog dialog;

	/**
	 * The handler exists before onCreate runs, which matters because onCreate posts CLEAR_CLIENTS
	 * before setting up any views.
	 */
	public TCPLocalHostConnectionActivity() {
		this.handler = new LocalHostMessageHandler(this);
	}

	/**
	 * Queues the request instead of acting at once, so run() and the network callbacks can report
	 * sockets, errors and resets without handling them on their own thread.
	 */
	void postMessage(int msgId, Object obj) {
		Message msg = new Message();
		msg.what = msgId;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	/**
	 * Rebuilds one inflated row per entry of addresses, with a 1-pixel light-gray divider between
	 * rows but not after the last one.
	 */
	void showAddressList(LinearLayout layout) {
		layout.removeAllViews();
		for (int idx = 0; idx < addresses.size(); ++idx) {
			LocalAliasSaveListener clickListener = new LocalAliasSaveListener(this);
			LinearLayout element = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.ip_list_element, null);
			LinearLayout item = (LinearLayout) element.findViewById(R.id.address_item);
			TextView textView = (TextView) element.findViewById(R.id.text);
			TextView aliasView = (TextView) element.findViewById(R.id.alias);
			// Entries are stored as "address;alias"
			String[] parts = ((String) addresses.elementAt(idx)).split(";");
			textView.setText(parts[0]);
			item.setBackgroundResource(android.R.drawable.list_selector_background);
			item.setClickable(true);
			item.setFocusable(true);
			item.setOnClickListener(clickListener);
			Button removeButton = (Button) element.findViewById(R.id.remove);
			// Only history entries get the remove button, the long-click listener and the alias;
			// interface addresses show just the address.
			if (!containsAddress(addressHistory, textView.getText().toString())) {
				removeButton.setVisibility(View.GONE);
				aliasView.setVisibility(View.GONE);
			} else {
				if (parts.length > 1) {
					aliasView.setText(parts[1]);
					// The two text sizes are swapped, so the alias takes the address's original
					// size and the address takes the alias's.
					float textSize = textView.getTextSize();
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, aliasView.getTextSize());
					aliasView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				} else {
					aliasView.setVisibility(View.GONE);
				}
				// The row tag is the index into addresses, while the remove button's tag is the
				// full stored string, alias included.
				item.setTag(Integer.valueOf(idx));
				item.setLongClickable(true);
				item.setOnLongClickListener(new LocalItemLongClickListener(this, layout));
				removeButton.setTag(addresses.elementAt(idx));
				removeButton.setOnClickListener(new LocalItemMenuClickListener(this, layout));
			}
			layout.addView(element);
			if (idx < addresses.size() - 1) {
				LinearLayout lineBreak = new LinearLayout(this);
				lineBreak.setMinimumHeight(1);
				lineBreak.setBackgroundColor(Color.LTGRAY);
				layout.addView(lineBreak);
			}
		}
	}

	/**
	 * On the host, each peer is detached from this activity before start_game is sent, so this
	 * screen no longer handles its messages or close events. On a client, this tells the host to
	 * quit and closes the connection through onEvent, which needs clients to hold the host at
	 * index 0.
	 */
	void startGame(boolean restoreGame) {
		if (serverSocket != null) {
			String startMsg = buildJsonMessage("command", "start_game").toString();
			for (int idx = 0; idx < clients.size(); ++idx) {
				((ConnectionClient) clients.elementAt(idx)).setListener(null);
				((ConnectionClient) clients.elementAt(idx)).sendText(startMsg);
			}
			Big2ViewActivity.connections = clients;
			// Nulled so that onDestroy and run() do not send quit to or close the connections just
			// handed over.
			clients = null;
			Intent intent = new Intent();
			intent.putExtra("is_restore_game", restoreGame);
			setResult(RESULT_OK, intent);
			finish();
			return;
		}
		((ConnectionClient) clients.elementAt(0)).sendText(buildJsonMessage("command", "quit").toString());
		onEvent((ConnectionClient) clients.elementAt(0));
	}

	/**
	 * Appends a "role: name" row and a 1-pixel dark-gray divider, then posts LocalScrollRunnable
	 * to the scroll view so it runs after the new views are added.
	 */
	private void addPlayerEntry(boolean isServer, String name) {
		String role = GameStateConverter.translate(isServer ? "主持" : "賓客");
		TextView textView = new TextView(this);
		textView.setTextColor(Color.WHITE);
		textView.setText(role + ": " + name);
		textView.setBackgroundResource(android.R.drawable.list_selector_background);
		textView.setTextSize(20.0f);
		textView.setPadding(4, 10, 4, 10);
		LinearLayout lineBreak = new LinearLayout(this);
		lineBreak.setMinimumHeight(1);
		lineBreak.setBackgroundColor(Color.DKGRAY);
		playersLayout.addView(textView);
		playersLayout.addView(lineBreak);
		scrollView.post(new LocalScrollRunnable(this));
	}

	/**
	 * Puts the UI in waiting mode, then binds port 7889 on the address shown on ipAddressButton.
	 * serverSocket must be set before the accept thread starts, because run() loops on it. Any
	 * exception, such as an unknown address or a port already in use, posts an error and a reset
	 * and returns false.
	 */
	final boolean startHosting() {
		boolean accept = false;
		setTitle(GameStateConverter.translate("等待其他裝置連線"));
		ipAddressButton.setEnabled(false);
		connectButton.setEnabled(false);
		hostButton.setText(GameStateConverter.translate("停止等候"));
		backgroundView.setVisibility(View.GONE);
		try {
			String host = ipAddressButton.getText().toString();
			serverSocket = new ServerSocket(7889, maxConnections,
					InetAddress.getByName(host));
			sendPlayerList();
			// Saved only when it is in neither list, so an interface address, which onCreate
			// already placed in addresses, is never written to history.
			if (!containsAddress(addresses, host) && !containsAddress(addressHistory, host)) {
				addressHistory.add(host);
				addresses.add(host);
				saveAddresses(addressHistory);
			}
			new Thread(this).start();
			accept = true;
		} catch (Exception e) {
			e.printStackTrace();
			postMessage(SHOW_ERROR,
					GameStateConverter.translate("錯誤的IP地址"));
			postMessage(CLEAR_CLIENTS, null);
		}
		return accept;
	}

	/**
	 * Blocks for up to 5 seconds while connecting. The listener is set before the join request is
	 * sent, so the host's reply, a roster or a disconnect, reaches onMessage. A failed connect
	 * posts an error and a reset and returns false.
	 */
	boolean joinGame(String host, String pwd) {
		boolean connected = false;
		try {
			Socket clientSocket = new Socket();
			clientSocket.connect(new InetSocketAddress(host, 7889), 5000);
			TcpConnection peer = new TcpConnection(clientSocket);
			peer.setSeat(0);
			clients.add(peer);
			peer.setListener(this);
			JsonMessage joinGame = buildJsonMessage("join_game", GameConfig.playerName);
			try {
				joinGame.put("password", pwd);
				joinGame.put("game_name", "ZENVIVAN1.0A");
				joinGame.put("uuid", NetBig2Activity.deviceId);
			} catch (JsonException e) {
				e.printStackTrace();
			}
			peer.sendText(joinGame.toString());
			setTitle(GameStateConverter.translate("已連線的玩家"));
			ipAddressButton.setEnabled(false);
			connectButton.setEnabled(false);
			hostButton.setEnabled(false);
			backgroundView.setVisibility(View.GONE);
			// A host that is new to the history is remembered and also appended to the shown list.
			if (!containsAddress(addressHistory, host)) {
				addressHistory.add(host);
				addresses.add(host);
				saveAddresses(addressHistory);
			}
			connected = true;
		} catch (IOException e) {
			e.printStackTrace();
			postMessage(SHOW_ERROR,
					GameStateConverter.translate("連線失敗"));
			postMessage(CLEAR_CLIENTS, null);
		}
		return connected;
	}

	private static boolean containsAddress(Vector addresses, String address) {
		boolean contains = false;
		for (int idx = 0; idx < addresses.size(); ++idx) {
			String addr = (String) addresses.elementAt(idx);
			if (addr.equals(address) || addr.startsWith(address + ";")) {
				contains = true;
				break;
			}
		}
		return contains;
	}

	/**
	 * Builds a one-key object; if put throws, the empty message is returned.
	 */
	static JsonMessage buildJsonMessage(String key, String value) {
		JsonMessage message = new JsonMessage();
		try {
			message.put(key, value);
		} catch (JsonException error) {
			error.printStackTrace();
		}
		return message;
	}

	/**
	 * Host side: redraws the roster with the host first and then each client, and sends every
	 * client the same text holding host_name and client_name0 up to client_nameN-1 in vector
	 * order. Clients read names until the first missing index, so the indices must stay contiguous
	 * from 0. If put throws, the broadcast is skipped but the buttons are still redrawn.
	 */
	private void sendPlayerList() {
		playersLayout.removeAllViews();
		JsonMessage message = buildJsonMessage("host_name", GameConfig.playerName);
		addPlayerEntry(true, GameConfig.playerName);
		try {
			for (int idx = 0; idx < clients.size(); ++idx) {
				ConnectionClient client = (ConnectionClient) clients.elementAt(idx);
				String clientIdentifier = client.getName();
				message.put("client_name" + idx, clientIdentifier);
				addPlayerEntry(false, clientIdentifier);
			}
			String plainText = message.toString();
			for (int idx = 0; idx < clients.size(); ++idx) {
				((ConnectionClient) clients.elementAt(idx)).sendText(plainText);
			}
		} catch (JsonException e) {
			e.printStackTrace();
		}
		updateButtons();
	}

	// Stores the history as a comma-separated list, read back by onCreate
	void saveAddresses(Vector addresses) {
		// Entries are joined in order, so [a, b;Home] is stored as "a,b;Home"; commit writes the
		// preference before returning.
		String list = "";
		for (int idx = 0; idx < addresses.size(); ++idx) {
			if (idx > 0) {
				list = list + ",";
			}
			list = list + (String) addresses.elementAt(idx);
		}
		PreferenceManager.getDefaultSharedPreferences(this).edit().putString("tcp_local_addresses", list).commit();
	}

	/**
	 * Adds buttons under the roster, so callers clear and redraw the roster first. Nothing is
	 * added until a peer exists.
	 */
	synchronized private void updateButtons() {
		if (clients.size() > 0) {
			if (serverSocket != null) {
				// Continue is enabled only when the counts match and every peer's uuid is in
				// previousPlayers. With saved {A,B}, peers A and B enable it, while A alone or A
				// and C do not.
				boolean allInList = previousPlayers.size() == clients.size();
				if (allInList) {
					for (int idx = 0; idx < clients.size(); ++idx) {
						if (!previousPlayers.contains(((ConnectionClient) clients.elementAt(idx)).getUuid())) {
							allInList = false;
							break;
						}
					}
				}
				Button continueButton = new Button(this);
				continueButton.setText(GameStateConverter.translate("繼續遊戲"));
				if (allInList) {
					continueButton.setOnClickListener(new LocalEnableClickListener(
							this));
				} else {
					continueButton.setEnabled(false);
				}
				playersLayout.addView(continueButton);
			}
			Button newGameButton = new Button(this);
			newGameButton.setText(GameStateConverter.translate(serverSocket != null ? "開始新遊戲" : "離開"));
			newGameButton.setOnClickListener(new LocalDisableClickListener(
					this));
			playersLayout.addView(newGameButton);
		}
	}

	/**
	 * Acts only on a peer that is still open, so later calls for the same peer do nothing. A
	 * client that loses its host resets through CLEAR_CLIENTS; a host removes the peer and
	 * rebroadcasts the roster. After the hand-off, clients is null and the peer is only closed.
	 */
	@Override
	public final synchronized void onEvent(ConnectionClient peer) {
		if (!peer.isClosed()) {
			peer.close();
			if (clients != null) {
				clients.remove(peer);
				if (serverSocket == null) {
					postMessage(CLEAR_CLIENTS, null);
				} else {
					sendPlayerList();
				}
			}
		}
	}

	@Override
	public final synchronized void onMessage(ConnectionClient peer, String plainText) {
		try {
			JsonMessage jsonMsg = new JsonMessage(plainText);
			if (!jsonMsg.isNull("join_game")) {
				// The expected password is the one the host set, kept in hostText.
				if (jsonMsg.getString("password").equals(hostText)
						&& jsonMsg.getString("game_name").equals("ZENVIVAN1.0A")) {
					peer.setName(jsonMsg.getString("join_game"));
					// The uuid is read with optString, so a request without one is still accepted.
					peer.setUuid(jsonMsg.optString("uuid"));
					sendPlayerList();
				} else {
					// A wrong password or game tag gets a disconnect command and the peer is
					// closed.
					peer.sendText(buildJsonMessage("command", "disconnect").toString());
					onEvent(peer);
				}
			} else if (!jsonMsg.isNull("host_name")) {
				playersLayout.removeAllViews();
				addPlayerEntry(true, jsonMsg.getString("host_name"));
				for (int idx = 0; !jsonMsg.isNull("client_name" + idx); ++idx) {
					addPlayerEntry(false, jsonMsg.getString("client_name" + idx));
				}
				updateButtons();
			} else if (!jsonMsg.isNull("command")) {
				String command = jsonMsg.getString("command");
				// Client side: the vector handed over holds only the host connection, and the
				// result carries no restore flag.
				if (command.equals("start_game")) {
					peer.setListener(null);
					Big2ViewActivity.connections = clients;
					clients = null;
					setResult(RESULT_OK);
					finish();
				} else if (command.equals("disconnect")) {
					onEvent(peer);
					postMessage(SHOW_ERROR,
							GameStateConverter.translate("連線失敗"));
				} else if (command.equals("quit")) {
					onEvent(peer);
				}
			}
		} catch (JsonException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (GameConfig.hideNotificationBar) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onCreate(savedInstanceState);
		previousPlayers = ImageLoader.loadSavedPlayers(this);
		if (NetBig2Activity.isSmallScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(GameConfig.orientation);
		}
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		postMessage(CLEAR_CLIENTS, null);
		setContentView(R.layout.tcp_connection_activity);
		Bitmap myBitmap = ImageLoader.loadBitmap(this, "images/connect.png");
		backgroundView = (ImageView) findViewById(R.id.bg);
		backgroundView.setImageBitmap(myBitmap);
		helpButton = (Button) findViewById(R.id.help);
		helpButton.setText(GameStateConverter.translate("幫助"));
		helpButton.setOnClickListener(new LocalManualClickListener(this));
		identityView = (TextView) findViewById(R.id.identity);
		ipAddressButton = (Button) findViewById(R.id.ip_address);
		playersLayout = (LinearLayout) findViewById(R.id.players);
		myBitmap = ImageLoader.loadBitmap(this, "images/clipboard.png");
		clipboardButton = (ImageButton) findViewById(R.id.clipboard_btn);
		clipboardButton.setImageBitmap(myBitmap);
		clipboardButton.setOnClickListener(new LocalCopyPasswordListener(this));
		scrollView = (ScrollView) playersLayout.getParent();
		hostButton = (Button) findViewById(R.id.host);
		hostButton.setText(GameStateConverter.translate("主持遊戲"));
		hostButton.setOnClickListener(new LocalHostToggleClickListener(this));
		connectButton = (Button) findViewById(R.id.connect);
		connectButton.setText(GameStateConverter.translate("連線"));
		connectButton.setOnClickListener(new LocalSetPasswordClickListener(this));
		((TextView) findViewById(R.id.ip_label)).setText(GameStateConverter.translate("IP地址") + ":");
		String userAddress = PreferenceManager.getDefaultSharedPreferences(this).getString("tcp_local_addresses", "");
		try {
			Enumeration ifaces = NetworkInterface.getNetworkInterfaces();
			while (ifaces.hasMoreElements()) {
				NetworkInterface iface = (NetworkInterface) ifaces.nextElement();
				Enumeration ifaceAddrs = iface.getInetAddresses();
				// Every address of each interface is checked, as an interface may list IPv6
				// addresses first. Loopback and any address containing ':' (IPv6) are skipped.
				while (ifaceAddrs.hasMoreElements()) {
					InetAddress ifaceAddr = (InetAddress) ifaceAddrs.nextElement();
					if (!ifaceAddr.isLoopbackAddress()
							&& ifaceAddr.getHostAddress().indexOf(":") == -1) {
						addresses.add(ifaceAddr.getHostAddress());
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		if (addresses.size() > 0) {
			// Empty pieces are dropped, so "a,,b" loads a and b. History comes after interface
			// addresses, so the preselected first element is always a local address.
			String[] hostsArray = userAddress.split(",");
			for (int idx = 0; idx < hostsArray.length; ++idx) {
				if (!hostsArray[idx].equals("")) {
					addressHistory.add(hostsArray[idx]);
					addresses.add(hostsArray[idx]);
				}
			}
			ipAddressButton.setText((String) addresses.firstElement());
			ipAddressButton.setOnClickListener(new LocalIpSettingsClickListener(this));
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(GameStateConverter.translate("沒有可用連線"));
			builder.setPositiveButton(GameStateConverter.translate("好"),
					new LocalExitDialogListener(this));
			builder.setCancelable(false);
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (serverSocket != null && !serverSocket.isClosed()) {
			try {
				serverSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (clients != null) {
			String quitMsg = buildJsonMessage("command", "quit").toString();
			for (int cidx = 0; cidx < clients.size(); ++cidx) {
				ConnectionClient client = (ConnectionClient) clients.elementAt(cidx);
				client.sendText(quitMsg);
				client.close();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (clients.size() > 0)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(GameStateConverter.translate("取消連線") + "?");
			builder.setPositiveButton(GameStateConverter.translate("是"), new LocalExitListener(
					this));
			builder.setNegativeButton(GameStateConverter.translate("否"), new LocalNoOpListener(
					this));
			AlertDialog alert = builder.create();
			alert.show();
		} else if (keyCode != KeyEvent.KEYCODE_SEARCH) {
			// The search key is swallowed
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	@Override
	public void run() {
		while (!serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				if (clients.size() < maxConnections) {
					postMessage(ADD_CLIENT, socket);
					continue;
				}
				String refused = buildJsonMessage("command", "disconnect")
						.toString() + "\r\n";
				socket.getOutputStream().write(refused.getBytes());
			} catch (IOException e) {
				if (clients != null) {
					String quitMsg = buildJsonMessage("command", "quit").toString();
					for (int cidx = 0; cidx < clients.size(); ++cidx) {
						ConnectionClient client = (ConnectionClient) clients.elementAt(cidx);
						client.sendText(quitMsg);
						client.close();
					}
					clients.removeAllElements();
					postMessage(SHOW_ERROR,
							GameStateConverter.translate("已取消"));
					postMessage(CLEAR_CLIENTS, null);
				}
			}
		}
		serverSocket = null;
	}
}
