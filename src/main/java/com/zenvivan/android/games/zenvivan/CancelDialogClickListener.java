/*
 * Dialog button listener that keeps a NetBig2Activity reference but does nothing when clicked; any
 * closing of the dialog is left to the dialog itself.
 */
package com.zenvivan.android.games.zenvivan;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener {
    private NetBig2Activity activity;		// 關聯的Activity

    /**
     * 構造方法：保存關聯的Activity
     *
     * @param parent 關聯的Activity
     */
    CancelDialogClickListener(NetBig2Activity parent) {
        activity = parent;
    }

    /**
     * 重寫接口DialogInterface.OnClickListener內的onClick方法
     *
     * @param dialog
     * @param which
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Intentionally empty: the click has no effect here.
        return;
    }
}
