/*
 * Builds and loads a fresh banner ad for a TableView whenever message 1 or 2 arrives. The new
 * AdView is stored on the host, with the host as its listener. Every message, handled or not, then
 * goes on to the base Handler.
 */
package com.zenvivan.android.games.zenvivan;

import android.os.Handler;
import android.os.Message;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

/**
 * 負責加載廣告
 */
final class AdLoadHandler extends Handler {
    /**
     * The view that receives the new AdView and supplies the activity and deviceKey used to build
     * it.
     */
    final TableView host;

    AdLoadHandler(TableView host) {
        this.host = host;
    }

    /**
     * handleMessage is synchronized on this handler, so two messages cannot interleave while the
     * host's adView field is replaced.
     */
    @Override
    public final synchronized void handleMessage(Message msg) {
        switch (msg.what) {
            // 消息為1或2時重新建立廣告
            case 1:
            case 2:
                // adLoadCount is a static counter, shared by every TableView.
                TableView.adLoadCount++;	// 增加廣告计数器
                // 創建廣告視圖
                host.adView = new AdView(host.activity, AdSize.BANNER, host.deviceKey);
                host.adView.setAdListener(host);
                // 加載廣告请求
                AdRequest request = new AdRequest();
                host.adView.loadAd(request);
                // 設置廣告線程為空
                host.adThread = null;
                // The host's adThread is cleared first, then a DelayedUpdateThread is started with
                // this same handler.
                new DelayedUpdateThread(this).start();
                break;
        }
        super.handleMessage(msg);
    }
}
