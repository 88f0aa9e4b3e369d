/*
 * Posted to the TableView by AnimationThread; run only calls the view's render, on the view's UI
 * thread.
 */
package com.zenvivan.android.games.zenvivan;

final class DeferredCallThread extends Thread {
    private AnimationThread owner;

    DeferredCallThread(AnimationThread parent) {
        owner = parent;
    }

    @Override
    public final void run() {
        owner.service.render();
    }
}
