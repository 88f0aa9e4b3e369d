/*
 * Records in the activity's intent whether a restart is needed when a boolean preference changes.
 * The new value is XORed with GameConfig.hideNotificationBar.
 */
package com.zenvivan.android.games.zenvivan;

import android.preference.Preference;

/**
 * 重啟動游戲偏好設定值更改監聽器
 */
final class RestartGamePreferenceChangeListener implements Preference.OnPreferenceChangeListener {

    private PreferencesActivity activity;

    /**
     * 構造方法：設置該偏好設定關聯的活动
     */
    RestartGamePreferenceChangeListener(PreferencesActivity parent) {
        activity = parent;
    }

    /**
     * 重寫onPreferenceChange方法
     *
     * @param preference
     * @param o
     * @return 偏好設定值改變成功則返回true
     */
    @Override
    public final boolean onPreferenceChange(Preference preference, Object o) {
        // The extra is true only when the new value differs from hideNotificationBar: new true
        // with the flag false gives true, and new true with the flag true gives false.
        activity.getIntent().putExtra("IS_RESTART_GAME", ((Boolean) o).booleanValue() ^ GameConfig.hideNotificationBar);
        return true;
    }
}
