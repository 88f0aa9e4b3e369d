/*
 * Hosts the card table screen and routes game setup from intent extras. onCreate either starts a
 * local NewGame directly or opens a selection or connection screen first. The results of those
 * screens arrive in onActivityResult, which builds a NewGame or a HostGame. createGameView builds
 * the TableView with a handler chosen by game type and adds it to the view_block layout. The
 * static connections vector and the tournamentSession field carry state between these steps. The
 * options menu shows tournament items only when the session's game type is 4.
 */
package com.zenvivan.android.games.zenvivan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zenvivan.android.games.zenvivan.data.SaveException;
import com.zenvivan.android.games.zenvivan.game.Game;
import com.zenvivan.android.games.zenvivan.game.HostGame;
import com.zenvivan.android.games.zenvivan.game.NewGame;
import com.zenvivan.android.games.zenvivan.handler.ConnectionHandler;
import com.zenvivan.android.games.zenvivan.handler.RoundResultHandler;
import com.zenvivan.android.games.zenvivan.handler.TournamentHandler;
import com.zenvivan.android.games.zenvivan.networking.BTConnectionActivity;
import com.zenvivan.android.games.zenvivan.networking.ConnectionClient;
import com.zenvivan.android.games.zenvivan.networking.TCPLocalHostConnectionActivity;
import com.zenvivan.android.games.zenvivan.networking.TCPServerConnectionActivity;
import com.zenvivan.android.games.zenvivan.tournament.Round;
import com.zenvivan.android.games.zenvivan.tournament.Tournament;
import com.zenvivan.android.games.zenvivan.tournament.TournamentActivity;
import com.zenvivan.android.games.zenvivan.util.GestureListener;
import com.zenvivan.android.games.zenvivan.util.MenuActionListener;

import java.util.Enumeration;
import java.util.Vector;

public class Big2ViewActivity extends Activity implements MenuActionListener {
	/**
	 * Holds ConnectionClient objects used to build a HostGame. It is static, so it outlives this
	 * activity instance. When a connection screen is cancelled, every client is closed and the
	 * vector is reset to null.
	 */
	public static Vector connections;
	/**
	 * Stays null until createGameView runs, which is why the lifecycle callbacks check it before
	 * use.
	 */
	TableView gameView;

	boolean running = true;
	/**
	 * Assigned only in the tournament branch of createGameView. The menu code reads it only after
	 * confirming the game type is 4.
	 */
	private TournamentHandler tournamentSession;
    
    /**
     * Creates the table view for the game session and adds it to the view block.
     */
    public final TableView createGameView(Game session, int roundLimit) {
    	LinearLayout baseLayout = (LinearLayout) findViewById(R.id.view_block);
    	LinearLayout bannerLayout;
    	
    	bannerLayout = (LinearLayout)findViewById(R.id.banner_layout);
    	Bundle bundle = getIntent().getExtras(); 
    	// Picks the view's handler. Local type 0 gets a RoundResultHandler bounded by roundLimit,
    	// type 2 gets no handler, and type 4 gets a TournamentHandler. Any non-local game gets a
    	// ConnectionHandler.
    	if (bundle.getBoolean("is_local_game", false)) {
    		int localGameType = bundle.getInt("type");
    		switch (localGameType){
    		case 0:
            	gameView = new TableView(this, bannerLayout, new GestureDetector(new GestureListener(this)), session, new RoundResultHandler(this, roundLimit));
    			break;
    		case 2:
            	gameView = new TableView(this, bannerLayout, new GestureDetector(new GestureListener(this)), session, null);
            	break;
    		case 4: // tournament
    			// A restored game carries its tournament in the "tournament_detail" deck and
    			// resumes from it. Otherwise a new tournament is started from the
    			// "tournament_type" extra that onActivityResult copied into this intent.
    			Tournament tournament = (Tournament)session.getState().namedDecks.get("tournament_detail");
    			if (tournament != null)
    				tournamentSession = new TournamentHandler(this,tournament);
    			else {
    				tournamentSession = new TournamentHandler(this, bundle.getInt("tournament_type"));
    			}
    			gameView = new TableView(this, bannerLayout, new GestureDetector(new GestureListener(this)), session, tournamentSession);
    			break;
    		}
    	}
    	else
    		gameView = new TableView(this, bannerLayout, new GestureDetector(new GestureListener(this)), session, new ConnectionHandler(this, roundLimit));

    	baseLayout.addView(gameView);
    	return gameView;
    }

    public final void stop() {
    	running = false;
    }
    
    /**
     * Menu item ids shared by onCreateOptionsMenu, onPrepareOptionsMenu and onOptionsItemSelected.
     */
    private static final int INSTRUCTION = 0;
    private static final int MANAGE_CONNECTION = 2;
    private static final int RESET_GAME = 4;
    private static final int GAME_INFO = 5;
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean isRestoreGame = false;
		switch(requestCode) {
		// network connection screens
		case 2:
		case 3:
			// On success the shared connections become a HostGame. That game restores a saved game
			// only when the connection screen returned is_restore_game as true.
			if (resultCode == RESULT_OK) {
				if (data != null)
					isRestoreGame = data.getBooleanExtra("is_restore_game", false);
				HostGame session = new HostGame(connections, this, GameConfig.defaultCharacter, isRestoreGame);
			}
			else {
				// On cancel each client is closed and the vector cleared before finishing, so no
				// connection outlives the screen.
				if (connections != null) {
					for (int i = 0; i < connections.size(); i++) {
						ConnectionClient client = (ConnectionClient) connections.elementAt(i);
						client.close();
					}
					connections = null;
				}
				finish();
			}
			break;
		// tournament selection
		case 4:
			if (resultCode == RESULT_OK) {
				// Copies the chosen type into this activity's intent so createGameView can read it
				// when no saved tournament exists.
				getIntent().putExtra("tournament_type", data.getIntExtra("tournament_type", 0));
				try {
					NewGame session = new NewGame(this, 4, data.getExtras());
					// The break inside the try skips finish on success. A SaveException or a
					// cancelled selection falls through to finish.
					break;
				} catch (SaveException e) {
					e.printStackTrace();
				}
			}
			finish();
			break;
		// round result
		case 5:
			if (resultCode == RESULT_OK) {
				// Maps the round-result type to a view event. Types 0 and 1 send event 4 with no
				// data, 2 sends event 5, 3 sends event 6 with the extras, and 4 sends event 3 with
				// the extras. A missing type (-1) or any other value sends nothing.
				int status = data.getIntExtra("type", -1);
				switch (status) {
				case 0:
				case 1:
					gameView.sendEvent(4, (Bundle) null);
					break;
				case 2:
					gameView.sendEvent(5, (Bundle) null);
					break;
				case 3:
					gameView.sendEvent(6, data.getExtras());
					break;
				case 4:
					gameView.sendEvent(3, data.getExtras());
					break;
				}
			}
			break;
		// preferences
		case 6:
			// Preferences are reapplied whatever the result code.
			NetBig2Activity.applyPreferences(this);
			// When the preferences screen asks for a restart, its returned intent is relaunched
			// under the same request code with the flag removed. This branch then runs again on
			// return, and otherwise the view starts a new round.
			if (resultCode == RESULT_OK && data.getBooleanExtra("IS_RESTART", false)) {
				data.removeExtra("IS_RESTART");
				startActivityForResult(data, requestCode);
			}
			else {
				gameView.onNewRound();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (gameView != null) {
			gameView.requestRedraw();
		}
		super.onConfigurationChanged(newConfig);
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// The TableView mapping is reset before any view for this screen is built.
		TableView.resetMapping();
		
		// Small and medium screens are always forced to landscape, and larger ones use the
		// configured orientation.
		if (NetBig2Activity.isSmallScreen||NetBig2Activity.isMediumScreen)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(GameConfig.orientation);		
		// no title
		if (GameConfig.hideNotificationBar) {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE); // add this before setContentView()
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.main);	
		
		// start game
		Bundle bundle = getIntent().getExtras(); 

		// Flags are checked in order: local, Bluetooth, TCP localhost, then TCP. The first true
		// one wins, and if none is set, no game starts. The connection screens report back under
		// request code 3 (Bluetooth) or 2 (both TCP variants).
		if (bundle.getBoolean("is_local_game", false)) {
			// game type depends on local game/new game
			int type = bundle.getInt("type");
			// A tournament defers game creation until TournamentActivity returns under request
			// code 4.
			if (type == 4)
				startActivityForResult(new Intent(this,TournamentActivity.class), 4);
			else {
				try {
					NewGame session = new NewGame(this,type,getIntent().getExtras());
				} catch (SaveException e) {
					e.printStackTrace();
				}
			}
		}
		else if (bundle.getBoolean("is_bt_game", false)) {
			startActivityForResult(new Intent(this,BTConnectionActivity.class), 3);
		}
		else if (bundle.getBoolean("is_tcp_localhost_game", false)) {
			startActivityForResult(new Intent(this,TCPLocalHostConnectionActivity.class), 2);
		}
		else if (bundle.getBoolean("is_tcp_game", false)) {
			startActivityForResult(new Intent(this,TCPServerConnectionActivity.class), 2);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Items are added without titles. onPrepareOptionsMenu sets titles and visibility each
		// time the menu opens, so they follow the current translation and game state.
		final MenuItem menu_new_tournament = menu.add(Menu.NONE, RESET_GAME, Menu.NONE, null);
		menu_new_tournament.setIcon(android.R.drawable.ic_menu_rotate);
		final MenuItem menu_game_info = menu.add(Menu.NONE, GAME_INFO, Menu.NONE, null);
		menu_game_info.setIcon(android.R.drawable.ic_menu_info_details);
		final MenuItem preferences = menu.add(Menu.NONE, MANAGE_CONNECTION, Menu.NONE, null);
		preferences.setIcon(android.R.drawable.ic_menu_manage);
		final MenuItem instructions = menu.add(Menu.NONE, INSTRUCTION, Menu.NONE, null);
		instructions.setIcon(android.R.drawable.ic_menu_help);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (gameView != null)
			gameView.pauseAds();		
		// Every cached bitmap is removed from the static TableView cache and recycled, which
		// leaves the cache empty for the next instance.
		Enumeration keys = TableView.bitmapCache.keys();
		while (keys.hasMoreElements()) {
			((Bitmap) TableView.bitmapCache.remove(keys.nextElement())).recycle();
		}
		// For a hosted game, the view reference is dropped first. The host session is then sent an
		// event with a null client.
		if (gameView != null && gameView.getSession() instanceof HostGame) {
			HostGame session = (HostGame) gameView.getSession();
			gameView = null;
			session.onEvent((ConnectionClient)null);
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		final boolean result;
		// While the view is busy, Back is swallowed silently. Otherwise a confirmation dialog is
		// shown. In both cases the key counts as handled, and Search is handled the same way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!gameView.isBusy()) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle(GameStateConverter.translate("Net Big 2") + " Free");
				dialog.setMessage(GameStateConverter.translate("返回主畫面")+"?");
				dialog.setPositiveButton(GameStateConverter.translate("是"),
						new Big2ExitDialogListener(this) );
				dialog.setNegativeButton(GameStateConverter.translate("否"),
						new Big2DismissListener(this));
				dialog.create().show();
			}
			result = true;
		}
		else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			result = true;
		}
		else
			result = super.onKeyDown(keyCode, event);
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case INSTRUCTION:
			startActivity(new Intent(Big2ViewActivity.this, InstructionActivity.class));
			break;
		case MANAGE_CONNECTION:
			Intent intent = new Intent(Big2ViewActivity.this, PreferencesActivity.class);
			intent.putExtra("is_playing", true);
			startActivityForResult(intent, 6);
			break;
		case GAME_INFO:
			AlertDialog.Builder gameInfoDialog = new AlertDialog.Builder(this);
			StringBuilder statusInfo = new StringBuilder("");
			int gameType = gameView.getSession().getGameType();
			// Game type 4 is the tournament, which relies on tournamentSession having been set in
			// createGameView.
			if (gameType == 4) {
				Tournament tournament = tournamentSession.getTournament();
				Round round = tournament.getPreviousRound();	
				statusInfo.append(Tournament.getLevelName(tournament.level) + " - " + tournament.getCurrentRoundName()).append("\n");
				// The rank and score lines are skipped when there is no current round. The score
				// line is also left out when minScore equals -999999.
				statusInfo.append((tournament.getCurrentRound() == null)?"":GameStateConverter.translateTournament("最低晉級排名") + ": " + round.minRank + "\n");
				if (round.minScore != -999999)
					statusInfo.append((tournament.getCurrentRound() == null)?"":GameStateConverter.translateTournament("最低晉級分數") + ": " + round.minScore + "\n");
			}
			gameInfoDialog.setMessage(statusInfo.toString());
			gameInfoDialog.setPositiveButton(GameStateConverter.translate("好"), new Big2CancelListener(this));
			gameInfoDialog.show();	
			break;
		case RESET_GAME:
			AlertDialog.Builder resetDialog = new AlertDialog.Builder(this);
			// The prompt shows the remaining ticket count, and the yes button is handled by
			// Big2ResetListener.
			String message = GameStateConverter.translateTournament("用2張遊戲劵重新挑戰此階段") + "?";
			resetDialog.setMessage(message + "\n" + GameStateConverter.translateTournament("剩餘遊戲劵")+": "+ NetBig2Activity.ticketCount);
			resetDialog.setPositiveButton(GameStateConverter.translate("是"),
					new Big2ResetListener(this));
			resetDialog.setNegativeButton(GameStateConverter.translate("否"),
					new Big2NeutralListener(this));
			resetDialog.show();	
			break;
		default: 
			result = false;
			break;
		}
		return result;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ad display follows the activity lifecycle: paused here, resumed in onResume, and paused
		// again on destroy.
		if (gameView != null) 
			gameView.pauseAds();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs each time the menu opens. GAME_INFO is visible only in a tournament. RESET_GAME
		// needs all of these: a tournament, not the final round, a current round, at least 2
		// tickets, and level other than 5. For example, with ticketCount 1 the reset item stays
		// hidden.
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			switch (item.getItemId()) {
			case INSTRUCTION:
				item.setTitle(GameStateConverter.translate("遊戲規則")); 
				break;
			case MANAGE_CONNECTION:
				item.setTitle(GameStateConverter.translate("設定")); 
				break;
			case GAME_INFO:
				if ((gameView != null && gameView.getSession().getGameType() == 4)) {
					item.setTitle(GameStateConverter.translate("遊戲資訊")); 
					item.setVisible(true);
				}
				else {
					item.setVisible(false);
				}
				break;
			case RESET_GAME:
				if (gameView != null && gameView.getSession().getGameType() == 4 && !gameView.isFinalRound()) {
					Tournament tournament = tournamentSession.getTournament();
					if (tournament.getCurrentRound() != null && NetBig2Activity.ticketCount >= 2 && tournament.level != 5) {
						item.setTitle(GameStateConverter.translateTournament("重新挑戰") + "..."); 
						item.setVisible(true);
					}
					else {
						item.setVisible(false);
					}
				}
				else {
					item.setVisible(false);
				}
				break;
			}
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (gameView != null)
			gameView.resumeAds();
	}

	/** The play screen has no menu tiles. */
	@Override
	public void onMenuSelected(Integer item) {
	}


}
