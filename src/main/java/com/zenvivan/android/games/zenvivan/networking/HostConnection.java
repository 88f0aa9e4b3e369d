/*
 * Lets one host socket stand for several players: peers maps each player uuid to a client, holding
 * this connection under its own uuid (setUuid) and one ClientConnectionState per other player
 * (addPeer). Incoming messages that name a known uuid are delivered as if they came from that
 * peer.
 */
package com.zenvivan.android.games.zenvivan.networking;

import com.zenvivan.android.games.zenvivan.NetBig2Activity;

import app.names.JsonException;
import app.names.JsonMessage;

import java.net.Socket;
import java.util.Hashtable;

public final class HostConnection extends TcpConnection
{
  Hashtable peers = new Hashtable();
  private String uuid;

  public HostConnection(Socket socket)
  {
    super(socket);
  }

  @Override
  protected final void notifyEvent(ConnectionClient client)
  {
    super.notifyEvent(client);
  }

  @Override
  protected final void notifyMessage(ConnectionClient client, String s)
  {
    try
    {
      // With one entry or none there is no other peer to redirect to, so parsing is skipped.
      if (this.peers.size() > 1) {
        JsonMessage map = new JsonMessage(s);
        if (!map.isNull("uuid"))
        {
          ConnectionClient c = (ConnectionClient)this.peers.get(map.get("uuid"));
          if (c != null) {
            map.remove("uuid");
            client = c;
          }
        }
      }
    }
    catch (JsonException e) {
      e.printStackTrace();
    }
    super.notifyMessage(client, s);
  }

  @Override
  public final boolean close()
  {
    this.peers.clear();
    return super.close();
  }

  @Override
  public final synchronized boolean sendText(String s)
  {
    // Outgoing text is tagged only when this connection's uuid is the local device id; on a parse
    // failure the text goes out unchanged.
    if (NetBig2Activity.deviceId.equals(this.uuid)) {
      try {
        JsonMessage map = new JsonMessage(s);
        map.put("uuid", this.uuid);
        s = map.toString();
      }
      catch (JsonException e) {
        e.printStackTrace();
      }
    }
    return super.sendText(s);
  }

  @Override
  public final void setUuid(String s)
  {
    // Removes the old key first so this connection is never filed under two uuids.
    if (this.uuid != null) {
      this.peers.remove(this.uuid);
    }
    this.peers.put(s, this);
    this.uuid = s;
    super.setUuid(s);
  }

  public final ConnectionClient addPeer(String s)
  {
    ClientConnectionState c = new ClientConnectionState(this, s);
    this.peers.put(s, c);
    return c;
  }
}
