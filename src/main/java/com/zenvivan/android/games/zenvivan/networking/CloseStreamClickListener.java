/*
 * Dialog button handler that closes the activity's server socket, reached through the toggle
 * listener that built the dialog. An IOException from close is only printed.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.content.DialogInterface;

import java.io.IOException;

final class CloseStreamClickListener implements DialogInterface.OnClickListener {

    private LocalHostToggleClickListener connection;

    CloseStreamClickListener(LocalHostToggleClickListener parent) {
        this.connection = parent;
    }

    public final void onClick(DialogInterface dialog, int which) {
        try {
            this.connection.activity.serverSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
