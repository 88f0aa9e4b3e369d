/*
 * Shows a result or rules page in a WebView above an ad banner and a button block, with the
 * content picked by the "type" extra: a ranked money table (0, 1), a top-score table (2), a
 * tournament round outcome with promotion, retry or final award (3), or the rules of a round (4).
 * onCreate builds the HTML, loads it and posts a ScrollResetThread, which scrolls to the top and
 * starts ResultDelayThread to play the sound held in nextAction. A button press writes yes_button
 * or no_button into the launching intent, returns it as the result together with the reset_game
 * and view_type extras set earlier, and finish removes and destroys the ad.
 */
package com.zenvivan.android.games.zenvivan.ui.subview;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.zenvivan.android.games.zenvivan.GameStateConverter;
import com.zenvivan.android.games.zenvivan.NetBig2Activity;
import com.zenvivan.android.games.zenvivan.R;
import com.zenvivan.android.games.zenvivan.TableView;
import com.zenvivan.android.games.zenvivan.data.GameSnapshot;
import com.zenvivan.android.games.zenvivan.data.ScoreRecord;
import com.zenvivan.android.games.zenvivan.storage.ScoreStore;
import com.zenvivan.android.games.zenvivan.tournament.Round;
import com.zenvivan.android.games.zenvivan.tournament.Tournament;
import com.zenvivan.android.games.zenvivan.ui.ImageCache;
import com.zenvivan.android.games.zenvivan.ui.ItemSelectedListener;
import com.zenvivan.android.games.zenvivan.util.AesCipher;
import com.zenvivan.android.games.zenvivan.util.Base64Codec;
import com.zenvivan.android.games.zenvivan.util.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Vector;

public class MessageBoxActivity extends Activity implements ItemSelectedListener {
	private int messageType;
	/**
	 * webView and bannerLayout are package-visible because ScrollResetThread scrolls the one and
	 * reshows the other.
	 */
	WebView webView;
	private Bundle extras;
	private ButtonBlockView buttonBlock;
	LinearLayout bannerLayout;
	private AdView adView;
	private String adId;
	private float scale;
	private int fontSize;
	/**
	 * Set during onCreate and read later by ResultDelayThread on its own thread, which is why it
	 * is not private.
	 */
	int nextAction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// index serves two uses: the swap temporary in the seat sort, and in case 3 the id of the
		// awarded item whose image is shown; when the rank is above 3 it keeps this 0, which is
		// the item added twice below.
		int index = 0;
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.messagebox_activity);
		
	    // If decryption throws, the Base64 fallback is decoded instead; if that also fails, adId
	    // is still null when the AdView is built.
	    try {
			adId = AesCipher.decrypt("ls0jkM1TuwCiyrPBYr62dQ==");
		} catch (Exception e1) {
			try {
				adId = new String(Base64Codec.decode("YTE0ZThlMDVjYzJkMTI2"), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}				
		bannerLayout = (LinearLayout)findViewById(R.id.banner_layout);
		// The banner is added to banner_layout in code and requested at once; finish tears it down
		// again.
		adView=new AdView(this, AdSize.BANNER, adId);
		bannerLayout.addView(adView);
		adView.loadAd(new AdRequest());
		
		webView = (WebView)findViewById(R.id.web_view);
        // Color 0 is fully transparent, so the layout background shows through the HTML.
        webView.setBackgroundColor(0);
        webView.setInitialScale(100);
        webView.setVerticalFadingEdgeEnabled(true);
	    webView.getSettings().setJavaScriptEnabled(true);
	    
		extras = getIntent().getExtras();
   		// Bundle.getInt returns 0 for a missing key, so an absent type shows the game-over table.
   		messageType = extras.getInt("type");
   		
   		buttonBlock = (ButtonBlockView)findViewById(R.id.button_block);
   		// With a scale of at least 1 the views themselves are enlarged, for example a 200x100 web
   		// view becomes 300x150 at 1.5 after the compound assignment truncates to int, and the HTML
   		// then uses a fixed 23px font and image scale 1; smaller scales keep the views and shrink
   		// the HTML instead.
   		if (NetBig2Activity.scale >= 1)
   		{
   			LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)webView.getLayoutParams();
   			layoutParam.width *= NetBig2Activity.scale;
   			layoutParam.height *= NetBig2Activity.scale;
   			webView.setLayoutParams(layoutParam);
   			layoutParam = (LinearLayout.LayoutParams)buttonBlock.getLayoutParams();
   			layoutParam.width *= NetBig2Activity.scale;
   			layoutParam.height *= NetBig2Activity.scale;
   			buttonBlock.setLayoutParams(layoutParam);
   			buttonBlock.disableScaling();
    		fontSize = 23;
    		scale = 1;
   		}
   		else
   		{
	   		fontSize = NetBig2Activity.fontSize;
	   		scale = NetBig2Activity.scale;
   		}
        // Type 1 is the starting button set; case 3 may switch to 2 or 3 and case 4 to 3, and the
        // final type is echoed back in view_type.
        buttonBlock.setButtonType(1);
        buttonBlock.setClickListener(this);
        
        
        StringBuilder stringBuilder = new StringBuilder();
        // -1 means no sound plays after display. Only case 3 sets another value.
        nextAction = -1;
        switch (messageType)
        {
        case 0:
        case 1:
        	GameSnapshot gameSnapshot;
			try {
				// If decoding throws, the break skips the table and an empty page is loaded.
				gameSnapshot = (GameSnapshot)ImageLoader.deserialize(Base64Codec.decode(extras.getString("game_info")));
			} catch (UnsupportedEncodingException e) {
				break;
			}
        	// The heading uses the tournament translation for type 1 and the ordinary one for type
        	// 0.
        	stringBuilder.append(
				"<font color='#404040' style='font-size:" + fontSize + "px'>" +
				"<table width='100%'>" +
				"<tr><td align='center'>" + 
					(messageType == 1 ? GameStateConverter.translateTournament("本階段成積") : GameStateConverter.translate("游戲結束")) + "" +
				"</td></tr></table>" +
				"<div style='padding:3px; border-style: dotted;border-width: 3px; border-color: navy;'>" +
				"<table width='100%'>"
			);
    		int i, j;
    		// position[i] is the seat shown in row i; it starts as the identity order.
    		int [] position = new int[] { 0, 1, 2, 3 };
    		String [] playerName = new String[]
    		{
				"", "", "", ""
    		};;
    		// Labels are relative to playerIndex and go round the table with %4. With playerIndex
    		// 2, seats 2, 3, 0 and 1 get the labels in that order.
    		playerName[gameSnapshot.playerIndex] = GameStateConverter.translate("你");
    		playerName[(gameSnapshot.playerIndex+1)%4] = GameStateConverter.translate("下家");
    		playerName[(gameSnapshot.playerIndex+2)%4] = GameStateConverter.translate("對家");
    		playerName[(gameSnapshot.playerIndex+3)%4] = GameStateConverter.translate("上家");
   			// Scores are copied so the tie-break bonus and the sort do not touch the snapshot.
   			double []changedValue = new double[]
				{
					gameSnapshot.seats[0].money,
					gameSnapshot.seats[1].money,
					gameSnapshot.seats[2].money,
					gameSnapshot.seats[3].money
				};
			// the small bonus puts the local player ahead of anyone with an equal score
			changedValue[gameSnapshot.playerIndex] += 0.5;
    		
			// This exchange sort puts scores in descending order. position and playerName are
			// swapped in step with changedValue, so slot i keeps naming the same seat. For
			// example, scores 10, 20, 20, 5 with playerIndex 1 become 10, 20.5, 20, 5 and sort to
			// seats 1, 2, 0, 3.
			for (i=0; i<position.length-1; i++)
				for (j=i+1; j<position.length; j++)
					if (changedValue[i] < changedValue[j])
					{
						double temp = changedValue[j];
						changedValue[j] = changedValue[i];
						changedValue[i] = temp;
						index = position[j];
						position[j] = position[i];
						position[i] = index;
						String tempName = playerName[j];
						playerName[j] = playerName[i];
						playerName[i] = tempName;
					}
    		// Money in each row is read back from the snapshot through position, so the 0.5 bonus
    		// never appears; the local seat is bold dark red with its relative label, and other
    		// seats show their stored name or the relative label when the name is empty.
    		for (i=0; i<gameSnapshot.seats.length; i++)
    		{
    			if (position[i] == gameSnapshot.playerIndex)
    			{
    				stringBuilder.append("<tr><td><b><font color='#800000'>" + playerName[i] + "</font></b></td>");
    				stringBuilder.append("<td align='right'><b><font color='#800000'>$" + gameSnapshot.seats[position[i]].money + "</font></b></td></tr>");
    			}
    			else
    			{
    				stringBuilder.append("<tr><td>" + (("".equals(gameSnapshot.seats[position[i]].name) ? playerName[i] : gameSnapshot.seats[position[i]].name)) + "</td>");
    				stringBuilder.append("<td align='right'>$" + gameSnapshot.seats[position[i]].money + "</td></tr>");
    			}
    		}
        	stringBuilder.append("</table></div></font>");
        	break;
        	
        case 2:
        	// Rows whose playerName equals this guid are highlighted as the local player's.
        	String userId = extras.getString("guid");
        	int rounds = extras.getInt("rounds");
			stringBuilder.append(
				"<font color='#404040' style='font-size:" + fontSize + "px'>" +
				"<table width='100%'>" +
				"<tr><td colspan='3' align='center'>" + GameStateConverter.translate("績分榜"));
	        stringBuilder.append(" (" + rounds + " " + GameStateConverter.translate("局") + ")");
	        stringBuilder.append("</td></tr>");
        	// The raw Vector is expected to hold ScoreRecord objects, cast one by one below.
        	Vector records = ScoreStore.getTopScores(this, extras.getInt("rounds"));
        	
	    	Calendar calendar = Calendar.getInstance();
        	for (i=0; i<records.size(); i++)
        	{
            	ScoreRecord scoreRecord = (ScoreRecord)records.elementAt(i);
            	calendar.setTime(scoreRecord.date);
                // Calendar.MONTH counts from 0, so March, held as 2, prints as 3.
                String date = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
                if (userId.equals(scoreRecord.playerName))
                {
                	stringBuilder.append("<tr><td><b><font color='#800000'>" + (i+1) + ".</font></b></td><td><b><font color='#800000'>" + date + ": #" + scoreRecord.rank + "</font></b></td>");
                	stringBuilder.append("<td align='right'><b><font color='#800000'>$" + scoreRecord.score + "</font></b></td></tr>");
                }
                else
                {
                	stringBuilder.append("<tr><td>" + (i+1) + ".</td><td>" + date + ": #" + scoreRecord.rank + "</td>");
                	stringBuilder.append("<td align='right'>$" + scoreRecord.score + "</td></tr>");
                }
        	}
        	stringBuilder.append("</table></font>");
        	break;
        	
        case 3:
        	Tournament initialTournament;
        	ScoreRecord currentRank;
			// A decoding failure in any of these breaks out and leaves the page empty.
			try {
				ImageLoader.deserialize(Base64Codec.decode(extras.getString("game_info")));
				initialTournament = (Tournament)ImageLoader.deserialize(Base64Codec.decode(extras.getString("tournament_detail")));
				currentRank = (ScoreRecord)ImageLoader.deserialize(Base64Codec.decode(extras.getString("score_item")));
			} catch (UnsupportedEncodingException e) {
				break;
			}
    		Round previousRound = initialTournament.getPreviousRound();
    		Round nextRound = initialTournament.getCurrentRound();
    		// A null current round sends control to the final-award branch.
    		if (nextRound != null)
    		{
        		// Promotion needs both limits: with minRank 2 and minScore 0, rank 2 with score 50
        		// advances, while rank 3 with any score goes to the failure branch.
        		if (currentRank.rank <= previousRound.minRank && currentRank.score >= previousRound.minScore)
        		{
	    			stringBuilder.append(
    				"<center><font color='#101010' style='font-size:" + (fontSize+3) + "px'><div style='padding-top:5px;text-align:center'>" +
    				 GameStateConverter.translateTournament("成功晉級") + "!</div></font><hr>");
	    			stringBuilder.append("<font color='#505050' style='font-size:" + fontSize + "px'>");
    				stringBuilder.append(GameStateConverter.translateTournament("下一關") + ": " + initialTournament.getRoundName(initialTournament.currentIndex+1) + "<br>");
    				stringBuilder.append(GameStateConverter.translateTournament("局數") + ": " + nextRound.roundCount + "<br>");
    				// Rank -1 and score -999999 are left off the page.
    				if (nextRound.minRank != -1)
	    				stringBuilder.append(GameStateConverter.translateTournament("最低晉級排名") + ": " + nextRound.minRank + "<br>");
    				if (nextRound.minScore != -999999)
	    				stringBuilder.append(GameStateConverter.translateTournament("最低晉級分數") + ": " + nextRound.minScore + "<br>");
	    			stringBuilder.append("</font></center>");

	    			// reset_game rides back to the caller in the result intent.
	    			getIntent().putExtra("reset_game", true);
	    			buttonBlock.setButtonType(3);
	    			// ResultDelayThread plays this about 200 ms after the page is posted.
	    			nextAction = TableView.soundPlayer.promotionSound;
        		}
        		else
        		{
        			// A retry is offered only while tickets remain and the level is not 5; the
        			// type 2 buttons then return the choice as yes_button or no_button.
        			if (NetBig2Activity.ticketCount > 0 && initialTournament.level != 5)
        			{
	        			stringBuilder.append(
	    				"<center><font color='#101010' style='font-size:" + (fontSize+3) + "px'><div style='padding-top:5px;text-align:center'>" +
	    				GameStateConverter.translateTournament("挑戰失敗") + "!</div></font></center><hr>");
	        			stringBuilder.append("<font color='#505050' style='font-size:" + fontSize + "px'>");
	        			stringBuilder.append(GameStateConverter.translateTournament("用1張遊戲劵再挑戰") + "?");
	        			stringBuilder.append("<br>");
	        			stringBuilder.append(GameStateConverter.translateTournament("剩餘遊戲劵") + ": " + NetBig2Activity.ticketCount);
	        			stringBuilder.append("</font>");
	        			buttonBlock.setButtonType(2);
        			}
        			else
        			{
	        			stringBuilder.append(
	        			"<table width='100%' style='padding-top:50px;'>" + 
	        			"<tr align='center' valign='middle'><td><font color='#101010' style='font-size:" + (fontSize+2) + "px'>" + 
	        				GameStateConverter.translateTournament("挑戰失敗") + "!</font></td></tr></table>");
		    			buttonBlock.setButtonType(3);
        			}
	    			// Queued for both failure pages, with or without the retry offer.
	    			nextAction = TableView.soundPlayer.failSound;
        		}
    		}
    		else
    		{
    			buttonBlock.setButtonType(3);
    			
    			// Ranks 1 to 3 get the item from item_obtained plus a level medal, for example
    			// level 2 and rank 3 give 100006 + 3 = 100009; levels outside 0 to 5 get no medal.
    			if (currentRank.rank <= 3)
    			{
    				index = extras.getInt("item_obtained");
					ScoreStore.addItem(this, index, 1);
	    			int medalId;
	    			// each level owns three consecutive medal ids, one per podium place
	    			switch (initialTournament.level)
	    			{
	    			case 0:
	    				medalId = 100000+currentRank.rank;
	    				break;
	    			case 1:
	    				medalId = 100003+currentRank.rank;
	    				break;
	    			case 2:
	    				medalId = 100006+currentRank.rank;
	    				break;
	    			case 3:
	    				medalId = 100009+currentRank.rank;
	    				break;
	    			case 4:
	    				medalId = 100012+currentRank.rank;
	    				break;
	    			case 5:
	    				medalId = 100015+currentRank.rank;
	    				break;
	    			default:
	    				medalId = -1;
	    				break;
	    			}
	    			if (medalId != -1)
	    			{
	    				ScoreStore.addItem(this, medalId, 1);
	    			}
    			}
    			else
    			{
	    			// The in-memory ticket count and the stored count of item 0 are raised
	    			// together by 2.
	    			NetBig2Activity.ticketCount += 2;
	    			ScoreStore.addItem(this, 0, 2);
    			}
				// The item image HTML is fetched before the cache is cleared.
				String imageUrl = ImageCache.getCardHtml(this, index);
				ImageCache.clear();
    	    	stringBuilder.append(
				"<center><font color='#101010' style='font-size:" + (fontSize+2) + "px'><div style='padding-top:5px;'>" + Tournament.getLevelName(initialTournament.level) + " - " +
				GameStateConverter.translateTournament("完成") + "!</div></font>" + 
				"<font color='#505050' style='font-size:" + fontSize + "px'>" +
    				"<hr>" +
    				"<table><tr valign='middle'><td><font color='#505050' style='font-size:" + fontSize + "px'>" + 
    				GameStateConverter.translateTournament("排名") + ": </font></td><td>" +
    				(currentRank.rank <= 3 ? ImageLoader.getImageHtml(this, "images/medal" + currentRank.rank + ".png", (int)(55*scale), (int)(56*scale)) : 
    					"<font color='#101010' style='font-size:" + (fontSize+5) + "px'>" + currentRank.rank + "</font>")
    				+ "</td></tr></table>" +
    				"<table><tr valign='middle'><td align='center'><font color='#505050' style='font-size:" + fontSize + "px'>" + 
    				GameStateConverter.translateTournament("得到物品") + "</font></td></tr>" +
    				"<tr valign='middle'><td align='center'>" + 
    				(imageUrl) +
    				(currentRank.rank == 4 ? "x2" : "") +
    				"</td></tr></table>" +
    				"</font><center>"
    			);
    	    	nextAction = TableView.soundPlayer.promotionSound;
    		}
    		break;
        	
        case 4:
			try {
				initialTournament = (Tournament)ImageLoader.deserialize(Base64Codec.decode(extras.getString("tournament_detail")));
			} catch (UnsupportedEncodingException e) {
				break;
			}
    		// The heading names the current round while the limits listed come from the previous
    		// round.
    		previousRound = initialTournament.getPreviousRound();
			stringBuilder.append(
			"<center><font color='#101010' style='font-size:" + (fontSize+3) + "px'><div style='padding-top:5px;text-align:center'>" + Tournament.getLevelName(initialTournament.level) + " - " +
			initialTournament.getCurrentRoundName() + "</div></font><hr>");
			stringBuilder.append("<font color='#505050' style='font-size:" + fontSize + "px'>");
			stringBuilder.append(GameStateConverter.translateTournament("局數") + ": " + previousRound.roundCount + "<br>");
			if (previousRound.minRank != -1)
				stringBuilder.append(GameStateConverter.translateTournament("最低晉級排名") + ": " + previousRound.minRank + "<br>");
			if (previousRound.minScore != -999999)
				stringBuilder.append(GameStateConverter.translateTournament("最低晉級分數") + ": " + previousRound.minScore + "<br>");
			stringBuilder.append("</font></center>");
			buttonBlock.setButtonType(3);
			break;
        }

        // The wrapper declares UTF-8 so the translated text renders; no base URL or history URL is
        // given.
        webView.loadDataWithBaseURL(null, 
        	"<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"DTD/xhtml1-transitional.dtd\"><html><head><META HTTP-EQUIV=\"content-type\" CONTENT=\"text/html; charset=UTF-8\" /></head><body marginwidth=\"0\" marginheight=\"0\" leftmargin=\"0\" topmargin=\"0\">"
        	+ stringBuilder.toString() + "</body></html>", 
    		"text/html", "UTF-8", null);
		
        // post runs the thread's run method as a plain Runnable on the UI thread once the message
        // queue reaches it, not as a new thread.
        webView.post(new ScrollResetThread(this));
        // view_type tells the caller which button set, and so which page, was shown.
        getIntent().putExtra("view_type", buttonBlock.getButtonType());
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// swallow the back key, let every other key through unhandled
		return keyCode == KeyEvent.KEYCODE_BACK;
	}

	@Override
	public void onItemSelected(int selectedItem)
	{
		// Ids 3 and 4 set a flag and close, 1 and 5 close without one, and any other id returns
		// early with the box left open.
		switch (selectedItem)
		{
		case 3:
			getIntent().putExtra("yes_button", true);
			break;
		case 4:
			getIntent().putExtra("no_button", true);
			break;
		case 1:
		case 5:
			break;
		default:
			return;
		}
        setResult(RESULT_OK, getIntent());
        finish();
        // Only an exit animation is given, applied right after finish.
        overridePendingTransition(0, R.anim.zoom_exit);
	}

	@Override
	public void finish() {
        // The banner is hidden and emptied before the AdView is destroyed.
        bannerLayout.setVisibility(View.INVISIBLE);
        bannerLayout.removeAllViews();
       	adView.destroy();
       	
		super.finish();
	};
}
