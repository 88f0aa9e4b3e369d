/*
 * On change, stores the new String value as GameConfig.playerName and shows it as the preference's
 * summary.
 */
package com.zenvivan.android.games.zenvivan;

import android.preference.Preference;

/**
 * 偏好設定值更改監聽器：保存新值並顯示為摘要
 */
final class ThemePreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    private PreferencesActivity activity;

    /**
     * 構造方法：設置該偏好設定關聯的Activity
     */
    ThemePreferenceChangeListener(PreferencesActivity parent) {
        activity = parent;
    }

    /**
     * 重寫onPreferenceChange方法
     *
     * @param preference
     * @param newValue
     * @return 偏好設定值改變成功則返回true
     */
    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // The static setting changes at once, before the platform stores the value on the returned
        // true.
        GameConfig.playerName = (String) newValue;
        preference.setSummary((String) newValue);
        return true;
    }
}
