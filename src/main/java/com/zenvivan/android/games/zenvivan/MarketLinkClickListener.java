package com.zenvivan.android.games.zenvivan;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zenvivan.android.games.zenvivan.storage.ScoreStore;

/**
 * Market链接點擊監聽器
 */
final class MarketLinkClickListener implements DialogInterface.OnClickListener {
    private NetBig2Activity activity;		// 關聯的Activity

    /**
     * 構造方法：保存關聯的Activity
     *
     * @param parent 關聯的Activity
     */
    MarketLinkClickListener(NetBig2Activity parent) {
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
        // 打開Market中的游戲頁面
        Intent intent = new Intent();
        // Opens the store page for this app's package id.
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse("market://details?id=com.zenvivan.android.games.zenvivan"));
        activity.startActivity(intent);
        // 解鎖桌布並重繪游戲視圖
        ScoreStore.setLookup(activity, "is_wallpaper_unlocked", "Y");				// 保存解鎖狀態
        // The unlock is saved and applied right after startActivity, whether or not the page is
        // actually viewed. The static flag lets the running game see the unlock at once.
        NetBig2Activity.isWallpaperUnlocked = true;										// 將桌布解鎖
        // The star tile is hidden before invalidating, so the redraw shows the unlocked state.
        activity.gameView.starTile.setVisible(false, true);									// 重新渲染游戲版面
        activity.gameView.invalidate();													// 重繪游戲視圖
    }
}
