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
        // This is posted to the view like DeferredCallThread. It invalidates first, then redraws
        // the shared painter canvas.
        owner.service.invalidate();						// 重繪游戲視圖
        TableView.painter.redraw(TableView.painter.canvas);		// 重新繪製游戲視圖中的畫布
    }
}
