package com.zenvivan.android.games.zenvivan;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;

/**
 * 重啟動偏好設定值更改監聽器
 */
final class RestartPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    private PreferencesActivity activity;

    /**
     * 構造方法：設置該偏好設定關聯的活动
     */
    RestartPreferenceChangeListener(PreferencesActivity parent) {
        activity = parent;
    }

    /**
     * 重寫onPreferenceChange方法
     * @param preference
     * @param newValue
     * @return 偏好設定值改變成功則返回true
     */
    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // 增加返回操作的Intent
        Intent mIntent = activity.getIntent();
        // The caller reads IS_RESTART_PREFERENCE from this Intent, and finishing
        // here closes the settings screen on any change to this preference.
        mIntent.putExtra("IS_RESTART_PREFERENCE", true);
        activity.setResult(Activity.RESULT_OK, mIntent);
        activity.finish();		// 終結偏好設定活動
        return true;			// 偏好設定值改變成功
    }
}
