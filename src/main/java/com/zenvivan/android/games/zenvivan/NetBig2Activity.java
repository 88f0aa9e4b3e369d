/*
 * Runs the title screen: onCreate measures the display to set the shared scale, font size and
 * screen-size flags, builds a hashed device id, loads saved settings into GameConfig and places a
 * TitleView in the layout. The public static fields are shared with other classes, so their values
 * depend on onCreate having run. Title-view selections arrive in onMenuSelected as negative codes
 * and open other screens or dialogs. The preferences screen is started with request code 0, and
 * onActivityResult reapplies the settings and may relaunch this activity or reopen the
 * preferences. onCreate computes the screen flags before applyPreferences, which reads them to
 * choose the orientation.
 */
package com.zenvivan.android.games.zenvivan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zenvivan.android.games.zenvivan.storage.ScoreStore;
import com.zenvivan.android.games.zenvivan.tournament.TournamentActivity;
import com.zenvivan.android.games.zenvivan.util.ImageLoader;
import com.zenvivan.android.games.zenvivan.util.MenuActionListener;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.UUID;

public class NetBig2Activity extends Activity implements MenuActionListener {
	/**
	 * Set in onCreate to an MD5 hash of the telephony device id, or of ANDROID_ID when that id is
	 * null.
	 */
	public static String deviceId;
	/**
	 * The shorter display side divided by 480, so a 1280x720 screen gives 1.5.
	 */
	public static float scale;
	public static Display display;
	TitleView gameView;
	/**
	 * isFreeVersion adds " Free" to the exit dialog title. isSmallScreen means the shorter side is
	 * at most 240 pixels, and isMediumScreen means it is at most 320 and the screen is not small.
	 */
	public static boolean isFreeVersion = true,isSmallScreen, isMediumScreen;
	/**
	 * fontSize starts at 23 and is replaced in onCreate by the scaled value. ticketCount is loaded
	 * from ScoreStore item 0.
	 */
	public static int fontSize = 23, ticketCount;
	/**
	 * Parsed from the stored "last_ticket_update" lookup, which defaults to "0".
	 */
	public static long lastTicketUpdate;
	public static boolean isWallpaperUnlocked;

	/**
	 * Holds the game-mode chooser so that selecting -5 again while it is showing does not stack a
	 * second copy.
	 */
	private AlertDialog dialog = null;

	/**
	 * The parameter hides the field, so the field is named through the class. With scale 1.5,
	 * scale(23) returns 34.5, which onCreate truncates to a fontSize of 34.
	 */
	public static float scale(float scale) {
		return NetBig2Activity.scale * scale;
	}

	/**
	 * The default language comes from the locale: a locale ending in "CN" gives 3, another "zh"
	 * locale gives 2, and anything else gives 1. For example "zh_TW" gives 2 and "en_US" gives 1.
	 * List values are stored as strings and parsed, so a stored value that is not numeric throws
	 * NumberFormatException.
	 */
	public static void applyPreferences(Activity activity) {
		String l = Locale.getDefault().toString();
		int lang = l.endsWith("CN") ? 3 : (l.startsWith("zh") ? 2 : 1);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

		// The current GameConfig.orientation is the default, so it stays unchanged when nothing is
		// stored.
		GameConfig.orientation = Integer.parseInt(prefs.getString("list_orientation_preference", String.valueOf(GameConfig.orientation)));
		GameConfig.soundEffect = prefs.getBoolean("toggle_sound_effect_preference", false);
		GameConfig.playerName = prefs.getString("text_user_name_preference", Build.DEVICE);
		GameConfig.languageIndex = Integer.parseInt(prefs.getString("list_langauge_preference", String.valueOf(lang)));
		GameConfig.defaultCharacter = prefs.getString("text_player_pic_preference","chara_male1");
		GameConfig.roundLimit = Integer.parseInt(prefs.getString("list_game_rounds_preference", String.valueOf(20)));
		GameConfig.hideNotificationBar = prefs.getBoolean("toggle_hide_notification_bar_preference", false);
		GameConfig.displayHint = prefs.getBoolean("toggle_display_hint_preference", true);
		GameConfig.autoPass = prefs.getBoolean("toggle_auto_pass_preference", false);

		// Small and medium screens are always held in landscape and the saved orientation is
		// ignored. Both flags are still false if this runs before onCreate has measured the
		// display.
		if(isSmallScreen || isMediumScreen) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			activity.setRequestedOrientation(GameConfig.orientation);
		}
		GameConfig.wallpaper = prefs.getString("text_wallpaper_preference", "ext_bg_s");
	}

	// Starts a local game, asking first whether a saved game of this type should be continued
	static void startGame(NetBig2Activity activity, int type) {
		// The intent is built first and handed to the dialog listeners. Only the branch with no
		// saved game sets is_restore here.
		Intent intent = new Intent(activity, Big2ViewActivity.class);
		intent.putExtra("is_local_game", true);
		intent.putExtra("type", type);

		if (ScoreStore.hasSavedGame(activity, type)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(GameStateConverter.translate("Net Big 2"));
			builder.setMessage(GameStateConverter.translate("繼續遊戲") + "?");
			builder.setPositiveButton(GameStateConverter.translate("是"),
					new RestoreGameListener(activity, intent));
			builder.setNeutralButton(GameStateConverter.translate("否"),
					new NewGameListener(activity, intent));
			builder.setNegativeButton(GameStateConverter.translate("取消"),
					new NetBig2DismissListener(activity));
			builder.setCancelable(true);
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			intent.putExtra("is_restore", false);
			activity.startActivity(intent);
		}
	}

	/**
	 * The order matters. The scale and screen flags must exist before applyPreferences picks the
	 * orientation, and requestWindowFeature must come before setContentView, or Android throws.
	 */
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// For 800x480 this gives 480/480 = 1.0, and for 320x240 it gives 0.5.
		float dpi = display.getWidth() > display.getHeight() ? display.getHeight() / 480f : display.getWidth() / 480f;

		scale = dpi;
		fontSize = (int)scale(23);
		// A 320x240 screen has a shorter side of 240 and is small, 480x320 is medium, and 800x480
		// is neither.
		isSmallScreen = Math.min(display.getHeight(), display.getWidth()) <= 240 ? true : false;
		isMediumScreen = isSmallScreen ? false : Math.min(display.getHeight(), display.getWidth()) <= 320 ? true : false;

		try {
			deviceId = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			// Reading the device id needs a phone permission that may not be granted.
			deviceId = null;
		}
		// getDeviceId can return null, for example on devices without telephony, so the secure
		// ANDROID_ID is used instead.
		if (deviceId == null) {
			deviceId = Secure.getString(this.getContentResolver(),
					Secure.ANDROID_ID);
		}

		// If MD5 hashing fails on encoding, a name-based UUID built from the id's bytes is used
		// instead.
		try {
			deviceId = ImageLoader.md5(deviceId);
		} catch (UnsupportedEncodingException e) {
			deviceId = UUID.nameUUIDFromBytes(deviceId.getBytes()).toString();
		}
		applyPreferences(this);
		// The unlock is stored as "Y" or "N", and any value other than "Y" counts as locked.
		isWallpaperUnlocked = "Y".equals(ScoreStore.getLookup(this, "is_wallpaper_unlocked", "N"));
		
		if (GameConfig.hideNotificationBar) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(	WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.title);

		LinearLayout viewBlock = (LinearLayout) findViewById(R.id.view_block);
		gameView = new TitleView(this);
		viewBlock.addView(gameView);
		
		// Both ticket fields are loaded before TournamentActivity.updateTickets is called.
		// Long.valueOf throws if the stored value is not numeric.
		ticketCount = ScoreStore.getItemCount(this, 0);
		lastTicketUpdate = Long.valueOf(ScoreStore.getLookup(this, "last_ticket_update", "0"));
		TournamentActivity.updateTickets(this);
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}

	/**
	 * Back shows an exit confirmation and consumes the key. Search is consumed and does nothing.
	 * Every other key gets the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(GameStateConverter.translate("Net Big 2") + (isFreeVersion ? " Free" : ""));
			builder.setMessage(GameStateConverter.translate("離開遊戲") + "?");
			builder.setPositiveButton(GameStateConverter.translate("是"),
					new ExitAppListener(this));
			builder.setNegativeButton(GameStateConverter.translate("否"),
					new CancelDialogClickListener(this));
			AlertDialog alert = builder.create();
			alert.show();  
			ret = true; 
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			ret = true; 
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	/**
	 * Codes -2, -3, -4, -5, -7 and -8 each open a screen or a dialog, and any other value does
	 * nothing. Preferences are started with request code 0, and onActivityResult handles that
	 * code.
	 */
	@Override
	public final void onMenuSelected(final Integer i) {
		switch (i) {
		case -2:
			startActivity(new Intent(this, InstructionActivity.class));
			this.overridePendingTransition(R.anim.zoom_enter,
					R.anim.fade_exit);
			break;
		case -3:
			startActivityForResult(new Intent(this,
					PreferencesActivity.class), 0);
			break;
		case -4:
			startActivity(new Intent(this, StatisticsActivity.class));
			break;
		case -5:
			if(dialog == null || !dialog.isShowing()) {
			
				// setItems reports the clicked position, so the order of these six entries is the
				// index that ModeDialogClickListener receives, from 0 for a plain local game up to
				// 5 for the server connection.
				CharSequence[] mode = {GameStateConverter.translate("本機遊戲"), GameStateConverter.translate("本機遊戲") + ": " + GameStateConverter.translate("積分模式"), GameStateConverter.translate("本機遊戲") + ": " + GameStateConverter.translateTournament("挑戰賽"), GameStateConverter.translate("連線: 藍牙"), GameStateConverter.translate("連線: 網路"), GameStateConverter.translate("連線: 伺服器")};
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				
				builder.setTitle(GameStateConverter.translate("遊戲模式"));
				
				builder.setItems(mode, new ModeDialogClickListener(this));
				
				dialog = builder.create();	

				dialog.show();
			}
			break;
		case -7: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(GameStateConverter.translate("Net Big 2"));
			builder.setMessage(GameStateConverter.translate("給我們一個 Facebook\"讚\"？\n(網頁開啟後請按一下頁上的\"讚\"按鈕方為完成)"));
			builder.setPositiveButton(GameStateConverter.translate("是"),
					new FacebookLikeYesListener(this));
			builder.setNegativeButton(GameStateConverter.translate("否"),
					new NetBig2CancelListener(this));
			AlertDialog alert = builder.create();
			alert.show();  
			break;
		}
		case -8: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(GameStateConverter.translate("Net Big 2"));
			builder.setMessage(GameStateConverter.translate("發表評分，送你多個新背景！現在就為 Net Big 2 評分嗎？"));
			builder.setPositiveButton(GameStateConverter.translate("是"),
					new MarketLinkClickListener(this));
			builder.setNegativeButton(GameStateConverter.translate("否"),
					new EmptyDialogClickListener(this));
			AlertDialog alert = builder.create();
			alert.show();  

			break;
		}
		}
	}

	/**
	 * The settings are reapplied whatever the result. On RESULT_OK, IS_RESTART_GAME relaunches
	 * this activity with CLEAR_TOP, so onCreate runs again and rereads the fullscreen setting.
	 * IS_RESTART_PREFERENCE is removed before the preferences are reopened with the returned
	 * intent, so the reopened screen does not carry the flag back.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			applyPreferences(this);
			if (resultCode == Activity.RESULT_OK) {
				if (data.getBooleanExtra("IS_RESTART_GAME", false)) {
					Intent startNew = new Intent(getBaseContext(),
							NetBig2Activity.class);
					startNew.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					this.startActivity(startNew);
				} else if (data.getBooleanExtra("IS_RESTART_PREFERENCE", false)) {
					data.removeExtra("IS_RESTART_PREFERENCE");
					this.startActivityForResult(data, requestCode);
				}
			}
			break;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The title view frees its bitmaps whenever focus is lost, for example to a dialog or
		// another activity. Its next onDraw loads them again.
		if (!hasFocus)
			gameView.recycleBitmaps();
	}

	/**
	 * The items are added with null titles. onPrepareOptionsMenu sets the titles each time the
	 * menu is shown, so they follow the current language.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item = menu.add(Menu.NONE, 3, Menu.NONE, null);
		item.setIcon(android.R.drawable.ic_menu_info_details);

		item = menu.add(Menu.NONE, 1, Menu.NONE, null);
		item.setIcon(android.R.drawable.ic_menu_revert);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);

			switch (item.getItemId()) {
			case 1:
				item.setTitle(GameStateConverter.translate("離開"));
				break;
			case 3:
				item.setTitle(GameStateConverter.translate("關於"));
				break;
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	// The menu listener
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;

		switch (item.getItemId()) {
		case 1:
			System.exit(0);
			ret = true;
			break;
		case 3:
			startActivity(new Intent(this, AboutActivity.class));
			this.overridePendingTransition(R.anim.zoom_enter, 0);
			break;
		}

		return ret;
	}
}
