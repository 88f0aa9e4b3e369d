package com.zenvivan.android.games.zenvivan.networking;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.names.JsonException;
import app.names.JsonMessage;

import com.zenvivan.android.games.zenvivan.Big2ViewActivity;
import com.zenvivan.android.games.zenvivan.GameConfig;
import com.zenvivan.android.games.zenvivan.GameStateConverter;
import com.zenvivan.android.games.zenvivan.NetBig2Activity;
import com.zenvivan.android.games.zenvivan.R;
import com.zenvivan.android.games.zenvivan.util.ImageLoader;

import java.io.IOException;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;

public class BTConnectionActivity extends Activity implements ConnectionListener, Runnable {
	private static final int SUCCESS = 1;
	private static final int FAILURE = 2;
	private static final int RESET_BTN = 3;
	BluetoothAdapter bluetoothAdapter;
	BluetoothServerSocket serverSocket;
	private Handler handler;
	Button hostButton;
	Button scanButton;
	private Button helpButton;
	ToggleButton discoverableToggle;
	/**
	 * A name-based UUID from a fixed string, so every install derives the same value. The host
	 * listens on it and clients connect to it, so both sides must use the same string or they will
	 * not find each other.
	 */
	private static final UUID serviceUuid = UUID.nameUUIDFromBytes("ZENVIVAN1.0A".getBytes());
	LinearLayout deviceList;
	ScrollView scrollView;
	int maxPlayers;
	Vector connections;
	Vector foundDevices;
	ImageView backgroundView;
	private Vector savedPlayers;
	private final BroadcastReceiver discoveryReceiver;

	public BTConnectionActivity() {
		super();
		// Cap on accepted clients, not counting the host: 1 gives a two-player table, 3 gives
		// four.
		maxPlayers = NetBig2Activity.isFreeVersion ? 1 : 3;
		connections = new Vector();
		handler = new BluetoothMessageHandler(this);
		//Broadcast Receiver that detects new devices.
		discoveryReceiver = new BluetoothDiscoveryReceiver(this);
	}

	@Override
	//This method sets up the layout of this activity.
	public void onCreate(Bundle savedInstanceState) {
		if (GameConfig.hideNotificationBar) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onCreate(savedInstanceState);
		savedPlayers = ImageLoader.loadSavedPlayers(this);
		if (NetBig2Activity.isSmallScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(GameConfig.orientation);
		}
		// Window features must be requested before any content is set. setContentView only happens
		// later, in setupLayout.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setTitle(GameStateConverter.translate("裝置清單"));

		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		//check if Bluetooth is available.
		if (bluetoothAdapter != null) {
			if (!bluetoothAdapter.isEnabled()) {
				//If Bluetooth is not enabled, ask the phone if they want to turn on Bluetooth.
				Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// Request code 4 is matched in onActivityResult. The layout is only built once
				// Bluetooth is on.
				startActivityForResult(intent, 4);
			} else {
				setupLayout();
			}
		} else {
			//If Bluetooth is not available, stop and show an appropriate message.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(GameStateConverter.translate("未能啟動藍牙裝置") + "!");
			builder.setPositiveButton(GameStateConverter.translate("好"), new CancelResultListener(this));
			builder.setCancelable(false);
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		//Unregister the Bluetooth receiver and stop discovery.
		if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
			if (bluetoothAdapter.isDiscovering()) {
				bluetoothAdapter.cancelDiscovery();
			}

			unregisterReceiver(discoveryReceiver);
		}

		if (serverSocket != null) {
			try {
				//Stop the server.
				serverSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (connections != null) {
			for (int i = 0; i < connections.size(); i++) {
				//Close all connections.
				((ConnectionClient) connections.elementAt(i)).close();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean stopped = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (connections.size() == 0) {
				//There are no connections, so quit the activity.
				this.setResult(RESULT_CANCELED);
				finish();
			} else if (connections.size() > 0) {
				//If there are connections, ask the user if they want to cancel them.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(GameStateConverter.translate("取消連線") + "?");
				builder.setPositiveButton(GameStateConverter.translate("是"), new BtCancelDialogListener(this));
				builder.setNegativeButton(GameStateConverter.translate("否"), new ActivityNoOpDialogListener(this));
				AlertDialog alert = builder.create();
				alert.show();
			}
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// The search key is swallowed so it cannot leave this screen.
			return true;
		} else {
			stopped = super.onKeyDown(keyCode, event);
		}
		return stopped;
	}

	//Host only: listens for incoming connections.
	@Override
	public void run() {
		//THIS METHOD RUNS IN A SEPARATE THREAD FROM THE UI THREAD.
		//HAVE TO SEND SIGNALS TO THE HANDLER TO UPDATE THE UI THREAD.
		try {
			// Hosting and scanning do not mix, so the scan UI is reset through the handler from
			// this worker thread.
			if (bluetoothAdapter.isDiscovering()) {
				postMessage(RESET_BTN, foundDevices);
			}
			//Create the server socket.
			serverSocket = bluetoothAdapter.listenUsingRfcommWithServiceRecord("BTBig2", serviceUuid);
			while (true) {
				//The server continue to listen for new devices
				BluetoothSocket socket = serverSocket.accept();
				// The socket is not added to connections here; the UI thread does that on SUCCESS.
				// With maxPlayers 1, a second client gets the disconnect command instead.
				if (connections.size() < maxPlayers) {
					Message message = new Message();
					message.what = SUCCESS;
					//Send back the new BluetoothSocket to the UI thread.
					message.obj = socket;
					//Sends the message object to the handler.
					handler.sendMessage(message);
					continue;
				}
				//Send the disconnection message to the newly connected device.
				socket.getOutputStream().write((createMessage("command", "disconnect") + "\r\n").getBytes());
			}
		} catch (IOException e) {
			// The loop only ends by an exception, including accept() failing once the server
			// socket is closed.
			e.printStackTrace();

			if (connections != null) {
				for (int i = 0; i < connections.size(); i++) {
					//Close all connections.
					((ConnectionClient) connections.elementAt(i)).close();
				}
				postMessage(FAILURE, GameStateConverter.translate("已取消"));
				postMessage(RESET_BTN, foundDevices);
			}
			// A null serverSocket means "not hosting". startGame and updateActionButtons use it as
			// the host/client switch.
			serverSocket = null;
		}
	}

	private void setupLayout() {
		//Bluetooth is enabled at this point.
		//Filters for the receiver
		final IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		// The same receiver is registered for four actions. One unregisterReceiver call in
		// onDestroy removes all of them.
		registerReceiver(discoveryReceiver, filter);

		//This receiver is received when the discovery finishes.
		IntentFilter filter2 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(discoveryReceiver, filter2);
		//This receiver is received when the Bluetooth state changes.
		IntentFilter filter3 = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(discoveryReceiver, filter3);
		//This receiver is received when the Bluetooth discoverability changes.
		IntentFilter filter4 = new IntentFilter(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		registerReceiver(discoveryReceiver, filter4);
		//Sets the layout to the main one, which has all the widgets needed.
		setContentView(R.layout.bluetooth_connection_activity);
		helpButton = (Button) this.findViewById(R.id.help);
		helpButton.setText(GameStateConverter.translate("幫助"));
		helpButton.setOnClickListener(new OpenManualClickListener(this));
		deviceList = (LinearLayout) this.findViewById(R.id.devices);
		// This assumes the device list's direct parent in the layout is the ScrollView.
		scrollView = (ScrollView) deviceList.getParent();
		discoverableToggle = (ToggleButton) this.findViewById(R.id.discoverable);
		discoverableToggle.setText(GameStateConverter.translate("使裝置可被偵測"));
		// On and off use the same label, so only the checked state shows whether the device is
		// discoverable.
		discoverableToggle.setTextOff(discoverableToggle.getText());
		discoverableToggle.setTextOn(discoverableToggle.getText());
		//If the phone is currently discoverable, then set the toggle to checked.
		discoverableToggle.setChecked(bluetoothAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
		discoverableToggle.setOnClickListener(new DiscoverableClickListener(this));
		scanButton = (Button) this.findViewById(R.id.scan);
		scanButton.setText(GameStateConverter.translate("偵測新裝置"));
		hostButton = (Button) this.findViewById(R.id.host);
		hostButton.setText(GameStateConverter.translate("主持遊戲"));
		hostButton.setOnClickListener(new ToggleServerClickListener(this));
		//Set the event when the "SCAN" button is clicked.
		scanButton.setOnClickListener(new DiscoverClickListener(this));
		//Set the background image.
		Bitmap bg = ImageLoader.loadBitmap(this, "images/connect.png");
		backgroundView = ((ImageView) this.findViewById(R.id.bg));
		backgroundView.setImageBitmap(bg);
		// Null shows only the paired section, without a "new devices" header.
		refreshDeviceList(null);
	}

	//Create a new message to use in the next handler.
	void postMessage(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	//Host: tell all clients to start the game and hand the connections over.
	//Client: leave the host.
	void startGame(boolean restoreGame) {
		// Host path. Each client gets start_game, then setListener(null) detaches this activity as its
		// listener.
		if (serverSocket != null) {
			String message = createMessage("command", "start_game").toString();
			for (int i = 0; i < connections.size(); i++) {
				((ConnectionClient) connections.elementAt(i)).sendText(message);
				((ConnectionClient) connections.elementAt(i)).setListener(null);
			}
			// The connections are handed over and the field is nulled, so onDestroy's loop skips
			// them.
			Big2ViewActivity.connections = connections;
			connections = null;
			Intent intent = new Intent();
			intent.putExtra("is_restore_game", restoreGame);
			this.setResult(RESULT_OK, intent);
			finish();
			return;
		}
		// A client leaves by running the same path as a closed connection.
		onEvent((ConnectionClient) connections.elementAt(0));
	}

	//Add a row to the device list UI.
	//Must only be executed by the UI thread.
	private void addDeviceRow(String name, String address) {
		TextView deviceName = new TextView(this);
		deviceName.setTextColor(Color.WHITE);
		deviceName.setText(name);
		// The row carries the device address as its tag. The visible text is only the name.
		deviceName.setTag(address);
		deviceName.setBackgroundResource(android.R.drawable.list_selector_background);
		deviceName.setClickable(true);
		deviceName.setFocusable(true);
		deviceName.setTextSize(20);
		deviceName.setOnClickListener(new DeviceClickListener(this));
		deviceName.setPadding(4, 10, 4, 10);
		LinearLayout divider = new LinearLayout(this);
		divider.setMinimumHeight(1);
		divider.setBackgroundColor(Color.DKGRAY);
		deviceList.addView(deviceName);
		deviceList.addView(divider);
	}

	//Rebuild the list of paired and newly found devices.
	//Must only be executed by the UI thread.
	void refreshDeviceList(Vector newDevices) {
		deviceList.removeAllViews();
		TextView list1Header = new TextView(this);
		list1Header.setText(GameStateConverter.translate("已配對的裝置"));
		list1Header.setPadding(5, 2, 5, 2);
		list1Header.setTextColor(Color.BLACK);
		list1Header.setBackgroundColor(Color.GRAY);
		deviceList.addView(list1Header);
		//Get the current list of paired devices.
		Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
		//Hide the background image if this isn't empty.
		backgroundView.setVisibility(pairedDevices.size() <= 0 && (newDevices == null || newDevices.size() <= 0) ? View.VISIBLE : View.GONE);
		if (pairedDevices.size() > 0) {
			//Loop through each paired device and add them all to the list view.
			for (BluetoothDevice device : pairedDevices) {
				addDeviceRow(device.getName(), device.getAddress());
			}
		} else {
			TextView list1NoItem = new TextView(this);
			list1NoItem.setText(GameStateConverter.translate("沒有已配對的裝置"));
			list1NoItem.setPadding(5, 2, 5, 2);
			deviceList.addView(list1NoItem);
		}
		//Get the new devices and add them to the list view.
		if (newDevices != null) {
			TextView list2Header = new TextView(this);
			list2Header.setText(GameStateConverter.translate("新裝置"));
			list2Header.setPadding(5, 2, 5, 2);
			list2Header.setTextColor(Color.BLACK);
			list2Header.setBackgroundColor(Color.GRAY);
			deviceList.addView(list2Header);
			if (newDevices.size() > 0) {
				//Each entry is "name\naddress".
				for (int i = 0; i < newDevices.size(); i++) {
					// d[1] exists only if the entry really contains the "\n" separator.
					String[] d = ((String) newDevices.elementAt(i)).split("\n");
					addDeviceRow(d[0], d[1]);
				}
			} else {
				TextView list2NoItem = new TextView(this);
				list2NoItem.setText(GameStateConverter.translate("沒有其他新裝置"));
				list2NoItem.setPadding(5, 2, 5, 2);
				deviceList.addView(list2NoItem);
			}
		}
	}

	//Add a row to the player list UI.
	//Must only be executed by the UI thread.
	private void addPlayerRow(boolean isHost, String address) {
		TextView deviceName = new TextView(this);
		deviceName.setTextColor(Color.WHITE);
		//Set the name of the player and indicate if they are the host or client.
		deviceName.setText((isHost ? GameStateConverter.translate("主持") : GameStateConverter.translate("賓客")) + ": " + address);
		deviceName.setBackgroundResource(android.R.drawable.list_selector_background);
		deviceName.setTextSize(20);
		deviceName.setPadding(4, 10, 4, 10);
		LinearLayout divider = new LinearLayout(this);
		divider.setMinimumHeight(1);
		divider.setBackgroundColor(Color.DKGRAY);
		deviceList.addView(deviceName);
		deviceList.addView(divider);
		//Automatically scroll the device list to the end.
		scrollView.post(new ScrollToBottomRunnable(this));
	}

	//Called by clients only, when a device is clicked.
	boolean connectToDevice(String address) {
		try {
			// Cancel discovery because it will slow down the connection
			if (bluetoothAdapter.isDiscovering()) {
				bluetoothAdapter.cancelDiscovery();
			}
			BluetoothDevice host = bluetoothAdapter.getRemoteDevice(address);
			BluetoothSocket socket = host.createRfcommSocketToServiceRecord(serviceUuid);
			// This is a blocking call.
			// It will return on a successful connection or an exception
			socket.connect();
			BluetoothConnection connection = new BluetoothConnection(socket);
			// Register this activity as the listener before sending, so the host's reply is
			// delivered to onMessage.
			connection.setSeat(0);
			connections.add(connection);
			connection.setListener(this);
			//The connection to the host has been established, send the player name to the host
			JsonMessage message = createMessage("join_game", GameConfig.playerName);
			//Also send this device's id.
			message.put("uuid", NetBig2Activity.deviceId);
			connection.sendText(message.toString());
			this.setTitle(GameStateConverter.translate("已連線的玩家"));
			//Disable the buttons while in game.
			hostButton.setEnabled(false);
			scanButton.setEnabled(false);
			discoverableToggle.setEnabled(false);
			backgroundView.setVisibility(View.GONE);
			return true;
		} catch (Exception e) {
			// The connection failed...
			e.printStackTrace();
			//Unlock the UI and show a message.
			postMessage(FAILURE, GameStateConverter.translate("連線失敗"));
			// The failure path runs on the calling thread, so the UI is updated only through the
			// handler.
			postMessage(RESET_BTN, foundDevices);
		}
		return true;
	}

	//Builds a JSON message holding a single key/value pair.
	static JsonMessage createMessage(String type, String content) {
		JsonMessage json = new JsonMessage();
		try {
			json.put(type, content);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		return json;
	}

	//Host only. Send the roster list to all clients so they know any player change.
	final void broadcastRoster() {
		deviceList.removeAllViews();
		JsonMessage roster = createMessage("host_name", GameConfig.playerName);
		addPlayerRow(true, GameConfig.playerName);
		try {
			for (int i = 0; i < connections.size(); i++) {
				ConnectionClient conn = ((ConnectionClient) connections.elementAt(i));
				String name = conn.getName();
				roster.put("client_name" + i, name);
				addPlayerRow(false, name);
			}

			String message = roster.toString();
			//Write the message to all clients.
			for (int i = 0; i < connections.size(); i++) {
				((ConnectionClient) connections.elementAt(i)).sendText(message);
			}
		} catch (JsonException e) {
			e.printStackTrace();
		}
		// Buttons are added after the player rows so they appear at the end of the list.
		updateActionButtons();
	}

	private synchronized void updateActionButtons() {

		if (connections.size() > 0) {
			//The host gets a "Continue Game" button, enabled only if the saved players are all connected.
			if (serverSocket != null) {
				// "Continue" needs the same count as the saved players and every connected id
				// among them. With 2 saved and 2 connected but one unknown id, the button stays
				// disabled.
				boolean ready = savedPlayers.size() == connections.size();
				if (ready) {
					for (int i = 0; i < connections.size(); i++) {
						ConnectionClient conn = ((ConnectionClient) connections.elementAt(i));
						String id = conn.getUuid();
						ready = savedPlayers.contains(id);
						if (!ready) {
							break;
						}
					}
				}
				Button confirm = new Button(this);
				confirm.setText(GameStateConverter.translate("繼續遊戲"));
				//If all players are ready, then enable the button.
				if (ready) {
					confirm.setOnClickListener(new BtSecureConnectListener(this));
				} else {
					confirm.setEnabled(false);
				}
				deviceList.addView(confirm);
			}

			Button insecureConfirm = new Button(this);
			// The host sees "new game" and a client sees "leave", both on the same listener.
			insecureConfirm.setText(serverSocket != null ? GameStateConverter.translate("開始新遊戲") : GameStateConverter.translate("離開"));
			insecureConfirm.setOnClickListener(new BtInsecureConnectListener(this));
			deviceList.addView(insecureConfirm);
		}
	}

	void startDiscovery() {
		if (bluetoothAdapter.isDiscovering()) {
			bluetoothAdapter.cancelDiscovery();
		}
		setProgressBarIndeterminateVisibility(true);
		setTitle(GameStateConverter.translate("偵測中") + "...");
		// The list is reset to paired devices before discovery starts filling foundDevices again.
		refreshDeviceList(null);
		if (foundDevices == null) {
			foundDevices = new Vector();
		} else {
			// Cleared in place, so messages already posted with this Vector see the same, now
			// empty, list.
			foundDevices.clear();
		}
		bluetoothAdapter.startDiscovery();
	}

	//Called when a connection is closed.
	@Override
	public final synchronized void onEvent(ConnectionClient connection) {
		// Only non-server connections are dropped here. A client then resets its scan list, while
		// the host rebroadcasts the shrunken roster.
		if (!connection.isClosed()) {
			connection.close();
			connections.remove(connection);
			if (serverSocket == null) {
				//If this is a client, reinitialize the list of scanned devices.
				postMessage(RESET_BTN, foundDevices);
			} else {
				//If this is the host, send the new list of devices to everybody.
				broadcastRoster();
			}
		}
	}

	//Respond to messages from clients or hosts.
	@Override
	public final synchronized void onMessage(ConnectionClient connection, String text) {
		try {
			JsonMessage obj = new JsonMessage(text);
			// Keys are tested in order: join_game, host_name, then command. A message carrying
			// several is handled only by the first match.
			if (!obj.isNull("join_game")) {
				//A new device wants to join the game.
				String clientName = obj.getString("join_game");
				connection.setName(clientName);
				String id = obj.optString("uuid");
				connection.setUuid(id);
				broadcastRoster();
			} else if (!obj.isNull("host_name")) {
				//The host has sent client names.
				deviceList.removeAllViews();
				String hostName = obj.getString("host_name");
				addPlayerRow(true, hostName);
				int i = 0;
				// Stops at the first missing index, matching the gap-free numbering in
				// broadcastRoster.
				while (!obj.isNull("client_name" + i)) {
					String name = obj.getString("client_name" + i);
					addPlayerRow(false, name);
					i++;
				}
				updateActionButtons();
			} else if (!obj.isNull("command")) {
				String command = obj.getString("command");

				if (command.equals("start_game")) {
					//Go!
					Big2ViewActivity.connections = connections;
					//Detach this activity from the connection.
					connection.setListener(null);
					// Nulled after the hand-off so onDestroy does not touch connections now owned
					// by the game.
					connections = null;
					this.setResult(RESULT_OK);
					finish();
				} else if (command.equals("disconnect")) {
					// Sent by a host that is already full. The client drops the connection and
					// shows a failure.
					onEvent(connection);
					postMessage(FAILURE, GameStateConverter.translate("連線失敗"));
				}
			}
		} catch (JsonException e) {
			e.printStackTrace();
		}
	}

	@Override
	//This method checks if a Bluetooth was successfully enabled or not.
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 4:
			if (resultCode == RESULT_OK) {
				setupLayout();
			} else {
				setResult(RESULT_CANCELED);
				finish();
			}
			break;
		case 5:
			// A granted request returns the discoverable duration in seconds, a refused one
			// RESULT_CANCELED.
			if (resultCode != RESULT_CANCELED) {
				// Request code 5 only ever sets the toggle to checked. A refused request leaves it
				// unchanged.
				discoverableToggle.setChecked(true);
			}
			break;
		}
	}

}
