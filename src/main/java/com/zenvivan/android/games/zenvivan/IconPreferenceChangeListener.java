/*
 * Updates an IconListPreference's icon on change. The value is cast to String and the bitmap is
 * loaded from images/ plus the value plus ".png"; a value x loads images/x.png.
 */
package com.zenvivan.android.games.zenvivan;

import android.preference.Preference;

import com.zenvivan.android.games.zenvivan.util.ImageLoader;
import com.zenvivan.android.games.zenvivan.ui.entity.IconListPreference;

/**
 * 圖片偏好設定值更改監聽器
 */
final class IconPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    private PreferencesActivity activity;

    /**
     * 構造方法：設置該偏好設定關聯的Activity
     */
    IconPreferenceChangeListener(PreferencesActivity parent) {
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
        ((IconListPreference) preference).setIconBitmap(ImageLoader.loadBitmap(activity, "images/" + ((String) newValue) + ".png"));
        // Returning true lets the platform store the new value after the icon is set.
        return true;
    }
}
