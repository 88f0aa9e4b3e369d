package com.zenvivan.android.games.zenvivan;

import android.view.View;

/**
 * 點擊完成監聽器
 */
final class FinishOnClickListener implements View.OnClickListener {

    private ManualActivity activity;		// 相關的说明活动

    /**
     * 構造方法：保存相關的说明Activity
     * @param parent 相關的说明Activity
     */
    FinishOnClickListener(ManualActivity parent) {
        activity = parent;
    }

    /**
     * 重寫View.OnClickListener接口的onClick方法<br>
     * 點擊後終结该游戏说明活动。
     * @param v 被點擊的视图
     */
    @Override
    public final void onClick(View v) {
        // Any view this listener is set on closes the manual.
        activity.finish();						// 终结说明活动
    }
}
