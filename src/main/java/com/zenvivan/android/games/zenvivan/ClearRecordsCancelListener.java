package com.zenvivan.android.games.zenvivan;

import android.content.DialogInterface;

/**
 * 清除紀錄取消監聽器
 */
final class ClearRecordsCancelListener implements DialogInterface.OnClickListener {
    private ClearRecordsDismissListener listener;		// 關聯的清除紀錄對話框消失監聽器

    /**
     * 構造方法：關聯對象設置
     * @param parent 關聯的清除紀錄對話框消失監聽器
     */
    ClearRecordsCancelListener(ClearRecordsDismissListener parent) {
        listener = parent;
    }

    /**
     * 重寫接口DialogInterface.OnClickListener內的onClick方法
     * @param dialog
     * @param which 被點擊的按鈕
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Choosing the negative button closes the dialog and leaves every record as it was.
        return;
    }
}
