/*
 * Runnable that onMessage posts to the scroll view after adding each player row; it calls
 * fullScroll on that view when run.
 */
package com.zenvivan.android.games.zenvivan.networking;

final class ScrollToBottomTask
  implements Runnable
{
  private TCPServerConnectionActivity activity;

  ScrollToBottomTask(TCPServerConnectionActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    this.activity.scrollView.fullScroll(130);
  }
}
