/*
 * Statistics screen with two tabs. The all-time tab is a WebView showing an HTML table of top
 * scores for each recorded round count. The item tab is a grid of the 70 item images. onCreate
 * builds the HTML and shows it through loadHtml. showItemGrid destroys the WebView and shows the
 * grid. The layout values saved in onCreate let a later loadHtml put a new WebView in the same
 * place.
 */
package com.zenvivan.android.games.zenvivan;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.zenvivan.android.games.zenvivan.data.ScoreRecord;
import com.zenvivan.android.games.zenvivan.storage.ScoreStore;
import com.zenvivan.android.games.zenvivan.ui.ImageCache;
import com.zenvivan.android.games.zenvivan.ui.entity.GridItem;
import com.zenvivan.android.games.zenvivan.ui.entity.ItemGridAdapter;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 成绩活动
 */
public class StatisticsActivity extends Activity {
    /**
     * GridItem entries for the item grid, filled once by showItemGrid and never cleared.
     */
    Vector items = new Vector();		// 用户數據物品陣列
    ToggleButton allTimeButton;			// 顯示成績標籤按鈕
    ToggleButton itemButton;			// 顯示物品標籤按鈕
    WebView webView;					// HTML视图
    GridView itemsGrid;					// 物品數據網格視圖
    ItemGridAdapter itemAdapter;		// 物品數據網格適配器
    RelativeLayout container;			// 相對佈局
    /**
     * Captured from the inflated WebView so each replacement WebView gets the same layout and
     * fading edge.
     */
    private RelativeLayout.LayoutParams webLayoutParams;	// HTML容器的佈局參數
    private int fadingEdgeLength;		// HTML兩端衰減邊緣的長度
    /**
     * First holds the translated tab label and later the whole score table HTML.
     */
    String html;						// HTML内容

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full-screen mode must be requested before setContentView, or requestWindowFeature fails.
        if (GameConfig.hideNotificationBar) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        LinearLayout mainPanel = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.statistics_activity, null);

        // 保存HTML视图及其属性
        webView = (WebView) mainPanel.findViewById(R.id.web_view);
        // The layout's own WebView is kept as webView, so the first loadHtml call destroys and
        // replaces it.
        webLayoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        fadingEdgeLength = webView.getVerticalFadingEdgeLength();
        container = (RelativeLayout) webView.getParent();

        ImageView background = (ImageView) mainPanel.findViewById(R.id.bg);
        background.setImageBitmap(ImageCache.getBackground(this));

        setContentView(mainPanel);			// 設置窗口內容

        // 設置標籤A的按鈕狀態
        allTimeButton = (ToggleButton) findViewById(R.id.btn_all_time);
        // The same translated string is used for the button text and both toggle states, so
        // checking it does not change the label.
        html = GameStateConverter.translate("\u7e3e\u5206\u699c");
        allTimeButton.setText(html);
        allTimeButton.setTextOn(html);
        allTimeButton.setTextOff(html);
        allTimeButton.setOnClickListener(new StatisticsSummaryTabListener(this));

        // 設置標籤B的按鈕狀態
        itemButton = (ToggleButton) findViewById(R.id.btn_item);
        String tabBName = GameStateConverter.translateTournament("\u7269\u54c1");
        itemButton.setText(tabBName);
        itemButton.setTextOn(tabBName);
        itemButton.setTextOff(tabBName);
        // The tab listeners are separate classes that call back into this activity.
        itemButton.setOnClickListener(new StatisticsTabListener(this));

        // 小螢幕或中螢幕時強制使用橫屏
        if (NetBig2Activity.isSmallScreen || NetBig2Activity.isMediumScreen) {
            // 游戲強制使用横屏模式
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // 否則根據用戶屬性設置屏幕方向
        else {
            // Larger screens use the orientation stored in GameConfig.
            setRequestedOrientation(GameConfig.orientation);
        }

        StringBuilder sb = new StringBuilder();
        Vector roundCounts = ScoreStore.getRoundCounts(this);		// 取得有紀錄的局數陣列
        // The font is two pixels larger than the app font size: a fontSize of 14 gives 16px.
        sb.append("<font color='#404040' style='font-size:" + (NetBig2Activity.fontSize + 2) + "px'><table width='100%' style='text-align:center; padding:3px; " +
                "border-style: dotted;border-width: 3px; border-color: teal;'>");

        // 若此數量為0，則無紀錄
        if (roundCounts.size() == 0) {
            sb.append("<tr><td colspan='3' align='center'>");
            sb.append(GameStateConverter.translate("\u6c92\u6709\u7d00\u9304"));
            sb.append("</td></tr>");
        }
        // 否則列出各局數的紀錄
        else {
            sb.append("<tr><td colspan='3' align='center'>" + GameStateConverter.translate("\u5c0f\u7d71\u8a08\u53ea\u9650\u672c\u6a5f\u904a\u6232") + "</td></tr>");	// 小統計只限本機遊戲
            // 遍歷每個局數
            for (int i = 0; i < roundCounts.size(); i++) {
                // One block per round count, with a header row holding the count, then one row per
                // top score.
                Vector userScores = ScoreStore.getTopScores(this, (Integer) roundCounts.elementAt(i));		// 讀取該局數的最高分數
                sb.append("<tr><td colspan='3' align='center'>");
                sb.append(" (" + roundCounts.elementAt(i) + " " + GameStateConverter.translate("\u5c40") + ")");
                sb.append("</td></tr>");

                // 為該局數的所有分數記錄進行遍歷
                for (int j = 0; j < userScores.size(); j++) {
                    ScoreRecord record = (ScoreRecord) userScores.elementAt(j);		// 取得分數記錄數據
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(record.date);
                    // Calendar.MONTH counts from zero, so 1 is added: month index 2 shows as 3.
                    // The rank follows a # sign.
                    sb.append("<tr><td>" + (j + 1) + ".</td><td>" + calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH)
                            + ": #" + record.rank + "</td>");
                    sb.append("<td align='right'>$" + record.score + "</td></tr>");
                }
            }
        }
        html = sb.append("</table></font>").toString();		// 構建HTML内容
        // Shows the score table at once, so the all-time tab is the starting view.
        loadHtml(html);						// 加載HTML内容

        allTimeButton.setChecked(true);		// 標記該標籤A的按鈕為選中狀態
    }

    /**
     * 重寫Activity中的onConfigurationChanged方法
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only delegates; configuration changes are passed to the base class.
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 重寫Activity中的finish方法
     */
    @Override
    public void finish() {
        // Only delegates to Activity.finish.
        super.finish();
    }

    /**
     * 重寫Activity中的onDestroy方法
     */
    @Override
    public void onDestroy() {
        // ImageCache is cleared before the base onDestroy, so cached bitmaps are released when
        // this screen goes away.
        ImageCache.clear();
        super.onDestroy();
    }

    /**
     * 加載HTML内容
     *
     * @param text
     *            要加載的HTML内容
     */
    final void loadHtml(String text) {
        // 若物品網格視圖不為空，則隱藏
        if (itemsGrid != null) {
            // Hides the grid so the new WebView is not drawn over it.
            itemsGrid.setVisibility(View.GONE);
        }

        // A new WebView is made on each call instead of reusing the old one, which is destroyed
        // below.
        WebView newView = new WebView(this);			// 實例化HTML視圖

        // 設置HTML視圖的排版格式
        newView.setLayoutParams(webLayoutParams);
        // The fading edge is turned on again explicitly, because setting the length alone does not
        // enable it.
        newView.setFadingEdgeLength(fadingEdgeLength);
        newView.setVerticalFadingEdgeEnabled(true);
        // Colour 0 is fully transparent, so the background ImageView shows through the table.
        newView.setBackgroundColor(0);
        // A scale of 100 shows the page at 100 percent.
        newView.setInitialScale(100);
        // 設置該HTML視圖支援JavaScript
        newView.getSettings().setJavaScriptEnabled(true);
        // 設置HTML内嵌客戶端
        newView.setWebViewClient(new StatisticsWebViewClient(this));

        // 若HTML视图不为空，则清理并移除旧的HTML视图
        if (webView != null) {
            // The old view is cleared and destroyed before removal; after showItemGrid it is null
            // and this step is skipped.
            webView.clearView();
            webView.destroy();
            container.removeView(webView);
        }
        webView = newView;			// 將新HTML視圖设置为当前的HTML视图
        // 将当前HTML视图加入容器
        container.addView(webView);

        // 加载HTML内容
        webView.loadDataWithBaseURL("/", "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"DTD/xhtml1-transitional.dtd\">" +
                "<html><head><META HTTP-EQUIV=\"content-type\" CONTENT=\"text/html; charset=UTF-8\" /></head>" +
                "<body marginwidth=\"1\" marginheight=\"1\" leftmargin=\"1\" topmargin=\"1\">" +
                text + "</body></html>", "text/html", "UTF-8", "/");
    }

    /**
     * 移除HTML視圖並顯示物品網格
     *
     * @param activity 成绩活动
     */
    static void showItemGrid(StatisticsActivity activity) {
        // Setting webView to null makes a later loadHtml add its new view without trying to
        // destroy the old one.
        if (activity.webView != null) {
            activity.webView.clearView();
            activity.webView.destroy();
            activity.container.removeView(activity.webView);
            activity.webView = null;
        }
        // 首次顯示時建立物品網格
        if (activity.itemsGrid == null) {
            // The grid is found and filled only on the first call; later calls just show it again.
            activity.itemsGrid = (GridView) activity.container.findViewById(R.id.items_grid);
            Hashtable itemCounts = ScoreStore.getItemCounts(activity);
            // Always adds 70 items with ids 1 to 70. An owned item shows its card image, with " x
            // 3" for a count of 3 and a blank label for a count of 1. A missing or zero count uses
            // image 99999.
            for (int i = 1; i <= 70; i++) {
                if (itemCounts.containsKey(i) && ((Integer) itemCounts.get(i)).intValue() > 0) {
                    activity.items.add(new GridItem(ImageCache.getCardImage(activity, i),
                            ((Integer) itemCounts.get(Integer.valueOf(i))).intValue() > 1
                            ? " x " + itemCounts.get(Integer.valueOf(i)) : " ", "", i));
                } else {
                    // 未擁有的物品使用預設圖示
                    activity.items.add(new GridItem(ImageCache.getCardImage(activity, 99999), " ", "", i));
                }
            }
            // The adapter wraps the items vector itself, so the grid shows the items built above.
            activity.itemAdapter = new ItemGridAdapter(activity, activity.items);
            activity.itemsGrid.setAdapter(activity.itemAdapter);
        }
        activity.itemsGrid.setVisibility(View.VISIBLE);
    }
}
