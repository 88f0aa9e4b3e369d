/*
 * Draws and drives the local player's side of a four-seat card table. The constructor builds every
 * card face, card back, mask and portrait frame into the shared static bitmapCache. render() then
 * composes each frame into an off-screen bitmap that onDraw() copies to the screen, while
 * onTouchEvent() and handleSelection() turn touches into card toggles and tile actions. Each
 * accepted move replaces the GameSnapshot in game, and startRound() then either computes hints for
 * the local seat or starts a thread whose run() asks the session for the next play and calls
 * startRound() again. Volatile flags such as refreshPending, finishing and paused keep the UI
 * thread and that thread in step, and DelayedMessageThread timers pace ad requests in the free
 * version.
 */
package com.zenvivan.android.games.zenvivan;

import app.cards.model.CardDeck;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.AdListener;
import com.google.ads.AdView;
import com.zenvivan.android.games.zenvivan.handler.ResultHandler;
import com.zenvivan.android.games.zenvivan.handler.TournamentHandler;
import com.zenvivan.android.games.zenvivan.game.Game;
import com.zenvivan.android.games.zenvivan.game.NewGame;
import com.zenvivan.android.games.zenvivan.data.GameSnapshot;
import com.zenvivan.android.games.zenvivan.sound.SoundPlayer;
import com.zenvivan.android.games.zenvivan.storage.ScoreStore;
import com.zenvivan.android.games.zenvivan.ui.RoundedTile;
import com.zenvivan.android.games.zenvivan.util.AesCipher;
import com.zenvivan.android.games.zenvivan.util.Base64Codec;
import com.zenvivan.android.games.zenvivan.util.CardHands;
import com.zenvivan.android.games.zenvivan.util.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public final class TableView extends View implements AdListener, Runnable {
    public static SoundPlayer soundPlayer;
    /**
     * Background play thread. startRound() starts a new one only while this is null or is the
     * calling thread, and run() or startRound() sets it back to null when the chain stops, so a
     * second chain is not started while one is recorded.
     */
    static volatile Thread renderThread;
    /**
     * Pool of portrait names that resetMapping() shuffles in place; its first three entries become
     * mappingKeys.
     */
    private static String[] characterNames;
    /**
     * Portrait names for the three other seats, indexed by relative position minus one (0 next, 1
     * opposite, 2 previous). Each entry is also the bitmapCache key of its loaded portrait, and
     * saveProgress() stores the array with the game.
     */
    public static String[] mappingKeys;
    /**
     * Shared store of every drawn bitmap, keyed by name: faces such as "2D" or "XS", small faces
     * with a "_s" suffix, "back", "mask", "mask_s", portraits, frames and "bkgnd". Entries are
     * recycled when they are replaced or removed, so a bitmap taken from here must not be kept
     * across such a change.
     */
    public static Hashtable bitmapCache;
    static int adLoadCount;
    /**
     * While true, render() rebuilds the seat bitmaps on every frame and draws no tiles,
     * startRound() starts no background play, and the first touch is swallowed to set
     * pendingRestart.
     */
    static volatile boolean paused;
    String deviceKey;
    AdView adView;
    LinearLayout adContainer;
    /**
     * Timer for the next ad request. Each scheduling path replaces it only when it is not alive,
     * except resumeAds(), which interrupts it first.
     */
    DelayedMessageThread adThread;
    /**
     * Set by pauseAds() and cleared by resumeAds(); while set, the ad callbacks schedule no
     * further requests.
     */
    boolean adStopped;
    private GestureDetector gestures;
    Activity activity;
    Game gameSession;
    /**
     * Latest snapshot from gameSession.applyGame(). render() locks on it, and handlers replace it
     * after each accepted move, so code that reads it may see a different object after a pass, a
     * play or a step of run().
     */
    GameSnapshot game;
    private ResultHandler controller;
    /**
     * Rank of the play now on the table, rebuilt by updateHints(); kind 0 means the table is empty
     * and the local seat leads.
     */
    private HandRank playerHand;
    /**
     * Rank of the cards the user has raised, rebuilt by updateSelectionHand(); the deal tile is
     * enabled only when it beats playerHand.
     */
    private HandRank selectionHand;
    /**
     * Raised flags by hand index, kept in step with the local seat's card vector; its 13 entries
     * bound the hand size.
     */
    private boolean[] selected;
    /**
     * Hit rectangles for the hand cards. render() fills them and handleSelection() compares them
     * by identity, so the Rect objects are created once and then only mutated.
     */
    private Rect[] cardRects;
    /**
     * Side of the square portrait area, 1.55 times the small back height; it is also the height of
     * the seat bitmap.
     */
    private int cardSize;
    /**
     * Tile or card rect hit by the last ACTION_DOWN. A tile stays armed on later moves only if it
     * is this object, and handleSelection() fires a tile only when the press and release targets
     * match.
     */
    private Object pressedTarget;
    /**
     * Last target seen during a gesture; a redraw is requested only when the target changes.
     */
    private Object hoverTarget;
    /**
     * Off-screen frame that render() composes and onDraw() copies to the screen; onDraw()
     * reallocates it whenever the view width changes.
     */
    private Bitmap frameBitmap;
    private Canvas frameCanvas;
    private Paint paint;
    private TextPaint textPaint;
    private Bitmap bottomBitmap;
    private Bitmap rightBitmap;
    private Bitmap leftBitmap;
    private Bitmap seatBitmap;
    private Canvas seatCanvas;
    /**
     * One strip per absolute seat number, not per relative position. Each is five small cards wide
     * and holds that seat's last play, its pass label or its winnings, and render() redraws them
     * only when the snapshot name changes.
     */
    private Bitmap[] handStrips;
    private Canvas[] handStripCanvases;
    /**
     * Makes onDraw() start play on its first call only.
     */
    private boolean firstDraw;
    private RoundedTile continueButton;
    private RoundedTile dealButton;
    RoundedTile passButton;
    private RoundedTile arrowButton;
    private RoundedTile fourButton;
    private RoundedTile fullHouseButton;
    private RoundedTile flushButton;
    private RoundedTile straightButton;
    private RoundedTile tripleButton;
    private RoundedTile pairButton;
    private RoundedTile straightFlushButton;
    /**
     * Top-left corner of the card under the finger. render() lays the red mask over the card whose
     * rect starts here, and a release resets it to (0,0).
     */
    private Point touchPoint;
    /**
     * Reused buffer returned by selectedCardNames(). Each call clears and refills it, so callers
     * must not keep it across calls.
     */
    private Vector selectedCards;
    private Vector actionButtons;
    private Vector typeButtons;
    /**
     * True when the local seat leads or holds at least one combination that beats playerHand. It
     * drives the deal tile's icon, the visibility of the pass and deal tiles under auto-pass, and
     * the automatic pass.
     */
    private boolean canPlay;
    /**
     * Hint lists, one per hint tile. Each entry is card names joined by dots, then ".-" and a
     * numeric sort key, e.g. "5D.5S.-" followed by the sum of the two card values.
     */
    private Vector pairHints;
    private Vector tripleHints;
    private Vector hintsType100;
    private Vector hintsType200;
    private Vector hintsType300;
    private Vector hintsType400;
    private Vector hintsType500;
    /**
     * Hint list the user is stepping through and the position in it; pressing the same tile again
     * moves the index on.
     */
    private Vector selectedGroup;
    private int selectedIndex;
    /**
     * Trimmed key of the loaded wallpaper. It starts as "-", so the first setBackground() call
     * does its work for any key other than "-".
     */
    private String currentBackground;
    /**
     * Time the last ad arrived; adRetryDelay() uses it to keep requests 63 seconds apart.
     */
    private Date lastAdTime;
    /**
     * Coordinates of the last handled touch; an event at the same point is dropped unless it is
     * ACTION_UP.
     */
    private int lastX;
    private int lastY;
    /**
     * Set when a press during pause was swallowed, so the matching release is swallowed as well.
     */
    private boolean dragConsumed;
    Handler uiHandler;
    /**
     * Raised by a touch or by pauseAds() while paused; prepareSession() clears it for the next
     * deal.
     */
    boolean pendingRestart;
    private TelephonyManager telephony;
    /**
     * Name of the snapshot that was last rendered. While it matches game.name, render() reuses the
     * cached strips and seat bitmaps.
     */
    private String lastRoundId;
    /**
     * True while render() is running.
     */
    volatile boolean drawing;
    /**
     * Set by requestRedraw(). run() polls it in 20 ms steps and goes on only once it reads false,
     * so each play by another seat waits for the frame before it.
     */
    volatile boolean refreshPending;
    /**
     * True while saveProgress() runs; touches are ignored and isBusy() reports true while it is
     * set.
     */
    volatile boolean finishing;

    static {
        TableView.characterNames = new String[] { "chara_female1", "chara_female2", "chara_female3", "chara_female4", "chara_female5", "chara_female6", "chara_male1", "chara_male2", "chara_male3", "chara_male4", "chara_male5", "chara_male6", "chara_male7", "chara_male8" };
        TableView.mappingKeys = new String[3];
        // resetMapping() runs before bitmapCache is assigned. It reads the cache only when
        // mappingKeys[0] is non-null, and on this first call the array is still empty, so this
        // order holds only because nothing needs freeing yet.
        resetMapping();
        TableView.bitmapCache = new Hashtable();
        TableView.adLoadCount = 1;
        TableView.paused = false;
    }

    /**
     * Builds the table view. It creates the selection and hint state, loads the suit and rank
     * images, composes every card bitmap, creates the tiles, starts ad pacing in the free version
     * and registers itself with the controller. All the bitmap work runs on the calling thread
     * before the view is first drawn.
     */
    public TableView(final Activity activity, final LinearLayout adContainer, final GestureDetector gestures, final Game gameSession, final ResultHandler controller) {
        super(activity);
        this.handStrips = new Bitmap[4];
        this.handStripCanvases = new Canvas[4];
        this.firstDraw = true;
        this.actionButtons = new Vector();
        this.typeButtons = new Vector();
        this.pairHints = new Vector();
        this.tripleHints = new Vector();
        this.hintsType100 = new Vector();
        this.hintsType200 = new Vector();
        this.hintsType300 = new Vector();
        this.hintsType400 = new Vector();
        this.hintsType500 = new Vector();
        this.playerHand = new HandRank(this);
        this.selectionHand = new HandRank(this);
        this.selectedCards = new Vector();
        this.selected = new boolean[13];
        this.cardRects = new Rect[13];
        this.currentBackground = "-";
        this.lastAdTime = null;
        this.uiHandler = new AdLoadHandler(this);
        this.lastRoundId = "";
        this.drawing = false;
        this.refreshPending = false;
        this.selectedIndex = 0;
        this.finishing = false;
        this.hoverTarget = null;
        this.touchPoint = new Point(0, 0);
        this.pendingRestart = false;
        // soundPlayer is static, so each new view replaces the sound player used by every instance.
        TableView.soundPlayer = new SoundPlayer(activity, GameConfig.soundEffect);
        TableView.renderThread = null;
        try {
            // The key comes from AesCipher decrypting a constant. If that throws, it falls back to
            // Base64-decoding another constant as UTF-8, and if that charset is unsupported the
            // key stays null.
            this.deviceKey = AesCipher.decrypt("ls0jkM1TuwCiyrPBYr62dQ==");
        }
        catch (Exception ex) {
            try {
                this.deviceKey = new String(Base64Codec.decode("YTE0ZThlMDVjYzJkMTI2"), "UTF-8");
            }
            catch (UnsupportedEncodingException ex2) {
                ex2.printStackTrace();
            }
        }
        // getSystemService may return null, so every country check in this class tests telephony
        // first.
        this.telephony = (TelephonyManager)activity.getSystemService("phone");
        this.adContainer = adContainer;
        if (NetBig2Activity.isFreeVersion) {
            // No ad has arrived yet, so the first request waits adRetryDelay()'s default of 3000
            // ms. Mode 2 goes to the timer when the network country ISO is "cn", and mode 1
            // otherwise.
            final int adRetryDelay = this.adRetryDelay();
            if (this.telephony != null && "cn".equals(this.telephony.getNetworkCountryIso())) {
                (this.adThread = new DelayedMessageThread(this, adRetryDelay, 2)).start();
            }
            else {
                (this.adThread = new DelayedMessageThread(this, adRetryDelay, 1)).start();
            }
        }
        else {
            // Without ads, the container takes no space, and every getHeight()
            // offset in render becomes 0.
            this.adContainer.setVisibility(View.GONE);
        }
        this.activity = activity;
        this.gameSession = gameSession;
        this.controller = controller;
        if (controller != null) {
            controller.setController(this);
        }
        // These Rect objects are created once here; render() mutates them and handleSelection()
        // identifies them by reference.
        for (int i = 0; i < this.cardRects.length; ++i) {
            this.cardRects[i] = new Rect();
        }
        (this.paint = new Paint()).setTextSize((int)NetBig2Activity.scale(23.0f));
        this.paint.setColor(Color.BLACK);
        this.paint.setStrokeWidth(NetBig2Activity.scale(1.0f));
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);
        this.paint.setTextAlign(Paint.Align.LEFT);
        (this.textPaint = new TextPaint(this.paint)).setColor(Color.WHITE);
        this.textPaint.setShadowLayer(NetBig2Activity.scale(3.0f), NetBig2Activity.scale(1.0f), NetBig2Activity.scale(1.0f), Color.BLACK);
        // Loads the configured wallpaper before anything is drawn; render() fills the frame with
        // gray when none ends up cached.
        this.setBackground(GameConfig.wallpaper);
        // Suit icons and black (B) and red (R) rank images are only raw material.
        // buildCardBitmaps() composes them into faces and recycles the rank images once it has
        // used them.
        TableView.bitmapCache.put("diamond", ImageLoader.loadBitmap(activity, "images/poker/diamond.png"));
        TableView.bitmapCache.put("club", ImageLoader.loadBitmap(activity, "images/poker/club.png"));
        TableView.bitmapCache.put("heart", ImageLoader.loadBitmap(activity, "images/poker/heart.png"));
        TableView.bitmapCache.put("spade", ImageLoader.loadBitmap(activity, "images/poker/spade.png"));
        TableView.bitmapCache.put("BA", ImageLoader.loadBitmap(activity, "images/poker/BA.png"));
        TableView.bitmapCache.put("B2", ImageLoader.loadBitmap(activity, "images/poker/B2.png"));
        TableView.bitmapCache.put("B3", ImageLoader.loadBitmap(activity, "images/poker/B3.png"));
        TableView.bitmapCache.put("B4", ImageLoader.loadBitmap(activity, "images/poker/B4.png"));
        TableView.bitmapCache.put("B5", ImageLoader.loadBitmap(activity, "images/poker/B5.png"));
        TableView.bitmapCache.put("B6", ImageLoader.loadBitmap(activity, "images/poker/B6.png"));
        TableView.bitmapCache.put("B7", ImageLoader.loadBitmap(activity, "images/poker/B7.png"));
        TableView.bitmapCache.put("B8", ImageLoader.loadBitmap(activity, "images/poker/B8.png"));
        TableView.bitmapCache.put("B9", ImageLoader.loadBitmap(activity, "images/poker/B9.png"));
        TableView.bitmapCache.put("B10", ImageLoader.loadBitmap(activity, "images/poker/B10.png"));
        TableView.bitmapCache.put("BJ", ImageLoader.loadBitmap(activity, "images/poker/BJ.png"));
        TableView.bitmapCache.put("BQ", ImageLoader.loadBitmap(activity, "images/poker/BQ.png"));
        TableView.bitmapCache.put("BK", ImageLoader.loadBitmap(activity, "images/poker/BK.png"));
        TableView.bitmapCache.put("RA", ImageLoader.loadBitmap(activity, "images/poker/RA.png"));
        TableView.bitmapCache.put("R2", ImageLoader.loadBitmap(activity, "images/poker/R2.png"));
        TableView.bitmapCache.put("R3", ImageLoader.loadBitmap(activity, "images/poker/R3.png"));
        TableView.bitmapCache.put("R4", ImageLoader.loadBitmap(activity, "images/poker/R4.png"));
        TableView.bitmapCache.put("R5", ImageLoader.loadBitmap(activity, "images/poker/R5.png"));
        TableView.bitmapCache.put("R6", ImageLoader.loadBitmap(activity, "images/poker/R6.png"));
        TableView.bitmapCache.put("R7", ImageLoader.loadBitmap(activity, "images/poker/R7.png"));
        TableView.bitmapCache.put("R8", ImageLoader.loadBitmap(activity, "images/poker/R8.png"));
        TableView.bitmapCache.put("R9", ImageLoader.loadBitmap(activity, "images/poker/R9.png"));
        TableView.bitmapCache.put("R10", ImageLoader.loadBitmap(activity, "images/poker/R10.png"));
        TableView.bitmapCache.put("RJ", ImageLoader.loadBitmap(activity, "images/poker/RJ.png"));
        TableView.bitmapCache.put("RQ", ImageLoader.loadBitmap(activity, "images/poker/RQ.png"));
        TableView.bitmapCache.put("RK", ImageLoader.loadBitmap(activity, "images/poker/RK.png"));
        this.gestures = gestures;
        // Needs the images cached just above. It also sets cardSize and allocates the strip and
        // seat bitmaps that render() and drawSeat() draw into.
        this.buildCardBitmaps();
        // Action tiles are 90x62 dp, with labels passed through GameStateConverter.translate().
        // Their order in actionButtons is both the hit-test order and the draw order.
        this.dealButton = new RoundedTile((int)NetBig2Activity.scale(90.0f), (int)NetBig2Activity.scale(62.0f), GameStateConverter.translate("\u6253\u724c"));
        this.actionButtons.add(this.dealButton);
        this.passButton = new RoundedTile((int)NetBig2Activity.scale(90.0f), (int)NetBig2Activity.scale(62.0f), GameStateConverter.translate("Pass"));
        this.actionButtons.add(this.passButton);
        this.continueButton = new RoundedTile((int)NetBig2Activity.scale(90.0f), (int)NetBig2Activity.scale(62.0f), GameStateConverter.translate("\u7e7c\u7e8c"));
        this.actionButtons.add(this.continueButton);
        // The arrow tile has only an icon. It sits in typeButtons but maps to no hint list, so
        // pressing it clears the selection in handleSelection().
        this.arrowButton = new RoundedTile((int)NetBig2Activity.scale(70.0f), (int)NetBig2Activity.scale(50.0f), null);
        this.typeButtons.add(this.arrowButton);
        this.arrowButton.setIcon(ImageLoader.loadBitmap(this.getContext(), "images/arrow_down.png", false));
        // updateHints() toggles this icon, showing it when no legal play exists.
        this.dealButton.setIcon(ImageLoader.loadBitmap(this.getContext(), "images/exclamation.png", false));
        // Hint tiles start at 70x50 dp; render() sets their width from the number shown. Each maps
        // to one hint list in handleSelection().
        this.pairButton = new RoundedTile((int)NetBig2Activity.scale(70.0f), (int)NetBig2Activity.scale(50.0f), GameStateConverter.translate("\u5c0d"));
        this.typeButtons.add(this.pairButton);
        this.tripleButton = new RoundedTile((int)NetBig2Activity.scale(70.0f), (int)NetBig2Activity.scale(50.0f), GameStateConverter.translate("\u4e09"));
        this.typeButtons.add(this.tripleButton);
        this.straightButton = new RoundedTile((int)NetBig2Activity.scale(70.0f), (int)NetBig2Activity.scale(50.0f), GameStateConverter.translate("\u9806"));
        this.typeButtons.add(this.straightButton);
        this.flushButton = new RoundedTile((int)NetBig2Activity.scale(70.0f), (int)NetBig2Activity.scale(50.0f), GameStateConverter.translate("\u82b1"));
        this.typeButtons.add(this.flushButton);
        this.fullHouseButton = new RoundedTile((int)NetBig2Activity.scale(70.0f), (int)NetBig2Activity.scale(50.0f), GameStateConverter.translate("\u4fd8"));
        this.typeButtons.add(this.fullHouseButton);
        this.fourButton = new RoundedTile((int)NetBig2Activity.scale(70.0f), (int)NetBig2Activity.scale(50.0f), GameStateConverter.translate("\u56db"));
        this.typeButtons.add(this.fourButton);
        this.straightFlushButton = new RoundedTile((int)NetBig2Activity.scale(70.0f), (int)NetBig2Activity.scale(50.0f), GameStateConverter.translate("\u540c"));
        this.typeButtons.add(this.straightFlushButton);
    }

    /**
     * Lowers every card and resets selectionHand. Callers that need the deal tile refreshed must
     * follow with updateSelectionHand() or handleSelection().
     */
    private void clearSelection() {
        this.selectionHand.reset();
        for (int i = 0; i < this.selected.length; ++i) {
            this.selected[i] = false;
        }
    }

    /**
     * Readies the view for a new deal: a skip asked for during an earlier deal no longer stops
     * this one.
     */
    static void prepareSession(final TableView view) {
        view.pendingRestart = false;
    }

    /**
     * Returns the names of raised cards in hand order, reusing the selectedCards buffer. It
     * indexes selected by hand position, so the flags must be cleared whenever the hand changes;
     * the deal path does this before playCards().
     */
    private Vector selectedCardNames() {
        this.selectedCards.removeAllElements();
        final Vector hand = this.game.seats[this.game.playerIndex].cards;
        for (int i = 0; i < hand.size(); ++i) {
            if (this.selected[i]) {
                this.selectedCards.add((String)hand.elementAt(i));
            }
        }
        return this.selectedCards;
    }

    /**
     * Recomputes the table's rank in playerHand from lastPlay, every hint list for the local hand,
     * and canPlay. It must run whenever the local seat becomes active, because render() and
     * handleSelection() only read its results.
     */
    private void updateHints() {
        this.hintsType100.removeAllElements();
        this.hintsType200.removeAllElements();
        this.hintsType300.removeAllElements();
        this.hintsType400.removeAllElements();
        this.hintsType500.removeAllElements();
        this.tripleHints.removeAllElements();
        this.pairHints.removeAllElements();
        final int size = this.game.lastPlay.size();
        // An empty table means the local seat leads, so any play is allowed.
        this.canPlay = (size == 0);
        this.playerHand.reset();
        // For a single on the table, canPlay is settled by finding any card of higher value. For
        // pairs and triples, canPlay comes from the collecting scans further down.
        if (size == 1) {
            this.playerHand.kind = 1;
            this.playerHand.count = CardHands.cardValue((String)this.game.lastPlay.elementAt(0));
            for (int i = 0; i < this.game.seats[this.game.playerIndex].cards.size(); ++i) {
                if (CardHands.cardValue((String)this.game.seats[this.game.playerIndex].cards.elementAt(i)) > this.playerHand.count) {
                    this.canPlay = true;
                    break;
                }
            }
        }
        else if (size == 2) {
            this.playerHand.kind = 2;
            this.playerHand.count = this.pairValue((String)this.game.lastPlay.elementAt(0), (String)this.game.lastPlay.elementAt(1), false);
        }
        else if (size == 3) {
            this.playerHand.kind = 3;
            this.playerHand.count = this.tripleValue((String)this.game.lastPlay.elementAt(0), (String)this.game.lastPlay.elementAt(1), (String)this.game.lastPlay.elementAt(2));
        }
        else if (size == 5) {
            // kind holds the five-card class code from handBonus, or 0 when the cards form no
            // class. Codes 100000, 200000 and 500000 compare by rank mask and top card; 300000 and
            // 400000 compare by the third card. handleSelection() ties 100000 to 500000 to the
            // straight, flush, fullHouse, four and straightFlush tiles in that order.
            this.playerHand.kind = CardHands.handBonus((String)this.game.lastPlay.elementAt(0), (String)this.game.lastPlay.elementAt(1), (String)this.game.lastPlay.elementAt(2), (String)this.game.lastPlay.elementAt(3), (String)this.game.lastPlay.elementAt(4));
            switch (this.playerHand.kind) {
                case 100000:
                case 200000:
                case 500000: {
                    this.playerHand.level = CardHands.rankMask(this.game.lastPlay);
                    this.playerHand.count = CardHands.maxCardValue((String)this.game.lastPlay.elementAt(0), (String)this.game.lastPlay.elementAt(1), (String)this.game.lastPlay.elementAt(2), (String)this.game.lastPlay.elementAt(3), (String)this.game.lastPlay.elementAt(4));
                    break;
                }
                case 300000:
                case 400000: {
                    this.playerHand.count = CardHands.cardValue((String)this.game.lastPlay.elementAt(2));
                    break;
                }
            }
        }
        final Vector hand = this.game.seats[this.game.playerIndex].cards;
        // Enumerates every five-card combination with indices j<k<l<index<n, so each set is seen
        // once and in hand order. A 13-card hand makes C(13,5) = 1287 handBonus calls; with fewer
        // than five cards the loops do not run.
        for (int j = 0; j <= hand.size() - 5; ++j) {
            for (int k = j + 1; k <= hand.size() - 4; ++k) {
                for (int l = k + 1; l <= hand.size() - 3; ++l) {
                    for (int index = l + 1; index <= hand.size() - 2; ++index) {
                        for (int n = index + 1; n <= hand.size() - 1; ++n) {
                            final String s = (String)hand.elementAt(j);
                            final String s2 = (String)hand.elementAt(k);
                            final String s3 = (String)hand.elementAt(l);
                            final String s4 = (String)hand.elementAt(index);
                            final String s5 = (String)hand.elementAt(n);
                            final int handBonus = CardHands.handBonus(s, s2, s3, s4, s5);
                            if (handBonus != 0) {
                                switch (handBonus) {
                                    case 300000:
                                    case 400000: {
                                        final int cardValue = CardHands.cardValue(s3);
                                        final HandRank candidate = new HandRank(this);
                                        candidate.kind = handBonus;
                                        final Vector<String> cards = new Vector<String>();
                                        cards.add(s);
                                        cards.add(s2);
                                        cards.add(s3);
                                        cards.add(s4);
                                        cards.add(s5);
                                        candidate.count = cardValue;
                                        // A combination that beats the table sets canPlay, but
                                        // every valid combination goes into the hints, playable or
                                        // not.
                                        final boolean betterThan = candidate.isBetterThan(this.playerHand);
                                        if (!this.canPlay && betterThan) {
                                            this.canPlay = true;
                                        }
                                        // The third card's rank is weighted by 1000, so it decides
                                        // the key as long as the other four card values add up to
                                        // less than 1000.
                                        final int sortKey = CardHands.cardValue(s) + CardHands.cardValue(s2) + CardHands.rankValue(s3) * 1000 + CardHands.cardValue(s4) + CardHands.cardValue(s5);
                                        if (handBonus == 400000) {
                                            // Entry format: five names joined by dots, then ".-"
                                            // and the key. selectCardsFromHint() cuts at the first
                                            // "-" to get the names back.
                                            this.hintsType400.addElement(s + "." + s2 + "." + s3 + "." + s4 + "." + s5 + ".-" + sortKey);
                                            break;
                                        }
                                        if (handBonus == 300000) {
                                            this.hintsType300.addElement(s + "." + s2 + "." + s3 + "." + s4 + "." + s5 + ".-" + sortKey);
                                            break;
                                        }
                                        break;
                                    }
                                    case 100000:
                                    case 200000:
                                    case 500000: {
                                        final int maxCardValue = CardHands.maxCardValue(s, s2, s3, s4, s5);
                                        final HandRank candidate = new HandRank(this);
                                        candidate.kind = handBonus;
                                        final Vector<String> cards = new Vector<String>();
                                        cards.add(s);
                                        cards.add(s2);
                                        cards.add(s3);
                                        cards.add(s4);
                                        cards.add(s5);
                                        candidate.level = CardHands.rankMask(cards);
                                        candidate.count = maxCardValue;
                                        final boolean betterThan = candidate.isBetterThan(this.playerHand);
                                        if (!this.canPlay && betterThan) {
                                            this.canPlay = true;
                                        }
                                        // For these classes the key is the plain sum of the five
                                        // card values.
                                        final int sortKey = CardHands.cardValue(s) + CardHands.cardValue(s2) + CardHands.cardValue(s3) + CardHands.cardValue(s4) + CardHands.cardValue(s5);
                                        if (handBonus == 100000) {
                                            this.hintsType100.addElement(s + "." + s2 + "." + s3 + "." + s4 + "." + s5 + ".-" + sortKey);
                                        }
                                        if (handBonus == 200000) {
                                            this.hintsType200.addElement(s + "." + s2 + "." + s3 + "." + s4 + "." + s5 + ".-" + sortKey);
                                            break;
                                        }
                                        if (handBonus == 500000) {
                                            this.hintsType500.addElement(s + "." + s2 + "." + s3 + "." + s4 + "." + s5 + ".-" + sortKey);
                                            break;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // CardHands.sortByNumber reorders each non-empty list, so the first press of a hint tile
        // selects whichever entry that helper puts first.
        if (this.hintsType100.size() > 0) {
            CardHands.sortByNumber(this.hintsType100);
        }
        if (this.hintsType200.size() > 0) {
            CardHands.sortByNumber(this.hintsType200);
        }
        if (this.hintsType300.size() > 0) {
            CardHands.sortByNumber(this.hintsType300);
        }
        if (this.hintsType400.size() > 0) {
            CardHands.sortByNumber(this.hintsType400);
        }
        if (this.hintsType500.size() > 0) {
            CardHands.sortByNumber(this.hintsType500);
        }
        // Triples and pairs are gathered after the five-card scan; their collecting calls can also
        // set canPlay.
        this.addTripleHints(this.game.seats[this.game.playerIndex].cards);
        if (this.tripleHints.size() > 0) {
            CardHands.sortByNumber(this.tripleHints);
        }
        this.addPairHints(this.game.seats[this.game.playerIndex].cards);
        if (this.pairHints.size() > 0) {
            CardHands.sortByNumber(this.pairHints);
        }
        // The icon marks the deal tile when no legal play exists.
        this.dealButton.setShowIcon(!this.canPlay);
    }

    /**
     * Produces all card artwork in bitmapCache in three stages. First it composes each rank image
     * with its suit icon on a 100x200 scratch under a two-character key, rank then suit. Next it
     * frames each composite into a rounded full face and a small "_s" face. Last it builds backs,
     * masks, portrait backgrounds and frames. The rank images are recycled once used, so each run
     * needs them freshly loaded.
     */
    private void buildCardBitmaps() {
        final Bitmap scratch = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        scratch.eraseColor(0);
        final Canvas canvas = new Canvas(scratch);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("RA"), 0.0f, 0.0f, null);
        // The suit is right-aligned to the ace image's width and drawn 100 px down. Every card of
        // a colour uses the ace's width, so all of them share one suit position.
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("diamond"), ((Bitmap)TableView.bitmapCache.get("RA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("diamond")).getWidth(), 100.0f, null);
        // copy() takes a snapshot of the scratch, so the scratch can be cleared and reused for the
        // next card.
        final Bitmap cardAD = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("AD", cardAD);
        scratch.eraseColor(0);
        // From here the suit is drawn before the rank image, so the rank image lies on top
        // wherever the two overlap; for the aces the order is reversed.
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("diamond"), ((Bitmap)TableView.bitmapCache.get("RA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("diamond")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("R2"), 0.0f, 0.0f, null);
        final Bitmap card2D = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("2D", card2D);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("diamond"), ((Bitmap)TableView.bitmapCache.get("RA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("diamond")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("R3"), 0.0f, 0.0f, null);
        final Bitmap card3D = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("3D", card3D);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("diamond"), ((Bitmap)TableView.bitmapCache.get("RA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("diamond")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("R4"), 0.0f, 0.0f, null);
        final Bitmap card4D = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("4D", card4D);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("diamond"), ((Bitmap)TableView.bitmapCache.get("RA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("diamond")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("R5"), 0.0f, 0.0f, null);
        final Bitmap card5D = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("5D", card5D);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("diamond"), ((Bitmap)TableView.bitmapCache.get("RA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("diamond")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("R6"), 0.0f, 0.0f, null);
        final Bitmap card6D = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("6D", card6D);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("diamond"), ((Bitmap)TableView.bitmapCache.get("RA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("diamond")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("R7"), 0.0f, 0.0f, null);
        final Bitmap card7D = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("7D", card7D);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("diamond"), ((Bitmap)TableView.bitmapCache.get("RA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("diamond")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("R8"), 0.0f, 0.0f, null);
        final Bitmap card8D = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("8D", card8D);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("diamond"), ((Bitmap)TableView.bitmapCache.get("RA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("diamond")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("R9"), 0.0f, 0.0f, null);
        final Bitmap card9D = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("9D", card9D);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("diamond"), ((Bitmap)TableView.bitmapCache.get("RA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("diamond")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("R10"), 0.0f, 0.0f, null);
        final Bitmap cardXD = scratch.copy(Bitmap.Config.ARGB_8888, false);
        // Ten is stored under "X", which keeps every card key two characters long with the rank as
        // its first character; pairValue() and scoreTriple() compare that character.
        TableView.bitmapCache.put("XD", cardXD);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("diamond"), ((Bitmap)TableView.bitmapCache.get("RA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("diamond")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("RJ"), 0.0f, 0.0f, null);
        final Bitmap cardJD = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("JD", cardJD);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("diamond"), ((Bitmap)TableView.bitmapCache.get("RA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("diamond")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("RQ"), 0.0f, 0.0f, null);
        final Bitmap cardQD = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("QD", cardQD);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("diamond"), ((Bitmap)TableView.bitmapCache.get("RA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("diamond")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("RK"), 0.0f, 0.0f, null);
        final Bitmap cardKD = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("KD", cardKD);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("BA"), 0.0f, 0.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("club"), ((Bitmap)TableView.bitmapCache.get("BA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("club")).getWidth(), 100.0f, null);
        final Bitmap cardAC = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("AC", cardAC);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("club"), ((Bitmap)TableView.bitmapCache.get("BA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("club")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("B2"), 0.0f, 0.0f, null);
        final Bitmap card2C = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("2C", card2C);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("club"), ((Bitmap)TableView.bitmapCache.get("BA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("club")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("B3"), 0.0f, 0.0f, null);
        final Bitmap card3C = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("3C", card3C);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("club"), ((Bitmap)TableView.bitmapCache.get("BA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("club")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("B4"), 0.0f, 0.0f, null);
        final Bitmap card4C = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("4C", card4C);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("club"), ((Bitmap)TableView.bitmapCache.get("BA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("club")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("B5"), 0.0f, 0.0f, null);
        final Bitmap card5C = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("5C", card5C);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("club"), ((Bitmap)TableView.bitmapCache.get("BA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("club")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("B6"), 0.0f, 0.0f, null);
        final Bitmap card6C = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("6C", card6C);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("club"), ((Bitmap)TableView.bitmapCache.get("BA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("club")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("B7"), 0.0f, 0.0f, null);
        final Bitmap card7C = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("7C", card7C);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("club"), ((Bitmap)TableView.bitmapCache.get("BA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("club")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("B8"), 0.0f, 0.0f, null);
        final Bitmap card8C = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("8C", card8C);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("club"), ((Bitmap)TableView.bitmapCache.get("BA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("club")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("B9"), 0.0f, 0.0f, null);
        final Bitmap card9C = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("9C", card9C);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("club"), ((Bitmap)TableView.bitmapCache.get("BA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("club")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("B10"), 0.0f, 0.0f, null);
        final Bitmap cardXC = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("XC", cardXC);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("club"), ((Bitmap)TableView.bitmapCache.get("BA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("club")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("BJ"), 0.0f, 0.0f, null);
        final Bitmap cardJC = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("JC", cardJC);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("club"), ((Bitmap)TableView.bitmapCache.get("BA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("club")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("BQ"), 0.0f, 0.0f, null);
        final Bitmap cardQC = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("QC", cardQC);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("club"), ((Bitmap)TableView.bitmapCache.get("BA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("club")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("BK"), 0.0f, 0.0f, null);
        final Bitmap cardKC = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("KC", cardKC);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("RA"), 0.0f, 0.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("heart"), ((Bitmap)TableView.bitmapCache.get("RA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("heart")).getWidth(), 100.0f, null);
        final Bitmap cardAH = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("AH", cardAH);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("heart"), ((Bitmap)TableView.bitmapCache.get("RA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("heart")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("R2"), 0.0f, 0.0f, null);
        final Bitmap card2H = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("2H", card2H);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("heart"), ((Bitmap)TableView.bitmapCache.get("RA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("heart")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("R3"), 0.0f, 0.0f, null);
        final Bitmap card3H = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("3H", card3H);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("heart"), ((Bitmap)TableView.bitmapCache.get("RA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("heart")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("R4"), 0.0f, 0.0f, null);
        final Bitmap card4H = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("4H", card4H);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("heart"), ((Bitmap)TableView.bitmapCache.get("RA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("heart")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("R5"), 0.0f, 0.0f, null);
        final Bitmap card5H = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("5H", card5H);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("heart"), ((Bitmap)TableView.bitmapCache.get("RA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("heart")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("R6"), 0.0f, 0.0f, null);
        final Bitmap card6H = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("6H", card6H);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("heart"), ((Bitmap)TableView.bitmapCache.get("RA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("heart")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("R7"), 0.0f, 0.0f, null);
        final Bitmap card7H = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("7H", card7H);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("heart"), ((Bitmap)TableView.bitmapCache.get("RA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("heart")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("R8"), 0.0f, 0.0f, null);
        final Bitmap card8H = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("8H", card8H);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("heart"), ((Bitmap)TableView.bitmapCache.get("RA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("heart")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("R9"), 0.0f, 0.0f, null);
        final Bitmap card9H = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("9H", card9H);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("heart"), ((Bitmap)TableView.bitmapCache.get("RA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("heart")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("R10"), 0.0f, 0.0f, null);
        final Bitmap cardXH = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("XH", cardXH);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("heart"), ((Bitmap)TableView.bitmapCache.get("RA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("heart")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("RJ"), 0.0f, 0.0f, null);
        final Bitmap cardJH = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("JH", cardJH);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("heart"), ((Bitmap)TableView.bitmapCache.get("RA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("heart")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("RQ"), 0.0f, 0.0f, null);
        final Bitmap cardQH = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("QH", cardQH);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("heart"), ((Bitmap)TableView.bitmapCache.get("RA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("heart")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("RK"), 0.0f, 0.0f, null);
        final Bitmap cardKH = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("KH", cardKH);
        ((Bitmap)TableView.bitmapCache.get("RA")).recycle();
        ((Bitmap)TableView.bitmapCache.get("R2")).recycle();
        ((Bitmap)TableView.bitmapCache.get("R3")).recycle();
        ((Bitmap)TableView.bitmapCache.get("R4")).recycle();
        ((Bitmap)TableView.bitmapCache.get("R5")).recycle();
        ((Bitmap)TableView.bitmapCache.get("R6")).recycle();
        ((Bitmap)TableView.bitmapCache.get("R7")).recycle();
        ((Bitmap)TableView.bitmapCache.get("R8")).recycle();
        ((Bitmap)TableView.bitmapCache.get("R9")).recycle();
        ((Bitmap)TableView.bitmapCache.get("R10")).recycle();
        ((Bitmap)TableView.bitmapCache.get("RJ")).recycle();
        ((Bitmap)TableView.bitmapCache.get("RQ")).recycle();
        ((Bitmap)TableView.bitmapCache.get("RK")).recycle();
        // Red rank images are recycled once hearts, their last user, are done; the black ones wait
        // until after spades.
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("BA"), 0.0f, 0.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("spade"), ((Bitmap)TableView.bitmapCache.get("BA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("spade")).getWidth(), 100.0f, null);
        final Bitmap cardAS = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("AS", cardAS);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("spade"), ((Bitmap)TableView.bitmapCache.get("BA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("spade")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("B2"), 0.0f, 0.0f, null);
        final Bitmap card2S = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("2S", card2S);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("spade"), ((Bitmap)TableView.bitmapCache.get("BA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("spade")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("B3"), 0.0f, 0.0f, null);
        final Bitmap card3S = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("3S", card3S);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("spade"), ((Bitmap)TableView.bitmapCache.get("BA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("spade")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("B4"), 0.0f, 0.0f, null);
        final Bitmap card4S = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("4S", card4S);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("spade"), ((Bitmap)TableView.bitmapCache.get("BA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("spade")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("B5"), 0.0f, 0.0f, null);
        final Bitmap card5S = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("5S", card5S);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("spade"), ((Bitmap)TableView.bitmapCache.get("BA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("spade")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("B6"), 0.0f, 0.0f, null);
        final Bitmap card6S = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("6S", card6S);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("spade"), ((Bitmap)TableView.bitmapCache.get("BA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("spade")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("B7"), 0.0f, 0.0f, null);
        final Bitmap card7S = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("7S", card7S);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("spade"), ((Bitmap)TableView.bitmapCache.get("BA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("spade")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("B8"), 0.0f, 0.0f, null);
        final Bitmap card8S = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("8S", card8S);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("spade"), ((Bitmap)TableView.bitmapCache.get("BA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("spade")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("B9"), 0.0f, 0.0f, null);
        final Bitmap card9S = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("9S", card9S);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("spade"), ((Bitmap)TableView.bitmapCache.get("BA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("spade")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("B10"), 0.0f, 0.0f, null);
        final Bitmap cardXS = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("XS", cardXS);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("spade"), ((Bitmap)TableView.bitmapCache.get("BA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("spade")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("BJ"), 0.0f, 0.0f, null);
        final Bitmap cardJS = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("JS", cardJS);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("spade"), ((Bitmap)TableView.bitmapCache.get("BA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("spade")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("BQ"), 0.0f, 0.0f, null);
        final Bitmap cardQS = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("QS", cardQS);
        scratch.eraseColor(0);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("spade"), ((Bitmap)TableView.bitmapCache.get("BA")).getWidth() - ((Bitmap)TableView.bitmapCache.get("spade")).getWidth(), 100.0f, null);
        canvas.drawBitmap((Bitmap)TableView.bitmapCache.get("BK"), 0.0f, 0.0f, null);
        final Bitmap cardKS = scratch.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("KS", cardKS);
        ((Bitmap)TableView.bitmapCache.get("BA")).recycle();
        ((Bitmap)TableView.bitmapCache.get("B2")).recycle();
        ((Bitmap)TableView.bitmapCache.get("B3")).recycle();
        ((Bitmap)TableView.bitmapCache.get("B4")).recycle();
        ((Bitmap)TableView.bitmapCache.get("B5")).recycle();
        ((Bitmap)TableView.bitmapCache.get("B6")).recycle();
        ((Bitmap)TableView.bitmapCache.get("B7")).recycle();
        ((Bitmap)TableView.bitmapCache.get("B8")).recycle();
        ((Bitmap)TableView.bitmapCache.get("B9")).recycle();
        ((Bitmap)TableView.bitmapCache.get("B10")).recycle();
        ((Bitmap)TableView.bitmapCache.get("BJ")).recycle();
        ((Bitmap)TableView.bitmapCache.get("BQ")).recycle();
        ((Bitmap)TableView.bitmapCache.get("BK")).recycle();
        scratch.recycle();
        // Full face size is 60x80 dp, with ceil(1 dp) added to the width and one pixel to the
        // height; cardBounds then takes ceil(1 dp) back off both sides.
        final Bitmap cardBitmap = Bitmap.createBitmap((int)NetBig2Activity.scale(60.0f) + (int)Math.ceil(NetBig2Activity.scale(1.0f)), (int)NetBig2Activity.scale(80.0f) + (int)Math.ceil(1.0), Bitmap.Config.ARGB_8888);
        final Canvas cardCanvas = new Canvas(cardBitmap);
        // PaintFlagsDrawFilter(0, 2) adds FILTER_BITMAP_FLAG, so scaled images drawn on this
        // canvas are filtered.
        cardCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, 2));
        final Rect cardBounds = new Rect(0, 0, cardBitmap.getWidth() - (int)Math.ceil(NetBig2Activity.scale(1.0f)), cardBitmap.getHeight() - (int)Math.ceil(NetBig2Activity.scale(1.0f)));
        final PaintDrawable cardShape = new PaintDrawable();
        final Paint cardPaint = cardShape.getPaint();
        cardShape.setBounds(cardBounds);
        final float radius = NetBig2Activity.scale(6.0f);
        cardShape.setCornerRadius(radius);
        cardPaint.setStrokeWidth(0.0f);
        // Small faces are half the width and 65% of the height of a full face.
        final Bitmap smallBitmap = Bitmap.createBitmap((int)(cardBitmap.getWidth() * 0.5f), (int)(cardBitmap.getHeight() * 0.65f), Bitmap.Config.ARGB_8888);
        final Canvas smallCanvas = new Canvas(smallBitmap);
        smallCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, 2));
        final Rect smallBounds = new Rect(0, 0, smallBitmap.getWidth(), smallBitmap.getHeight());
        final PaintDrawable smallShape = new PaintDrawable();
        final Paint smallPaint = smallShape.getPaint();
        smallShape.setBounds(smallBounds);
        smallShape.setCornerRadii(new float[] { radius, radius, radius, radius, radius, radius, radius, radius });
        smallPaint.setStrokeWidth(0.0f);
        // Inset of the card back's inner panel: 2 px on small screens, 4 dp otherwise.
        final int inset = NetBig2Activity.isSmallScreen ? 2 : ((int)NetBig2Activity.scale(4.0f));
        // Index 0 of CardDeck.names is skipped. Every other name must already have a composite in
        // the cache from the first stage.
        for (int i = 1; i < CardDeck.names.length; ++i) {
            final String key = CardDeck.names[i];
            final Bitmap source = (Bitmap)TableView.bitmapCache.get(key);
            final Rect sourceRect = new Rect(0, 0, source.getWidth(), source.getHeight());
            // The composite is mapped to a quarter of its pixel size, passed through
            // NetBig2Activity.scale(), and drawn at the face's top-left.
            final Rect targetRect = new Rect(0, 0, (int)NetBig2Activity.scale(source.getWidth() / 4.0f), (int)NetBig2Activity.scale(source.getHeight() / 4.0f));
            cardBitmap.eraseColor(0);
            // Only on the first card, the rounded outline also yields "mask", a solid red shape
            // used as a translucent highlight, and the full-size "back".
            if (i == 1) {
                cardPaint.setColor(Color.RED);
                cardPaint.setStyle(Paint.Style.FILL);
                cardShape.draw(cardCanvas);
                final Bitmap mask = cardBitmap.copy(Bitmap.Config.ARGB_8888, false);
                TableView.bitmapCache.put("mask", mask);
                cardPaint.setColor(Color.rgb(252, 252, 252));
                cardPaint.setStyle(Paint.Style.FILL);
                cardShape.draw(cardCanvas);
                cardPaint.setColor(Color.DKGRAY);
                cardPaint.setStyle(Paint.Style.STROKE);
                cardShape.draw(cardCanvas);
                // Shrinks the rect to the inner panel, taking one extra pixel off the bottom and
                // right edges.
                cardBounds.top += inset;
                cardBounds.left += inset;
                cardBounds.bottom -= inset + 1;
                cardBounds.right -= inset + 1;
                final PaintDrawable innerShape = new PaintDrawable();
                innerShape.setBounds(cardBounds);
                final Paint innerPaint = innerShape.getPaint();
                innerPaint.setColor(Color.LTGRAY);
                innerPaint.setStyle(Paint.Style.FILL);
                innerPaint.setAntiAlias(false);
                innerShape.draw(cardCanvas);
                // Checker cells are 1 px on small screens and 3 px otherwise, painted only over
                // the light-gray panel.
                paintCheckerBorder(cardBitmap, Color.rgb(0, 0, 192), NetBig2Activity.isSmallScreen ? 1 : 3, inset);
                innerPaint.setColor(Color.DKGRAY);
                innerPaint.setStyle(Paint.Style.STROKE);
                innerShape.draw(cardCanvas);
                final Bitmap back = cardBitmap.copy(Bitmap.Config.ARGB_8888, false);
                TableView.bitmapCache.put("back", back);
            }
            cardPaint.setColor(Color.WHITE);
            cardPaint.setStyle(Paint.Style.FILL);
            cardShape.draw(cardCanvas);
            cardCanvas.drawBitmap((Bitmap)TableView.bitmapCache.get(key), sourceRect, targetRect, null);
            cardPaint.setColor(Color.DKGRAY);
            cardPaint.setStyle(Paint.Style.STROKE);
            cardShape.draw(cardCanvas);
            // The framed face replaces the composite under the same key, and the composite, held
            // in source, is recycled at the end of this pass.
            final Bitmap face = cardBitmap.copy(Bitmap.Config.ARGB_8888, false);
            TableView.bitmapCache.put(key, face);
            smallBitmap.eraseColor(0);
            smallPaint.setColor(Color.WHITE);
            smallPaint.setStyle(Paint.Style.FILL);
            smallShape.draw(smallCanvas);
            // Uses the same target rect as the full face, so only the part inside the smaller
            // bitmap remains: the top-left of the face image.
            smallCanvas.drawBitmap(source, sourceRect, targetRect, null);
            smallPaint.setColor(Color.DKGRAY);
            smallPaint.setStyle(Paint.Style.STROKE);
            smallShape.draw(smallCanvas);
            final Bitmap smallFace = smallBitmap.copy(Bitmap.Config.ARGB_8888, false);
            TableView.bitmapCache.put(key + "_s", smallFace);
            source.recycle();
        }
        cardBitmap.recycle();
        smallBitmap.recycle();
        // Small back sized like a small face, taken from the full "2D" face.
        final Bitmap smallBack = Bitmap.createBitmap((int)(((Bitmap)TableView.bitmapCache.get("2D")).getWidth() * 0.5f), (int)(((Bitmap)TableView.bitmapCache.get("2D")).getHeight() * 0.65f), Bitmap.Config.ARGB_8888);
        // Reuses smallCanvas on the new bitmap; smallShape still has the small face's bounds.
        smallCanvas.setBitmap(smallBack);
        smallBack.eraseColor(0);
        smallPaint.setColor(Color.GRAY);
        smallPaint.setStyle(Paint.Style.FILL);
        smallShape.draw(smallCanvas);
        final Bitmap smallMask = smallBack.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("mask_s", smallMask);
        smallPaint.setColor(Color.rgb(252, 252, 252));
        smallPaint.setStyle(Paint.Style.FILL);
        smallShape.draw(smallCanvas);
        smallShape.setBounds(smallBounds);
        smallPaint.setColor(Color.DKGRAY);
        smallPaint.setStyle(Paint.Style.STROKE);
        smallShape.draw(smallCanvas);
        smallBounds.top += inset;
        smallBounds.left += inset;
        smallBounds.bottom -= inset + 1;
        smallBounds.right -= inset + 1;
        smallShape.setBounds(smallBounds);
        // The small back's inner panel has square corners.
        smallShape.setCornerRadius(0.0f);
        final Paint backPaint = smallShape.getPaint();
        backPaint.setColor(Color.LTGRAY);
        backPaint.setStyle(Paint.Style.FILL);
        backPaint.setAntiAlias(false);
        smallShape.draw(smallCanvas);
        paintCheckerBorder(smallBack, Color.rgb(0, 0, 192), NetBig2Activity.isSmallScreen ? 1 : 3, inset);
        backPaint.setColor(Color.DKGRAY);
        backPaint.setStyle(Paint.Style.STROKE);
        smallShape.draw(smallCanvas);
        final Bitmap smallBackCopy = smallBack.copy(Bitmap.Config.ARGB_8888, false);
        TableView.bitmapCache.put("back_s", smallBackCopy);
        smallBack.recycle();
        final int backWidth = ((Bitmap)TableView.bitmapCache.get("back_s")).getWidth();
        // Width of 13 small cards that overlap at a step of 10/13 of a card: twelve steps plus one
        // full card. For example, backWidth 39 gives 30 * 12 + 39 = 399.
        final int seatWidth = backWidth * 10 / 13 * 12 + backWidth;
        // For example, a small back 52 px high gives a 80 px portrait square (52 * 1.55 = 80.6,
        // truncated).
        this.cardSize = (int)(((Bitmap)TableView.bitmapCache.get("back_s")).getHeight() * 1.55f);
        for (int j = 0; j < 4; ++j) {
            // Each strip holds up to five small cards side by side.
            this.handStrips[j] = Bitmap.createBitmap(5 * ((Bitmap)TableView.bitmapCache.get("2D_s")).getWidth(), ((Bitmap)TableView.bitmapCache.get("2D_s")).getHeight(), Bitmap.Config.ARGB_8888);
            this.handStripCanvases[j] = new Canvas(this.handStrips[j]);
            // seatBitmap and seatCanvas are reassigned on each pass; drawSeat() draws into the
            // last allocation.
            this.seatBitmap = Bitmap.createBitmap(this.cardSize + seatWidth, this.cardSize, Bitmap.Config.ARGB_8888);
            this.seatCanvas = new Canvas(this.seatBitmap);
            this.seatCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, 2));
        }
        // Portrait backgrounds are 4 px smaller than the frame, so drawSeat() centres them inside
        // it with a 2 px margin.
        final Bitmap greenBack = ImageLoader.loadBitmap(this.getContext(), "images/chara/back_green.png");
        final Bitmap scaledBitmap = Bitmap.createScaledBitmap(greenBack, this.cardSize - 4, this.cardSize - 4, true);
        greenBack.recycle();
        TableView.bitmapCache.put("back_green", scaledBitmap);
        final Bitmap orangeBack = ImageLoader.loadBitmap(this.getContext(), "images/chara/back_orange.png");
        final Bitmap scaledBitmap2 = Bitmap.createScaledBitmap(orangeBack, this.cardSize - 4, this.cardSize - 4, true);
        orangeBack.recycle();
        TableView.bitmapCache.put("back_orange", scaledBitmap2);
        final Bitmap frame = ImageLoader.loadBitmap(this.getContext(), "images/chara/frame.png");
        final Bitmap scaledBitmap3 = Bitmap.createScaledBitmap(frame, this.cardSize, this.cardSize, true);
        frame.recycle();
        TableView.bitmapCache.put("frame", scaledBitmap3);
        final Bitmap orangeFrame = ImageLoader.loadBitmap(this.getContext(), "images/chara/frame_orange.png");
        final Bitmap scaledBitmap4 = Bitmap.createScaledBitmap(orangeFrame, this.cardSize, this.cardSize, true);
        orangeFrame.recycle();
        TableView.bitmapCache.put("frame_orange", scaledBitmap4);
    }

    public static float dpToPx(final float value) {
        return NetBig2Activity.scale(value);
    }

    /**
     * Value of a triple, computed without recording a hint.
     */
    private int tripleValue(final String card1, final String card2, final String card3) {
        return this.scoreTriple(card1, card2, card3, false);
    }

    /**
     * Returns the highest card value when all three cards share their first character, the rank,
     * and 0 otherwise. With collect set, it also compares the triple to playerHand to update
     * canPlay and adds it to tripleHints with the summed values as key, e.g. "7D.7H.7S.-" followed
     * by the sum.
     */
    private int scoreTriple(final String card1, final String card2, final String card3, final boolean collect) {
        int value = 0;
        if (card1.substring(0, 1).equals(card2.substring(0, 1)) && card1.substring(0, 1).equals(card3.substring(0, 1))) {
            value = Math.max(CardHands.cardValue(card1), Math.max(CardHands.cardValue(card2), CardHands.cardValue(card3)));
            if (collect) {
                final HandRank hand = new HandRank(this);
                hand.kind = 3;
                hand.count = value;
                final boolean betterThan = hand.isBetterThan(this.playerHand);
                if (!this.canPlay && betterThan) {
                    this.canPlay = true;
                }
                final int sortKey = CardHands.cardValue(card1) + CardHands.cardValue(card2) + CardHands.cardValue(card3);
                this.tripleHints.addElement(card1 + "." + card2 + "." + card3 + ".-" + sortKey);
            }
        }
        return value;
    }

    /**
     * Returns the larger card value when both cards share their first character, the rank, and 0
     * otherwise. For example "KD" with "KS" gives the higher of their two values, while "KD" with
     * "QD" gives 0, which updateSelectionHand() treats as no pair. With collect set, it also
     * updates canPlay and adds the pair to pairHints.
     */
    private int pairValue(final String card1, final String card2, final boolean collect) {
        int value = 0;
        if (card1.substring(0, 1).equals(card2.substring(0, 1))) {
            value = Math.max(CardHands.cardValue(card1), CardHands.cardValue(card2));
            if (collect) {
                final HandRank hand = new HandRank(this);
                hand.kind = 2;
                hand.count = value;
                final boolean betterThan = hand.isBetterThan(this.playerHand);
                if (!this.canPlay && betterThan) {
                    this.canPlay = true;
                }
                final int sortKey = CardHands.cardValue(card1) + CardHands.cardValue(card2);
                this.pairHints.addElement(card1 + "." + card2 + ".-" + sortKey);
            }
        }
        return value;
    }

    /**
     * Swaps the portrait for one seat position; index must be 0 to 2. The old portrait is recycled
     * and removed from the cache, and drawSeat() loads the new one when it is next drawn.
     */
    public static void replaceMappingKey(final int index, final String key) {
        final String oldKey = TableView.mappingKeys[index];
        if (TableView.bitmapCache.containsKey(oldKey)) {
            ((Bitmap)TableView.bitmapCache.remove(oldKey)).recycle();
        }
        TableView.mappingKeys[index] = key;
    }

    // Fills the inner area of a card back with a checkerboard of the given color.
    private static void paintCheckerBorder(final Bitmap bitmap, final int color, final int cell, final int margin) {
        // Cells alternate with a period of 2 * cell. With cell 3, a pixel is painted when exactly
        // one of j%6 and i%6 is below 3: (j=1, i=4) is painted, (j=1, i=1) is not.
        final int period = cell * 2;
        for (int i = 0; i < bitmap.getHeight(); ++i) {
            for (int j = 0; j < bitmap.getWidth(); ++j) {
                // Only pixels that are exactly LTGRAY inside the margin change, so the outline and
                // the rounded corners outside the panel keep their colours.
                if (i >= margin && i <= bitmap.getHeight() - margin && j >= margin && j <= bitmap.getWidth() - margin
                        && (j % period < cell && i % period >= cell || j % period >= cell && i % period < cell)
                        && bitmap.getPixel(j, i) == Color.LTGRAY) {
                    bitmap.setPixel(j, i, color);
                }
            }
        }
    }

    /**
     * Tests each pair of hand cards once (i<j) with collection on; n cards give n(n-1)/2 checks,
     * 78 for a 13-card hand.
     */
    private void addPairHints(final Vector vector) {
        for (int i = 0; i <= vector.size() - 2; ++i) {
            for (int j = i + 1; j <= vector.size() - 1; ++j) {
                this.pairValue((String)vector.elementAt(i), (String)vector.elementAt(j), true);
            }
        }
    }

    /**
     * Renders one other seat into the shared seatBitmap: the portrait on its background and frame,
     * that seat's cards fanned out, and its money and name. render() copies or rotates the result
     * straight after each call, because the next call draws over it.
     */
    private void drawSeat(final int seat) {
        int position;
        // Maps the absolute seat to its place relative to the local seat: 1 next, 2 opposite, 3
        // previous.
        if (seat == (this.game.playerIndex + 1) % 4) {
            position = 1;
        }
        else if (seat == (this.game.playerIndex + 2) % 4) {
            position = 2;
        }
        else if (seat == (this.game.playerIndex + 3) % 4) {
            position = 3;
        }
        else {
            position = 0;
        }
        // render() only passes the three other seats, so position here is 1 to 3.
        final String character = TableView.mappingKeys[position - 1];
        if (!TableView.bitmapCache.containsKey(character)) {
            // Portraits load on first use and stay cached under their name; when the image is
            // missing, "chara_male1" is used instead.
            Bitmap atlas = ImageLoader.loadCharacter(this.getContext(), character);
            if (atlas == null) {
                atlas = ImageLoader.loadCharacter(this.getContext(), "chara_male1");
            }
            final Hashtable bitmapCache = TableView.bitmapCache;
            final int targetWidth = this.cardSize;
            final int targetHeight = this.cardSize;
            if (atlas.getWidth() != targetWidth || atlas.getHeight() != targetHeight) {
                final Bitmap bitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
                // Paint(7) sets the anti-alias, bitmap-filter and dither flags for rescaling the
                // portrait into a cardSize square.
                new Canvas(bitmap).drawBitmap(atlas, new Rect(0, 0, atlas.getWidth(), atlas.getHeight()), new Rect(0, 0, targetWidth, targetHeight), new Paint(7));
                atlas.recycle();
                atlas = bitmap;
            }
            bitmapCache.put(character, atlas);
        }
        this.seatBitmap.eraseColor(0);
        // An orange background marks the active seat after the round ends; an orange frame marks
        // it while play goes on.
        Bitmap back = (Bitmap)TableView.bitmapCache.get("back_" + ((this.game.seats[seat].active && this.game.roundOver) ? "orange" : "green"));
        Bitmap frame = (Bitmap)TableView.bitmapCache.get("frame" + ((this.game.seats[seat].active && !this.game.roundOver) ? "_orange" : ""));
        Bitmap portrait;
        if (position != 1 && position != 3) {
            portrait = (Bitmap)TableView.bitmapCache.get(character);
        }
        else {
            final Matrix matrix = new Matrix();
            // Side seats are turned here the opposite way to the turn render() later gives the
            // whole seat bitmap. Position 1 turns 270° here and 90° later, and position 3 turns
            // 90° here and 270° later, so each portrait ends up upright.
            matrix.postRotate(90 * (4 - position));
            portrait = Bitmap.createBitmap((Bitmap)TableView.bitmapCache.get(character), 0, 0, ((Bitmap)TableView.bitmapCache.get(character)).getWidth(), ((Bitmap)TableView.bitmapCache.get(character)).getHeight(), matrix, true);
            back = Bitmap.createBitmap(back, 0, 0, back.getWidth(), back.getHeight(), matrix, true);
            frame = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, true);
        }
        int left = 0;
        if (position == 3) {
            // The previous seat is laid out mirrored, with the portrait at the right end and the
            // cards and text to its left.
            left = this.seatCanvas.getWidth() - ((Bitmap)TableView.bitmapCache.get(character)).getWidth();
        }
        // Centres the smaller background in the portrait square; with the 4 px difference set in
        // buildCardBitmaps() the offset is 2 px.
        final int offset = (this.cardSize - back.getWidth()) / 2;
        this.seatCanvas.drawBitmap(back, left + offset, offset, null);
        this.seatCanvas.drawBitmap(portrait, left, 0.0f, null);
        this.seatCanvas.drawBitmap(frame, left, 0.0f, null);
        final Bitmap cardBack = (Bitmap)TableView.bitmapCache.get("back_s");
        // Cards overlap, each moving on by 10/13 of a small back, the same step used to size
        // seatWidth.
        final int step = cardBack.getWidth() * 10 / 13;
        final int cardsArea = this.seatBitmap.getWidth() - this.cardSize;
        final int cardsWidth = (this.game.seats[seat].cards.size() - 1) * step + cardBack.getWidth();
        int cardsLeft = 0;
        if (position == 3) {
            // Right-aligns the fan against the portrait. For example, 5 cards with a 39 px back
            // span 4 * 30 + 39 = 159 px, so they start 159 px before cardsArea.
            cardsLeft = cardsArea - cardsWidth;
        }
        for (int i = 0; i < this.game.seats[seat].cards.size(); ++i) {
            Bitmap card;
            // Faces show only once the round is over; during play the other hands show backs.
            if (this.game.roundOver) {
                card = (Bitmap)TableView.bitmapCache.get(String.valueOf((String)this.game.seats[seat].cards.elementAt(i)) + "_s");
            }
            else {
                card = cardBack;
            }
            this.seatCanvas.drawBitmap(card, ((position == 3) ? 0 : this.cardSize) + i * step + cardsLeft, 0.0f, null);
        }
        if (position == 3) {
            final Rect rect = new Rect(this.seatCanvas.getWidth() - this.cardSize, 0, this.seatCanvas.getWidth(), this.cardSize);
            this.textPaint.setTextAlign(Paint.Align.RIGHT);
            // The text sits 5 dp outside the portrait square on the fan side, near its bottom
            // edge.
            this.seatCanvas.drawText("$" + this.game.seats[seat].money + (this.game.seats[seat].name.equals("") ? "" : (" " + this.game.seats[seat].name)), rect.left - (int)NetBig2Activity.scale(5.0f), rect.bottom - (int)NetBig2Activity.scale(5.0f), this.textPaint);
        }
        else {
            final Rect rect = new Rect(0, 0, this.cardSize, this.cardSize);
            this.textPaint.setTextAlign(Paint.Align.LEFT);
            this.seatCanvas.drawText("$" + this.game.seats[seat].money + (this.game.seats[seat].name.equals("") ? "" : (" " + this.game.seats[seat].name)), rect.right + (int)NetBig2Activity.scale(5.0f), rect.bottom - (int)NetBig2Activity.scale(5.0f), this.textPaint);
        }
    }

    /**
     * Raises exactly the cards named in a hint entry. The text before the first "-" is split on
     * "."; a trailing empty part matches no card. Every hand card equal to a part is then raised.
     */
    private void selectCardsFromHint(final String hint) {
        final String[] parts = GameStateConverter.splitString(hint.substring(0, hint.indexOf("-")), ".");
        this.clearSelection();
        for (int i = 0; i < this.game.seats[this.game.playerIndex].cards.size(); ++i) {
            for (int j = 0; j < parts.length; ++j) {
                if (parts[j].equals(this.game.seats[this.game.playerIndex].cards.elementAt(i))) {
                    this.selected[i] = true;
                }
            }
        }
        this.updateSelectionHand();
    }

    /**
     * Tests every three-card index combination, C(13,3) = 286 for a full hand.
     */
    private void addTripleHints(final Vector vector) {
        for (int i = 0; i <= vector.size() - 3; ++i) {
            for (int j = i + 1; j <= vector.size() - 2; ++j) {
                for (int k = j + 1; k <= vector.size() - 1; ++k) {
                    this.scoreTriple((String)vector.elementAt(i), (String)vector.elementAt(j), (String)vector.elementAt(k), true);
                }
            }
        }
    }

    /**
     * Recycles any cached portraits for the current three keys, shuffles the name pool and takes
     * its first three names. drawSeat() then loads the new portraits when it needs them.
     */
    public static void resetMapping() {
        // mappingKeys[0] is null only before the first mapping, when there is nothing to free.
        if (TableView.mappingKeys[0] != null) {
            for (int i = 0; i < TableView.mappingKeys.length; ++i) {
                if (TableView.bitmapCache.containsKey(TableView.mappingKeys[i])) {
                    ((Bitmap)TableView.bitmapCache.remove(TableView.mappingKeys[i])).recycle();
                }
            }
        }
        // Each place in the pool swaps with a randomly chosen place anywhere in the pool.
        for (int j = 0; j < TableView.characterNames.length; ++j) {
            final String swap = TableView.characterNames[j];
            final int other = (int)(Math.random() * TableView.characterNames.length);
            TableView.characterNames[j] = TableView.characterNames[other];
            TableView.characterNames[other] = swap;
        }
        for (int k = 0; k < TableView.mappingKeys.length; ++k) {
            TableView.mappingKeys[k] = TableView.characterNames[k];
        }
    }

    /**
     * Returns how long to wait before the next ad request so that requests stay 63 s apart, with a
     * 3 s minimum. With no ad received yet it returns 3000. If 20 s have passed it returns 43000;
     * after 62 s the remainder of 1000 is raised to 3000; after 70 s the interval has already
     * passed and it returns 3000.
     */
    private int adRetryDelay() {
        int delay;
        if (this.lastAdTime != null) {
            delay = (int)(new Date().getTime() - this.lastAdTime.getTime());
            if (delay < 63000) {
                delay = 63000 - delay;
            }
            if (delay < 3000 || delay >= 63000) {
                delay = 3000;
            }
        }
        else {
            delay = 3000;
        }
        return delay;
    }

    /**
     * Composes the whole table into frameBitmap; onDraw() copies the result to the screen. Layout
     * comes from the view size, the ad container height and the cached card sizes on every call.
     * Seat bitmaps and play strips are rebuilt only when the snapshot name differs from
     * lastRoundId or the game is paused.
     */
    final synchronized void render() {
        this.drawing = true;
        if (this.frameBitmap != null) {
            final Rect rect = new Rect();
            final Rect rect2 = new Rect();
            if (TableView.bitmapCache.get("bkgnd") != null) {
                rect2.left = 0;
                rect2.top = 0;
                rect2.bottom = this.getHeight();
                rect2.right = this.getWidth();
                this.getWidth();
                this.getHeight();
                // Crops the centre of the wallpaper to the view size. For example, a 1000x800
                // image in a 600x400 view copies the rect from (200,200) to (800,600).
                rect.top = (((Bitmap)TableView.bitmapCache.get("bkgnd")).getHeight() - this.getHeight()) / 2;
                rect.left = (((Bitmap)TableView.bitmapCache.get("bkgnd")).getWidth() - this.getWidth()) / 2;
                rect.bottom = rect.top + this.getHeight();
                rect.right = rect.left + this.getWidth();
                this.frameCanvas.drawBitmap((Bitmap)TableView.bitmapCache.get("bkgnd"), rect, rect2, this.paint);
            }
            else {
                this.frameBitmap.eraseColor(Color.GRAY);
            }
        }
        if (this.frameBitmap != null && this.game != null) {
            // Holds the snapshot's monitor for the whole layout, so other code that locks on it
            // waits until the frame is composed.
            synchronized (this.game) {
                final int cardWidth = ((Bitmap)TableView.bitmapCache.get("2S")).getWidth();
                final int cardHeight = ((Bitmap)TableView.bitmapCache.get("2S")).getHeight();
                // The base overlap places a card every 1/1.8 of its width.
                int cardStep = (int)(cardWidth / 1.8);
                if (this.game.seats[this.game.playerIndex].cards.size() > 0 && !((String)this.game.seats[this.game.playerIndex].cards.firstElement()).equals("back")) {
                    // Real faces spread out as the hand shrinks, while a hand of backs keeps the
                    // tight overlap. For example, with a 90 px card the step is 50; with 8 cards
                    // it becomes 50 + 40 * 5 / 13 = 65, and with 13 it stays 50.
                    cardStep += (cardWidth - cardStep) * (13 - this.game.seats[this.game.playerIndex].cards.size()) / 13;
                }
                // Total hand width is n steps plus the part of the last card beyond its step, so
                // the last card shows in full and the hand is centred.
                final int handWidth = cardStep * this.game.seats[this.game.playerIndex].cards.size() + (cardWidth - cardStep);
                final int handLeft = (this.frameCanvas.getWidth() - handWidth) / 2;
                // Raised cards move up by a fifth of the card height.
                final int raise = cardHeight / 5;
                for (int i = 0; i < this.game.seats[this.game.playerIndex].cards.size(); ++i) {
                    final Bitmap bitmap = (Bitmap)TableView.bitmapCache.get(this.game.seats[this.game.playerIndex].cards.elementAt(i));
                    final int x = handLeft + cardStep * i;
                    // The hand's top sits two card heights above the ad container, and raised
                    // cards sit higher by raise.
                    final int y = this.frameCanvas.getHeight() - this.adContainer.getHeight() - cardHeight * 2 - (this.selected[i] ? raise : 0);
                    this.cardRects[i].left = x;
                    this.cardRects[i].top = y;
                    // Hit rects reach 1.5 card widths to the right of each card's left edge and
                    // extend below it, so neighbouring rects overlap. onTouchEvent() scans from
                    // the last card down, which gives the card drawn on top priority.
                    this.cardRects[i].right = x + (cardWidth + cardWidth / 2);
                    this.cardRects[i].bottom = y + (this.selected[i] ? raise : 0) + cardHeight + raise;
                    this.frameCanvas.drawBitmap(bitmap, x, y, null);
                    // The card under the finger gets the red mask at alpha 50.
                    if (this.cardRects[i].left == this.touchPoint.x && this.cardRects[i].top == this.touchPoint.y) {
                        this.paint.setAlpha(50);
                        this.frameCanvas.drawBitmap((Bitmap)TableView.bitmapCache.get("mask"), x, y, this.paint);
                        this.paint.setAlpha(255);
                    }
                }
                boolean isTournament = false;
                String status = "";
                int rankOffset;
                if (this.controller instanceof TournamentHandler) {
                    // Tournament status shows the rank and the round name. rankOffset records
                    // where the rank number starts, so the number can be redrawn in colour below.
                    final String prefix = "" + " " + GameStateConverter.translate("\u6392\u540d") + ": ";
                    final int prefixWidth = (int)this.textPaint.measureText(prefix);
                    status = prefix + this.game.rank + " (" + ((TournamentHandler)this.controller).getTournament().getCurrentRoundName() + ")";
                    rankOffset = prefixWidth;
                    isTournament = true;
                }
                else {
                    rankOffset = 0;
                }
                // Game type 2 outside a tournament shows wins over games instead.
                if (!isTournament && this.gameSession.getGameType() == 2) {
                    status = " / " + GameStateConverter.translate("\u52dd") + ": " + this.game.seats[this.game.playerIndex].wins + "/" + this.game.seats[this.game.playerIndex].games;
                    rankOffset = 0;
                }
                this.textPaint.setTextAlign(Paint.Align.LEFT);
                final String moneyText = "$" + this.game.seats[this.game.playerIndex].money + (this.game.seats[this.game.playerIndex].name.equals("") ? "" : (" " + this.game.seats[this.game.playerIndex].name));
                final int moneyWidth = (int)this.textPaint.measureText(moneyText);
                // The text block is centred on a width of 7.5 cards; the continue tile is
                // right-aligned to the same block.
                final int textX = (this.frameCanvas.getWidth() - (int)(cardWidth * 7.5)) / 2;
                final int textY = this.frameCanvas.getHeight() - this.adContainer.getHeight() - (int)NetBig2Activity.scale(5.0f);
                this.frameCanvas.drawText(moneyText, textX, textY, this.textPaint);
                this.frameCanvas.drawText(status, moneyWidth + textX, textY, this.textPaint);
                if (this.controller instanceof TournamentHandler) {
                    // In a tournament, the money and rank are redrawn over the white text: green
                    // when the goal is met, gray otherwise. A minScore of -999999 or a minRank of
                    // -1 skips that recolouring.
                    final int goalMoney = ((TournamentHandler)this.controller).getTournament().getPreviousRound().minScore;
                    final int goalRank = ((TournamentHandler)this.controller).getTournament().getPreviousRound().minRank;
                    if (goalMoney != -999999) {
                        this.textPaint.setColor((this.game.seats[this.game.playerIndex].money >= goalMoney) ? Color.GREEN : Color.rgb(180, 180, 180));
                        this.frameCanvas.drawText("$" + this.game.seats[this.game.playerIndex].money, textX, textY, this.textPaint);
                        this.textPaint.setColor(Color.WHITE);
                    }
                    if (goalRank != -1) {
                        this.textPaint.setColor((this.game.rank <= goalRank) ? Color.GREEN : Color.rgb(180, 180, 180));
                        this.frameCanvas.drawText(String.valueOf(this.game.rank), rankOffset + (moneyWidth + textX), textY, this.textPaint);
                        this.textPaint.setColor(Color.WHITE);
                    }
                }
                // In landscape the round counter goes in the bottom-left corner; in portrait it is
                // drawn under the top seat further down.
                if (this.frameCanvas.getWidth() > this.frameCanvas.getHeight() && this.gameSession.getGameType() != 2) {
                    this.frameCanvas.drawText(GameStateConverter.translate("\u672c\u5c40"), NetBig2Activity.scale(8.0f), this.frameCanvas.getHeight() - NetBig2Activity.scale(32.0f), this.textPaint);
                    this.frameCanvas.drawText(this.game.round + "/" + this.getRoundLimit(), NetBig2Activity.scale(8.0f), this.frameCanvas.getHeight() - NetBig2Activity.scale(8.0f), this.textPaint);
                }
                // Strips are redrawn only when a new snapshot arrives, recognised by its name.
                if (!this.lastRoundId.equals(this.game.name)) {
                    for (int j = 0; j < this.game.seats.length; ++j) {
                        this.handStrips[j].eraseColor(0);
                    }
                    if (this.game.roundOver) {
                        this.textPaint.setTextAlign(Paint.Align.CENTER);
                        // At round end, the local seat's winnings go into its own strip when it
                        // has nothing played.
                        if (this.game.seats[this.game.playerIndex].played.size() == 0) {
                            final int winnings = this.game.seats[this.game.playerIndex].winnings;
                            this.handStripCanvases[this.game.playerIndex].drawText(((winnings < 0) ? "-" : "+") + "$" + Math.abs(this.game.seats[this.game.playerIndex].winnings), this.handStripCanvases[this.game.playerIndex].getWidth() / 2, this.handStripCanvases[this.game.playerIndex].getHeight() / 4 * 3, this.textPaint);
                        }
                    }
                    for (int k = 0; k < this.game.seats.length; ++k) {
                        if (this.game.seats[k].passed) {
                            this.textPaint.setTextSize((int)NetBig2Activity.scale(27.0f));
                            this.textPaint.setTextAlign(Paint.Align.CENTER);
                            // The opposite seat's pass label sits at half the strip height, the
                            // others at three quarters.
                            this.handStripCanvases[k].drawText(GameStateConverter.translate("- PASS -"), this.handStripCanvases[k].getWidth() / 2, (this.handStripCanvases[k].getHeight() / 4) * ((k == (this.game.playerIndex + 2) % 4) ? 2 : 3), this.textPaint);
                            this.textPaint.setTextSize((int)NetBig2Activity.scale(23.0f));
                        }
                        else if (this.game.seats[k].played.size() > 0) {
                            final int stripWidth = this.handStripCanvases[k].getWidth();
                            final int size = this.game.seats[k].played.size();
                            // Centres the played cards, which overlap by one pixel. For example, a
                            // 195 px strip of 39 px cards with 3 played starts at (195 - 38 * 3) /
                            // 2 = 40.
                            final int stripLeft = (stripWidth - (((Bitmap)TableView.bitmapCache.get("back_s")).getWidth() - 1) * size) / 2;
                            for (int l = 0; l < this.game.seats[k].played.size(); ++l) {
                                final Bitmap played = (Bitmap)TableView.bitmapCache.get(String.valueOf((String)this.game.seats[k].played.elementAt(l)) + "_s");
                                this.handStripCanvases[k].drawBitmap(played, (played.getWidth() - 1) * l + stripLeft, 0.0f, null);
                                // While a leader is set, plays from the other seats are dimmed
                                // with mask_s at alpha 100.
                                if (k != this.game.leader && this.game.leader != -1) {
                                    this.paint.setAlpha(100);
                                    this.handStripCanvases[k].drawBitmap((Bitmap)TableView.bitmapCache.get("mask_s"), (played.getWidth() - 1) * l + stripLeft, 0.0f, this.paint);
                                    this.paint.setAlpha(255);
                                }
                            }
                        }
                        if (this.game.roundOver) {
                            // Here k is the place relative to the local seat and seat is the
                            // absolute index. k = 0, the local seat, takes none of the branches
                            // below; the opposite seat is centred, the next seat is right-aligned
                            // and the previous seat is left-aligned.
                            final int seat = (this.game.playerIndex + k) % 4;
                            if (this.game.seats[seat].played.size() == 0) {
                                if (k == 2) {
                                    this.textPaint.setTextAlign(Paint.Align.CENTER);
                                    final int winnings = this.game.seats[seat].winnings;
                                    this.handStripCanvases[seat].drawText(((winnings < 0) ? "-" : "+") + "$" + Math.abs(this.game.seats[seat].winnings), this.handStripCanvases[seat].getWidth() / 2, this.handStripCanvases[seat].getHeight() / 2, this.textPaint);
                                }
                                else if (k == 1) {
                                    this.textPaint.setTextAlign(Paint.Align.RIGHT);
                                    final int winnings = this.game.seats[seat].winnings;
                                    this.handStripCanvases[seat].drawText(((winnings < 0) ? "-" : "+") + "$" + Math.abs(this.game.seats[seat].winnings), this.handStripCanvases[seat].getWidth() - (int)NetBig2Activity.scale(10.0f), this.handStripCanvases[seat].getHeight() / 4 * 3, this.textPaint);
                                }
                                else if (k == 3) {
                                    this.textPaint.setTextAlign(Paint.Align.LEFT);
                                    final int winnings = this.game.seats[seat].winnings;
                                    this.handStripCanvases[seat].drawText(((winnings < 0) ? "-" : "+") + "$" + Math.abs(this.game.seats[seat].winnings), (int)NetBig2Activity.scale(10.0f), this.handStripCanvases[seat].getHeight() / 4 * 3, this.textPaint);
                                }
                            }
                        }
                    }
                }
                // The strip row sits just above the hand, lower by raise only during play or when
                // the local seat has cards played at round end.
                int stripY = this.frameCanvas.getHeight() - this.adContainer.getHeight() - cardHeight * 2 - (this.game.roundOver ? ((this.game.seats[this.game.playerIndex].played.size() == 0) ? 0 : raise) : raise) - this.handStrips[this.game.playerIndex].getHeight() - 1;
                // Tiles are laid out only while it is the local seat's turn in play; otherwise the
                // local play strip is drawn in their place.
                if (this.game.seats[this.game.playerIndex].active && !this.game.roundOver) {
                    int buttonHeight;
                    int buttonY;
                    // Buttons are taller and sit higher when the opposite seat has nothing played,
                    // or in portrait. Otherwise they are
                    // shorter and sit 2 dp below the strip line.
                    if (this.game.seats[(this.game.playerIndex + 2) % 4].played.size() == 0 || this.frameBitmap.getHeight() > this.frameBitmap.getWidth()) {
                        buttonHeight = this.handStrips[this.game.playerIndex].getHeight() + (int)NetBig2Activity.scale(4.0f);
                        buttonY = stripY - (int)NetBig2Activity.scale(8.0f);
                    }
                    else {
                        buttonHeight = this.handStrips[this.game.playerIndex].getHeight() - (int)NetBig2Activity.scale(4.0f);
                        buttonY = stripY + (int)NetBig2Activity.scale(2.0f);
                    }
                    this.passButton.setHeight(buttonHeight);
                    this.dealButton.setHeight(buttonHeight);
                    // The pass and deal tiles are centred as a pair with 10 dp between them.
                    final int buttonsLeft = (this.frameCanvas.getWidth() - (this.passButton.getWidth() + this.dealButton.getWidth() + (int)NetBig2Activity.scale(10.0f))) / 2;
                    this.passButton.setPosition(buttonsLeft, buttonY);
                    // Pass is disabled when leading, since playerHand.kind is 0 on an empty table.
                    this.passButton.setEnabled(this.playerHand.kind != 0);
                    this.dealButton.setPosition(buttonsLeft + this.passButton.getWidth() + (int)NetBig2Activity.scale(10.0f), buttonY);
                    // With two nulls, only the enable checks at the end of handleSelection() run,
                    // refreshing both tiles for the current selection.
                    this.handleSelection(null, null);
                    // While game.passed is set, the deal tile stays disabled until "3D" is raised
                    // (see handleSelection()); in that case a translated prompt is drawn 10 dp
                    // above the tiles.
                    if (this.game.passed && this.game.turn == this.game.playerIndex && !this.dealButton.isEnabled()) {
                        this.textPaint.setTextAlign(Paint.Align.CENTER);
                        this.frameCanvas.drawText(GameStateConverter.translate("\u6240\u9078\u724c\u578b\u5fc5\u9700\u5305\u542b3\u2666"), this.frameCanvas.getWidth() / 2, buttonY - (int)NetBig2Activity.scale(10.0f), this.textPaint);
                        this.textPaint.setTextAlign(Paint.Align.LEFT);
                    }
                    // A hint tile shows only when GameConfig.displayHint is on and its list is not
                    // empty.
                    this.arrowButton.setVisible(true, true);
                    this.straightButton.setVisible(GameConfig.displayHint && this.hintsType100.size() > 0, false);
                    this.flushButton.setVisible(GameConfig.displayHint && this.hintsType200.size() > 0, false);
                    this.fullHouseButton.setVisible(GameConfig.displayHint && this.hintsType300.size() > 0, false);
                    this.fourButton.setVisible(GameConfig.displayHint && this.hintsType400.size() > 0, false);
                    this.straightFlushButton.setVisible(GameConfig.displayHint && this.hintsType500.size() > 0, false);
                    this.tripleButton.setVisible(GameConfig.displayHint && this.tripleHints.size() > 0, false);
                    this.pairButton.setVisible(GameConfig.displayHint && this.pairHints.size() > 0, false);
                    int visibleCount = 0;
                    for (int index = 0; index < this.typeButtons.size(); ++index) {
                        visibleCount += (((RoundedTile)this.typeButtons.elementAt(index)).isVisible() ? 1 : 0);
                    }
                    // All eight type tiles are visible only when every hint list has entries; the
                    // arrow is then dropped, leaving seven in the row.
                    if (visibleCount >= 8) {
                        this.arrowButton.setVisible(false, false);
                        --visibleCount;
                    }
                    // The arrow, which clears the selection, is enabled only when a card is
                    // raised.
                    this.arrowButton.setEnabled(this.selectedCardNames().size() > 0);
                    // Tile width by visible count: up to 5 gives 80 dp, 6 gives 70 dp, 7 gives 60
                    // dp.
                    final int buttonWidth = (visibleCount <= 6) ? ((visibleCount <= 5) ? ((int)NetBig2Activity.scale(80.0f)) : ((int)NetBig2Activity.scale(70.0f))) : ((int)NetBig2Activity.scale(60.0f));
                    for (int index = 0; index < this.typeButtons.size(); ++index) {
                        ((RoundedTile)this.typeButtons.elementAt(index)).setWidth(buttonWidth);
                    }
                    if (visibleCount > 0) {
                        // The row is count tiles wide plus a gap of a tenth of a tile between
                        // neighbours. For example, 4 tiles 80 px wide need 320 + 8 * 3 = 344 px.
                        final int rowWidth = ((RoundedTile)this.typeButtons.lastElement()).getWidth() * visibleCount + ((RoundedTile)this.typeButtons.lastElement()).getWidth() / 10 * (visibleCount - 1);
                        final int rowLeft = (this.frameCanvas.getWidth() - rowWidth) / 2;
                        // The row's top is one full card height above the ad container, moved down
                        // by 4 dp.
                        final int rowTop = this.frameCanvas.getHeight() - ((Bitmap)TableView.bitmapCache.get("2D")).getHeight() - this.adContainer.getHeight() + (int)NetBig2Activity.scale(4.0f);
                        int column = 0;
                        for (int index = 0; index < this.typeButtons.size(); ++index) {
                            final RoundedTile button = (RoundedTile)this.typeButtons.elementAt(index);
                            if (button.isVisible()) {
                                button.setPosition(rowLeft + (button.getWidth() + button.getWidth() / 10) * column, rowTop);
                                ++column;
                            }
                        }
                    }
                }
                else {
                    for (int index = 0; index < this.typeButtons.size(); ++index) {
                        ((RoundedTile)this.typeButtons.elementAt(index)).setVisible(false, false);
                    }
                    // In portrait during play, while the tiles are hidden, the local strip moves
                    // up by one strip height.
                    if (this.frameCanvas.getHeight() > this.frameCanvas.getWidth() && !this.game.roundOver) {
                        stripY -= this.handStrips[this.game.playerIndex].getHeight();
                    }
                    this.frameCanvas.drawBitmap(this.handStrips[this.game.playerIndex], (this.frameCanvas.getWidth() - this.handStrips[this.game.playerIndex].getWidth()) / 2, stripY + 2, null);
                    this.textPaint.setTextAlign(Paint.Align.CENTER);
                    // The local winnings are drawn under the strip once the seat has emptied its
                    // hand.
                    if (this.game.roundOver && this.game.seats[this.game.playerIndex].cards.size() == 0) {
                        this.frameCanvas.drawText("+$" + this.game.seats[this.game.playerIndex].winnings, this.frameCanvas.getWidth() / 2, stripY + this.handStrips[this.game.playerIndex].getHeight() + (int)NetBig2Activity.scale(23.0f) + 2, this.textPaint);
                    }
                }
                this.continueButton.setVisible(this.game.roundOver, false);
                if (this.game.roundOver) {
                    // The continue tile's right edge lines up with the 7.5-card text block, 15 dp
                    // above the ad container.
                    final int continueX = this.frameCanvas.getWidth() - (this.frameCanvas.getWidth() - (int)(cardWidth * 7.5)) / 2 - this.continueButton.getWidth();
                    this.continueButton.setPosition(continueX, this.frameCanvas.getHeight() - this.adContainer.getHeight() - this.continueButton.getHeight() - (int)NetBig2Activity.scale(15.0f));
                }
                // With auto-pass on, the pass and deal tiles appear only when a play is possible.
                this.passButton.setVisible(this.game.seats[this.game.playerIndex].active && !this.game.roundOver && (!GameConfig.autoPass || this.canPlay), false);
                this.dealButton.setVisible(this.game.seats[this.game.playerIndex].active && !this.game.roundOver && (!GameConfig.autoPass || this.canPlay), false);
                final int topSeat = (this.game.playerIndex + 2) % 4;
                final int topX = (this.frameCanvas.getWidth() - this.seatBitmap.getWidth()) / 2;
                // The opposite seat's image is copied out because seatBitmap is reused for the
                // side seats next. The copy lives in bottomBitmap until the next rebuild.
                if (!this.lastRoundId.equals(this.game.name) || TableView.paused) {
                    this.drawSeat(topSeat);
                    this.bottomBitmap = this.seatBitmap.copy(Bitmap.Config.ARGB_8888, false);
                }
                this.frameCanvas.drawBitmap(this.bottomBitmap, topX, 0.0f, null);
                final int topStripX = (this.frameCanvas.getWidth() - this.handStrips[topSeat].getWidth()) / 2;
                // Its strip sits one pixel below the portrait row.
                this.frameCanvas.drawBitmap(this.handStrips[topSeat], topStripX, this.bottomBitmap.getHeight() + 1, null);
                if (this.game.roundOver && this.game.seats[topSeat].cards.size() == 0) {
                    final int gap = (int)NetBig2Activity.scale(8.0f);
                    // Winnings text starts 8 dp right of centre plus half the width of the played
                    // cards.
                    final int offset = gap + (((Bitmap)TableView.bitmapCache.get("back_s")).getWidth() - 1) * this.game.seats[topSeat].played.size() / 2;
                    this.textPaint.setTextAlign(Paint.Align.LEFT);
                    this.frameCanvas.drawText("+$" + this.game.seats[topSeat].winnings, offset + this.frameCanvas.getWidth() / 2, this.bottomBitmap.getHeight() + 1 + (int)(this.handStrips[topSeat].getHeight() / 1.5), this.textPaint);
                }
                if (this.frameCanvas.getWidth() < this.frameCanvas.getHeight() && this.gameSession.getGameType() != 2) {
                    this.textPaint.setTextAlign(Paint.Align.CENTER);
                    this.frameCanvas.drawText(GameStateConverter.translate("\u672c\u5c40") + ": " + this.game.round + "/" + this.getRoundLimit(), this.frameCanvas.getWidth() / 2, this.bottomBitmap.getHeight() + this.handStrips[topSeat].getHeight() + NetBig2Activity.scale(24.0f), this.textPaint);
                }
                final int rightSeat = (this.game.playerIndex + 1) % 4;
                final Matrix matrix = new Matrix();
                // The right seat is drawn and then turned 90°, which with drawSeat()'s 270° turn
                // leaves the portrait upright. The previous rotated bitmap is recycled before it
                // is replaced.
                if (!this.lastRoundId.equals(this.game.name) || TableView.paused) {
                    matrix.reset();
                    matrix.postRotate(90.0f);
                    this.drawSeat(rightSeat);
                    if (this.rightBitmap != null) {
                        this.rightBitmap.recycle();
                    }
                    this.rightBitmap = Bitmap.createBitmap(this.seatBitmap, 0, 0, this.seatBitmap.getWidth(), this.seatBitmap.getHeight(), matrix, true);
                }
                int sideTop = 0;
                if (this.frameCanvas.getWidth() <= this.frameCanvas.getHeight()) {
                    // In portrait, the side seats are centred in the space above the hand, but
                    // their top is never less than the rotated width. That width equals cardSize,
                    // the height of the top seat row, so they stay below it.
                    sideTop = Math.max((this.frameCanvas.getHeight() - this.adContainer.getHeight() - this.rightBitmap.getHeight() - ((Bitmap)TableView.bitmapCache.get("2D")).getHeight() * 2) / 2, this.rightBitmap.getWidth());
                }
                this.frameCanvas.drawBitmap(this.rightBitmap, this.frameCanvas.getWidth() - this.rightBitmap.getWidth(), sideTop, null);
                final int rightStripX = this.frameCanvas.getWidth() - this.rightBitmap.getWidth() - this.handStrips[rightSeat].getWidth() - 1;
                // Each side strip is centred on its seat's height, then lifted by two thirds of a
                // strip height.
                final int rightStripY = (this.rightBitmap.getHeight() - this.handStrips[rightSeat].getHeight()) / 2 - (int)(this.handStrips[rightSeat].getHeight() / 1.5) + sideTop;
                this.frameCanvas.drawBitmap(this.handStrips[rightSeat], rightStripX, rightStripY, null);
                if (this.game.roundOver && this.game.seats[rightSeat].cards.size() == 0) {
                    this.textPaint.setTextAlign(Paint.Align.CENTER);
                    this.frameCanvas.drawText("+$" + this.game.seats[rightSeat].winnings, rightStripX + this.handStripCanvases[rightSeat].getWidth() / 2, rightStripY - (int)NetBig2Activity.scale(4.0f), this.textPaint);
                }
                final int leftSeat = (this.game.playerIndex + 3) % 4;
                if (!this.lastRoundId.equals(this.game.name) || TableView.paused) {
                    matrix.reset();
                    matrix.postRotate(270.0f);
                    this.drawSeat(leftSeat);
                    if (this.leftBitmap != null) {
                        this.leftBitmap.recycle();
                    }
                    this.leftBitmap = Bitmap.createBitmap(this.seatBitmap, 0, 0, this.seatBitmap.getWidth(), this.seatBitmap.getHeight(), matrix, true);
                }
                this.frameCanvas.drawBitmap(this.leftBitmap, 0.0f, sideTop, null);
                final int leftStripX = this.leftBitmap.getWidth() + 1;
                final int leftStripY = (this.leftBitmap.getHeight() - this.handStrips[leftSeat].getHeight()) / 2 - (int)(this.handStrips[leftSeat].getHeight() / 1.5) + sideTop;
                this.frameCanvas.drawBitmap(this.handStrips[leftSeat], leftStripX, leftStripY, null);
                if (this.game.roundOver && this.game.seats[leftSeat].cards.size() == 0) {
                    this.textPaint.setTextAlign(Paint.Align.CENTER);
                    this.frameCanvas.drawText("+$" + this.game.seats[leftSeat].winnings, leftStripX + this.handStripCanvases[leftSeat].getWidth() / 2, leftStripY - (int)NetBig2Activity.scale(4.0f), this.textPaint);
                }
                // Tiles are left out of the frame while paused.
                if (!TableView.paused) {
                    for (int index = 0; index < this.actionButtons.size(); ++index) {
                        if (((RoundedTile)this.actionButtons.elementAt(index)).isVisible()) {
                            ((RoundedTile)this.actionButtons.elementAt(index)).draw(this.frameCanvas);
                        }
                    }
                    for (int index = 0; index < this.typeButtons.size(); ++index) {
                        if (((RoundedTile)this.typeButtons.elementAt(index)).isVisible()) {
                            ((RoundedTile)this.typeButtons.elementAt(index)).draw(this.frameCanvas);
                        }
                    }
                }
                // Recording the name lets later frames reuse the strips and seat bitmaps until the
                // snapshot changes.
                this.lastRoundId = this.game.name;
            }
        }
        this.drawing = false;
    }

    /**
     * Classifies the raised cards into selectionHand the same way updateHints() classifies the
     * table. One card is a single; two or three must share a rank or kind stays 0; five go through
     * handBonus; any other count, such as four, leaves kind at 0.
     */
    private void updateSelectionHand() {
        this.selectionHand.reset();
        final Vector selectedCardNames = this.selectedCardNames();
        if (selectedCardNames.size() == 1) {
            this.selectionHand.kind = 1;
            this.selectionHand.count = CardHands.cardValue((String)selectedCardNames.elementAt(0));
        }
        else if (selectedCardNames.size() == 2) {
            this.selectionHand.count = this.pairValue((String)selectedCardNames.elementAt(0), (String)selectedCardNames.elementAt(1), false);
            if (this.selectionHand.count > 0) {
                this.selectionHand.kind = 2;
            }
        }
        else if (selectedCardNames.size() == 3) {
            this.selectionHand.count = this.tripleValue((String)selectedCardNames.elementAt(0), (String)selectedCardNames.elementAt(1), (String)selectedCardNames.elementAt(2));
            if (this.selectionHand.count > 0) {
                this.selectionHand.kind = 3;
            }
        }
        else if (selectedCardNames.size() == 5) {
            this.selectionHand.kind = CardHands.handBonus((String)selectedCardNames.elementAt(0), (String)selectedCardNames.elementAt(1), (String)selectedCardNames.elementAt(2), (String)selectedCardNames.elementAt(3), (String)selectedCardNames.elementAt(4));
            switch (this.selectionHand.kind) {
                case 100000:
                case 200000:
                case 500000: {
                    this.selectionHand.level = CardHands.rankMask(selectedCardNames);
                    this.selectionHand.count = CardHands.maxCardValue((String)selectedCardNames.elementAt(0), (String)selectedCardNames.elementAt(1), (String)selectedCardNames.elementAt(2), (String)selectedCardNames.elementAt(3), (String)selectedCardNames.elementAt(4));
                    break;
                }
                case 300000:
                case 400000: {
                    this.selectionHand.count = CardHands.cardValue((String)selectedCardNames.elementAt(2));
                    break;
                }
            }
        }
    }

    @Override
    public final void onFailedToReceiveAd() {
        // After a failure, a new request is scheduled in 35 s unless ads are stopped or a timer is
        // already pending.
        if (!this.adStopped && (this.adThread == null || !this.adThread.isAlive())) {
            if (this.telephony != null && "cn".equals(this.telephony.getNetworkCountryIso())) {
                (this.adThread = new DelayedMessageThread(this, 35000, 2)).start();
            }
            else {
                (this.adThread = new DelayedMessageThread(this, 35000, 1)).start();
            }
        }
    }

    /**
     * Passes the event straight to the controller, so the view must have been built with one.
     */
    public final void sendEvent(final int what, final Bundle bundle) {
        this.controller.handleResult(what, bundle);
    }

    /**
     * Loads and tints the table wallpaper into the cache under "bkgnd". Names other than
     * "tour_back" carry a two-character suffix that is cut off before use. "random_bg_s" first
     * picks a random entry from R.array.wallpaper_values; the index is drawn from length - 1
     * values, so the last entry is never picked.
     */
    public final void setBackground(final String name) {
        String key = name;
        if (!key.equals("tour_back")) {
            if (key.equals("random_bg_s")) {
                final String[] stringArray = this.getResources().getStringArray(R.array.wallpaper_values);
                key = stringArray[(int)(Math.random() * (stringArray.length - 1))];
            }
            // For example, a name "ext_bg1_s" becomes "ext_bg1", which is then loaded from
            // images/ext_bg1.jpg.
            key = key.substring(0, key.length() - 2);
        }
        if (!this.currentBackground.equals(key)) {
            // An empty key clears the wallpaper, so render() paints the frame gray.
            if (key.equals("")) {
                final Bitmap bitmap = (Bitmap)TableView.bitmapCache.get("bkgnd");
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                TableView.bitmapCache.remove("bkgnd");
            }
            else {
                final Bitmap loaded = ImageLoader.loadBitmap(this.getContext(), "images/" + key + ".jpg", true);
                // If loading returns null, the wallpaper already in the cache stays.
                if (loaded != null) {
                    if (TableView.bitmapCache.get("bkgnd") != null && !((Bitmap)TableView.bitmapCache.get("bkgnd")).isRecycled()) {
                        ((Bitmap)TableView.bitmapCache.get("bkgnd")).recycle();
                    }
                    TableView.bitmapCache.put("bkgnd", loaded);
                }
                final Canvas canvas = new Canvas((Bitmap)TableView.bitmapCache.get("bkgnd"));
                // Each listed key gets a fixed SCREEN-mode tint, which lightens the image toward
                // the given colour; other keys keep the image as loaded.
                if (key.equals("ext_bg")) {
                    canvas.drawColor(Color.rgb(10, 100, 0), PorterDuff.Mode.SCREEN);
                }
                else if (key.equals("ext_bg1")) {
                    canvas.drawColor(Color.rgb(65, 14, 7), PorterDuff.Mode.SCREEN);
                }
                else if (key.equals("ext_bg2")) {
                    canvas.drawColor(Color.rgb(163, 86, 12), PorterDuff.Mode.SCREEN);
                }
                else if (key.equals("ext_bg3")) {
                    canvas.drawColor(Color.rgb(12, 18, 65), PorterDuff.Mode.SCREEN);
                }
                else if (key.equals("tour_back")) {
                    canvas.drawColor(Color.rgb(65, 14, 7), PorterDuff.Mode.SCREEN);
                }
            }
            // Recording the key means a later call with the same wallpaper does nothing.
            this.currentBackground = key;
        }
    }

    /**
     * Switches to the tournament wallpaper and, when asked, picks new portraits for the other
     * seats.
     */
    public final void resetBackground(final boolean reshuffle) {
        this.setBackground("tour_back");
        if (reshuffle) {
            resetMapping();
        }
    }

    /**
     * Applies a finished touch, where pressed and released are the targets found on touch down and
     * touch up. A tile acts only when both are the same tile, and a card rect toggles its card.
     * Every call, including render()'s call with two nulls, ends by recomputing whether pass and
     * deal are enabled, and the result is true in every case.
     */
    public final synchronized boolean handleSelection(final Object pressed, final Object released) {
        if (pressed instanceof RoundedTile) {
            if (pressed == released) {
                ((RoundedTile)released).setDimmed(false);
                // Continue acts only once the round is over, and it disables itself so a second
                // press does nothing.
                if (released == this.continueButton && this.game.roundOver) {
                    this.continueButton.setEnabled(false);
                    if (this.controller == null) {
                        // Without a controller, game type 2 saves after every round and changes
                        // wallpaper and portraits every 20 games played, at 20, 40, 60 and so on.
                        if (this.gameSession.getGameType() == 2) {
                            ScoreStore.saveGame(this.getContext(), this.gameSession.getGameType(), this.gameSession.getState());
                            if (this.game.seats[this.game.playerIndex].games % 20 == 0) {
                                this.setBackground(GameConfig.wallpaper);
                                resetMapping();
                            }
                        }
                        this.startNewGame();
                    }
                    else {
                        this.controller.handleResult(0, null);
                    }
                }
                else if (released == this.passButton && !this.game.roundOver) {
                    this.continueButton.setEnabled(true);
                    // The snapshot is replaced only when the session accepts the pass and is still
                    // active.
                    if (this.game.seats[this.game.playerIndex].active && this.gameSession.passTurn(this.game.playerIndex) && this.gameSession.isActive()) {
                        this.game = this.gameSession.applyGame();
                        this.startRound();
                    }
                }
                else if (released == this.dealButton && !this.game.roundOver) {
                    this.continueButton.setEnabled(true);
                    if (this.game.seats[this.game.playerIndex].active) {
                        // Raised cards are joined as name followed by ".", e.g. "3D.3S.", the form
                        // playCards() receives.
                        String cards = "";
                        for (int i = 0; i < this.game.seats[this.game.playerIndex].cards.size(); ++i) {
                            if (this.selected[i]) {
                                cards += String.valueOf((String)this.game.seats[this.game.playerIndex].cards.elementAt(i)) + ".";
                            }
                        }
                        if (!cards.equals("")) {
                            // The selection is cleared before playing, because the hand positions
                            // it refers to change once the cards leave the hand.
                            this.clearSelection();
                            if (this.gameSession.playCards(this.game.playerIndex, cards) && this.gameSession.isActive()) {
                                this.game = this.gameSession.applyGame();
                                this.startRound();
                            }
                            // Rebuilds selectionHand from the now empty selection.
                            this.updateSelectionHand();
                        }
                    }
                }
                else if (this.typeButtons.contains(released)) {
                    Vector selectedGroup = null;
                    if (released == this.pairButton) {
                        selectedGroup = this.pairHints;
                    }
                    else if (released == this.tripleButton) {
                        selectedGroup = this.tripleHints;
                    }
                    else if (released == this.straightButton) {
                        selectedGroup = this.hintsType100;
                    }
                    else if (released == this.flushButton) {
                        selectedGroup = this.hintsType200;
                    }
                    else if (released == this.fullHouseButton) {
                        selectedGroup = this.hintsType300;
                    }
                    else if (released == this.fourButton) {
                        selectedGroup = this.hintsType400;
                    }
                    else if (released == this.straightFlushButton) {
                        selectedGroup = this.hintsType500;
                    }
                    // Stepping through hints: a different tile starts its list at 0, the same tile
                    // moves on, and stepping past the end clears the group. A list of two goes
                    // index 0, then 1, then no selection, then 0 again.
                    if (selectedGroup != null) {
                        if (this.selectedGroup != selectedGroup) {
                            this.selectedGroup = selectedGroup;
                            this.selectedIndex = 0;
                        }
                        else {
                            ++this.selectedIndex;
                            if (this.selectedIndex >= selectedGroup.size()) {
                                this.selectedGroup = null;
                            }
                        }
                    }
                    else {
                        // The arrow tile matches no list, so it ends up here and clears the
                        // selection.
                        this.selectedGroup = null;
                    }
                    if (this.selectedGroup != null) {
                        this.selectCardsFromHint((String)this.selectedGroup.elementAt(this.selectedIndex));
                    }
                    else {
                        this.clearSelection();
                        this.updateSelectionHand();
                    }
                    TableView.soundPlayer.playSound(TableView.soundPlayer.selectSound);
                }
            }
        }
        else if (released instanceof Rect && !this.game.roundOver) {
            // Card rects are matched by identity, so j is the hand position that is toggled.
            for (int j = 0; j < this.cardRects.length; ++j) {
                if (released == this.cardRects[j]) {
                    this.selected[j] = !this.selected[j];
                    this.updateSelectionHand();
                    TableView.soundPlayer.playSound(TableView.soundPlayer.selectOneSound);
                    break;
                }
            }
        }
        this.passButton.setEnabled(this.playerHand.kind != 0);
        final Vector selectedCardNames = this.selectedCardNames();
        // Deal needs a selection whose rank beats the table's play.
        this.dealButton.setEnabled(this.selectionHand.isBetterThan(this.playerHand));
        // While game.passed is set, any play must include the card "3D".
        if (this.game.passed && !selectedCardNames.contains("3D")) {
            this.dealButton.setEnabled(false);
        }
        return true;
    }

    @Override
    public final void onReceiveAd() {
        // Schedules the next request 63 s after this one and records the time for adRetryDelay().
        if (!this.adStopped && (this.adThread == null || !this.adThread.isAlive())) {
            this.lastAdTime = new Date();
            if (this.telephony != null && "cn".equals(this.telephony.getNetworkCountryIso())) {
                (this.adThread = new DelayedMessageThread(this, 63000, 2)).start();
            }
            else {
                (this.adThread = new DelayedMessageThread(this, 63000, 1)).start();
            }
        }
        // The container is emptied now, and the ad view swap is posted to run later on the UI
        // thread.
        this.adContainer.removeAllViews();
        this.post(new ViewSwapThread(this));
    }

    public final void pauseAds() {
        // A pause request that arrives while already paused also sets pendingRestart.
        if (TableView.paused) {
            this.pendingRestart = true;
        }
        this.adStopped = true;
        if (this.adThread != null && this.adThread.isAlive()) {
            this.adThread.interrupt();
        }
    }

    /**
     * Restarts pacing only if pauseAds() stopped it. The delay keeps the 63-second spacing from
     * the last received ad, with a 3 s minimum.
     */
    public final void resumeAds() {
        if (this.adStopped) {
            this.adStopped = false;
            final int adRetryDelay = this.adRetryDelay();
            if (this.adThread != null && this.adThread.isAlive()) {
                this.adThread.interrupt();
            }
            if (this.telephony != null && "cn".equals(this.telephony.getNetworkCountryIso())) {
                (this.adThread = new DelayedMessageThread(this, adRetryDelay, 2)).start();
            }
            else {
                (this.adThread = new DelayedMessageThread(this, adRetryDelay, 1)).start();
            }
        }
    }

    public final RoundedTile getContinueButton() {
        return this.continueButton;
    }

    public final void resetButtons() {
        for (int i = 0; i < this.actionButtons.size(); ++i) {
            ((RoundedTile)this.actionButtons.elementAt(i)).setVisible(false, false);
        }
        for (int j = 0; j < this.typeButtons.size(); ++j) {
            ((RoundedTile)this.typeButtons.elementAt(j)).setVisible(false, false);
        }
        this.requestRedraw();
    }

    public final GameSnapshot getGameState() {
        return this.game;
    }

    public final int getRoundLimit() {
        // Without a controller, 9999999 stands in as an unbounded round count.
        return this.controller == null ? 9999999 : this.controller.getRoundLimit();
    }

    /**
     * Takes a fresh snapshot and continues play from it, either computing hints or starting
     * background play.
     */
    public final void reloadGame() {
        this.game = this.gameSession.applyGame();
        this.startRound();
    }

    /**
     * Applies the sound setting and redraws. With auto-pass on, when the local seat is active and
     * cannot play, startRound() schedules the automatic pass.
     */
    public final void onNewRound() {
        TableView.soundPlayer.setEnabled(GameConfig.soundEffect);
        this.requestRedraw();
        if (GameConfig.autoPass && this.game.seats[this.game.playerIndex].active && !this.game.roundOver && !this.canPlay) {
            this.startRound();
        }
    }

    /**
     * The flag is set before posting, so run() sees a pending redraw at once.
     */
    public final void requestRedraw() {
        this.refreshPending = true;
        this.post(new RepaintThread(this));
    }

    public final boolean isFinalRound() {
        // True only for the finished state of the round whose number equals the round limit.
        return this.game != null && this.game.round == this.getRoundLimit() && this.game.roundOver;
    }

    /**
     * Requires a snapshot. It resets the session and, if the session is still active, saves it and
     * starts the AnimationThread.
     */
    public final void startNextRound() {
        if (this.game != null) {
            this.clearSelection();
            this.gameSession.reset();
            if (this.gameSession.isActive()) {
                ScoreStore.saveGame(this.getContext(), this.gameSession.getGameType(), this.gameSession.getState());
                new AnimationThread(this).start();
            }
        }
    }

    /**
     * Acts only before the first snapshot or after a round ends; when a round exists, endRound()
     * closes it first.
     */
    public final void startNewGame() {
        if (this.game == null || this.game.roundOver) {
            this.clearSelection();
            if (this.game != null) {
                this.gameSession.endRound();
            }
            if (this.gameSession.isActive()) {
                new AnimationThread(this).start();
            }
        }
    }

    /**
     * Decides who moves next. When the local seat is not active, or no snapshot exists yet, it
     * redraws and starts the thread whose run() plays the other seats. When the local seat is
     * active, it recomputes hints and ends the chain by clearing renderThread.
     */
    public final void startRound() {
        if (this.game != null && this.game.roundOver) {
            this.clearSelection();
        }
        if (this.game == null || !this.game.seats[this.game.playerIndex].active) {
            this.requestRedraw();
            // A thread starts only if none is recorded or the caller is the recorded thread
            // itself, which is how run() chains the next play through this method. A paused game
            // or an inactive session starts nothing.
            if (this.gameSession.isActive() && (TableView.renderThread == null || TableView.renderThread == Thread.currentThread()) && !TableView.paused) {
                (TableView.renderThread = new Thread(this)).start();
            }
        }
        else if (this.game.seats[this.game.playerIndex].active) {
            this.updateHints();
            // New hints make any list being stepped through out of date.
            this.selectedGroup = null;
            this.requestRedraw();
            TableView.renderThread = null;
            // With auto-pass on and no legal play, a DelayedPostThread takes over.
            if (GameConfig.autoPass && !this.canPlay) {
                new DelayedPostThread(this).start();
            }
        }
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        // Allocates the frame on the first draw or when the width changes, and renders into it
        // once; other calls just copy whatever render() last composed. RGB_565 has no alpha, which
        // suits a frame that render() fills completely before drawing.
        if (this.frameBitmap == null || this.frameBitmap.getWidth() != this.getWidth()) {
            if (this.frameBitmap != null) {
                this.frameBitmap.recycle();
            }
            this.frameBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.RGB_565);
            this.frameCanvas = new Canvas(this.frameBitmap);
            this.render();
        }
        canvas.drawBitmap(this.frameBitmap, 0.0f, 0.0f, null);
        if (this.game != null) {
            // A deal sound plays when the seat before the one to move, or the seat to move, has
            // cards on the table. Otherwise a pass sound plays unless the snapshot is muted or the
            // game is paused.
            if (this.game.seats[(this.game.turn + 3) % 4].played.size() > 0 || this.game.seats[this.game.turn].played.size() > 0) {
                TableView.soundPlayer.playSoundIfChanged(TableView.soundPlayer.dealCardSound, this.game);
            }
            else if (!this.game.muted && this.game.seats[(this.game.turn + 3) % 4].played.size() == 0 && !TableView.paused) {
                TableView.soundPlayer.playSoundIfChanged(TableView.soundPlayer.passSound, this.game);
            }
        }
        // The first draw starts play: a tournament controller receives result code 2, and
        // otherwise a new game starts.
        if (this.firstDraw) {
            this.firstDraw = false;
            if (this.controller instanceof TournamentHandler) {
                this.controller.handleResult(2, null);
            }
            else {
                this.startNewGame();
            }
        }
    }

    /**
     * Hit-tests a touch against the action tiles, then the type tiles, then the hand cards. It
     * dims the pressed tile, tracks hover for the card highlight, and on release passes the press
     * and release targets to handleSelection(). Input is ignored while saving or before a snapshot
     * exists.
     */
    @Override
    public final synchronized boolean onTouchEvent(final MotionEvent motionEvent) {
        boolean handled;
        if (this.finishing || this.game == null) {
            handled = true;
        }
        else {
            this.gestures.onTouchEvent(motionEvent);
            final int action = motionEvent.getAction();
            // Repeated events at the same pixel are dropped, except ACTION_UP (1), which must
            // always finish the gesture.
            if ((int)motionEvent.getX() == this.lastX && (int)motionEvent.getY() == this.lastY && action != 1) {
                handled = true;
            }
            else if (action != 0 && action != 1 && action != 2) {
                handled = true;
            }
            else {
                final int lastX = (int)motionEvent.getX();
                final int lastY = (int)motionEvent.getY();
                this.lastX = lastX;
                this.lastY = lastY;
                Object target = null;
                for (int i = 0; i < this.actionButtons.size(); ++i) {
                    final RoundedTile roundedTile = (RoundedTile)this.actionButtons.elementAt(i);
                    Object candidate = roundedTile;
                    roundedTile.setDimmed(false);
                    if (roundedTile.isVisible() && roundedTile.isEnabled()) {
                        final Rect bounds = roundedTile.getBounds();
                        // A tile is hit on the down event, and later only while the finger stays
                        // on the tile that was pressed, so sliding onto another tile neither dims
                        // nor arms it. If several tiles match, the last one in the list wins.
                        if (lastX >= bounds.left && lastX <= bounds.right && lastY >= bounds.top && lastY <= bounds.bottom && (action == 0 || (action != 0 && this.pressedTarget == candidate))) {
                            roundedTile.setDimmed(true);
                        }
                        else {
                            candidate = target;
                        }
                    }
                    else {
                        candidate = target;
                    }
                    target = candidate;
                }
                // Type tiles are tested only when no action tile was hit, and cards only when no
                // tile was hit.
                if (target == null) {
                    for (int j = 0; j < this.typeButtons.size(); ++j) {
                        final RoundedTile roundedTile2 = (RoundedTile)this.typeButtons.elementAt(j);
                        Object candidate = roundedTile2;
                        roundedTile2.setDimmed(false);
                        if (roundedTile2.isVisible() && roundedTile2.isEnabled()) {
                            final Rect bounds2 = roundedTile2.getBounds();
                            if (lastX >= bounds2.left && lastX <= bounds2.right && lastY >= bounds2.top && lastY <= bounds2.bottom && (action == 0 || (action != 0 && this.pressedTarget == candidate))) {
                                roundedTile2.setDimmed(true);
                            }
                            else {
                                candidate = target;
                            }
                        }
                        else {
                            candidate = target;
                        }
                        target = candidate;
                    }
                    if (target == null) {
                        // Scanning from the last card down picks the card drawn on top where hit
                        // rects overlap.
                        for (int k = this.game.seats[this.game.playerIndex].cards.size() - 1; k >= 0; --k) {
                            final Rect rect = this.cardRects[k];
                            if (lastX >= rect.left && lastX <= rect.right && lastY >= rect.top && lastY <= rect.bottom) {
                                target = rect;
                                break;
                            }
                        }
                    }
                }
                if (action == 0) {
                    // While paused, the first press is swallowed and requests a restart;
                    // dragConsumed then swallows the matching release.
                    if (TableView.paused && !this.dragConsumed) {
                        this.dragConsumed = true;
                        this.pendingRestart = true;
                        return true;
                    }
                    this.pressedTarget = target;
                }
                else if (action == 1) {
                    if (this.dragConsumed) {
                        this.dragConsumed = false;
                        return true;
                    }
                    // Release clears the card highlight, acts on the target if one was found, and
                    // resets the gesture state.
                    this.touchPoint.x = 0;
                    this.touchPoint.y = 0;
                    if (target != null) {
                        this.handleSelection(this.pressedTarget, target);
                    }
                    this.hoverTarget = null;
                    this.pressedTarget = null;
                    this.requestRedraw();
                    return true;
                }
                if (!this.dragConsumed) {
                    if (target != this.hoverTarget) {
                        // Card hover highlighting applies only when the gesture did not start on a
                        // tile.
                        if (target instanceof Rect && !(this.pressedTarget instanceof RoundedTile)) {
                            final Rect rect2 = (Rect)target;
                            if (rect2.top != this.touchPoint.y || rect2.left != this.touchPoint.x) {
                                this.touchPoint.x = rect2.left;
                                this.touchPoint.y = rect2.top;
                            }
                        }
                        this.hoverTarget = target;
                        this.requestRedraw();
                    }
                }
                handled = true;
            }
        }
        return handled;
    }

    public final Game getSession() {
        return this.gameSession;
    }

    /**
     * Sends result code 1 to the controller, if there is one.
     */
    public final void onExit() {
        if (this.controller != null) {
            this.controller.handleResult(1, null);
        }
    }

    /**
     * Body of the background play thread started by startRound(). It waits for any pending redraw,
     * pads the wait to at least 500 ms from its start, asks the session for the next play, and
     * then either ends the chain or calls startRound() to go on. An interrupt only cuts a wait
     * short.
     */
    @Override
    public final void run() {
        final Date date = new Date();
        try {
            while (this.refreshPending) {
                Thread.sleep(20L);
            }
        }
        catch (InterruptedException ex3) {}
        // For example, if waiting took 120 ms it sleeps another 380 ms; after 500 ms or more it
        // goes on at once.
        final int remaining = 500 - (int)(new Date().getTime() - date.getTime());
        if (remaining > 0) {
            try {
                Thread.sleep(remaining);
            }
            catch (InterruptedException ex2) {}
        }
        // If playHand() returns false, the session did not move, so the loop ends and the thread
        // field is cleared. Otherwise the new snapshot replaces game before anything reads it.
        if (this.gameSession.playHand()) {
            this.game = this.gameSession.applyGame();
            // At round end it waits for that last frame to be handled before clearing
            // renderThread, after which startRound() can start a new chain.
            if (this.game.roundOver) {
                this.clearSelection();
                this.requestRedraw();
                try {
                    while (this.refreshPending) {
                        Thread.sleep(20L);
                    }
                }
                catch (InterruptedException ex) {}
                TableView.renderThread = null;
            }
            else {
                this.startRound();
            }
        }
        else {
            TableView.renderThread = null;
        }
    }

    /**
     * Saves a NewGame session together with the portrait mapping, the round limit and any
     * tournament state. finishing blocks touches and a second save while this runs, and the
     * finally block shows the continue tile and clears the flag even if saving throws.
     */
    public final void saveProgress() {
        if (!this.finishing && this.gameSession instanceof NewGame) {
            this.finishing = true;
            if (this.continueButton != null) {
                this.continueButton.setEnabled(false);
            }
            try {
                // namedDecks carries extra state saved with the game under fixed keys.
                this.gameSession.getState().namedDecks.put("mAndroid_mapping", TableView.mappingKeys);
                this.gameSession.getState().namedDecks.put("rounds", this.getRoundLimit());
                if (this.controller instanceof TournamentHandler) {
                    this.gameSession.getState().namedDecks.put("tournament_detail", ((TournamentHandler)this.controller).getTournament());
                }
                else if (this.gameSession.getGameType() == 2) {
                    ScoreStore.setLookup(this.getContext(), "endless_money", String.valueOf(this.gameSession.getState().getPlayers()[this.game.playerIndex].getPoints()));
                    ScoreStore.setLookup(this.getContext(), "endless_won", String.valueOf(this.gameSession.getState().getPlayers()[this.game.playerIndex].getRoundsWon()));
                    ScoreStore.setLookup(this.getContext(), "endless_played", String.valueOf(this.gameSession.getState().getPlayers()[this.game.playerIndex].getRoundsPlayed()));
                }
                ScoreStore.saveGame(this.getContext(), this.gameSession.getGameType(), this.gameSession.getState());
            }
            finally {
                if (this.continueButton != null) {
                    this.continueButton.setVisible(true, false);
                }
                this.finishing = false;
            }
        }
    }

    /**
     * True while saving, while paused, or while a background play thread is still alive.
     */
    public final boolean isBusy() {
        return this.finishing || TableView.paused || (TableView.renderThread != null && TableView.renderThread.isAlive());
    }
}
