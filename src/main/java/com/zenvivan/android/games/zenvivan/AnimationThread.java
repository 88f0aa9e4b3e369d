/*
 * Starts a round on a TableView, optionally after a deal animation. The constructor decides
 * whether to animate. For a NewGame session that is not restored, run hides every seat's real
 * cards, adds a "back" card to each seat per step and redraws every second step through posted
 * render and invalidate tasks. It then puts the real cards back and starts the round. The static
 * TableView.paused flag is shared, so only one animation runs at a time.
 */
package com.zenvivan.android.games.zenvivan;

import com.zenvivan.android.games.zenvivan.game.NewGame;

import java.util.Date;
import java.util.Vector;

final class AnimationThread extends Thread {
    final TableView service;		// 游戲視圖
    /**
     * True only for a NewGame session whose isRestored returned false; only then does run play the
     * deal animation.
     */
    private boolean deferred;		// 是否先播放收牌動畫

    /**
     * 構造方法：設置該线程的游戲視圖
     *
     * @param service 游戲視圖
     */
    public AnimationThread(TableView service) {
        this.service = service;
        deferred = false;
        if (service.gameSession instanceof NewGame) {
            // prepareSession runs here in the constructor, so the session is prepared before run,
            // and so before isRestored is read.
            TableView.prepareSession(service);
            if (!service.gameSession.isRestored())
                deferred = true;
        }
    }

    /**
     * 重寫Runnable 接口中的run方法
     */
    @Override
    public final void run() {
        // 若動畫已在進行中則直接返回
        if (TableView.paused)
            return;
        // A restored or non-NewGame session skips the animation: it applies the game and starts
        // the round at once.
        if (!deferred) {
            service.game = service.gameSession.applyGame();
            service.startRound();
            return;
        } else if (!TableView.paused) {
            // Setting paused here makes any other AnimationThread return at the check above until
            // this one clears it at the end.
            TableView.paused = true;
            // Polls every 50 ms until the view is not finishing and no render thread is set; an
            // interrupt ends the wait early but the animation still goes on.
            do {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ex) {
                    break;
                }
                // 等待結束狀態解除且繪製線程完成
            } while (service.finishing || TableView.renderThread != null);

            // Holds one backup per seat; it has four slots, so seats.length must not exceed four.
            Vector moves[] = new Vector[4];
            service.game = service.gameSession.applyGame();
            int marked = -1;

            // 取得並清除已被標記的座位，再備份各座位的動作
            synchronized (service.game) {
                // 若有被標記的座位
                if (service.game.hasMarked) {
                    // 遍歷每個座位
                    for (int i = 0; i < service.game.seats.length; i++) {
                        // 若找到被標記的座位
                        if (service.game.seats[i].active) {
                            // Only the first active seat is recorded and deactivated, so it is not
                            // drawn as marked during the animation.
                            marked = i;		// 記録當前下標
                            // 暫時取消該座位的標記
                            service.game.seats[i].active = false;
                            break;
                        }
                    }
                }

                // 進行遍歷備份動作陣列操作
                for (int i = 0; i < service.game.seats.length; i++) {
                    // 逐一備份當前座位的動作陣列
                    moves[i] = (Vector) service.game.seats[i].cards.clone();
                    // The hands are emptied so the animation grows them from zero "back" cards;
                    // the clones in moves keep the real cards.
                    service.game.seats[i].cards.clear();		// 清空當前座位的動作陣列
                }
            }

            // 按第一個座位的動作數量逐步播放動畫
            for (int i = 0; i < moves[0].size(); i++) {
                // 逐一為每個座位加入back動作值
                for (int j = 0; j < service.game.seats.length; j++)
                    service.game.seats[j].cards.add("back");

                // 每兩步重繪一次
                if (i % 2 == 1) {
                    // On odd steps only: with 13 cards in seat 0, the view redraws at i = 1, 3, …,
                    // 11, six times, and each redraw shows two more backs per seat.
                    Date now = new Date();

                    // Posts a render to the view's thread, then waits in 20 ms polls until drawing
                    // is false. The remaining time is then slept so each step lasts about 150 ms:
                    // a 40 ms draw leaves a 110 ms sleep, and a draw of 150 ms or more leaves
                    // none.
                    service.post(new DeferredCallThread(this));
                    // 等待繪製完成
                    while (service.drawing) {
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException ex2) {
                            break;
                        }
                    }

                    // 計算本步剩餘的等待時間
                    int interlaced = 150 - (int) (new Date().getTime() - now.getTime());

                    // 若仍有剩餘時間
                    if (interlaced > 0) {
                        // 休眠以保持每步的間隔
                        try { Thread.sleep(interlaced); } catch (InterruptedException ex3) { }
                    }

                    // Invalidates the view and plays the deal sound once per redraw step.
                    service.post(new InvalidateThread(this));
                }

                // 若要求重新開始則中止動畫
                if (service.pendingRestart) {
                    // A pending restart stops adding cards, but the real hands and the marked seat
                    // are still restored below.
                    break;
                }
            }

            // 還原各座位的動作陣列
            for (int i = 0; i < service.game.seats.length; i++)
                service.game.seats[i].cards = moves[i];

            // 若之前有被標記的座位
            if (marked != -1)
                // 還原該座位的標記
                service.game.seats[marked].active = true;

            // Asks for a redraw with the real cards back in place, then waits in 20 ms polls until
            // refreshPending clears, before paused is released and the round begins.
            service.requestRedraw();		// 請求重繪

            // 等待刷新完成
            while (service.refreshPending) {
                try { Thread.sleep(20); } catch (InterruptedException ex4) { break; }
            }

            TableView.paused = false;
            service.startRound();
        }
    }
}
