/*
 * Loads six effect sounds into one SoundPool at construction and plays them by the ids that load
 * returns. All playback depends on an enabled flag that can be switched later. The change-aware
 * method plays only when the snapshot name differs from the last name it played for, and it skips
 * that bookkeeping while disabled.
 */
package com.zenvivan.android.games.zenvivan.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.zenvivan.android.games.zenvivan.R;
import com.zenvivan.android.games.zenvivan.data.GameSnapshot;

public final class SoundPlayer {
	/**
	 * At most five streams play at once, on the music stream.
	 */
	private SoundPool soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 1);
	private boolean enabled;
	
	public int selectOneSound;
	public int selectSound;
	public int dealCardSound;
	public int passSound;
	public int promotionSound;
	public int failSound;
	
	private String lastSound = "";
	
	public SoundPlayer(Context context, boolean enabled) {
		dealCardSound=soundPool.load(context, R.raw.dealcard, 1);
		selectSound=soundPool.load(context, R.raw.select, 1);
		selectOneSound=soundPool.load(context, R.raw.selectone, 1);
		passSound=soundPool.load(context, R.raw.pass, 1);
		promotionSound=soundPool.load(context, R.raw.promotion, 1);
		failSound=soundPool.load(context, R.raw.fail, 1);
		
		this.enabled = enabled;
	}
	
	public final void playSound(int sound){
		if(enabled){
			// Full volume on both channels, priority 1, no loop, normal rate.
			soundPool.play(sound, 1, 1, 1, 0, 1);
		}
	}
	
	public final void playSoundIfChanged(int sound, GameSnapshot gameSnapshot) {
		if(enabled) {
			if(!lastSound.equals(gameSnapshot.name)){
				soundPool.play(sound, 1, 1, 1, 0, 1);
				lastSound = gameSnapshot.name;
			}
		}
	}
	
	public final void setEnabled(boolean enabled){
		this.enabled = enabled;
	}
}
