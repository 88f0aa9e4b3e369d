/*
 * Handles a tap on a listed Bluetooth device. It refuses while this device waits as host
 * (serverSocket set) or while discovery runs, posting a toast message instead. Otherwise it asks
 * for confirmation before connecting: the address taken from the view's tag goes to
 * BluetoothConnectListener on Yes, and No goes to BluetoothNoOpListener.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.zenvivan.android.games.zenvivan.GameConfig;
import com.zenvivan.android.games.zenvivan.GameStateConverter;

final class DeviceClickListener implements View.OnClickListener {

    final BTConnectionActivity activity;

    DeviceClickListener(BTConnectionActivity parent) {
        this.activity = parent;
    }

    public final void onClick(View view) {
        // The hosting check comes first, so when both states hold, only the hosting message is
        // shown.
        if (this.activity.serverSocket != null) {
            this.activity.postMessage(2, GameStateConverter.translate("等候狀態中不能主動連接其他裝置"));
        } else {
            if (this.activity.bluetoothAdapter.isDiscovering()) {
                this.activity.postMessage(2,
                        GameStateConverter.translate("偵測狀能中不能連線"));
            } else {
            	// The row's tag is expected to hold the address as a String, and the view must be
            	// a TextView for the title text below.
            	String addr = (String) view.getTag();
                AlertDialog.Builder bldr = new AlertDialog.Builder(this.activity);
                // In language 4 the translated text carries an "XX" placeholder for the name;
                // otherwise the name is appended. Example: name Phone gives `<text> "Phone" ?`.
                if (GameConfig.languageIndex == 4) {
                    bldr.setTitle(GameStateConverter.translate("連接到").replace("XX", " \"" + ((TextView) view).getText() + "\"") + "?");
                } else {
                    bldr.setTitle(GameStateConverter.translate("連接到") + " \"" + ((TextView) view).getText() + "\" ?");
                }
                bldr.setPositiveButton(GameStateConverter.translate("是"),
                        new BluetoothConnectListener(this, addr));
                bldr.setNegativeButton(GameStateConverter.translate("否"),
                        new BluetoothNoOpListener(this));
                bldr.create().show();
            }
        }
    }
}
