/*
 * WebViewClient for an in-app page. mailto: links open a send intent with the address;
 * linkto:bluetooth opens the system Bluetooth settings. Any other URL falls to the default
 * handling, and page-finished events are ignored.
 */
package com.zenvivan.android.games.zenvivan;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * HTML内嵌客戶端
 */
final class ManualWebViewClient extends WebViewClient {

    private Activity activity;		// 相關活動

    ManualWebViewClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * 重寫WebViewClient内嵌客戶端的shouldOverrideUrlLoading方法
     * @param view 當前HTML视图
     * @param url 當前加載的URL路徑
     * @return boolean類型数值
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // True means the URL was handled here and the WebView must not load it.
        boolean result = true;

        // 若url以mailto: 開頭
        if (url.startsWith("mailto:")) {
            // Strips only the first mailto: prefix and surrounding spaces; mailto:someone gives
            // "someone".
            String email = url.replaceFirst("mailto:", "").trim(); 	// 提取的邮件地址
            // 以發送Intent打開郵件程式
            Intent share = new Intent(Intent.ACTION_SEND);
            // The address goes in EXTRA_EMAIL as a one-element array, as that extra expects.
            share.setType("plain/text").putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            activity.startActivity(share);
        }
        // 否則若要跳蓝牙设置活动
        else if (url.startsWith("linkto:") && url.split(":")[1].equals("bluetooth")) {
            Intent intent = new Intent();
            intent.setAction("android.settings.BLUETOOTH_SETTINGS");	// 跳到蓝牙设置活动
            activity.startActivity(intent);
        }
        else
            result = super.shouldOverrideUrlLoading(view, url);
        return result;
    }

    /**
     * 重寫WebViewClient内嵌客戶端的onPageFinished方法，捕獲此事件無任何動作
     * @param view 當前HTML视图
     * @param url 當前加載的URL路徑
     */
    @Override
    public final void onPageFinished(WebView view, String url) {
    }
}
