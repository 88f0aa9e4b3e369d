/*
 * Runs the hosting handshake on its own thread. It connects to the chosen server, announces the
 * player, and reads back the identity and uuid the server assigns. It then asks to host with the
 * secret and a player limit. Results reach the activity only as postMessage codes: 3 with the game
 * key and 2 with the open socket on success, or an error text and 4 on failure.
 */
package com.zenvivan.android.games.zenvivan.networking;

import com.zenvivan.android.games.zenvivan.GameConfig;
import com.zenvivan.android.games.zenvivan.GameStateConverter;
import com.zenvivan.android.games.zenvivan.NetBig2Activity;

import app.names.JsonMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

final class HostSessionThread extends Thread
{
  private final String secret;
  private TCPServerConnectionActivity activity;

  HostSessionThread(TCPServerConnectionActivity activity, String secret)
  {
    this.activity = activity;
    this.secret = secret;
  }

  @Override
  public final void run()
  {
    InputStream in = null;
    OutputStream out = null;
    Socket sock = new Socket();
    try {
      String address = this.activity.addressButton.getText().toString();
      // "<default>" selects the built-in server name; every address uses port 7890 and a 5000 ms
      // connect timeout.
      sock.connect(new InetSocketAddress(address.equals("<default>") ? "s1.game-host.example" : address, 7890), 5000);
      in = sock.getInputStream();
      out = sock.getOutputStream();

      JsonMessage json = new JsonMessage();
      json.put("identity", this.activity.guestIdentity == null ? "guest" : this.activity.guestIdentity);
      json.put("name", GameConfig.playerName);
      json.put("uuid", NetBig2Activity.deviceId);
      out.write((json.toString() + "\r\n").getBytes("UTF-8"));

      // Blocks until the reply line arrives; a closed stream makes readLine throw, which leads to
      // the failure path.
      JsonMessage reply = new JsonMessage(this.activity.readLine(in));
      this.activity.identity = reply.getString("identity");
      this.activity.uuid = reply.getString("uuid");
      json = new JsonMessage();
      json.put("host", "ZENVIVAN1.0A");
      json.put("secret", this.secret);
      // The limit is one more than maxPlayers, e.g. 4 when maxPlayers is 3.
      json.putInt("limit", this.activity.maxPlayers + 1);

      out.write((json.toString() + "\r\n").getBytes("UTF-8"));
      // A new address joins both lists, but only savedAddresses is written to preferences.
      if ((!TCPServerConnectionActivity.containsAddress(this.activity.addresses, address)) && (!TCPServerConnectionActivity.containsAddress(this.activity.savedAddresses, address))) {
        this.activity.savedAddresses.add(address);
        this.activity.addresses.add(address);
        this.activity.saveAddresses(this.activity.savedAddresses);
      }

      // game key shown to the host: "secret@identity"
      this.activity.postMessage(3, (this.secret.equals("") ? "" : this.secret + "@") + this.activity.identity);

      this.activity.postMessage(2, sock);
    } catch (Exception e) {
      // The socket is closed and the error text posted while it is still open; code 4 is posted in
      // every failure case.
      if (!sock.isClosed()) {
        try {
          sock.close();
        }
        catch (IOException ie) {
        }
        this.activity.postMessage(5, GameStateConverter.translate("連線失敗"));
      }
      this.activity.postMessage(4, null);
      e.printStackTrace();
    }
  }
}
