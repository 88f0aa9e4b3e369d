package com.zenvivan.android.games.zenvivan;

/**
 * <p>刷新線程</p>
 */
final class InvalidateThread extends Thread {
    private AnimationThread owner;

    InvalidateThread(AnimationThread parent) {
        owner = parent;
    }

    @Override
    public final void run() {
        // This is posted to the view like DeferredCallThread. It invalidates first, then plays
        // the deal-card sound.
        owner.service.invalidate();						// 重繪游戲視圖
        TableView.soundPlayer.playSound(TableView.soundPlayer.dealCardSound);		// 播放發牌音效
    }
}
