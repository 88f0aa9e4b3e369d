/*
 * Builds an about screen that shows the app's version name above a language-specific HTML asset,
 * inside a WebView with a single OK button. onCreate inflates the layout, then calls loadAboutHtml
 * for the page text, then sets the title, button label and left icon. loadAboutHtml falls back to
 * version "1.0" when the package lookup fails. It returns an empty page string when the asset
 * cannot be read.
 */
package com.zenvivan.android.games.zenvivan;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AboutActivity extends Activity {

	/**
	 * Reads every line of the named asset and appends CRLF after each one. It prefixes a
	 * translated version label and wraps the result in a minimal page with a 110% font span. If an
	 * IOException occurs, the method returns the initial empty string and the WebView stays blank.
	 */
	private String loadAboutHtml(String fileName) {
		String about = "";
		String version;
		PackageInfo pinfo;
		
		try {
			pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version =  pinfo.versionName;
		} 
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Keeps the version line printable even when the package manager cannot find this
			// package.
			version = "1.0";
		}

		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open(fileName)));
			StringBuilder builder = new StringBuilder();
			String line;
			while((line = reader.readLine())!=null) {
				builder.append(line + "\r\n");
			}
			reader.close();
			about = "<html><head></head><body><span style='font-size:110%'>";
			// The version line comes before the asset body. For example, version name 2.3 yields
			// the translated label, ": 2.3<br>", then the file text.
			about += GameStateConverter.translate("版本") + ": " + version + "<br>" + builder.toString();
			about += "</span></body></html>";
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
		return about;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		LayoutInflater flater = LayoutInflater.from(this);
		View baseLayout = flater.inflate(R.layout.webview_activity, null );
		
		this.requestWindowFeature(Window.FEATURE_LEFT_ICON); // add this before setContentView()

		setContentView(baseLayout);
		WebView web = (WebView) baseLayout.findViewById(R.id.web_view);
		web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		web.setWebViewClient(new ManualWebViewClient(this));
		// The asset name is "about" plus the language suffix plus ".html", so each supported
		// language needs its own about file.
		String html = loadAboutHtml("about" + GameStateConverter.getLanguageSuffix() +".html");
		web.loadDataWithBaseURL("local", html, "text/html", "UTF-8", "");
		
		// " Free" is appended only while the static isFreeVersion flag is set.
		this.setTitle(GameStateConverter.translate("Net Big 2") + (NetBig2Activity.isFreeVersion ? " Free" : ""));
		Button okButton = (Button)findViewById(R.id.ok);
		okButton.setText(GameStateConverter.translate("好"));
		okButton.setOnClickListener(new AboutCloseListener(this));
		// Setting the left icon drawable works only because FEATURE_LEFT_ICON was requested before
		// setContentView.
		this.getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.icon);
	}

}
