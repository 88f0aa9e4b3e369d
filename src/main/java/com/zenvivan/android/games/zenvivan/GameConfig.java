package com.zenvivan.android.games.zenvivan;

import android.content.pm.ActivityInfo;
import android.os.Build;

/**
 * Configuration for the game
 */
public final class GameConfig {
	/**
	 * Static defaults shared by the whole process. Any screen that changes them affects every
	 * later reader.
	 */
	/** The rounds of a match. */
	public static int roundLimit = 20;
	public static int seatCount = 2;
	/**
	 * The player's name from the settings; the phone's device name until one is set.
	 */
	public static String playerName = Build.DEVICE;
	public static String defaultCharacter = "chara_male1";
	public static boolean vibrate;
	public static boolean soundEffect;
	public static int scaleIndex;
	public static boolean displayHint = true;
	public static boolean autoSort;
	/** UI language: 1 English, 2 Traditional Chinese, 3 Simplified Chinese, 4 Japanese, 5 French. */
	public static int languageIndex = 1;
	/** An ActivityInfo.SCREEN_ORIENTATION_* value. */
	public static int orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	/** Full screen. */
	public static boolean hideNotificationBar;
	public static boolean autoPass;
	/** The wallpaper, e.g. "ext_bg_s". */
	public static String wallpaper = "ext_bg_s";
}
