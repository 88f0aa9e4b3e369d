/*
 * Waits 150 ms, then replaces everything in the TableView's ad container with the view's current
 * adView. An interrupt during the wait ends the thread before the container is touched.
 */
package com.zenvivan.android.games.zenvivan;

/**
 * <p>廣告視圖替換線程</p>
 */
final class ViewSwapThread extends Thread {
    /**
     * Supplies both the container and the AdView, which is read after the sleep, so a newer AdView
     * set meanwhile is the one added.
     */
    private TableView service;		// 游戲視圖

    ViewSwapThread(TableView service) {
        this.service = service;
    }

    /**
     * 重写Runnable 接口中的run方法<br>
     *
     * 先休眠150毫秒，再以新的廣告視圖替換廣告容器中的內容；被中斷時直接退出此线程。
     */
    @Override
    public final void run() {
        // 若捕获到中断异常则直接退出此线程
        try {
            // 线程先休眠一段時間
            Thread.sleep(150L);
        } catch (InterruptedException e) {
            // 中斷休眠時直接退出线程
            return;
        }
        // 清除廣告容器中的全部視圖
        service.adContainer.removeAllViews();
        // 加入新的廣告視圖
        service.adContainer.addView(service.adView);
    }
}
