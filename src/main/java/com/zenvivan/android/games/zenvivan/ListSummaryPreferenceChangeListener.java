/*
 * Shows a ListPreference's entry label as its summary. PreferencesActivity.findEntryLabel maps the
 * newly chosen value to its label.
 */
package com.zenvivan.android.games.zenvivan;

import android.preference.ListPreference;
import android.preference.Preference;

/**
 * 列表偏好設定摘要監聽器
 */
final class ListSummaryPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    private PreferencesActivity activity;

    /**
     * 構造方法：設置該偏好設定關聯的活动
     *
     * @param parent 關聯的活动
     */
    ListSummaryPreferenceChangeListener(PreferencesActivity parent) {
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
        // The new value is used, because the preference still holds the old value while this
        // listener runs.
        preference.setSummary(PreferencesActivity.findEntryLabel((ListPreference) preference, (String) newValue));
        return true;
    }
}
