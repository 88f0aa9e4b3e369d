/*
 * Runs when the clear-records choice dialog closes. It reads the checked states; only if at least
 * one is set does it show a yes/no confirmation. The confirmation's yes button gets a
 * ClearRecordsConfirmListener with the same flags array.
 */
package com.zenvivan.android.games.zenvivan;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 清除记录對話框消失監聽器
 */
final class ClearRecordsDismissListener implements DialogInterface.OnDismissListener {
    /**
     * Left package-visible so ClearRecordsConfirmListener can reach the activity through this
     * listener.
     */
    final PreferencesActivity activity;		// 關聯的活动

    /**
     * 構造方法：保存關聯的活动
     *
     * @param parent 關聯的活动
     */
    ClearRecordsDismissListener(PreferencesActivity parent) {
        activity = parent;
    }

    /**
     * 處理對話框消失事件
     *
     * @param dialogInterface
     */
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        boolean isSelected = false;		// 是否有選中的項目
        // One flag per item of the clear-record preference; an empty array or all-false flags make
        // this method do nothing.
        final boolean flags[] = activity.clearRecordPreference.getCheckedStates();		// 取得各項目的选择标志

        // 遍历该布尔型数组进行判断是否有选择值
        for (int i = 0; i < flags.length; i++) {
            // 如果有一個项目的选择标志为真，则为有选择值
            if (flags[i]) {
                // One true flag is enough, so the search stops at the first one.
                isSelected = true;
                break;
            }
        }

        // 如果有选择值
        if (isSelected) {
            // 設置確認对话框
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // The question mark is appended outside the translated text.
            builder.setMessage(GameStateConverter.translate("\u8a18\u9304\u6e05\u9664\u5f8c\u5c07\u4e0d\u80fd\u5fa9\u539f\uff0c\u4f60\u662f\u5426\u8981\u78ba\u5b9a") + "?");
            builder.setPositiveButton(GameStateConverter.translate("\u662f"),
                    new ClearRecordsConfirmListener(this, flags));
            builder.setNegativeButton(GameStateConverter.translate("\u5426"),
                    new ClearRecordsCancelListener(this));
            // Shown only when something was selected; the no button's listener does nothing.
            builder.create().show();		// 显示确认对话框
        }
    }
}
