/*
 * Dialog button listener holding a NetBig2Activity that does nothing on click; the dialog's own
 * default handling is all that happens.
 */
package com.zenvivan.android.games.zenvivan;

import android.content.DialogInterface;

/**
 * 空對話框點擊監聽器
 */
final class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    private NetBig2Activity activity;		// 關聯的Activity

    EmptyDialogClickListener(NetBig2Activity parent) {
        activity = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        return;
    }
}
