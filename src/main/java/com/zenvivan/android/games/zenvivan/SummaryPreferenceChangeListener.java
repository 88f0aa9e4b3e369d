/*
 * Shows a preference's new value as its summary and accepts the change.
 */
package com.zenvivan.android.games.zenvivan;

import android.preference.Preference;

/**
 * 摘要偏好設定值更改監聽器
 */
final class SummaryPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    private PreferencesActivity activity;

    /**
     * 構造方法：設置該偏好設定關聯的活动
     */
    SummaryPreferenceChangeListener(PreferencesActivity parent) {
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
        // String.valueOf turns a null value into the text "null" rather than failing.
        preference.setSummary(String.valueOf(newValue));
        return true;
    }
}
