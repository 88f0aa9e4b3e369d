package com.zenvivan.android.games.zenvivan.networking;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;
import java.net.Socket;

import com.zenvivan.android.games.zenvivan.GameStateConverter;

/**
 * Applies UI changes for the host screen. The value of what selects the action: 1 is an accepted
 * Socket, 2 is password text, 3 resets to idle, 4 is toast text and 5 is IP text.
 */
final class LocalHostMessageHandler extends Handler {
	private TCPLocalHostConnectionActivity activity;

	LocalHostMessageHandler (TCPLocalHostConnectionActivity  activity)	{
		this.activity = activity;
	}	

    @Override
    public final synchronized void handleMessage (Message msg) {
        switch (msg.what) {
            case 1:
                // Newly accepted socket
            	if (activity.clients.size() < activity.maxConnections) {
            		TcpConnection c = new TcpConnection ((Socket)msg.obj);
                	activity.clients.add (c);
                	// The activity is handed to setListener as soon as the connection is listed.
                	c.setListener (activity);
            	}
            	else {
            		// Past the limit the accepted socket is closed, as it is not listed.
            		try {
            			((Socket)msg.obj).close ();
            		} catch (IOException e) {
            			e.printStackTrace ();
            		}
            	}
            	break;

            case 2:
                activity.setProgressBarIndeterminateVisibility (false);
                // obj must be a non-null String here; it is the password joins are checked against.
                // An empty one clears the label but leaves its visibility as it was.
                activity.hostText = (String)msg.obj;
                if (!((String)msg.obj).equals (""))	{
                	activity.identityView.setText (GameStateConverter.translate ("密碼") + ": " + (String)msg.obj);
                	activity.identityView.setVisibility (View.VISIBLE);
                	activity.clipboardButton.setVisibility (View.VISIBLE);
                }
                else {
                	activity.identityView.setText ("");
                }
                break;

            // Returns every control to the not-hosting state and clears the player list.
            case 3:
                activity.setProgressBarIndeterminateVisibility (false);
                activity.setTitle (GameStateConverter.translate ("網路模式"));
                activity.playersLayout.removeAllViews ();
                activity.backgroundView.setVisibility (View.VISIBLE);
                activity.identityView.setVisibility (View.GONE);
                activity.clipboardButton.setVisibility (View.GONE);
                activity.ipAddressButton.setEnabled (true);
                activity.connectButton.setEnabled (true);
                activity.hostButton.setEnabled (true);
                activity.hostButton.setText (GameStateConverter.translate ("主持遊戲"));
                break;
             
            case 5:
                activity.setProgressBarIndeterminateVisibility (false);
                // obj must be a String; any other CharSequence fails this cast.
                activity.ipAddressButton.setText ((String)msg.obj);
                break;
                
			case 4:
			    Toast.makeText (activity, (String)msg.obj, Toast.LENGTH_SHORT).show ();				
				break;
        }
    }
}
