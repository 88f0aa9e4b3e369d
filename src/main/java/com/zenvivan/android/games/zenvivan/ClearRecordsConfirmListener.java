/*
 * Positive-button listener for the clear-records confirmation. It clears stored score data with
 * the first two check flags taken from the dismiss listener, then shows a short translated toast.
 */
package com.zenvivan.android.games.zenvivan;

import android.content.DialogInterface;
import android.widget.Toast;

import com.zenvivan.android.games.zenvivan.storage.ScoreStore;

/**
 * 清除紀錄確認監聽器
 */
final class ClearRecordsConfirmListener implements DialogInterface.OnClickListener {
    private ClearRecordsDismissListener listener;		// 關聯的清除紀錄對話框消失監聽器
    /**
     * The same array returned by getCheckedStates in the dismiss listener; only entries 0 and 1
     * are read, so it needs at least two entries.
     */
    private final boolean[] flags;						// 負責清除紀錄時的各項參數

    /**
     * 構造方法：成員值設置
     *
     * @param parent  關聯的清除紀錄對話框消失監聽器
     * @param argFlag 負責清除紀錄時的各項參數
     */
    ClearRecordsConfirmListener(ClearRecordsDismissListener parent, boolean[] argFlag) {
        listener = parent;
        flags = argFlag;
    }

    /**
     * 重寫接口DialogInterface.OnClickListener內的onClick方法
     * @param dialog
     * @param which
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The activity comes from the dismiss listener's field and is the context for both the
        // data store and the toast.
        ScoreStore.clearData(listener.activity, flags[0], flags[1]);			// 清除數據紀錄
        Toast.makeText(listener.activity, GameStateConverter.translate("\u8a18\u9304\u5df2\u6e05\u9664"),
                Toast.LENGTH_SHORT).show();	// 彈出Toast通知訊息
    }
}
