/*
 * Applies messages posted by the Bluetooth screen's helpers on the thread whose Looper created it.
 * Message 1 wraps an accepted BluetoothSocket in a BluetoothConnection and registers the activity
 * as its listener. Message 2 shows its String as a short toast. Message 3 ends a discovery pass,
 * redraws the device list from the posted Vector and re-enables the scan, host and discoverable
 * controls.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zenvivan.android.games.zenvivan.GameStateConverter;

import java.util.Vector;

final class BluetoothMessageHandler extends Handler {

    private BTConnectionActivity activity;

    BluetoothMessageHandler(BTConnectionActivity parent) {
        super();
        this.activity = parent;
    }

    public final synchronized void handleMessage(Message message) {
        switch (message.what) {
            case 1: {
                // Once connections holds maxPlayers entries, further sockets are neither wrapped
                // nor added; for example, with maxPlayers 3 and three connections, a fourth socket
                // is ignored here.
                if (this.activity.connections.size() < this.activity.maxPlayers) {
                    BluetoothSocket socket = (BluetoothSocket) message.obj;
                    BluetoothConnection client = new BluetoothConnection(socket);
                    this.activity.connections.add(client);
                    client.setListener(this.activity);
                }

                break;
            }
            case 2: {
                Toast.makeText(this.activity, (String) message.obj, Toast.LENGTH_SHORT).show();
                break;
            }
            case 3: {
                // This message also arrives when the scan button stops a running scan, so
                // discovery is cancelled before the controls are re-enabled.
                if (this.activity.bluetoothAdapter.isDiscovering()) {
                    this.activity.bluetoothAdapter.cancelDiscovery();
                }

                this.activity.setProgressBarIndeterminateVisibility(false);
                this.activity.setTitle(GameStateConverter.translate("裝置清單"));
                this.activity.refreshDeviceList((Vector<String>) message.obj);
                this.activity.scanButton.setText(GameStateConverter.translate("偵測新裝置"));
                this.activity.scanButton.setEnabled(true);
                this.activity.hostButton.setText(GameStateConverter.translate("主持遊戲"));
                this.activity.hostButton.setEnabled(true);
                this.activity.discoverableToggle.setEnabled(true);
            }
        }
    }
}
