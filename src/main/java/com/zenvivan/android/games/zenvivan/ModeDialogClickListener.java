/*
 * Handles the game-mode list dialog. Indices 0 and 1 start a game through
 * NetBig2Activity.startGame with types 0 and 2. Indices 2 to 5 open Big2ViewActivity with a mode
 * flag in the intent. Index 3 needs API level 5 or above and otherwise shows a notice dialog;
 * other indices do nothing.
 */
package com.zenvivan.android.games.zenvivan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

/**
 * 模式对话框点击监听器
 */
final class ModeDialogClickListener implements DialogInterface.OnClickListener {
    private NetBig2Activity activity;		// 關聯的Activity

    /**
     * 構造方法：保存關聯的Activity
     *
     * @param parent 關聯的Activity
     */
    ModeDialogClickListener(NetBig2Activity parent) {
        activity = parent;
    }

    /**
     * 重寫接口DialogInterface.OnClickListener內的onClick方法
     * 根據选择的模式启动新遊戲
     *
     * @param dialog
     * @param which           選中項目的索引
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the position of the chosen item in the list.
        switch (which) {
            case 0:
                // Position 0 maps to type 0 and position 1 to type 2; type 1 is not used here.
                NetBig2Activity.startGame(activity, 0);
                break;
            case 1:
                NetBig2Activity.startGame(activity, 2);
                break;
            case 2:			// 本機遊戲
                Intent targetIntent = new Intent(activity, Big2ViewActivity.class);
                // Unlike the other Big2ViewActivity modes, the local game passes type 4, sends no
                // local_chara and sets no transition animation.
                targetIntent.putExtra("is_local_game", true);
                targetIntent.putExtra("type", 4);
                activity.startActivity(targetIntent);
                break;
            case 3:			// 蓝牙对战
                // SDK_INT is compared with API level 5; on older systems a notice appears instead
                // of a Bluetooth game.
                if (Build.VERSION.SDK_INT >= 5) {
                    Intent intent3 = new Intent(activity, Big2ViewActivity.class);
                    intent3.putExtra("is_bt_game", true);
                    // The configured default character is sent as the local player's character, as
                    // in both TCP modes.
                    intent3.putExtra("local_chara", GameConfig.defaultCharacter);
                    activity.startActivity(intent3);
                    // Must follow startActivity so the zoom-in and fade-out animations apply to
                    // this switch.
                    activity.overridePendingTransition(R.anim.zoom_enter, R.anim.fade_exit);	// 本Activity切换时预定义的进入与退出动画
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(GameStateConverter.translate("\u6b64\u529f\u80fd\u9700\u8981Android 2.1\u6216\u4ee5\u4e0a"));
                    builder.setNegativeButton(GameStateConverter.translate("\u597d"),
                            new VersionNoticeClickListener(this));
                    builder.setCancelable(true);
                    builder.create().show();
                }
                break;
            case 4:			// 本機TCP遊戲
                Intent targetIntent2 = new Intent(activity, Big2ViewActivity.class);
                // The localhost TCP mode differs from mode 5 only in its flag name.
                targetIntent2.putExtra("is_tcp_localhost_game", true);
                targetIntent2.putExtra("local_chara", GameConfig.defaultCharacter);
                activity.startActivity(targetIntent2);
                activity.overridePendingTransition(R.anim.zoom_enter, R.anim.fade_exit);	// 本Activity切换时预定义的进入与退出动画
                break;
            case 5:			// TCP對戰
                Intent targetIntent3 = new Intent(activity, Big2ViewActivity.class);
                targetIntent3.putExtra("is_tcp_game", true);
                targetIntent3.putExtra("local_chara", GameConfig.defaultCharacter);
                activity.startActivity(targetIntent3);
                activity.overridePendingTransition(R.anim.zoom_enter, R.anim.fade_exit);	// 本Activity切换时预定义的进入与退出动画
                break;
        }
    }
}
