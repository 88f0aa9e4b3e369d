/*
 * Updates an IconListPreference's icon when a character choice changes. The new value is read as a
 * String and loaded as the bitmap at images/chara/ plus the value plus ".png"; a value x loads
 * images/chara/x.png.
 */
package com.zenvivan.android.games.zenvivan;

import android.preference.Preference;

import com.zenvivan.android.games.zenvivan.util.ImageLoader;
import com.zenvivan.android.games.zenvivan.ui.entity.IconListPreference;

/**
 * 人物圖片偏好設定值更改監聽器
 *
 */
final class CharaIconPreferenceChangeListener implements Preference.OnPreferenceChangeListener {

    private PreferencesActivity activity;

    /**
     * 構造方法：設置該偏好設定關聯的Activity
     * @param parent 關聯的Activity
     */
    CharaIconPreferenceChangeListener(PreferencesActivity parent) {
        activity = parent;
    }

    /**
     * Preference.OnPreferenceChangeListener 接口的onPreferenceChange方法<br>
     * 依新值更新偏好設定的人物圖示。
     *
     * @param preference
     * @param newValue
     * @return 偏好設定值改變成功則返回true
     */
    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        ((IconListPreference) preference).setIconBitmap(ImageLoader.loadBitmap(activity, "images/chara/" + ((String) newValue) + ".png"));
        // Always returns true, so the platform accepts and stores the new value after the icon is
        // set.
        return true;
    }
}
