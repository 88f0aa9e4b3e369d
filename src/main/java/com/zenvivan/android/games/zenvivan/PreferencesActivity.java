/*
 * Builds the settings screen in code and writes to the default SharedPreferences keys that
 * NetBig2Activity.applyPreferences reads. When the is_playing extra is true, the name, avatar,
 * wallpaper, language, rounds, fullscreen and clear-record entries are left out, and only the
 * in-game options remain. Labels and array choices follow GameConfig.languageIndex. Change
 * listeners are attached to some entries. On back, an IS_RESTART_GAME flag in the intent is
 * returned as RESULT_OK, and the title activity reads it in onActivityResult.
 */
package com.zenvivan.android.games.zenvivan;

import android.media.AudioManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.zenvivan.android.games.zenvivan.ui.entity.CheckboxListPreference;
import com.zenvivan.android.games.zenvivan.ui.entity.IconListPreference;
import com.zenvivan.android.games.zenvivan.util.ImageLoader;

@SuppressWarnings("deprecation")
public class PreferencesActivity extends PreferenceActivity {
	/**
	 * The round labels, which also serve as the entries of the rounds list.
	 */
	private CharSequence[] roundTexts;
	CheckboxListPreference clearRecordPreference;

	/**
	 * Searches the values in order and returns the label at the same index, or null when nothing
	 * matches. With values {"0","1"} and value "1", it returns the second label.
	 */
	static CharSequence findEntryLabel(ListPreference lp, String value) {
		CharSequence[] entryValues = lp.getEntryValues();

		for (int i = 0; i < entryValues.length; i++) {
			if (entryValues[i].equals(value)) {
				return lp.getEntries()[i];
			}
		}

		return null;
	}

	/**
	 * The fullscreen window feature is requested before super.onCreate, so it applies before any
	 * content is set, the same way as on the title screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (GameConfig.hideNotificationBar) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(	WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onCreate(savedInstanceState);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		PreferenceScreen ps = getPreferenceManager().createPreferenceScreen(
				this);
		EditTextPreference p;
		ListPreference lp1;
		CheckBoxPreference fp;
		// False when the extra is absent, so the full screen is shown by default.
		boolean isPlaying = getIntent().getBooleanExtra("is_playing", false);

		if(!isPlaying) {
			p = new EditTextPreference(this);
			p.setKey("text_user_name_preference");
			p.setTitle(GameStateConverter.translate("玩家名字") + " (" + GameStateConverter.translate("網路模式") + ")");
			p.setDialogTitle(p.getTitle());
			p.setText(GameConfig.playerName);
			p.getEditText().setSingleLine();
			// The player name is kept to one line of at most 16 characters.
			p.getEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
			p.setOnPreferenceChangeListener(new ThemePreferenceChangeListener(this));
			p.setSummary(GameConfig.playerName);

			ps.addPreference(p);

			IconListPreference lp = new IconListPreference(this);
			// languageIndex values 2 to 5 pick localized label arrays, and any other value falls
			// back to English. The entry values are shared by every language.
			lp.setEntries(GameConfig.languageIndex == 2 ? R.array.player_pic : GameConfig.languageIndex == 3 ? R.array.player_pic_gb :
				GameConfig.languageIndex == 4 ? R.array.player_pic_jp : GameConfig.languageIndex == 5 ? R.array.player_pic_fr : R.array.player_pic_en);
			lp.setEntryValues(R.array.player_pic_values);
			lp.setKey("text_player_pic_preference");
			lp.setTitle(GameStateConverter.translate("頭像") + " (" + GameStateConverter.translate("網路模式") + ")" );
			lp.setSummary(null);
			lp.setDefaultValue(GameConfig.defaultCharacter);
			// The preview shows the current character's image from the chara asset folder.
			lp.setIconBitmap(ImageLoader.loadBitmap(this, "images/chara/" + GameConfig.defaultCharacter + ".png"));
			lp.setImageFolder("images/chara/");
			lp.setOnPreferenceChangeListener(new CharaIconPreferenceChangeListener(this));	
			ps.addPreference(lp);

			// The wallpaper choice is offered only once the wallpaper has been unlocked.
			if(NetBig2Activity.isWallpaperUnlocked) {
				lp = new IconListPreference(this);
				lp.setEntries(GameConfig.languageIndex == 2 ? R.array.wallpaper : GameConfig.languageIndex == 3 ? R.array.wallpaper_gb :
					GameConfig.languageIndex == 4 ? R.array.wallpaper_jp : GameConfig.languageIndex == 5 ? R.array.wallpaper_fr : R.array.wallpaper_en);
				lp.setEntryValues(R.array.wallpaper_values);
				lp.setKey("text_wallpaper_preference");
				lp.setTitle(GameStateConverter.translate("背景"));
				lp.setSummary(null);
				lp.setDefaultValue(GameConfig.wallpaper);
				lp.setIconBitmap(ImageLoader.loadBitmap(this, "images/" + GameConfig.wallpaper + ".png"));
				lp.setOnPreferenceChangeListener(new IconPreferenceChangeListener(this));	
				ps.addPreference(lp);
			}

			lp1 = new ListPreference(this);
			lp1.setEntries(R.array.langauge);
			lp1.setEntryValues(R.array.language_values);
			lp1.setKey("list_langauge_preference");
			lp1.setTitle(GameStateConverter.translate("語言"));
			lp1.setDefaultValue(String.valueOf(GameConfig.languageIndex));
			// The summary indexes the labels by languageIndex - 1, so languageIndex must be
			// between 1 and the number of language entries, or the array access throws.
			lp1.setSummary(lp1.getEntries()[GameConfig.languageIndex - 1]);
			lp1.setOnPreferenceChangeListener(new RestartPreferenceChangeListener(this));
			ps.addPreference(lp1);

			lp1 = new ListPreference(this);
			lp1.setKey("list_game_rounds_preference");
			roundTexts = getResources().getTextArray(R.array.game_rounds_txt);
			lp1.setEntries(roundTexts);
			lp1.setTitle(GameStateConverter.translate("局數"));
			lp1.setEntryValues(R.array.game_rounds_values);
			// The summary shows the raw round count, not the matching label text.
			lp1.setSummary(String.valueOf(GameConfig.roundLimit));
			lp1.setDefaultValue(String.valueOf(GameConfig.roundLimit));
			lp1.setOnPreferenceChangeListener(new SummaryPreferenceChangeListener(this));
			ps.addPreference(lp1);
			
			fp = new CheckBoxPreference(this);
			fp.setKey("toggle_hide_notification_bar_preference");
			fp.setTitle(GameStateConverter.translate("以全屏幕進行游戲"));
			fp.setDefaultValue(GameConfig.hideNotificationBar);
			fp.setOnPreferenceChangeListener(new RestartGamePreferenceChangeListener(this));
			ps.addPreference(fp);
		}
		
		// The remaining checkboxes are shown in every case, including during a game.
		fp = new CheckBoxPreference(this);
		fp.setKey("toggle_display_hint_preference");
		fp.setTitle(GameStateConverter.translate("快速選牌鍵"));
		fp.setDefaultValue(GameConfig.displayHint);
		ps.addPreference(fp);
		
		fp = new CheckBoxPreference(this);
		fp.setKey("toggle_auto_pass_preference");
		fp.setTitle(GameStateConverter.translate("自動Pass"));
		fp.setSummary(GameStateConverter.translate("當沒有有效牌可出時自動Pass"));
		fp.setDefaultValue(GameConfig.autoPass);
		ps.addPreference(fp);

		fp = new CheckBoxPreference(this);
		fp.setKey("toggle_sound_effect_preference");
		fp.setTitle(GameStateConverter.translate("音效"));
		fp.setDefaultValue(GameConfig.soundEffect);
		ps.addPreference(fp);

		// The orientation list is hidden on small and medium screens, where applyPreferences
		// forces landscape anyway.
		if(!NetBig2Activity.isSmallScreen && !NetBig2Activity.isMediumScreen) {
			lp1 = new ListPreference(this);
			lp1.setEntries(GameConfig.languageIndex == 2 ? R.array.screen_orientation : GameConfig.languageIndex == 3 ? R.array.screen_orientation_gb :
				GameConfig.languageIndex == 4 ? R.array.screen_orientation_jp : GameConfig.languageIndex == 5 ? R.array.screen_orientation_fr : R.array.screen_orientation_en);
			lp1.setEntryValues(R.array.screen_orientation_values);
			lp1.setKey("list_orientation_preference");
			lp1.setTitle(GameStateConverter.translate("畫面顯示方向"));
			lp1.setDefaultValue(String.valueOf(GameConfig.orientation));
			// The summary is null when the stored orientation is not among the list values.
			lp1.setSummary(findEntryLabel(lp1, String.valueOf(GameConfig.orientation)));
			lp1.setOnPreferenceChangeListener(new ListSummaryPreferenceChangeListener(this));
			ps.addPreference(lp1);
		}

		if(!isPlaying) {
			clearRecordPreference = new CheckboxListPreference(this);
			// Traditional (2) and simplified (3) Chinese share the same clear_record labels.
			boolean b = GameConfig.languageIndex == 2 ? true : GameConfig.languageIndex == 3 ? true : false;
			clearRecordPreference.setEntries(b ? R.array.clear_record : GameConfig.languageIndex == 4 ? R.array.clear_record_jp : 
				GameConfig.languageIndex == 5 ? R.array.clear_record_fr : R.array.clear_record_en);
			clearRecordPreference.setTitle(GameStateConverter.translate("清除游戲記錄"));	
			clearRecordPreference.setDismissListener(new ClearRecordsDismissListener(this));
			ps.addPreference(clearRecordPreference);
		}
		setPreferenceScreen(ps);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Only when the intent carries IS_RESTART_GAME does back set RESULT_OK with that intent and
	 * finish. Otherwise the default back handling leaves RESULT_CANCELED, and the caller only
	 * reapplies the settings.
	 */
	@Override
	public boolean onKeyDown(int key, KeyEvent event) {
		if (key == KeyEvent.KEYCODE_BACK) {
			Bundle extras = getIntent().getExtras();

			if (extras != null) {
				if (extras.getBoolean("IS_RESTART_GAME")) {
					setResult(RESULT_OK,getIntent());
					finish();
				}
			}
		}

		return super.onKeyDown(key, event);
	}
}
