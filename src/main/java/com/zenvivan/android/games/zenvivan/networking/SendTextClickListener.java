/*
 * Dialog button handler that first asks the activity to start hosting. The input's text is posted
 * as message 2 only if startHosting returns true; otherwise the text is dropped.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.content.DialogInterface;
import android.widget.EditText;

final class SendTextClickListener implements DialogInterface.OnClickListener {

    private final EditText input;
    private LocalHostToggleClickListener connection;

    SendTextClickListener(LocalHostToggleClickListener parent, EditText input) {
        super();
        this.connection = parent;
        this.input = input;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (this.connection.activity.startHosting()) {
            this.connection.activity
                    .postMessage(2, this.input
                            .getText().toString());
        }
    }
}
