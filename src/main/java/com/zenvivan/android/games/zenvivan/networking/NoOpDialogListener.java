/*
 * Dialog button handler with an empty onClick, so its button only closes the dialog, as
 * AlertDialog buttons do.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {

    private LocalHostToggleClickListener connection;

    NoOpDialogListener(LocalHostToggleClickListener parent) {
        this.connection = parent;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
