/*
 * Dialog button listener whose onClick does nothing; it only keeps the DeleteButtonClickListener
 * passed to its constructor.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.content.DialogInterface;

final class NoOpDialogClickListener
  implements DialogInterface.OnClickListener
{
  private DeleteButtonClickListener deleteListener;

  NoOpDialogClickListener(DeleteButtonClickListener deleteListener)
  {
    this.deleteListener = deleteListener;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
  }
}
