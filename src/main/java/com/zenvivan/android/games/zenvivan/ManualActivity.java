/*
 * Displays a bundled HTML document named by the "doc" intent extra in a WebView with an OK button.
 * onCreate sets up the window, reads the asset named by doc, the language suffix and ".html", and
 * loads it through a ManualWebViewClient. The OK button uses a FinishOnClickListener.
 */
package com.zenvivan.android.games.zenvivan;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ManualActivity extends Activity {

	/**
	 * Joins every asset line with CRLF and wraps the result in a bare html body. If the asset
	 * cannot be read, the empty string is returned and the page stays blank.
	 */
	private String loadManualHtml(String fileName) {
		String about = "";

		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open(fileName)));
			StringBuilder builder = new StringBuilder();
			String line;
			while((line = reader.readLine())!=null) {
				builder.append(line + "\r\n");
			}
			reader.close();
			about = "<html><head></head><body>";
			about += builder.toString();
			about += "</body></html>";

		} 
		catch (IOException e) {
			e.printStackTrace();
		}
		return about;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // add this before setContentView()		
		// The title is always removed, while fullscreen applies only when hideNotificationBar is
		// set. Both are done before setContentView.
		if (GameConfig.hideNotificationBar) {
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		if (NetBig2Activity.isSmallScreen||NetBig2Activity.isMediumScreen)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(GameConfig.orientation);		
		
		LayoutInflater flater = LayoutInflater.from(this);
		View baseLayout = flater.inflate(R.layout.webview_activity, null );
		setContentView(baseLayout);
		WebView web = (WebView) baseLayout.findViewById(R.id.web_view);
		web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		web.setWebViewClient(new ManualWebViewClient(this));
		Bundle bundle = getIntent().getExtras();
		// The caller must supply the "doc" extra. For example, a doc of "help" opens the asset
		// named help, then the language suffix, then ".html".
		String doc = bundle.getString("doc"); 
		String html = loadManualHtml(doc+GameStateConverter.getLanguageSuffix()+".html");
		web.loadDataWithBaseURL("local", html, "text/html", "UTF-8", "");

		Button okButton = (Button)findViewById(R.id.ok);
		okButton.setText(GameStateConverter.translate("好"));
		okButton.setOnClickListener(new FinishOnClickListener(this));
	}

}
