/*
 * Scrolls the activity's scrollView to its end; 130 is View.FOCUS_DOWN, so fullScroll jumps to the
 * bottom.
 */
package com.zenvivan.android.games.zenvivan.networking;

final class ScrollToBottomRunnable implements Runnable {

    private BTConnectionActivity activity;

    ScrollToBottomRunnable(BTConnectionActivity parent) {
        this.activity = parent;
    }

    public final void run() {
        this.activity.scrollView.fullScroll(130);
    }
}
