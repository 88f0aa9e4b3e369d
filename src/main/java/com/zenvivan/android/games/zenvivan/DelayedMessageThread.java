/*
 * Sleeps the given number of milliseconds, then waits for the TableView to get an activity. If ads
 * are not stopped, it posts a message with the stored code to the view's uiHandler. An interrupt
 * at any point ends the thread with no message sent.
 */
package com.zenvivan.android.games.zenvivan;

import android.os.Message;

/**
 * <p>延時消息線程</p>
 */
final class DelayedMessageThread extends Thread {
    private TableView service;		// 接收消息的游戲視圖
    private int delayMs;			// 延时时间
    private int what;				// 消息代碼

    /**
     * 構造方法：設置游戲視圖、延時時間和消息代碼
     * @param service 游戲視圖
     * @param delayMs 延时时间
     * @param what 消息代碼
     */
    public DelayedMessageThread(TableView service, int delayMs, int what) {
        this.service = service;
        this.delayMs = delayMs;
        this.what = what;
    }

    /**
     * 重写Runnable 接口中的run方法<br>
     * <p>
     * 先休眠指定毫秒，再等待Activity可用，然後在廣告未停止時向Handler發送消息。
     * </p>
     */
    @Override
    public final void run() {
        // 若捕获到中断异常则直接退出此线程
        try {
            // 线程先休眠一段時間
            Thread.sleep(delayMs);
            // Polls every 20 ms with no time limit until activity is non-null; only an interrupt
            // ends the wait otherwise.
            for (;;) {
                // 若Activity已可用
                if (service.activity != null) {
                    // 廣告未停止時發送消息
                    if (!service.adStopped) {
                        Message msg = new Message();
                        msg.what = what;
                        // adStopped is read once, when the activity first appears, so stopping ads
                        // later does not recall the message.
                        service.uiHandler.sendMessage(msg);
                    }
                    // Returns whether or not a message was sent, so at most one message is posted
                    // per thread.
                    return;
                }
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            // 中斷休眠時直接退出线程
            return;
        }
    }
}
