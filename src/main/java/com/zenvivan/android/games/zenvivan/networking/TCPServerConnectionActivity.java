/*
 * Lobby screen for a networked game: the player picks a server address, then either hosts through
 * HostSessionThread or joins with connectTo, using a line-based JSON handshake. Results from those
 * paths come back as postMessage codes to the handler, while onMessage rebuilds the player list
 * from each "group" message and shows admin statistics. Starting a game moves the connections
 * vector into Big2ViewActivity.connections and nulls the local field, so onDestroy will not send
 * quit or close them, then finishes with RESULT_OK. Saved server addresses persist in preferences
 * as one comma-separated string.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.names.JsonArray;
import app.names.JsonException;
import app.names.JsonMessage;

import com.zenvivan.android.games.zenvivan.Big2ViewActivity;
import com.zenvivan.android.games.zenvivan.GameConfig;
import com.zenvivan.android.games.zenvivan.GameStateConverter;
import com.zenvivan.android.games.zenvivan.NetBig2Activity;
import com.zenvivan.android.games.zenvivan.R;
import com.zenvivan.android.games.zenvivan.game.Game;
import com.zenvivan.android.games.zenvivan.game.HostGame;
import com.zenvivan.android.games.zenvivan.util.ImageLoader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Iterator;
import java.util.Vector;

public class TCPServerConnectionActivity extends Activity implements ConnectionListener
{
  /**
   * Assigned by the server in the handshake reply; onMessage compares it with group entries to
   * find the local seat.
   */
  String identity;
  Button hostButton;
  /**
   * Sent by HostSessionThread as the handshake identity; null means "guest".
   */
  String guestIdentity;

  Button connectButton;
  Button addressButton;
  ImageButton clipboardButton;
  LinearLayout playerList;

  String uuid;
  TextView statusView;
  AlertDialog dialog;

  ScrollView scrollView;
  ImageView backgroundView;
  private Vector savedPlayers;


  String pendingText = "";
  /**
   * Hosting limit; HostSessionThread sends this plus one as "limit".
   */
  int maxPlayers = NetBig2Activity.isFreeVersion ? 1 : 3;
  /**
   * Open ConnectionClient objects; set to null once handed to Big2ViewActivity, which is why
   * onEvent and onDestroy check for null.
   */
  Vector connections = new Vector();
  /**
   * Uuids of the non-host entries in the latest group message, in group order.
   */
  Vector playerUuids = new Vector();

  private ByteArrayOutputStream lineBuffer = new ByteArrayOutputStream(4096);

  /**
   * Every address shown in the picker: "<default>" first, then the saved entries.
   */
  Vector addresses = new Vector();
  /**
   * Only the entries written to preferences; each is "address" or "address;alias".
   */
  Vector savedAddresses = new Vector();

  /**
   * Taken from the first group entry; enables the menu items and the statistics dialogs in
   * onMessage.
   */
  private boolean isAdmin = false;
  private Handler handler = new TCPServerMessageHandler(this);

  // Reads one line terminated by LF; CR characters are skipped.
  String readLine(InputStream in)
    throws IOException
  {
    lineBuffer.reset();
    int b = 0;
    do {
      b = in.read();
      // End of stream before LF is an error, so a partial last line is never returned.
      if (b == -1)
        throw new IOException("Socket read error.");
      // CR and LF are left out of the line, but the loop condition still ends on LF, so "ok\r\n"
      // yields "ok"; the size check runs before each stored byte, so a line holds at most 32768
      // bytes.
      if ((b == 13) || (b == 10)) continue; if (lineBuffer.size() == 32768)
        throw new IOException("Buffer overflow");
      lineBuffer.write(b);
    }
    while (b != 10);
    try
    {
      return lineBuffer.toString("UTF-8");
    }
    catch (UnsupportedEncodingException shouldNeverBeThrown) {
      throw new IOException("Unsupported Encoding");
    }
  }

  private synchronized void updateButtons()
  {
    // Runs after the player rows are rebuilt and appends its buttons below them; nothing is added
    // while there is no connection.
    if (connections.size() <= 0)
      return;
    if (statusView.getVisibility() == View.VISIBLE)
    {
      // The continue button is enabled only when the saved player set matches the current one in
      // size and every current uuid is saved, e.g. saved [a, b] with current [b, a] matches, while
      // current [a, c] does not.
      boolean savedPlayersMatch = this.savedPlayers.size() == this.playerUuids.size();
      if (savedPlayersMatch)
        for (int i = 0; i < this.playerUuids.size(); i++) {
          if (this.savedPlayers.contains(this.playerUuids.elementAt(i))) {
            continue;
          }
          savedPlayersMatch = false;
          break;
        }

      Button continueButton = new Button(this);
      continueButton.setText(GameStateConverter.translate("繼續遊戲"));
      if (savedPlayersMatch)
        continueButton.setOnClickListener(new ServerEnableClickListener(this));
      else {
        continueButton.setEnabled(false);
      }
      this.playerList.addView(continueButton);
    }
    Button backHostButton = new Button(this);
    // Whatever its label, this button uses ServerDisableClickListener.
    backHostButton.setText(this.statusView.getVisibility() == View.VISIBLE ? GameStateConverter.translate("開始新遊戲") : GameStateConverter.translate("離開"));
    backHostButton.setOnClickListener(new ServerDisableClickListener(this));
    this.playerList.addView(backHostButton);
  }

  /**
   * Queues a code and object on the handler; HostSessionThread, connectTo and onEvent report
   * results this way.
   */
  void postMessage(int what, Object obj)
  {
    Message msg = new Message();
    msg.what = what;
    msg.obj = obj;
    this.handler.sendMessage(msg);
  }

  /**
   * Rebuilds list from addresses, one inflated row per entry, with a light gray divider between
   * rows but none after the last.
   */
  void fillAddressList(LinearLayout list)
  {
    list.removeAllViews();
    for (int i = 0; i < this.addresses.size(); i++) {
      ServerAddressOkListener selectListener = new ServerAddressOkListener(this);
      LinearLayout element = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.ip_list_element, null);
      LinearLayout item = (LinearLayout)element.findViewById(R.id.address_item);
      TextView text = (TextView)element.findViewById(R.id.text);
      TextView alias = (TextView)element.findViewById(R.id.alias);
      // entries are stored as "address" or "address;alias"
      String[] parts = ((String)this.addresses.elementAt(i)).split(";");
      text.setText(parts[0]);
      item.setBackgroundResource(android.R.drawable.list_selector_background);
      item.setClickable(true);
      item.setFocusable(true);
      item.setOnClickListener(selectListener);
      Button remove = (Button)element.findViewById(R.id.remove);
      if (!containsAddress(this.savedAddresses, text.getText().toString())) {
        remove.setVisibility(View.GONE);
        alias.setVisibility(View.GONE);
      } else {
        if (parts.length > 1) {
          alias.setText(parts[1]);
          // swap the pixel sizes of address and alias text
          float textSize = text.getTextSize();
          text.setTextSize(TypedValue.COMPLEX_UNIT_PX, alias.getTextSize());
          alias.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        } else {
          alias.setVisibility(View.GONE);
        }
        // The row tag is the entry's index in addresses, while the remove button is tagged with
        // the full stored string, including any alias.
        item.setTag(Integer.valueOf(i));
        item.setLongClickable(true);
        item.setOnLongClickListener(new ServerItemLongClickListener(this, list));
        remove.setTag(this.addresses.elementAt(i));
        remove.setOnClickListener(new DeleteButtonClickListener(this, list));
      }
      list.addView(element);
      if (i < this.addresses.size() - 1) {
        LinearLayout divider = new LinearLayout(this);
        divider.setMinimumHeight(1);
        divider.setBackgroundColor(Color.LTGRAY);
        list.addView(divider);
      }
    }
  }

  void startGame(boolean restore)
  {
    // A visible statusView selects the host path here and in updateButtons; otherwise the first
    // connection is told to quit and onEvent closes it and clears the list.
    if (this.statusView.getVisibility() == View.VISIBLE) {
      String s = buildJson("command", "start_game").toString();
      for (int i = 0; i < this.connections.size(); i++) {
        ((ConnectionClient)this.connections.elementAt(i)).sendText(s);
        ((ConnectionClient)this.connections.elementAt(i)).setListener(null);
      }
      // The first connection must be a HostConnection. It takes the first uuid and gains a peer
      // for each other one, e.g. uuids [u1, u2, u3] give it uuid u1 and append peers for u2 and
      // u3, so connections grows from 1 to 3.
      if (this.playerUuids.size() > 0) {
        ((HostConnection)this.connections.firstElement()).setUuid((String)this.playerUuids.firstElement());
        for (int i = 1; i < this.playerUuids.size(); i++) {
          this.connections.add(((HostConnection)this.connections.firstElement()).addPeer((String)this.playerUuids.elementAt(i)));
        }
      }
      Big2ViewActivity.connections = this.connections;
      // Nulled so that onDestroy will not send quit to or close the connections now held by
      // Big2ViewActivity.
      this.connections = null;
      Intent intent = new Intent();
      intent.putExtra("is_restore_game", restore);
      setResult(RESULT_OK, intent);
      finish();
      return;
    }
    ((ConnectionClient)this.connections.firstElement()).sendText(buildJson("command", "quit").toString());
    onEvent((ConnectionClient)this.connections.firstElement());
  }

  // Stores the saved addresses as a comma-separated list, read back by onCreate.
  void saveAddresses(Vector addr)
  {
    String joined = "";
    for (int i = 0; i < addr.size(); i++) {
      if (i > 0)
        joined = joined + ",";
      joined = joined + addr.elementAt(i);
    }
    PreferenceManager.getDefaultSharedPreferences(this).edit().putString("tcp_server_addresses", joined).commit();
  }

  static boolean containsAddress(Vector addresses, String t)
  {
    boolean found = false;
    for (int i = 0; i < addresses.size(); i++) {
      String existingAddr = (String)addresses.elementAt(i);
      if ((!existingAddr.equals(t)) && (!existingAddr.startsWith(t + ";")))
        continue;
      found = true;
      break;
    }

    return found;
  }

  /**
   * Joins the game named by key t: it opens the socket, sends the guest handshake, reads the
   * server's identity and uuid, then sends a join request. On success it posts code 1 with the
   * socket and returns true; on any exception it posts the error text and 4 and returns false.
   */
  boolean connectTo(String t)
  {
    boolean success = true;
    try
    {
      Socket sock = new Socket();
      String address = this.addressButton.getText().toString();
      sock.connect(new InetSocketAddress(address.equals("<default>") ? "s1.game-host.example" : address, 7890), 5000);
      BufferedReader bufrd = new BufferedReader(new InputStreamReader(sock.getInputStream(), "UTF-8"));
      BufferedWriter bufwr = new BufferedWriter(new OutputStreamWriter(sock.getOutputStream(), "UTF-8"));
      JsonMessage json = new JsonMessage();
      json.put("identity", "guest");
      json.put("name", GameConfig.playerName);
      json.put("uuid", NetBig2Activity.deviceId);
      bufwr.write(json.toString() + "\r\n");
      bufwr.flush();
      JsonMessage reply = new JsonMessage(bufrd.readLine());
      this.identity = reply.getString("identity");
      this.uuid = reply.getString("uuid");

      json = new JsonMessage();
      json.put("join", "ZENVIVAN1.0A");

      // the game key has the form "secret@identity"
      String secret = "";
      // lastIndexOf lets the secret itself contain "@": "a@b@42" gives secret "a@b" and identity
      // "42", while a key with no "@" is all identity with an empty secret.
      int at = t.lastIndexOf("@");
      if (at != -1) {
        secret = t.substring(0, at);
        t = t.substring(at + 1);
      }
      json.put("identity", t);
      json.put("secret", secret);

      bufwr.write(json.toString() + "\r\n");
      bufwr.flush();
      setTitle(GameStateConverter.translate("已連線的玩家"));
      this.addressButton.setEnabled(false);
      this.connectButton.setEnabled(false);
      this.hostButton.setEnabled(false);
      // Same save rule as HostSessionThread: a new address is added to both lists, and
      // savedAddresses is persisted.
      if ((!containsAddress(this.savedAddresses, address)) && (!containsAddress(this.addresses, address))) {
        this.savedAddresses.add(address);
        this.addresses.add(address);
        saveAddresses(this.savedAddresses);
      }

      postMessage(1, sock);
    }
    catch (Exception e) {
      e.printStackTrace();
      postMessage(5, GameStateConverter.translate("連線失敗"));
      postMessage(4, null);
      success = false;
    }
    return success;
  }

  /**
   * Builds a one-key message; if put throws, the exception is printed and the message is returned
   * without that key.
   */
  static JsonMessage buildJson(String key, String t)
  {
    JsonMessage json = new JsonMessage();
    try {
      json.put(key, t);
    }
    catch (JsonException e) {
      e.printStackTrace();
    }
    return json;
  }

  /**
   * The buttons are disabled and the progress indicator shown before the thread starts; the thread
   * reports back only through postMessage.
   */
  void hostGame(String secret)
  {
    setProgressBarIndeterminateVisibility(true);
    this.addressButton.setEnabled(false);
    this.connectButton.setEnabled(false);
    this.hostButton.setEnabled(false);
    new HostSessionThread(this, secret).start();
  }

  @Override
  public final synchronized void onEvent(ConnectionClient client)
  {
    // Acts only on a client not yet closed, so a repeated event for the same client does nothing;
    // after the handoff connections is null and code 4 is not posted.
    if (!client.isClosed()) {
      postMessage(5, GameStateConverter.translate("連線已中斷"));
      client.close();
      if (this.connections != null) {
        this.connections.removeAllElements();
        postMessage(4, null);
      }
    }
  }

  @Override
  public final synchronized void onMessage(ConnectionClient client, String s)
  {
    try
    {
      // Handles three kinds of message: a "group" list of players, a "command", and, for admins
      // only, statistics replies carrying "details" or "lp"; other messages are ignored, and a
      // JsonException is only printed.
      JsonMessage json = new JsonMessage(s);
      if (!json.isNull("group")) {
        this.playerList.removeAllViews();
        this.playerUuids.removeAllElements();
        JsonArray group = json.getArray("group");
        for (int i = 0; i < group.length(); i++) {
          JsonMessage info = group.get(i);
          // Entry 0 is the host and carries is_admin; later entries are guests, and the one whose
          // identity matches ours sets the local seat, e.g. a match at index 2 gives
          // HostGame.seatOrder[1].
          if (i > 0) {
            String identity = info.getString("identity");
            if (this.identity.equals(identity)) {
              Game.localSeat = HostGame.seatOrder[(i - 1)];
            }
            // Only guest uuids are kept, so playerUuids follows the non-host entries that carry a
            // uuid.
            if (!info.isNull("uuid"))
              this.playerUuids.add(info.getString("uuid"));
          }
          else {
            this.isAdmin = info.getBoolean("is_admin");
          }
          boolean isHost = i == 0;
          String name = info.getString("name");
          TextView view = new TextView(this);
          view.setTextColor(Color.WHITE);
          String type = isHost ? GameStateConverter.translate("主持") : GameStateConverter.translate("賓客");
          view.setText(type + ": " + name);
          view.setBackgroundResource(android.R.drawable.list_selector_background);

          view.setTextSize(20.0F);
          view.setPadding(4, 10, 4, 10);
          LinearLayout hr = new LinearLayout(this);
          hr.setMinimumHeight(1);
          hr.setBackgroundColor(Color.DKGRAY);
          this.playerList.addView(view);
          this.playerList.addView(hr);
          this.scrollView.post(new ScrollToBottomTask(this));
        }
        // Buttons appear only once at least one guest is listed.
        if (group.length() > 1)
          updateButtons();
        return;
      }
      if (!json.isNull("command")) {
        // Guest side of startGame: the connections go to Big2ViewActivity and the field is nulled,
        // with no is_restore_game extra.
        if (json.getString("command").equals("start_game")) {
          Big2ViewActivity.connections = this.connections;
          client.setListener(null);
          this.connections = null;
          setResult(RESULT_OK);
          finish();
        }
      } else if (this.isAdmin) {
        String result = "";
        if (json.isNull("details")) {
          if (json.isNull("lp"))
            return;
          JsonArray lps = json.getArray("lp");
          result = "";
          for (int i = 0; i < lps.length(); i++) {
            JsonMessage lp = lps.get(i);
            // Byte counts become megabytes by dividing by 1000 twice, e.g. 2500000 shows as
            // "2.50M".
            double dataIn = lp.getDouble("data_in") / 1000.0D / 1000.0D;
            double dataOut = lp.getDouble("data_out") / 1000.0D / 1000.0D;
            result = result + lp.getString("name") + ": (in)" + String.format("%.2f", dataIn) + "M" + " (out)" + String.format("%.2f", dataOut) + "M";
            if (!lp.isNull("game"))
              result = result + " " + lp.getString("game");
            result = result + "\n";
          }
        } else {
          JsonMessage details = json.getMessage("details");
          Iterator keys = details.keys();
          while (keys.hasNext()) {
            String key = (String)keys.next();
            String value = details.getString(key);
            if ((!key.equals("data_out")) && (!key.equals("data_in")))
              result = result + key + ": " + value;
            else {
              // Values arrive as strings here, so only data_in and data_out are parsed as longs
              // and scaled to megabytes; other keys are shown as sent.
              double n = Long.parseLong(value) / 1000.0D / 1000.0D;
              result = result + key + ": " + String.format("%.2f", n) + "M";
            }
            result = result + "\n";
          }
        }
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        TextView tv = new TextView(this);
        tv.setText(result);
        adb.setView(tv);
        adb.setPositiveButton(GameStateConverter.translate("好"), new ServerDialogIgnoreListener(this));
        AlertDialog ad = adb.create();
        ad.show();
      }
    }
    catch (JsonException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // The fullscreen window flag is set before super.onCreate, and window
    // features are requested before setContentView, as the platform requires.
    if (GameConfig.hideNotificationBar)
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    super.onCreate(savedInstanceState);
    this.savedPlayers = ImageLoader.loadSavedPlayers(this);

    if (NetBig2Activity.isSmallScreen)
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    else {
      setRequestedOrientation(GameConfig.orientation);
    }
    // The indeterminate progress indicator is the one that hostGame turns on.
    requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    postMessage(4, null);
    setContentView(R.layout.tcp_connection_activity);

    Bitmap bg = ImageLoader.loadBitmap(this, "images/connect.png");
    this.backgroundView = ((ImageView)findViewById(R.id.bg));
    this.backgroundView.setImageBitmap(bg);

    this.statusView = ((TextView)findViewById(R.id.identity));
    this.addressButton = ((Button)findViewById(R.id.ip_address));
    this.playerList = ((LinearLayout)findViewById(R.id.players));
    Button manual = (Button)findViewById(R.id.help);
    manual.setText(GameStateConverter.translate("幫助"));
    manual.setOnClickListener(new ManualButtonClickListener(this));

    Bitmap cpBitmap = ImageLoader.loadBitmap(this, "images/clipboard.png");
    this.clipboardButton = ((ImageButton)findViewById(R.id.clipboard_btn));
    this.clipboardButton.setImageBitmap(cpBitmap);
    this.clipboardButton.setOnClickListener(new CopyGameKeyClickListener(this));

    this.scrollView = ((ScrollView)this.playerList.getParent());
    this.hostButton = ((Button)findViewById(R.id.host));
    this.hostButton.setText(GameStateConverter.translate("主持遊戲"));
    this.hostButton.setOnClickListener(new StartStopClickListener(this));
    this.connectButton = ((Button)findViewById(R.id.connect));
    this.connectButton.setText(GameStateConverter.translate("連線"));
    this.connectButton.setOnClickListener(new PasswordButtonClickListener(this));

    TextView label = (TextView)findViewById(R.id.ip_label);
    label.setText(GameStateConverter.translate("伺服器") + ":");
    // "<default>" is always the first address and selects the built-in server.
    this.addresses.add("<default>");
    this.addressButton.setText((CharSequence)this.addresses.firstElement());
    String addr = PreferenceManager.getDefaultSharedPreferences(this).getString("tcp_server_addresses", "");
    // Splitting "" yields one empty piece, so an empty preference adds no entries.
    String[] splitAddr = addr.split(",");
    for (int i = 0; i < splitAddr.length; i++) {
      if (splitAddr[i].equals("")) {
        continue;
      }
      this.savedAddresses.add(splitAddr[i]);
      this.addresses.add(splitAddr[i]);
    }

    String t = (String)this.addresses.firstElement();
    if (containsAddress(this.addresses, t))
      this.addressButton.setText(t);
    else if (containsAddress(this.savedAddresses, t)) {
      this.addressButton.setText(t);
    }
    this.addressButton.setOnClickListener(new AddServerClickListener(this));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    // Items appear only if isAdmin was already set by a group message; ids 0 and 1 select
    // "details" and "lp" in onOptionsItemSelected.
    if (this.isAdmin) {
      menu.add(0, 0, 0, "Details");
      menu.add(0, 1, 0, "List");
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // If the game was never handed off, every connection is told to quit and then closed.
    if (this.connections != null)
    {
      String s = buildJson("command", "quit").toString();
      for (int i = 0; i < this.connections.size(); i++) {
        ConnectionClient c = (ConnectionClient)this.connections.elementAt(i);
        c.sendText(s);
        c.close();
      }
    }
    String t = this.addressButton.getText().toString();
    containsAddress(this.addresses, t);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean handled = true;
    // Back with open connections asks for confirmation instead of leaving; the search key is
    // consumed and does nothing.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.connections.size() > 0)) {
      AlertDialog.Builder adb = new AlertDialog.Builder(this);
      adb.setMessage(GameStateConverter.translate("取消連線") + "?");
      adb.setPositiveButton(GameStateConverter.translate("是"), new ServerDialogExitListener(this));
      adb.setNegativeButton(GameStateConverter.translate("否"), new ServerDialogDismissListener(this));
      AlertDialog ad = adb.create();
      ad.show();
    } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
      handled = true;
    } else {
      handled = super.onKeyDown(keyCode, event);
    }
    return handled;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    JsonMessage json = new JsonMessage();

    String type = "";
    switch (item.getItemId()) {
    case 0:
      type = "details";
      break;
    case 1:
      type = "lp";
    }

    try
    {
      // The command goes to the first connection; the server's reply comes back through onMessage,
      // where the admin branch shows it in a dialog.
      json.put("command", type);
      ConnectionClient c = (ConnectionClient)this.connections.firstElement();
      c.sendText(json.toString());
    }
    catch (JsonException e) {
      e.printStackTrace();
    }
    return true;
  }
}
