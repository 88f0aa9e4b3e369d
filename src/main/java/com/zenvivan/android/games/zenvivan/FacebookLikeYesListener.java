/*
 * Dialog click handler that asks the platform to open a fixed web page. It builds a VIEW intent
 * with the address as its data and starts it from the activity given at construction, whichever
 * dialog or button fired the click.
 */
package com.zenvivan.android.games.zenvivan;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Facebook"讚"確認監聽器
 */
final class FacebookLikeYesListener implements DialogInterface.OnClickListener {
    private NetBig2Activity activity;		// 關聯的Activity

    FacebookLikeYesListener(NetBig2Activity parent) {
        activity = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // 打開游戲的Facebook頁面. The code names no page, so this is a placeholder address.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse("https://www.facebook.com/"));
        activity.startActivity(intent);
    }
}
