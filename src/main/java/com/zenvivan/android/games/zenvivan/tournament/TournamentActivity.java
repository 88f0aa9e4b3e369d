/*
 * Shows the tournament lobby. It tops up tickets, draws a tinted square background and builds one
 * row per cup level from stored medal counts. When a saved tournament exists it also adds a
 * continue button and a start-new-game button. Clicking an unlocked row opens a ticket dialog, and
 * that dialog's confirm listener hands the chosen level back to the caller through the launching
 * intent. Ticket totals live in static fields on NetBig2Activity and are kept in step with
 * ScoreStore.
 */
package com.zenvivan.android.games.zenvivan.tournament;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cards.game.CardGame;

import com.zenvivan.android.games.zenvivan.GameStateConverter;
import com.zenvivan.android.games.zenvivan.GameConfig;
import com.zenvivan.android.games.zenvivan.NetBig2Activity;
import com.zenvivan.android.games.zenvivan.R;
import com.zenvivan.android.games.zenvivan.storage.ScoreStore;
import com.zenvivan.android.games.zenvivan.ui.ImageCache;
import com.zenvivan.android.games.zenvivan.util.ImageLoader;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class TournamentActivity extends Activity implements View.OnClickListener {
	private Bitmap lockBitmap;
	private Bitmap medal1Bitmap;
	private Bitmap medal2Bitmap;
	private Bitmap medal3Bitmap;
	private Bitmap trophyBitmap;
	
	LinearLayout tournamentLayout;
	/**
	 * Item counts loaded from ScoreStore, keyed by Integer; getMedalCount computes the keys for
	 * medals.
	 */
	private Hashtable medalCounts;
	private LayoutInflater inflater;
	
	/**
	 * Maps a level and a rank (1 to 3) to the key 100000 + 3 * level + rank. For example, level 2
	 * with rank 1 gives 100007. A missing entry, or a level not listed, counts as 0.
	 */
	private int getMedalCount(int level, int rank) {
		Integer count = null;
		switch (level) {
		case Tournament.LEVEL_LEISURE:
			count = (Integer)medalCounts.get(new Integer(100000 + rank));
			break;
		case Tournament.LEVEL_BEGINNER:
			count = (Integer)medalCounts.get(new Integer(100003 + rank));
			break;
		case Tournament.LEVEL_INTERMEDIATE:
			count = (Integer)medalCounts.get(new Integer(100006 + rank));
			break;
		case Tournament.LEVEL_ADVANCED:
			count = (Integer)medalCounts.get(new Integer(100009 + rank));
			break;
		case Tournament.LEVEL_MASTER:
			count = (Integer)medalCounts.get(new Integer(100012 + rank));
			break;
		case Tournament.LEVEL_BIG_TWO:
			count = (Integer)medalCounts.get(new Integer(100015 + rank));
			break;
		}
		return count == null ? 0 : count.intValue();
	}
	
	/**
	 * Inflates one level row, fills in its title, icon and three medal counts, and appends it to
	 * tournamentLayout. The row is returned so that onCreate can later disable or re-enable it.
	 */
	private RelativeLayout addTournamentItem(String levelName, int level) {
		RelativeLayout rl = (RelativeLayout)inflater.inflate(R.layout.tournament_item, null);
		TextView textView = (TextView)rl.findViewById(R.id.title);
		ImageView lockImageView = (ImageView)rl.findViewById(R.id.lock);
		lockImageView.setImageBitmap(lockBitmap);
		textView.setText(levelName);
		ImageView iconImageView = (ImageView)rl.findViewById(R.id.icon);
		iconImageView.setImageBitmap(trophyBitmap);
		
		// a level stays locked until the previous level has been won
		boolean isLocked;
		// Level 0 is never locked. Big Two (5) checks the first-place medals of Master (4) even
		// when the Master row is not shown.
		if (level != 0 && getMedalCount(level - 1, 1) <= 0) {
			iconImageView.setVisibility(View.GONE);
			isLocked = true;
		} else {
			lockImageView.setVisibility(View.GONE);
			isLocked = false;
		}
		int firstPlaceCount = getMedalCount(level, 1);
		int secondPlaceCount = getMedalCount(level, 2);
		int thirdPlaceCount = getMedalCount(level, 3);
		
		ImageView medal1ImageView = (ImageView)rl.findViewById(R.id.medal1);
		medal1ImageView.setImageBitmap(medal1Bitmap);	
		((TextView)rl.findViewById(R.id.medal1_count)).setText("x " + firstPlaceCount);
		
		ImageView medal2ImageView = (ImageView)rl.findViewById(R.id.medal2);
		medal2ImageView.setImageBitmap(medal2Bitmap);	
		((TextView)rl.findViewById(R.id.medal2_count)).setText("x " + secondPlaceCount);
		
		ImageView medal3ImageView = (ImageView)rl.findViewById(R.id.medal3);
		medal3ImageView.setImageBitmap(medal3Bitmap);	
		((TextView)rl.findViewById(R.id.medal3_count)).setText("x " + thirdPlaceCount);
		
		// Only unlocked rows get a click listener and a level tag, which onClick unboxes; locked
		// rows stay inert.
		if (!isLocked) {
			rl.setBackgroundResource(android.R.drawable.list_selector_background);
			rl.setFocusable(true);
			rl.setClickable(true);
			rl.setOnClickListener(this);
			rl.setTag(new Integer(level));
		}
		
		tournamentLayout.addView(rl);
		return rl;
	}
	
	/**
	 * Grants tickets by the time elapsed since the stored last update. More than 24 hours gives 10
	 * and stamps the current time. More than 12 hours gives 5 and stamps exactly 12 hours after
	 * the previous update, so any leftover time counts toward the next grant.
	 */
	public static void updateTickets(Context context) {
		long curTime = new Date().getTime();
		int increment = 0;
		if (curTime > NetBig2Activity.lastTicketUpdate + 1000 * 60 * 60 * 24) {
			increment = 10;
		} else if (curTime > NetBig2Activity.lastTicketUpdate + 1000 * 60 * 60 * 12) {
			increment = 5;
			curTime = NetBig2Activity.lastTicketUpdate + 1000 * 60 * 60 * 12;
		}
		if (increment > 0) {
			// Caps the total at 999. For example, 995 tickets plus 10 becomes an increment of 4.
			if (NetBig2Activity.ticketCount + increment > 999) {
				increment = 999 - NetBig2Activity.ticketCount;
			}
			// The stored count, the stored timestamp and both static fields are updated together,
			// so later calls see the same values.
			ScoreStore.addItem(context, 0, increment);
			NetBig2Activity.ticketCount += increment;
			ScoreStore.setLookup(context, "last_ticket_update", String.valueOf(curTime));
			NetBig2Activity.lastTicketUpdate = curTime;
		}
	}
	
	@Override
	public void onDestroy() {
		// Empties the shared ImageCache that onCreate drew the ticket icon from.
		ImageCache.clear();
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		// Only unlocked rows carry this listener and an Integer tag, so the cast holds for every
		// click that reaches here.
		int level = ((Integer)((RelativeLayout)v).getTag()).intValue();
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// Entry needs 2 tickets. The Big Two level adds an extra note to the message, and
		// confirming passes the level to TournamentTypeConfirmListener.
		if (NetBig2Activity.ticketCount >= Tournament.REQUIRED_TICKET_COUNT_PER_GAME){
			alertDialogBuilder.setMessage(GameStateConverter.translateTournament("用2張遊戲劵挑戰這比賽") + "?"
					+ (level == Tournament.LEVEL_BIG_TWO ? "\n(" + GameStateConverter.translateTournament("此比賽不許重新挑戰或續關。") + ")" : ""));
			alertDialogBuilder.setPositiveButton(GameStateConverter.translate("是"), new TournamentTypeConfirmListener(this, level));
			alertDialogBuilder.setNegativeButton(GameStateConverter.translate("否"), new CancelDialogListener(this));
		} else {
			alertDialogBuilder.setMessage(GameStateConverter.translateTournament("需要2張遊戲劵"));
			alertDialogBuilder.setPositiveButton(GameStateConverter.translate("好"), new NoTicketsOkListener(this));
		}
		alertDialogBuilder.show();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, so this runs before the layout
		// is inflated.
		if (GameConfig.hideNotificationBar) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Tickets are topped up before the count label is set further down, so the label shows the
		// updated total.
		updateTickets(this);
		
		// Small and medium screens are forced to landscape; larger screens use the configured
		// orientation.
		if (!NetBig2Activity.isSmallScreen && !NetBig2Activity.isMediumScreen) {
			setRequestedOrientation(GameConfig.orientation);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		LayoutInflater mInflater = LayoutInflater.from(this);
		View v = mInflater.inflate(R.layout.tournament_activity, null);
		setContentView(v);
		
		tournamentLayout = (LinearLayout)v.findViewById(R.id.tournament_layout);
		inflater = LayoutInflater.from(this);
		lockBitmap = ImageLoader.loadBitmap(this, "images/lock.png");
		medal1Bitmap = ImageLoader.loadBitmap(this, "images/medal1.png");
		medal2Bitmap = ImageLoader.loadBitmap(this, "images/medal2.png");
		medal3Bitmap = ImageLoader.loadBitmap(this, "images/medal3.png");
		trophyBitmap = ImageLoader.loadBitmap(this, "images/trophy.png");
		
		medalCounts = ScoreStore.getItemCounts(this);
		
		// bg
		ImageView bg = (ImageView)v.findViewById(R.id.bg);
		Bitmap bgMap = ImageLoader.loadBitmap(this, "images/tour_back.jpg", false);
		// The background is made square, with a side equal to the longer display edge, so it
		// covers the screen in either orientation.
		int bgSize;
		if (NetBig2Activity.display.getWidth() > NetBig2Activity.display.getHeight()) {
			bgSize = NetBig2Activity.display.getWidth();
		} else {
			bgSize = NetBig2Activity.display.getHeight();
		}
		Canvas c;
		Bitmap bgExtended;
		// A source narrower than that side is stretched into the square with filtering. For
		// example, a 480-wide image on an 800x480 display is scaled to 800x800.
		if (bgMap.getWidth() < bgSize) {
			bgExtended = Bitmap.createBitmap(bgSize, bgSize, Bitmap.Config.RGB_565);
			c = new Canvas(bgExtended);
			Rect inRect = new Rect();
			inRect.left = 0;
			inRect.top = 0;
			inRect.right = bgMap.getWidth();
			inRect.bottom = bgMap.getHeight();
			
			Rect outRect = new Rect();
			outRect.left = 0;
			outRect.top = 0;
			outRect.bottom = bgSize;
			outRect.right = bgSize;
			
			Paint bgPaint = new Paint();
			bgPaint.setDither(true);
			bgPaint.setFilterBitmap(true);
			c.drawBitmap(bgMap, inRect, outRect, bgPaint);
		} else {
			// A wide enough image is copied into a mutable RGB_565 bitmap, because a Canvas needs
			// a mutable target; its size is left unchanged.
			bgExtended = bgMap.copy(Bitmap.Config.RGB_565, true);
			c = new Canvas(bgExtended);
		}
		
		// The source bitmap is no longer needed once it has been drawn or copied.
		bgMap.recycle();
		// Screen-blends a dark red over the whole bitmap, which lightens and tints it.
		c.drawColor(Color.rgb(65, 14, 7), PorterDuff.Mode.SCREEN);
		bg.setImageBitmap(bgExtended);
		((ImageView)v.findViewById(R.id.tickets)).setImageBitmap(
				ImageCache.getCardImage(this, 0));
		
		ImageView info = ((ImageView)v.findViewById(R.id.info));
		info.setImageResource(android.R.drawable.ic_dialog_info);
		info.setOnClickListener(new TournamentInfoClickListener(this));
		((TextView)v.findViewById(R.id.count)).setText("x " + NetBig2Activity.ticketCount);
		((TextView)v.findViewById(R.id.title)).setText("~ " + GameStateConverter.translateTournament("挑戰賽") + " ~");
		
		Object previousObject = ScoreStore.loadGame(this, 4);
		
		Button btn = null;
		LinearLayout buttonLayout = (LinearLayout)v.findViewById(R.id.tournament_buttons);
		if (previousObject instanceof CardGame) {
			CardGame cg = (CardGame)previousObject;
			// A saved CardGame counts as a tournament only when its named decks hold a Tournament
			// under this key.
			Tournament tournament = (Tournament)cg.namedDecks.get("tournament_detail");
			
			if (tournament != null) {
			
				Button continueButton = new Button(this);
				continueButton.setText(GameStateConverter.translate("繼續遊戲") + ": " + Tournament.getLevelName(tournament.level) + " - " + tournament.getCurrentRoundName());
				continueButton.setOnClickListener(new ContinueGameListener(this));
				buttonLayout.addView(continueButton);
				
				// The new-game button is added to tournamentLayout before the rows, so it appears
				// above them.
				btn = new Button(this);
				tournamentLayout.addView(btn);
			}
			
		}
		
		Vector tournamentLayouts = new Vector();
		tournamentLayouts.add(addTournamentItem(Tournament.getLevelName(Tournament.LEVEL_LEISURE), Tournament.LEVEL_LEISURE));
		tournamentLayouts.add(addTournamentItem(Tournament.getLevelName(Tournament.LEVEL_BEGINNER), Tournament.LEVEL_BEGINNER));
		tournamentLayouts.add(addTournamentItem(Tournament.getLevelName(Tournament.LEVEL_INTERMEDIATE), Tournament.LEVEL_INTERMEDIATE));
		tournamentLayouts.add(addTournamentItem(Tournament.getLevelName(Tournament.LEVEL_ADVANCED), Tournament.LEVEL_ADVANCED));
		// The Master row is added only after a first place in Advanced; otherwise it is left out
		// instead of being shown locked.
		if (getMedalCount(Tournament.LEVEL_ADVANCED, 1) > 0) {
			tournamentLayouts.add(addTournamentItem(Tournament.getLevelName(Tournament.LEVEL_MASTER), Tournament.LEVEL_MASTER));
		}
		tournamentLayouts.add(addTournamentItem(Tournament.getLevelName(Tournament.LEVEL_BIG_TWO), Tournament.LEVEL_BIG_TWO));
		
		// While a saved tournament is pending, every row is disabled under an overlay until the
		// new-game button resets them. Otherwise the list background is cleared at once.
		if (btn != null) {
			for (int i = 0; i < tournamentLayouts.size(); i++) {
				((RelativeLayout)tournamentLayouts.elementAt(i)).setEnabled(false);
				((RelativeLayout)tournamentLayouts.elementAt(i)).findViewById(R.id.overlay).setVisibility(View.VISIBLE);
				((RelativeLayout)tournamentLayouts.elementAt(i)).findViewById(R.id.overlay).bringToFront();
			}
			btn.setText(GameStateConverter.translate("開始新遊戲"));
			btn.setOnClickListener(new ResetLayoutsClickListener(this, tournamentLayouts));
		} else {
			tournamentLayout.setBackgroundResource(0);
		}
	}

}
