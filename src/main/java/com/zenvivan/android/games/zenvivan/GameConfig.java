package com.zenvivan.android.games.zenvivan;

import android.os.Build;

/**
 * Configuration for the game
 */
public final class GameConfig {
	/**
	 * Static defaults shared by the whole process. Any screen that changes them affects every
	 * later reader.
	 */
	public static int roundLimit = 4;
	public static int seatCount = 2;
	/**
	 * Name of the phone device.
	 */
	public static String deviceModel = Build.DEVICE;
	public static String characterName = "chara_male1";
	public static String playerName;
	public static boolean vibrate;
	public static boolean soundEnabled;
	public static int scaleIndex;
	public static boolean hintsEnabled;
	public static boolean autoSort;
}
