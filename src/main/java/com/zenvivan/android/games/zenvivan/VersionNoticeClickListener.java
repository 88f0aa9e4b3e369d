/*
 * Button listener for the version notice in ModeDialogClickListener. It keeps that listener but
 * does nothing on click.
 */
package com.zenvivan.android.games.zenvivan;

import android.content.DialogInterface;

/**
 * 版本提示點擊監聽器
 */
final class VersionNoticeClickListener implements DialogInterface.OnClickListener {
    private ModeDialogClickListener parent;            // 關聯的模式對話框點擊監聽器

    /**
     * 構造方法：保存關聯的模式對話框點擊監聽器
     * @param modeDialogParent 關聯的模式對話框點擊監聽器
     */
    VersionNoticeClickListener(ModeDialogClickListener modeDialogParent) {
        parent = modeDialogParent;
    }

    /**
     * Empty on purpose: the button only lets the notice close.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
