/*
 * Shows the game rules in a WebView laid over a background image. The rules asset is loaded once
 * in onCreate and wrapped in HTML whose CSS heights and font sizes scale with the screen.
 * createNewWebView then swaps the layout's WebView for a freshly built one that reuses the saved
 * layout params and fading-edge length. The background comes from ImageCache, which onDestroy
 * clears.
 */
package com.zenvivan.android.games.zenvivan;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenvivan.android.games.zenvivan.ui.ImageCache;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class InstructionActivity extends Activity {
	
	/**
	 * First the WebView inflated from the layout, then the replacement built by createNewWebView.
	 */
	WebView webView;
	private RelativeLayout.LayoutParams layoutParams;
	private int fadingEdgeLength;
	private String rulesHtml;

	/**
	 * @param fileName base name of the rules file, like rules
	 * @return html of rules */
	private String loadRulesHtml(String fileName) {
		String about = "";
		try {
			// The asset name is the base name plus the language suffix plus ".html". Lines are
			// appended with no separator, and an IOException leaves the returned string empty.
			BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open(fileName + GameStateConverter.getLanguageSuffix() + ".html")));
			StringBuilder builder = new StringBuilder();
			String line;
			while((line = reader.readLine())!=null) {
				builder.append(line);
			}
			reader.close();
			// Sizes are scaled and truncated by the int cast. For example, scale 1.5 gives tile
			// 66px, help 390px and stick 18px. Scale 1.33 gives tile 58px, since 58.52 truncates.
			int tilesize = (int) (44 * NetBig2Activity.scale);
			int helpsize = (int) (260 * NetBig2Activity.scale);
			int stickheight = (int) (12 * NetBig2Activity.scale);
			// The #myfont rule uses fontSize+1 and the body text uses fontSize+2. For example,
			// fontSize 14 gives 15px and 16px.
			about = "<html><head></head><style>#tile_img{height:" + tilesize + "px;}#help_img{height:" + 
										helpsize + "px;}" + 
										"#stick_img{height:" + stickheight + "px;}#myfont{font-size:" + (NetBig2Activity.fontSize+1) + "px;}</style><body><table width=\"100%\"><tr><td><font style='font-size:" + (NetBig2Activity.fontSize + 2) + "px'>";
			about += builder.toString();
			about += "</font></td></tr></table></body></html>";

		} 
		catch (IOException e) {
			e.printStackTrace();
		}
		return about;
	}	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this runs ahead of
        // everything else here.
        if (GameConfig.hideNotificationBar) {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE); // add this before setContentView()
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
		super.onCreate(savedInstanceState);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		if (NetBig2Activity.isSmallScreen||NetBig2Activity.isMediumScreen)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(GameConfig.orientation);		
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout baseLayout = (LinearLayout) inflater.inflate(R.layout.instruction_dialog, null);
		webView = (WebView) baseLayout.findViewById(R.id.InstructionView);
		
		// The inflated view's layout params and fade length are captured so the replacement can
		// take exactly the same place.
		layoutParams = (RelativeLayout.LayoutParams)webView.getLayoutParams();
		fadingEdgeLength = webView.getVerticalFadingEdgeLength();
		setContentView(baseLayout);
		
		ImageView iv = (ImageView)baseLayout.findViewById(R.id.bg);
		iv.setImageBitmap(ImageCache.getBackground(this));
		rulesHtml = loadRulesHtml("rules");

		createNewWebView();
		
	}
	
    private void createNewWebView() {
		final String data = rulesHtml;
		WebView newWebView = new WebView(this);
		newWebView.setLayoutParams(layoutParams);
		newWebView.setFadingEdgeLength(fadingEdgeLength);
		newWebView.setVerticalFadingEdgeEnabled(true);
		// A transparent background lets the bg ImageView show through behind the rules text.
		newWebView.setBackgroundColor(0);
		newWebView.setInitialScale(100);
		newWebView.getSettings().setJavaScriptEnabled(true);
		
		// The scroll runnable is queued on the UI thread, so it runs after this method returns.
		Runnable runnable = new InstructionScrollThread(this);
		webView.post(runnable);	
		
		// The old view is cleared, detached and destroyed. The replacement is then added to the
		// same RelativeLayout, which matches the saved RelativeLayout params.
		RelativeLayout parent = (RelativeLayout)webView.getParent(); 
		webView.clearView();
		parent.removeView(webView);
		webView.destroy();
		// replace webView with newWebView
		webView = newWebView;
		parent.addView(webView);
		webView.loadDataWithBaseURL("local", data, "text/html", "UTF-8", "");
	}
	
 
	@Override 
	public void onDestroy() {
			// Empties ImageCache, which supplied the background bitmap set in onCreate.
			ImageCache.clear();
			super.onDestroy();
	}
	

}
