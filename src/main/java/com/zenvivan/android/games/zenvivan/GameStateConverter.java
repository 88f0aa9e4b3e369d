/*
 * Turns a CardGame into a compact JSON message, reads such a message back into one shared
 * GameSnapshot, and maps interface strings written in Traditional Chinese to the text for the
 * current GameConfig.languageIndex. buildGameInfo writes the game under short numeric keys taken
 * from the order of fieldNames, and restoreGameState reads the same keys, so both sides depend on
 * that list staying as it is. loadGameState chains the two steps under the class lock and a lock
 * on the snapshot, and it hands back the same static gameState object on every call. splitString
 * and parseCardsInto turn the dot-joined card text of the message back into vectors of card
 * tokens. translate, translateTournament and getLanguageSuffix read GameConfig.languageIndex on
 * every call, so a language change takes effect on the next call without any reset.
 */
package com.zenvivan.android.games.zenvivan;

import app.cards.table.Player;
import app.cards.game.CardGame;
import app.names.JsonException;
import app.names.JsonArray;
import app.names.JsonMessage;

import com.zenvivan.android.games.zenvivan.data.GameSnapshot;
import com.zenvivan.android.games.zenvivan.util.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Holds only static members, so the snapshot, the last built message and the key table are shared
 * by every caller in the process and keep their values between calls until overwritten.
 */
public final class GameStateConverter {

	/**
	 * One shared snapshot. Every restoreGameState call rewrites this object in place and returns
	 * it, so a caller holding an earlier result sees its fields change on the next load. Anything
	 * a message does not set keeps its earlier value. Examples are turn when no entry is
	 * active, and player slots past the end of the received list.
	 */
	private static GameSnapshot gameState = new GameSnapshot();
	/**
	 * Set by loadGameState to the wrapper message it just built, replacing the previous one. It is
	 * written only inside that static synchronized method, so the write happens under the class
	 * lock.
	 */
	private static JsonMessage gameInfo;
	/**
	 * Wire keys come from positions in this list: a known field name is sent as the decimal text
	 * of its index. The order is therefore part of the message format. Inserting or reordering
	 * entries changes the keys that buildGameInfo writes and restoreGameState reads, and messages
	 * made with the old order would no longer match. It is a raw Vector, so indexOf compares names
	 * with equals.
	 */
	private static final Vector fieldNames;

	static {
		// Filled once when the class is initialised. With this order, currentRound maps to "0",
		// isActive to "4", money to "9", roundMoney to "12" and playerInfo to "13".
		fieldNames = new Vector();
		fieldNames.add("currentRound");
		fieldNames.add("lastSet");
		fieldNames.add("isRequireDiamond3");
		fieldNames.add("isGameOver");
		fieldNames.add("isActive");
		fieldNames.add("name");
		fieldNames.add("cardText");
		fieldNames.add("playedCards");
		fieldNames.add("isPassed");
		fieldNames.add("money");
		fieldNames.add("roundsPlayed");
		fieldNames.add("roundsWon");
		fieldNames.add("roundMoney");
		fieldNames.add("playerInfo");
	}

	/**
	 * Picks a suffix from GameConfig.languageIndex. Each of 2, 3, 4 and 5 selects its own suffix,
	 * while 1 or any other value matches no case and leaves s at its initial value. For example,
	 * index 4 returns "_jp" and index 3 returns "_gb".
	 */
	public static String getLanguageSuffix() {
		String s = "";
		switch (GameConfig.languageIndex) {
		case 2:
			s = "_big5";
			break;

		case 3:
			s = "_gb";
			break;
		
		case 4:
			s = "_jp";
			break;
			
		case 5:
			s = "_fr";
			break;
		}
		return s;
	}

	/**
	 * Maps a Traditional Chinese interface string to the text for GameConfig.languageIndex by
	 * walking an if/else chain of equals checks. Values 1, 3, 4 and 5 each have a branch. Index 2,
	 * any other value, and any string a branch does not list all return the input unchanged.
	 * Because the chain stops at its first match, a key listed twice in one branch always yields
	 * the earlier mapping: with index 1, "開始" returns "Play". A null str throws
	 * NullPointerException whenever one of the four branches runs.
	 */
	public static String translate(String str) {
		// Index 1 returns English text. The key sets differ between branches; for example "升級了" is
		// matched only here, so under the other indexes that string comes back untranslated.
		if (GameConfig.languageIndex == 1) {
			if (str.equals("打牌"))
				str = "Play";
			else if (str.equals("所選牌型必需包含3♦"))
				str = "Combination must include 3♦";
			else if (str.equals("勝"))
				str = "W";
			else if (str.equals("局"))
				str = "Rounds";
			else if (str.equals("對"))
				str = "2";
			else if (str.equals("三"))
				str = "3";
			else if (str.equals("順"))
				str = "S";
			else if (str.equals("花"))
				str = "F";
			else if (str.equals("俘"))
				str = "FH";
			else if (str.equals("四"))
				str = "4";
			else if (str.equals("同"))
				str = "SF";
			else if (str.equals("過"))
				str = "Pass";
			else if (str.equals("排名"))
				str = "Rank";
			else if (str.equals("繼續"))
				str = "Next";
			else if (str.equals("詳情"))
				str = "Details";
			else if (str.equals("取消"))
				str = "Cancel";
			else if (str.equals("是"))
				str = "Yes";
			else if (str.equals("否"))
				str = "No";
			else if (str.equals("好"))
				str = "OK";
			else if (str.equals("抓圖"))
				str = "Capture";
			else if (str.equals("關閉"))
				str = "Close";
			else if (str.equals("分享"))
				str = "Share";
			else if (str.equals("你"))
				str = "You";
			else if (str.equals("上家"))
				str = "Left";
			else if (str.equals("對家"))
				str = "Opposite";
			else if (str.equals("下家"))
				str = "Right";
			else if (str.equals("結算"))
				str = "Scoring";
			else if (str.equals("連線中斷，遊戲結束"))
				str = "Connection lost!";
			else if (str.equals("繼續遊戲？"))
				str = "Restore saved game?";
			else if (str.equals("績分榜"))
				str = "Score";
			else if (str.equals("沒有紀錄"))
				str = "No record";
			else if (str.equals("局數"))
				str = "Rounds";
			else if (str.equals("本局"))
				str = "Round";
			else if (str.equals("游戲結束"))
				str = "Final Results";
			else if (str.equals("玩家名字"))
				str = "Player's Name";
			else if (str.equals("音效"))
				str = "Sound Effect";
			else if (str.equals("頭像"))
				str = "Character";
			else if (str.equals("畫面顯示方向"))
				str = "Screen Orientation";
			else if (str.equals("語言"))
				str = "Language";
			else if (str.equals("繼續遊戲"))
				str = "Continue game";
			else if (str.equals("開始新遊戲"))
				str = "Start new game";
			else if (str.equals("離開遊戲"))
				str = "Quit game";
			else if (str.equals("返回主畫面"))
				str = "Back to title screen";
			else if (str.equals("規則"))
				str = "Rules";
			else if (str.equals("關於"))
				str = "About";
			else if (str.equals("開始"))
				str = "Play";
			else if (str.equals("小統計"))
				str = "Statistics";
			else if (str.equals("設定"))
				str = "Settings";
			else if (str.equals("遊戲規則"))
				str = "How to play";
			else if (str.equals("版本"))
				str = "Version";
			else if (str.equals("網路模式"))
				str = "Network mode";
			else if (str.equals("裝置清單"))
				str = "Device List";
			else if (str.equals("未能啟動藍牙裝置"))
				str = "Unable to initiate Bluetooth device";
			else if (str.equals("裝置目前已在可被偵測狀態"))
				str = "Device is already discoverable.";
			else if (str.equals("等待其他裝置連線"))
				str = "Waiting for incomming connection";
			else if (str.equals("停止等候"))
				str = "Stop hosting";
			else if (str.equals("等候狀態中不能主動連接其他裝置"))
				str = "Unable to connect while waiting for incomming connection.";
			else if (str.equals("偵測狀能中不能連線"))
				str = "Unable to connect while scanning.";
			else if (str.equals("連接到"))
				str = "Connect with";
			else if (str.equals("已配對的裝置"))
				str = "Paired devices";
			else if (str.equals("連線失敗"))
				str = "Unable to establish connection.";
			else if (str.equals("已取消"))
				str = "Aborted.";
			else if (str.equals("偵測中"))
				str = "Scanning";
			else if (str.equals("停止偵測"))
				str = "Stop scanning";
			else if (str.equals("主持"))
				str = "Host";
			else if (str.equals("賓客"))
				str = "Guest";
			else if (str.equals("開始"))
				str = "Start";
			else if (str.equals("離開"))
				str = "Quit";
			else if (str.equals("取消連線"))
				str = "Drop connection";
			else if (str.equals("使裝置可被偵測"))
				str = "Make device discoverable";
			else if (str.equals("偵測新裝置"))
				str = "Scan for new devices";
			else if (str.equals("已配對的裝置"))
				str = "Paired devices";
			else if (str.equals("沒有已配對的裝置"))
				str = "No paired device";
			else if (str.equals("沒有其他新裝置"))
				str = "No new device";
			else if (str.equals("主持遊戲"))
				str = "Host a game";
			else if (str.equals("新裝置"))
				str = "New devices";
			else if (str.equals("連接伺服器"))
				str = "Connect to server";
			else if (str.equals("連線"))
				str = "Connect";
			else if (str.equals("連線已中斷"))
				str = "Disconnected";
			else if (str.equals("已連線的玩家"))
				str = "Connected players";
			else if (str.equals("請輸入Game Key"))
				str = "Please enter the Game Key";
			else if (str.equals("設立遊戲密碼(可留空)"))
				str = "Password for joining your game. (Optional)";
			else if (str.equals("密碼"))
				str = "Password";
			else if (str.equals("密碼已傳送至剪貼簿"))
				str = "Password copied to clipboard.";
			else if (str.equals("Game Key已傳至剪貼簿"))
				str = "Game Key copied to clipboard.";
			else if (str.equals("遊戲密碼(如有)"))
				str = "Host password (If any)";
			else if (str.equals("設定IP地址"))
				str = "Setup IP address";
			else if (str.equals("錯誤的IP地址"))
				str = "Invalid IP address";
			else if (str.equals("沒有可用連線"))
				str = "No connection";
			else if (str.equals("IP地址"))
				str = "IP Address";
			else if (str.equals("伺服器"))
				str = "Server";
			else if (str.equals("遊戲模式"))
				str = "Game mode";
			else if (str.equals("本機遊戲"))
				str = "Local game";
			else if (str.equals("連線: 藍牙"))
				str = "Network: Bluetooth";
			else if (str.equals("連線: 網路"))
				str = "Network: LAN/TCP";
			else if (str.equals("連線: 伺服器"))
				str = "Network: Server";
			else if (str.equals("分享截圖"))
				str = "Share screen-shot";
			else if (str.equals("截圖失敗"))
				str = "Capture failed";
			else if (str.equals("太多檔案"))
				str = "Too many files";
			else if (str.equals("截圖已儲存至"))
				str = "Captured to";
			else if (str.equals("廣告支持版"))
				str = "Ad-supported";
			else if (str.equals("幫助"))
				str = "Help";
			else if (str.equals("升級了"))
				str = "Level Up";
			else if (str.equals("小統計只限本機遊戲"))
				str = "Local game statistics";
			else if (str.equals("此功能需要Android 2.1或以上"))
				str = "This feature requires Android 2.1 or later";
			else if (str.equals("購買完全版"))
				str = "Buy Full Version";
			else if (str.equals("積分模式"))
				str = "Endless Mode";
			else if (str.equals("以全屏幕進行游戲"))
				str = "Full Screen Mode";
			else if (str.equals("清除游戲記錄"))
				str = "Erase Game Records";
			else if (str.equals("記錄清除後將不能復原，你是否要確定"))
				str = "This action cannot be undone, proceed";
			else if (str.equals("記錄已清除"))
				str = "Record erased";
			else if (str.equals("確定刪除"))
				str = "Confirm delete";
			else if (str.equals("設定連線"))
				str = "Edit connection";
			else if (str.equals("別名"))
				str = "Alias";
			else if (str.equals("儲存及離開"))
				str = "Save and Quit";
			else if (str.equals("給我們一個 Facebook\"讚\"？\n(網頁開啟後請按一下頁上的\"讚\"按鈕方為完成)"))
				str = "Give us a \"Like\" on Facebook?\n(Please click the \"Like\" button on our Facebook page to complete action.)";
			else if (str.equals("背景"))
				str = "Wallpaper";
			else if (str.equals("發表評分，送你多個新背景！現在就為 Net Big 2 評分嗎？"))
				str = "Submit your rating and get extra wallpapers! Proceed?";
			else if (str.equals("遊戲資訊"))
				str = "Game info";
			else if (str.equals("局數"))
				str = "Rounds";
			else if (str.equals("本局"))
				str = "Round";
			else if (str.equals("較強的電腦玩家"))
				str = "Stronger AI";
			else if (str.equals("快速選牌鍵"))
				str = "Quick-select buttons";
			else if (str.equals("自動Pass"))
				str = "Auto pass";
			else if (str.equals("當沒有有效牌可出時自動Pass"))
				str = "Auto pass when no playable hand";

		} else if (GameConfig.languageIndex == 3) {
			// Index 3 returns simplified-character forms, and many keys map to identical text.
			// "(不計花牌番數)" is matched only in this branch, so every other language returns it
			// unchanged.
			if (str.equals("打牌"))
				str = "打牌";
			else if (str.equals("所選牌型必需包含3♦"))
				str = "所选牌型必需包含3♦";
			else if (str.equals("勝"))
				str = "胜";
			else if (str.equals("局"))
				str = "局";
			else if (str.equals("對"))
				str = "对";
			else if (str.equals("三"))
				str = "三";
			else if (str.equals("順"))
				str = "顺";
			else if (str.equals("花"))
				str = "花";
			else if (str.equals("俘"))
				str = "葫";
			else if (str.equals("四"))
				str = "四";
			else if (str.equals("同"))
				str = "同";
			else if (str.equals("過"))
				str = "过";
			else if (str.equals("排名"))
				str = "排名";
			else if (str.equals("繼續"))
				str = "继续";
			else if (str.equals("詳情"))
				str = "详情";
			else if (str.equals("取消"))
				str = "取消";
			else if (str.equals("是"))
				str = "是";
			else if (str.equals("否"))
				str = "否";
			else if (str.equals("好"))
				str = "好";
			else if (str.equals("抓圖"))
				str = "抓图";
			else if (str.equals("關閉"))
				str = "关闭";
			else if (str.equals("分享"))
				str = "分享";
			else if (str.equals("你"))
				str = "你";
			else if (str.equals("上家"))
				str = "上家";
			else if (str.equals("對家"))
				str = "对家";
			else if (str.equals("下家"))
				str = "下家";
			else if (str.equals("結算"))
				str = "结算";
			else if (str.equals("連線中斷，遊戲結束"))
				str = "连线中断，游戏结束";
			else if (str.equals("(不計花牌番數)"))
				str = "(不计花牌番数)";
			else if (str.equals("繼續遊戲？"))
				str = "继续游戏？";
			else if (str.equals("績分榜"))
				str = "绩分榜";
			else if (str.equals("沒有紀錄"))
				str = "没有纪录";
			else if (str.equals("局數"))
				str = "局数";
			else if (str.equals("本局"))
				str = "本局";
			else if (str.equals("游戲結束"))
				str = "游戏结束";
			else if (str.equals("玩家名字"))
				str = "玩家名字";
			else if (str.equals("音效"))
				str = "音效";
			else if (str.equals("頭像"))
				str = "头像";
			else if (str.equals("畫面顯示方向"))
				str = "画面显示方向";
			else if (str.equals("語言"))
				str = "语言";
			else if (str.equals("繼續遊戲"))
				str = "继续游戏";
			else if (str.equals("開始新遊戲"))
				str = "开始新游戏";
			else if (str.equals("離開遊戲"))
				str = "离开游戏";
			else if (str.equals("返回主畫面"))
				str = "返回主画面";
			else if (str.equals("規則"))
				str = "规则";
			else if (str.equals("關於"))
				str = "关於";
			else if (str.equals("開始"))
				str = "开始";
			else if (str.equals("小統計"))
				str = "小统计";
			else if (str.equals("設定"))
				str = "设定";
			else if (str.equals("遊戲規則"))
				str = "游戏规则";
			else if (str.equals("版本"))
				str = "版本";
			else if (str.equals("網路模式"))
				str = "网路模式";
			else if (str.equals("裝置清單"))
				str = "装置清单";
			else if (str.equals("未能啟動藍牙裝置"))
				str = "未能启动蓝牙装置";
			else if (str.equals("裝置目前已在可被偵測狀態"))
				str = "装置目前已在可被侦测状态";
			else if (str.equals("等待其他裝置連線"))
				str = "等待其他装置连线";
			else if (str.equals("停止等候"))
				str = "停止等候";
			else if (str.equals("等候狀態中不能主動連接其他裝置"))
				str = "等候状态中不能主动连接其他装置";
			else if (str.equals("偵測狀能中不能連線"))
				str = "侦测状能中不能连线";
			else if (str.equals("連接到"))
				str = "连接到";
			else if (str.equals("已配對的裝置"))
				str = "已配对的装置";
			else if (str.equals("連線失敗"))
				str = "连线失败";
			else if (str.equals("已取消"))
				str = "已取消";
			else if (str.equals("偵測中"))
				str = "侦测中";
			else if (str.equals("停止偵測"))
				str = "停止侦测";
			else if (str.equals("主持"))
				str = "主持";
			else if (str.equals("賓客"))
				str = "宾客";
			else if (str.equals("開始"))
				str = "开始";
			else if (str.equals("離開"))
				str = "离开";
			else if (str.equals("取消連線"))
				str = "取消连线";
			else if (str.equals("使裝置可被偵測"))
				str = "使装置可被侦测";
			else if (str.equals("偵測新裝置"))
				str = "侦测新装置";
			else if (str.equals("已配對的裝置"))
				str = "已配对的装置";
			else if (str.equals("沒有已配對的裝置"))
				str = "没有已配对的装置";
			else if (str.equals("沒有其他新裝置"))
				str = "没有其他新装置";
			else if (str.equals("主持遊戲"))
				str = "主持游戏";
			else if (str.equals("新裝置"))
				str = "新装置";
			else if (str.equals("連接伺服器"))
				str = "连接伺服器";
			else if (str.equals("連線"))
				str = "连线";
			else if (str.equals("連線已中斷"))
				str = "连线已中断";
			else if (str.equals("已連線的玩家"))
				str = "已连线的玩家";
			else if (str.equals("請輸入Game Key"))
				str = "请输入Game Key";
			else if (str.equals("設立遊戲密碼(可留空)"))
				str = "设立游戏密码(可留空)";
			else if (str.equals("密碼"))
				str = "密码";
			else if (str.equals("密碼已傳送至剪貼簿"))
				str = "密码已传送至剪贴簿";
			else if (str.equals("Game Key已傳至剪貼簿"))
				str = "Game Key已传送至剪贴簿";
			else if (str.equals("遊戲密碼(如有)"))
				str = "游戏密码(如有)";
			else if (str.equals("設定IP地址"))
				str = "设定IP地址";
			else if (str.equals("錯誤的IP地址"))
				str = "错误的IP地址";
			else if (str.equals("沒有可用連線"))
				str = "没有可用连线";
			else if (str.equals("IP地址"))
				str = "IP地址";
			else if (str.equals("伺服器"))
				str = "服务器";
			else if (str.equals("遊戲模式"))
				str = "游戏模式";
			else if (str.equals("本機遊戲"))
				str = "本机游戏";
			else if (str.equals("連線: 藍牙"))
				str = "连线: 蓝牙";
			else if (str.equals("連線: 網路"))
				str = "连线: 网路";
			else if (str.equals("連線: 伺服器"))
				str = "连线: 服务器";
			else if (str.equals("分享截圖"))
				str = "分享截图";
			else if (str.equals("截圖失敗"))
				str = "截图失败";
			else if (str.equals("太多檔案"))
				str = "太多档案";
			else if (str.equals("截圖已儲存至"))
				str = "截图已储存至";
			else if (str.equals("廣告支持版"))
				str = "广告支持版";
			else if (str.equals("幫助"))
				str = "帮助";
			else if (str.equals("小統計只限本機遊戲"))
				str = "小统计只限本机游戏";
			else if (str.equals("此功能需要Android 2.1或以上"))
				str = "此功能需要Android 2.1或以上";
			else if (str.equals("購買完全版"))
				str = "购买完全版";
			else if (str.equals("積分模式"))
				str = "积分模式";
			else if (str.equals("以全屏幕進行游戲"))
				str = "以全屏幕进行游戏";
			else if (str.equals("清除游戲記錄"))
				str = "清除游戏记录";
			else if (str.equals("記錄清除後將不能復原，你是否要確定"))
				str = "记录清除後将不能复原，你是否要确定";
			else if (str.equals("記錄已清除"))
				str = "记录已清除";
			else if (str.equals("確定刪除"))
				str = "确认删除";
			else if (str.equals("設定連線"))
				str = "设定连线";
			else if (str.equals("別名"))
				str = "别名";
			else if (str.equals("儲存及離開"))
				str = "储存及离开";
			else if (str.equals("給我們一個 Facebook\"讚\"？\n(網頁開啟後請按一下頁上的\"讚\"按鈕方為完成)"))
				str = "给我们一个 Facebook\"赞\"？\n(网页开启后请按一下页上的\"赞\"按钮方为完成)";
			else if (str.equals("背景"))
				str = "背景";
			else if (str.equals("發表評分，送你多個新背景！現在就為 Net Big 2 評分嗎？"))
				str = "发表评分，送你多个新背景！现在就为 Net Big 2 评分吗？";
			else if (str.equals("遊戲資訊"))
				str = "游戏资讯";
			else if (str.equals("較強的電腦玩家"))
				str = "较强的计算机玩家";
			else if (str.equals("快速選牌鍵"))
				str = "快速选牌键";
			else if (str.equals("自動Pass"))
				str = "自动Pass";
			else if (str.equals("當沒有有效牌可出時自動Pass"))
				str = "当没有有效牌可出时自动Pass";

		} else if (GameConfig.languageIndex == 4) {
			// Index 4 returns Japanese text, but several entries give English or the short
			// combination labels, such as "打牌" giving "Play" and "對" giving "2". The entries for
			// "連接到" and "截圖已儲存至" return text containing the literal letters XX, which this method
			// does not replace. "略過" is matched only in this branch.
			if (str.equals("打牌"))
				str = "Play";
			else if (str.equals("所選牌型必需包含3♦"))
				str = "Combination must include 3♦";
			else if (str.equals("勝"))
				str = "勝";
			else if (str.equals("局"))
				str = "局";
			else if (str.equals("對"))
				str = "2";
			else if (str.equals("三"))
				str = "3";
			else if (str.equals("順"))
				str = "S";
			else if (str.equals("花"))
				str = "F";
			else if (str.equals("俘"))
				str = "FH";
			else if (str.equals("四"))
				str = "4";
			else if (str.equals("同"))
				str = "SF";
			else if (str.equals("過"))
				str = "パス";
			else if (str.equals("排名"))
				str = "順位";
			else if (str.equals("繼續"))
				str = "次へ";
			else if (str.equals("詳情"))
				str = "詳細";
			else if (str.equals("取消"))
				str = "取消";
			else if (str.equals("略過"))
				str = "スキップ";
			else if (str.equals("是"))
				str = "はい";
			else if (str.equals("否"))
				str = "いいえ";
			else if (str.equals("好"))
				str = "OK";
			else if (str.equals("抓圖"))
				str = "キャプ";
			else if (str.equals("關閉"))
				str = "閉じる";
			else if (str.equals("分享"))
				str = "共有する";
			else if (str.equals("你"))
				str = "あなた";
			else if (str.equals("上家"))
				str = "上家";
			else if (str.equals("對家"))
				str = "対家";
			else if (str.equals("下家"))
				str = "下家";
			else if (str.equals("結算"))
				str = "得点";
			else if (str.equals("連線中斷，遊戲結束"))
				str = "接続が切断されました。";
			else if (str.equals("繼續遊戲？"))
				str = "ゲームを続けますか？";
			else if (str.equals("績分榜"))
				str = "スコア";
			else if (str.equals("沒有紀錄"))
				str = "記録がありません";
			else if (str.equals("局數"))
				str = "局数";
			else if (str.equals("本局"))
				str = "局";
			else if (str.equals("游戲結束"))
				str = "結果";
			else if (str.equals("玩家名字"))
				str = "プレイヤーの名前";
			else if (str.equals("音效"))
				str = "サウンドエフェクト";
			else if (str.equals("頭像"))
				str = "キャラクター";
			else if (str.equals("畫面顯示方向"))
				str = "画面の方向";
			else if (str.equals("語言"))
				str = "言語";
			else if (str.equals("繼續遊戲"))
				str = "ゲームを続ける";
			else if (str.equals("開始新遊戲"))
				str = "新しいゲームを開始";
			else if (str.equals("離開遊戲"))
				str = "ゲームを終了しますか";
			else if (str.equals("返回主畫面"))
				str = "タイトル画面に戻る";
			else if (str.equals("規則"))
				str = "ルール";
			else if (str.equals("關於"))
				str = "About";
			else if (str.equals("開始"))
				str = "スタート";
			else if (str.equals("小統計"))
				str = "データ";
			else if (str.equals("設定"))
				str = "設定";
			else if (str.equals("遊戲規則"))
				str = "遊び方";
			else if (str.equals("版本"))
				str = "バージョン";
			else if (str.equals("網路模式"))
				str = "ネットワークモード";
			else if (str.equals("裝置清單"))
				str = "デバイスリスト";
			else if (str.equals("未能啟動藍牙裝置"))
				str = "Bluetoothデバイスを起動できません";
			else if (str.equals("裝置目前已在可被偵測狀態"))
				str = "デバイスはすでに発見可能です";
			else if (str.equals("等待其他裝置連線"))
				str = "接続を待っています";
			else if (str.equals("停止等候"))
				str = "待機を中止する";
			else if (str.equals("等候狀態中不能主動連接其他裝置"))
				str = "接続待機中のため他のデバイスは接続できません";
			else if (str.equals("偵測狀能中不能連線"))
				str = "スキャン中は接続できません";
			else if (str.equals("連接到"))
				str = "XX に接続ですか";
			else if (str.equals("已配對的裝置"))
				str = "ペアリングしたデバイス";
			else if (str.equals("連線失敗"))
				str = "接続できません";
			else if (str.equals("已取消"))
				str = "中止しました";
			else if (str.equals("偵測中"))
				str = "検索中";
			else if (str.equals("停止偵測"))
				str = "検索を中止";
			else if (str.equals("主持"))
				str = "ホスト";
			else if (str.equals("賓客"))
				str = "ゲスト";
			else if (str.equals("開始"))
				str = "スタート";
			else if (str.equals("離開"))
				str = "終了";
			else if (str.equals("取消連線"))
				str = "接続を取り消す";
			else if (str.equals("使裝置可被偵測"))
				str = "デバイスを発見可能にする";
			else if (str.equals("偵測新裝置"))
				str = "新しいデバイスを検索";
			else if (str.equals("已配對的裝置"))
				str = "ペアリングしたデバイス";
			else if (str.equals("沒有已配對的裝置"))
				str = "ペアリングしたデバイスがありません";
			else if (str.equals("沒有其他新裝置"))
				str = "新しいデバイスはありません";
			else if (str.equals("主持遊戲"))
				str = "ゲームを主催する";
			else if (str.equals("新裝置"))
				str = "新しいデバイス";
			else if (str.equals("連接伺服器"))
				str = "サーバーに接続";
			else if (str.equals("連線"))
				str = "接続";
			else if (str.equals("連線已中斷"))
				str = "接続を中断しました";
			else if (str.equals("已連線的玩家"))
				str = "プレイヤーに接続しました";
			else if (str.equals("請輸入Game Key"))
				str = "ゲームのKeyを入力してください";
			else if (str.equals("設立遊戲密碼(可留空)"))
				str = "ゲームに参加するためのパスワード（省略可）";
			else if (str.equals("密碼"))
				str = "パスワード";
			else if (str.equals("密碼已傳送至剪貼簿"))
				str = "Password copied to clipboard.";
			else if (str.equals("Game Key已傳至剪貼簿"))
				str = "Game Key copied to clipboard.";
			else if (str.equals("遊戲密碼(如有)"))
				str = "ホストのパスワード（設定した場合）";
			else if (str.equals("設定IP地址"))
				str = "IPアドレスを設定";
			else if (str.equals("錯誤的IP地址"))
				str = "IPアドレスが無効です";
			else if (str.equals("沒有可用連線"))
				str = "接続先がありません";
			else if (str.equals("IP地址"))
				str = "IPアドレス";
			else if (str.equals("伺服器"))
				str = "サーバー";
			else if (str.equals("遊戲模式"))
				str = "ゲームモード";
			else if (str.equals("本機遊戲"))
				str = "オフラインゲーム";
			else if (str.equals("連線: 藍牙"))
				str = "ネットワーク: Bluetooth";
			else if (str.equals("連線: 網路"))
				str = "ネットワーク: LAN/TCP";
			else if (str.equals("連線: 伺服器"))
				str = "ネットワーク: サーバー";
			else if (str.equals("分享截圖"))
				str = "スクリーンショットを共有";
			else if (str.equals("截圖失敗"))
				str = "キャプチャーに失敗しました";
			else if (str.equals("太多檔案"))
				str = "ファイルが多すぎます";
			else if (str.equals("截圖已儲存至"))
				str = "XX に保存しました";
			else if (str.equals("廣告支持版"))
				str = "Ad-supported";
			else if (str.equals("幫助"))
				str = "ヘルプ";
			else if (str.equals("小統計只限本機遊戲"))
				str = "オフラインゲームのデータ";
			else if (str.equals("此功能需要Android 2.1或以上"))
				str = "この機能にはAndroid2.1以上が必要です";
			else if (str.equals("購買完全版"))
				str = "フルバージョンを購入";
			else if (str.equals("積分模式"))
				str = "エンドレスモード";
			else if (str.equals("以全屏幕進行游戲"))
				str = "フルスクリーンモード";
			else if (str.equals("清除游戲記錄"))
				str = "ゲームの記録を消去";
			else if (str.equals("記錄清除後將不能復原，你是否要確定"))
				str = "ゲームの記録を消去すると元に戻せません。消去しますか";
			else if (str.equals("記錄已清除"))
				str = "消去しました";
			else if (str.equals("確定刪除"))
				str = "消去を確定しますか";
			else if (str.equals("設定連線"))
				str = "接続を設定する";
			else if (str.equals("別名"))
				str = "別名";
			else if (str.equals("儲存及離開"))
				str = "保存して終了";
			else if (str.equals("給我們一個 Facebook\"讚\"？\n(網頁開啟後請按一下頁上的\"讚\"按鈕方為完成)"))
				str = "Facebookで“いいね！”と紹介してください！\n（Facebookの Net Big 2 のページで“いいね！”をクリックしてください）";
			else if (str.equals("圈數"))
				str = "Rounds per Game";
			else if (str.equals("背景"))
				str = "壁紙";
			else if (str.equals("發表評分，送你多個新背景！現在就為 Net Big 2 評分嗎？"))
				str = "Submit your rating and get extra wallpapers! Proceed?";
			else if (str.equals("遊戲資訊"))
				str = "Info";
			else if (str.equals("較強的電腦玩家"))
				str = "強いAI";
			else if (str.equals("快速選牌鍵"))
				str = "Quick-select buttons";
			else if (str.equals("自動Pass"))
				str = "Auto pass";
			else if (str.equals("當沒有有效牌可出時自動Pass"))
				str = "Auto pass when no playable hand";
		} else if (GameConfig.languageIndex == 5) {

			// Index 5 returns French text for most keys, with some entries still in English, such
			// as the clipboard messages and the rating prompt. "Free Version", "快速指南" and
			// "Free版只記錄至一星級" are matched only in this branch.
			if (str.equals("打牌"))
				str = "Jeter";
			else if (str.equals("所選牌型必需包含3♦"))
				str = "Combination must include 3♦";
			else if (str.equals("勝"))
				str = "W";
			else if (str.equals("局"))
				str = "Rounds";
			else if (str.equals("對"))
				str = "2";
			else if (str.equals("三"))
				str = "3";
			else if (str.equals("順"))
				str = "S";
			else if (str.equals("花"))
				str = "F";
			else if (str.equals("俘"))
				str = "FH";
			else if (str.equals("四"))
				str = "4";
			else if (str.equals("同"))
				str = "SF";
			else if (str.equals("過"))
				str = "Passer";
			else if (str.equals("排名"))
				str = "Rank";
			else if (str.equals("繼續"))
				str = "Suivant";
			else if (str.equals("詳情"))
				str = "Détails";
			else if (str.equals("取消"))
				str = "Annuler";
			else if (str.equals("是"))
				str = "Oui";
			else if (str.equals("否"))
				str = "Non";
			else if (str.equals("好"))
				str = "Ok";
			else if (str.equals("抓圖"))
				str = "Capture";
			else if (str.equals("關閉"))
				str = "Fermer";
			else if (str.equals("分享"))
				str = "Partager";
			else if (str.equals("你"))
				str = "Vous";
			else if (str.equals("上家"))
				str = "Gauche";
			else if (str.equals("對家"))
				str = "En face";
			else if (str.equals("下家"))
				str = "Droite";
			else if (str.equals("結算"))
				str = "Score";
			else if (str.equals("連線中斷，遊戲結束"))
				str = "Connexion perdue !";
			else if (str.equals("繼續遊戲？"))
				str = "Reprendre le jeu sauvegarde ?";
			else if (str.equals("績分榜"))
				str = "Score";
			else if (str.equals("沒有紀錄"))
				str = "Aucun enregistrement";
			else if (str.equals("局數"))
				str = "Mains";
			else if (str.equals("本局"))
				str = "Round";
			else if (str.equals("游戲結束"))
				str = "Résultat final";
			else if (str.equals("玩家名字"))
				str = "Nom du joueur";
			else if (str.equals("音效"))
				str = "Effets sonores";
			else if (str.equals("頭像"))
				str = "Personnage";
			else if (str.equals("畫面顯示方向"))
				str = "Orientation de l'écran";
			else if (str.equals("語言"))
				str = "Langue";
			else if (str.equals("繼續遊戲"))
				str = "Reprendre le jeu";
			else if (str.equals("開始新遊戲"))
				str = "Nouveau le jeu";
			else if (str.equals("離開遊戲"))
				str = "Quitter le jeu";
			else if (str.equals("返回主畫面"))
				str = "Retour à l'accueil";
			else if (str.equals("規則"))
				str = "Règles du jeu";
			else if (str.equals("關於"))
				str = "A propos de ...";
			else if (str.equals("開始"))
				str = "Jouer";
			else if (str.equals("小統計"))
				str = "Statistiques";
			else if (str.equals("設定"))
				str = "Paramètres";
			else if (str.equals("遊戲規則"))
				str = "Comment jouer";
			else if (str.equals("版本"))
				str = "Version";
			else if (str.equals("網路模式"))
				str = "Mode réseau";
			else if (str.equals("裝置清單"))
				str = "Liste des appareils";
			else if (str.equals("未能啟動藍牙裝置"))
				str = "Impossible d'initialiser le périphérique Bluetooth";
			else if (str.equals("裝置目前已在可被偵測狀態"))
				str = "L'appareil est déjà Identifiable";
			else if (str.equals("等待其他裝置連線"))
				str = "Attente de connexion";
			else if (str.equals("停止等候"))
				str = "Arrêter l'hébergement";
			else if (str.equals("等候狀態中不能主動連接其他裝置"))
				str = "Connexion impossible lors de l'attente de connexion";
			else if (str.equals("偵測狀能中不能連線"))
				str = "Connexion impossible lors du balayage";
			else if (str.equals("連接到"))
				str = "Connexion avec";
			else if (str.equals("已配對的裝置"))
				str = "Appareils appairés";
			else if (str.equals("連線失敗"))
				str = "Impossible d'établir une connexion";
			else if (str.equals("已取消"))
				str = "Annulé";
			else if (str.equals("偵測中"))
				str = "Balayage";
			else if (str.equals("停止偵測"))
				str = "Arrêter le balayage";
			else if (str.equals("主持"))
				str = "Hôte";
			else if (str.equals("賓客"))
				str = "Invité";
			else if (str.equals("開始"))
				str = "Démarrer";
			else if (str.equals("離開"))
				str = "Quitter";
			else if (str.equals("取消連線"))
				str = "Annuler la connexion";
			else if (str.equals("使裝置可被偵測"))
				str = "Rendre l'appareil Identifiable";
			else if (str.equals("偵測新裝置"))
				str = "Recherche d'appareils";
			else if (str.equals("已配對的裝置"))
				str = "Appareils appairés";
			else if (str.equals("沒有已配對的裝置"))
				str = "Pas d'appareils appairés";
			else if (str.equals("沒有其他新裝置"))
				str = "Pas de nouveaux appareils";
			else if (str.equals("主持遊戲"))
				str = "Héberger un jeu";
			else if (str.equals("新裝置"))
				str = "Nouveaux appareils";
			else if (str.equals("連接伺服器"))
				str = "Connexion au serveur";
			else if (str.equals("連線"))
				str = "Se Connecter";
			else if (str.equals("連線已中斷"))
				str = "Se Déconnecter";
			else if (str.equals("已連線的玩家"))
				str = "Joueurs connectés";
			else if (str.equals("請輸入Game Key"))
				str = "Please enter the Game Key";
			else if (str.equals("設立遊戲密碼(可留空)"))
				str = "Mot de passe pour rejoindre le jeu (optionnel)";
			else if (str.equals("密碼"))
				str = "Mot de passe";
			else if (str.equals("密碼已傳送至剪貼簿"))
				str = "Password copied to clipboard.";
			else if (str.equals("Game Key已傳至剪貼簿"))
				str = "Game Key copied to clipboard.";
			else if (str.equals("遊戲密碼(如有)"))
				str = "Mot de passe de l'hôte (si applicable)";
			else if (str.equals("設定IP地址"))
				str = "Saisir l'adresse IP";
			else if (str.equals("錯誤的IP地址"))
				str = "Adresse IP invalide";
			else if (str.equals("沒有可用連線"))
				str = "Pas de connexion";
			else if (str.equals("IP地址"))
				str = "Adresse IP";
			else if (str.equals("伺服器"))
				str = "Serveur";
			else if (str.equals("遊戲模式"))
				str = "Mode de jeu";
			else if (str.equals("本機遊戲"))
				str = "Seul contre l'ordinateur";
			else if (str.equals("連線: 藍牙"))
				str = "Réseau Bluetooth";
			else if (str.equals("連線: 網路"))
				str = "Réseau TCP";
			else if (str.equals("連線: 伺服器"))
				str = "Réseau Serveur";
			else if (str.equals("分享截圖"))
				str = "Partager la capture d'écran";
			else if (str.equals("截圖失敗"))
				str = "Echec lors de la capture";
			else if (str.equals("太多檔案"))
				str = "Trop de fichiers";
			else if (str.equals("截圖已儲存至"))
				str = "Capturé en tant que";
			else if (str.equals("廣告支持版"))
				str = "Ad-supported";
			else if (str.equals("幫助"))
				str = "Aide";
			else if (str.equals("小統計只限本機遊戲"))
				str = "Statistiques du jeu en local";
			else if (str.equals("此功能需要Android 2.1或以上"))
				str = "Cette fonctionnalité requiert Android 2.1 ou mieux";
			else if (str.equals("購買完全版"))
				str = "Acheter la version complète";
			else if (str.equals("Free版只記錄至一星級"))
				str = "(Les informations sont limités au premier niveau dans la version gratuite)";
			else if (str.equals("積分模式"))
				str = "Mode infini";
			else if (str.equals("以全屏幕進行游戲"))
				str = "Mode plein écran";
			else if (str.equals("Free Version"))
				str = "Version gratuite";
			else if (str.equals("清除游戲記錄"))
				str = "Effacer les données de jeu";
			else if (str.equals("記錄清除後將不能復原，你是否要確定"))
				str = "Cette action ne peut pas être annulée, confirmer ";
			else if (str.equals("記錄已清除"))
				str = "Données effacées";
			else if (str.equals("確定刪除"))
				str = "Confirmer l'effacement ";
			else if (str.equals("設定連線"))
				str = "Modifier la connexion";
			else if (str.equals("別名"))
				str = "Alias";
			else if (str.equals("儲存及離開"))
				str = "Sauver et Quitter";
			else if (str.equals("給我們一個 Facebook\"讚\"？\n(網頁開啟後請按一下頁上的\"讚\"按鈕方為完成)"))
				str = "Donnez nous un \"J'aime\" sur Facebook ?\n(Cliquez \"Oui\" puis merci de cliquer le bouton \"J'aime\" sur notre page Facebook)";
			else if (str.equals("快速指南"))
				str = "Démarrage rapide";
			else if (str.equals("圈數"))
				str = "Rounds per Game";
			else if (str.equals("背景"))
				str = "Fond d'écran";
			else if (str.equals("發表評分，送你多個新背景！現在就為 Net Big 2 評分嗎？"))
				str = "Submit your rating and get extra wallpapers! Proceed?";
			else if (str.equals("遊戲資訊"))
				str = "Game info";
			else if (str.equals("較強的電腦玩家"))
				str = "Stronger AI";
			else if (str.equals("快速選牌鍵"))
				str = "Quick-select buttons";
			else if (str.equals("自動Pass"))
				str = "Auto pass";
			else if (str.equals("當沒有有效牌可出時自動Pass"))
				str = "Auto pass when no playable hand";

		}
		// str now holds the matched translation, or still the input when no branch or key matched.
		return str;
	}

	// Known field names are sent as their index to keep the message short.
	private static String getFieldKey(String fieldName) {
		// indexOf returns -1 for names not in the list. For example "money" is found at 9 and is
		// sent as "9".
		int i = fieldNames.indexOf(fieldName);
		if (i != -1)
			return String.valueOf(i);
		// An unlisted name is used as its own key. This still round-trips as long as both builder
		// and reader pass it through getFieldKey.
		return fieldName;
	}
	
	
	/**
	 * Builds the wrapper message whose single key big2gameinfo holds the game info: round count,
	 * table pile, two flags and a playerInfo array with one object per entry of g.getPlayers(), in
	 * that order. Card lists are written as text joined with ".", the delimiter restoreGameState
	 * later splits on. g.getPiles() is indexed by player position, so it needs at least as many
	 * entries as there are players. The local gameInfo hides the static field of the same name,
	 * which this method leaves alone.
	 */
	public static JsonMessage buildGameInfo(CardGame g) throws JsonException {		
		JsonMessage gameInfo = new JsonMessage();
		// The deal count is sent as currentRound and read back into gameState.round.
		gameInfo.putInt(GameStateConverter.getFieldKey("currentRound"), g
				.getDealCount());
		// This pile text is also what restoreGameState compares against each player's playedCards
		// to find the leader. Both must be formatted with describe(".") for that string match to
		// succeed.
		gameInfo.put(GameStateConverter.getFieldKey("lastSet"), g.getCurrentPile().describe("."));
		// Read back into gameState.passed.
		gameInfo.put(GameStateConverter.getFieldKey("isRequireDiamond3"), g
				.isOpeningTrick());
		// needsDeal is sent as isGameOver and read back into gameState.roundOver.
		gameInfo.put(GameStateConverter.getFieldKey("isGameOver"), g.needsDeal());
		Player[] players = g.getPlayers();
		JsonArray playerInfo = new JsonArray();
		// The loop index is the seat number: restoreGameState writes entry i into seats[i], so the
		// array order must follow the player array.
		for (int i = 0; i < players.length; i++) {
			JsonMessage p = new JsonMessage();
			// At most one entry is marked active, the one whose index equals findActivePlayer().
			// If that value lies outside 0 to players.length - 1, no entry is active.
			p.put(GameStateConverter.getFieldKey("isActive"), g
					.findActivePlayer() == i);
			p.put(GameStateConverter.getFieldKey("name"), players[i].getName());
			// The hand is joined with "." so parseCardsInto can split it back into tokens.
			p.put(GameStateConverter.getFieldKey("cardText"), players[i].getTable()
					.format("."));
			p.put(GameStateConverter.getFieldKey("playedCards"), g.getPiles()[i]
					.describe("."));
			p.put(GameStateConverter.getFieldKey("isPassed"), players[i]
					.isPassed());
			// getPoints is sent under the money key. Integer fields go through putInt, while flags
			// and text go through put.
			p.putInt(GameStateConverter.getFieldKey("money"), players[i].getPoints());
			p.putInt(
					GameStateConverter.getFieldKey("roundsPlayed"),
					players[i].getRoundsPlayed());
			p.putInt(GameStateConverter.getFieldKey("roundsWon"), players[i].getRoundsWon());
			p.putInt(GameStateConverter.getFieldKey("roundMoney"), players[i].getRoundMoney());
			playerInfo.add(p);
		}
		// playerInfo is attached only after the loop, so the array holds every player. gameSnap is
		// the outer object returned to the caller.
		JsonMessage gameSnap = new JsonMessage();
		gameInfo.put(GameStateConverter.getFieldKey("playerInfo"), playerInfo);
		// This outer key is a literal and is not shortened through getFieldKey. restoreGameState
		// looks it up by the same literal.
		gameSnap.put("big2gameinfo", gameInfo);
		return gameSnap;
	}

	/**
	 * Builds a message from g and immediately parses it back into the shared snapshot as seen from
	 * seat index. The static synchronized modifier serialises callers on the class. The inner
	 * block also locks the snapshot object, so other code that synchronizes on that object cannot
	 * run while it is being rewritten. If buildGameInfo throws, no restore happens and the
	 * previous snapshot is returned untouched. Runtime exceptions such as an out-of-range seat are
	 * not caught and propagate.
	 */
	public static synchronized GameSnapshot loadGameState(int index, CardGame g) {
		try {
			gameInfo = buildGameInfo(g);
			// gameState is never reassigned in this class, so every caller locks the same object.
			synchronized(gameState) {
				restoreGameState(gameInfo, index);
			}
		} catch (JsonException e) {
			// Only JsonException is caught. The trace goes to standard error and the method still
			// returns the snapshot, possibly half rewritten.
			e.printStackTrace();
		}
		return gameState;
	}

	/**
	 * Clears v and refills it with the tokens of s split on ".", keeping only tokens one to three
	 * characters long. For example "3D..10H.ABCD" gives 3D and 10H: the empty token between the
	 * dots and the four-character token are dropped. An empty s just empties v. A null s throws
	 * NullPointerException inside splitString before v is cleared.
	 */
	private static void parseCardsInto(String s, Vector v) {
		String[] a = GameStateConverter.splitString(s, ".");
		v.removeAllElements();
		for (int i = 0; i < a.length; i++) {
			if (a[i].length() > 0 && a[i].length() <= 3) {
				v.addElement(a[i]);
			}
		}
	}

	/**
	 * Precondition: the list under key 13 must have no more entries than gameState.seats, or
	 * seats[i] throws ArrayIndexOutOfBoundsException. A missing wrapper or field throws
	 * JsonException, and fields written before it stay changed. Callers outside loadGameState
	 * should hold the gameState lock the way loadGameState does, because this method writes the
	 * shared snapshot unguarded.
	 */
	public static GameSnapshot restoreGameState(JsonMessage snap, int id)
			throws JsonException {

		// A message without this outer key throws JsonException before any snapshot field is
		// touched.
		JsonMessage gameInfo = snap.getMessage("big2gameinfo");

		/* Initialize the game state */
		gameState.playerIndex = id;
		// leader stays -1 when the table text is empty or when no player's played text equals it.
		gameState.leader = -1;
		// Reset here and set only inside the loop. After a completed call it is true exactly when
		// at least one entry was active.
		gameState.hasMarked = false;

		/* Get info from the game */
		gameState.round = gameInfo.getInt(GameStateConverter.getFieldKey("currentRound"));
		// The raw text is kept in table for the leader check below, which compares strings rather
		// than the parsed tokens.
		String table = gameInfo.getString(GameStateConverter.getFieldKey("lastSet"));
		GameStateConverter.parseCardsInto(table, gameState.lastPlay);
		// passed receives the flag that buildGameInfo fills from isOpeningTrick.
		gameState.passed = gameInfo.getBoolean(
				GameStateConverter.getFieldKey("isRequireDiamond3"));
		// roundOver receives the needsDeal value that was sent as isGameOver.
		gameState.roundOver = gameInfo.getBoolean(
				GameStateConverter.getFieldKey("isGameOver"));

		JsonArray players = gameInfo.getArray(
				GameStateConverter.getFieldKey("playerInfo"));
		// Sums hand sizes after parseCardsInto has filtered the tokens, so dropped tokens are not
		// counted.
		int totalCards = 0;
		// Iterates over the received entries, not over seats. Entry i always lands in seats[i],
		// and slots past players.length keep their values from earlier loads.
		for (int i = 0; i < players.length(); i++) {
			JsonMessage p = players.get(i);
			gameState.seats[i].active = p.getBoolean(
					GameStateConverter.getFieldKey("isActive"));
			if (gameState.seats[i].active) {
				// Only assigned when an entry is active. With none, turn keeps the value
				// from the previous load. With several, the last one wins.
				gameState.turn = i;
				gameState.hasMarked = true;
			}
			// The name is copied as sent, which buildGameInfo takes from the player's getName.
			gameState.seats[i].name = p.getString(
					GameStateConverter.getFieldKey("name"));

			String tableCards = p.getString(
					GameStateConverter.getFieldKey("cardText"));
			// The seat's cards vector is cleared and refilled in place, so any other reference to
			// that same vector sees the new hand.
			GameStateConverter.parseCardsInto(tableCards, gameState.seats[i].cards);
			totalCards += gameState.seats[i].cards.size();

			String playedCards = p.getString(
					GameStateConverter.getFieldKey("playedCards"));
			// A player leads when the table text is non-empty and equals that player's played text
			// exactly, delimiters included. With table "3D.3S" and seat 2 sending "3D.3S", leader
			// becomes 2. If several entries match, the last one wins. The empty check keeps an
			// empty table from matching every player who has played nothing.
			if (!table.equals("") && table.equals(playedCards)) {
				gameState.leader = i;
			}
			// played is refilled after the leader check, which used the raw text, so token
			// filtering here cannot change who leads.
			GameStateConverter.parseCardsInto(playedCards, gameState.seats[i].played);

			gameState.seats[i].passed = p.getBoolean(
					GameStateConverter.getFieldKey("isPassed"));
			// Scores are copied as sent: money from the player's points, games and wins from the
			// round counts, and winnings from roundMoney.
			gameState.seats[i].money = p.getInt(
					GameStateConverter.getFieldKey("money"));
			gameState.seats[i].games = p.getInt(
					GameStateConverter.getFieldKey("roundsPlayed"));
			gameState.seats[i].wins = p.getInt(
					GameStateConverter.getFieldKey("roundsWon"));
			gameState.seats[i].winnings = p.getInt(
					GameStateConverter.getFieldKey("roundMoney"));
		}

		// muted is true only when the parsed hands hold 52 cards together, for example four hands
		// of 13. Once any card leaves a hand, the total drops to 51 and muted becomes false.
		gameState.muted = (totalCards == 52);

		/* Calculate the order after the players informated */
		gameState.rank = 1;
		// Rank is 1 plus the number of players with strictly more money, so ties share a rank.
		// Example: money 30, 50, 30, 10 with playerIndex 0 gives rank 2, and player 2 would also
		// get rank 2. The loop runs over all of gameState.seats, including slots this message
		// did not fill.
		for (int i = 0; i < gameState.seats.length; i++) {
			// Indexes seats with playerIndex, so id must be a valid seat index. Otherwise this
			// throws ArrayIndexOutOfBoundsException after most fields have already been written.
			// The comparison is strict, so the player's own seat never adds to the rank.
			if (gameState.seats[gameState.playerIndex].money < gameState.seats[i].money) {
				gameState.rank++;
			}
		}
		
        try {
			// Encodes the inner game-info message, not the outer wrapper. On
			// UnsupportedEncodingException the trace is printed and name keeps its previous
			// value.
			gameState.name = ImageLoader.encode(gameInfo.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return gameState;
	}

	/**
	 * Splits s on every literal occurrence of delim, with no regular expressions. Empty pieces
	 * between delimiters are kept, but the final piece is dropped when it is empty or a single
	 * newline. For example "a..b." gives a, an empty string and b. delim must not be empty:
	 * indexOf would then match at sp every time, sp would never move and the loop would not end. A
	 * null s throws NullPointerException.
	 */
	public static String[] splitString(String s, String delim) {
		int delim_len = delim.length();
		Vector res = new Vector();
		int sp = 0;
		int ep = 0;
		// Each pass copies the text up to the next delimiter and then moves sp past it. For two
		// adjacent delimiters ep equals sp, which yields an empty piece.
		while ((ep = s.indexOf(delim, sp)) != -1) {
			res.addElement(s.substring(sp, ep));
			sp = ep + delim_len;
		}
		String temp = s.substring(sp);
		// Only the tail is filtered. A lone newline between two delimiters is still kept as a
		// piece.
		if (!temp.equals("") && !temp.equals("\n"))
			res.addElement(temp);
		// The array is sized to the pieces kept, so an empty s yields a zero-length array.
		String[] str = new String[res.size()];
		for (int i = 0; i < str.length; i++)
			str[i] = (String) res.elementAt(i);
		return str;
	}

	/**
	 * Translates tournament strings the same way translate does: one if/else chain of equals
	 * checks per language, the first match wins, and unmatched strings or unsupported indexes
	 * return the input unchanged. A null str throws only when one of the four branches runs.
	 */
	public static String translateTournament(String str) {

		// Index 2 skips every branch, so the Traditional Chinese input is returned as is. Values
		// other than 1, 3, 4 and 5 also pass through unchanged.
		if (GameConfig.languageIndex != 2) {

			// Index 1 returns English text. "局數" gives Rounds here, the same result translate
			// gives for that key under index 1.
			if (GameConfig.languageIndex == 1) {
				if (str.equals("本階段成積"))
					str = "Stage Results";
				else if (str.equals("挑戰賽"))
					str = "Tournament";
				else if (str.equals("用2張遊戲劵挑戰這比賽"))
					str = "Play this for 2 tickets";
				else if (str.equals("需要2張遊戲劵"))
					str = "You need 2 tickets to play this";
				else if (str.equals("盤數"))
					str = "Hands";
				else if (str.equals("最低晉級排名"))
					str = "Qualifying rank";
				else if (str.equals("最低晉級分數"))
					str = "Qualifying points";
				else if (str.equals("物品"))
					str = "Items";
				else if (str.equals("得到物品"))
					str = "Item obtained";
				else if (str.equals("排名"))
					str = "Rank";
				else if (str.equals("完成"))
					str = "Finished";
				else if (str.equals("挑戰失敗"))
					str = "Game Over";
				else if (str.equals("用1張遊戲劵再挑戰"))
					str = "Continue for 1 ticket";
				else if (str.equals("剩餘遊戲劵"))
					str = "Tickets left";
				else if (str.equals("下一關"))
					str = "Next stage";
				else if (str.equals("成功晉級"))
					str = "Stage Cleared";
				else if (str.equals("賽"))
					str = "Match";
				else if (str.equals("決賽"))
					str = "Final";
				else if (str.equals("準決賽"))
					str = "Semi-final";
				else if (str.equals("優閒盃"))
					str = "Casual Cup";
				else if (str.equals("初級盃"))
					str = "Elementary Cup";
				else if (str.equals("中級盃"))
					str = "Intermediate Cup";
				else if (str.equals("高級盃"))
					str = "Advanced Cup";
				else if (str.equals("大師盃"))
					str = "Master Cup";
				else if (str.equals("大老二盃"))
					str = "Big 2 Cup";
				else if (str.equals("起胡番數"))
					str = "Minimum points to win";
				else if (str.equals("以第一名完成賽事後，才可挑戰更高水平賽事。"))
					str = "Unlock next level by getting 1st place in previous level.";
				else if (str.equals("每24小時自動補充10張遊戲劵。"))
					str = "10 new tickets given daily.";
				else if (str.equals("此比賽不許重新挑戰或續關。"))
					str = "Ticket continue or restart is not allowed for this competition.";
				else if (str.equals("局數"))
					str = "Rounds";
				else if (str.equals("用2張遊戲劵重新挑戰此階段"))
					str = "Restart current match for 2 tickets";
				else if (str.equals("重新挑戰"))
					str = "Restart match";

			} else if (GameConfig.languageIndex == 3) {
				// Simplified forms, with some keys mapped to identical text; "大老二盃" is returned as
				// its input.
				if (str.equals("本階段成積"))
					str = "本阶段成积";
				else if (str.equals("挑戰賽"))
					str = "挑战赛";
				else if (str.equals("用2張遊戲劵挑戰這比賽"))
					str = "用2张游戏劵挑战这比赛";
				else if (str.equals("需要2張遊戲劵"))
					str = "需要2张游戏劵";
				else if (str.equals("盤數"))
					str = "盘数";
				else if (str.equals("最低晉級排名"))
					str = "最低晋级排名";
				else if (str.equals("最低晉級分數"))
					str = "最低晋级分数";
				else if (str.equals("物品"))
					str = "物品";
				else if (str.equals("得到物品"))
					str = "得到物品";
				else if (str.equals("排名"))
					str = "排名";
				else if (str.equals("完成"))
					str = "完成";
				else if (str.equals("挑戰失敗"))
					str = "挑战失败";
				else if (str.equals("用1張遊戲劵再挑戰"))
					str = "用1张游戏劵再挑战";
				else if (str.equals("剩餘遊戲劵"))
					str = "剩余游戏劵";
				else if (str.equals("下一關"))
					str = "下一关";
				else if (str.equals("成功晉級"))
					str = "成功晋级";
				else if (str.equals("賽"))
					str = "赛";
				else if (str.equals("決賽"))
					str = "决赛";
				else if (str.equals("準決賽"))
					str = "准决赛";
				else if (str.equals("優閒盃"))
					str = "优闲杯";
				else if (str.equals("初級盃"))
					str = "初级杯";
				else if (str.equals("中級盃"))
					str = "中级杯";
				else if (str.equals("高級盃"))
					str = "高级杯";
				else if (str.equals("大師盃"))
					str = "大师杯";
				else if (str.equals("大老二盃"))
					str = "大老二盃";
				else if (str.equals("起胡番數"))
					str = "起胡番数";
				else if (str.equals("以第一名完成賽事後，才可挑戰更高水平賽事。"))
					str = "以第一名完成赛事后、才可挑战更高水平赛事。";
				else if (str.equals("此比賽不許重新挑戰或續關。"))
					str = "此比赛不许重新挑战或续关。";
				else if (str.equals("每24小時自動補充10張遊戲劵。"))
					str = "每24小时自动补充10张游戏劵。";
				else if (str.equals("局數"))
					str = "局数";
				else if (str.equals("用2張遊戲劵重新挑戰此階段"))
					str = "用2张游戏劵重新挑战此阶段";
				else if (str.equals("重新挑戰"))
					str = "重新挑战";
			} else if (GameConfig.languageIndex == 4) {
				// Japanese text with several English entries, such as the ticket prompts. "起胡番數"
				// has no entry here and comes back unchanged. "局數" returns Rounds here but 局数 from
				// translate, so which method a caller uses changes the text shown.
				if (str.equals("本階段成積"))
					str = "ステージの結果";
				else if (str.equals("挑戰賽"))
					str = "トーナメント";
				else if (str.equals("用2張遊戲劵挑戰這比賽"))
					str = "Play this for 2 tickets";
				else if (str.equals("需要2張遊戲劵"))
					str = "You need 2 tickets to play this";
				else if (str.equals("盤數"))
					str = "局数";
				else if (str.equals("最低晉級排名"))
					str = "予選順位";
				else if (str.equals("最低晉級分數"))
					str = "予選ポイント";
				else if (str.equals("物品"))
					str = "アイテム";
				else if (str.equals("得到物品"))
					str = "アイテムを得た";
				else if (str.equals("排名"))
					str = "順位";
				else if (str.equals("完成"))
					str = "完成した";
				else if (str.equals("挑戰失敗"))
					str = "ゲームオーバー";
				else if (str.equals("用1張遊戲劵再挑戰"))
					str = "Continue for 1 ticket";
				else if (str.equals("剩餘遊戲劵"))
					str = "残りのチケット";
				else if (str.equals("下一關"))
					str = "次のステージ";
				else if (str.equals("成功晉級"))
					str = "ステージクリア";
				else if (str.equals("賽"))
					str = "試合";
				else if (str.equals("決賽"))
					str = "ファイナル";
				else if (str.equals("準決賽"))
					str = "準決勝";
				else if (str.equals("優閒盃"))
					str = "カジュアルカップ";
				else if (str.equals("初級盃"))
					str = "初級カップ";
				else if (str.equals("中級盃"))
					str = "中級カップ";
				else if (str.equals("高級盃"))
					str = "高級カップ";
				else if (str.equals("大師盃"))
					str = "マスターカップ";
				else if (str.equals("大老二盃"))
					str = "Big 2 カップ";
				else if (str.equals("以第一名完成賽事後，才可挑戰更高水平賽事。"))
					str = "Unlock next level by getting 1st place in previous level.";
				else if (str.equals("此比賽不許重新挑戰或續關。"))
					str = "Ticket continue or restart is not allowed for this competition.";
				else if (str.equals("每24小時自動補充10張遊戲劵。"))
					str = "10 new tickets given daily.";
				else if (str.equals("局數"))
					str = "Rounds";
				else if (str.equals("用2張遊戲劵重新挑戰此階段"))
					str = "Restart current match for 2 tickets";
				else if (str.equals("重新挑戰"))
					str = "試合を再起動";

			} else if (GameConfig.languageIndex == 5) {

				// Returns the same English strings as index 1, except that "物品" gives Item instead
				// of Items and "起胡番數" has no entry, so it comes back unchanged.
				if (str.equals("本階段成積"))
					str = "Stage Results";
				else if (str.equals("挑戰賽"))
					str = "Tournament";
				else if (str.equals("用2張遊戲劵挑戰這比賽"))
					str = "Play this for 2 tickets";
				else if (str.equals("需要2張遊戲劵"))
					str = "You need 2 tickets to play this";
				else if (str.equals("盤數"))
					str = "Hands";
				else if (str.equals("最低晉級排名"))
					str = "Qualifying rank";
				else if (str.equals("最低晉級分數"))
					str = "Qualifying points";
				else if (str.equals("物品"))
					str = "Item";
				else if (str.equals("得到物品"))
					str = "Item obtained";
				else if (str.equals("排名"))
					str = "Rank";
				else if (str.equals("完成"))
					str = "Finished";
				else if (str.equals("挑戰失敗"))
					str = "Game Over";
				else if (str.equals("用1張遊戲劵再挑戰"))
					str = "Continue for 1 ticket";
				else if (str.equals("剩餘遊戲劵"))
					str = "Tickets left";
				else if (str.equals("下一關"))
					str = "Next stage";
				else if (str.equals("成功晉級"))
					str = "Stage Cleared";
				else if (str.equals("賽"))
					str = "Match";
				else if (str.equals("決賽"))
					str = "Final";
				else if (str.equals("準決賽"))
					str = "Semi-final";
				else if (str.equals("優閒盃"))
					str = "Casual Cup";
				else if (str.equals("初級盃"))
					str = "Elementary Cup";
				else if (str.equals("中級盃"))
					str = "Intermediate Cup";
				else if (str.equals("高級盃"))
					str = "Advanced Cup";
				else if (str.equals("大師盃"))
					str = "Master Cup";
				else if (str.equals("大老二盃"))
					str = "Big 2 Cup";
				else if (str.equals("以第一名完成賽事後，才可挑戰更高水平賽事。"))
					str = "Unlock next level by getting 1st place in previous level.";
				else if (str.equals("此比賽不許重新挑戰或續關。"))
					str = "Ticket continue or restart is not allowed for this competition.";
				else if (str.equals("每24小時自動補充10張遊戲劵。"))
					str = "10 new tickets given daily.";
				else if (str.equals("局數"))
					str = "Rounds";
				else if (str.equals("用2張遊戲劵重新挑戰此階段"))
					str = "Restart current match for 2 tickets";
				else if (str.equals("重新挑戰"))
					str = "Restart match";

			}
		}
		// str holds either the matched translation or the original input.
		return str;
	}

}
