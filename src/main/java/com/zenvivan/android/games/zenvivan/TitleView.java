/*
 * Draws the title screen and turns touches on its tiles into menu choices. Bitmaps load lazily on
 * the first draw, and again after recycleBitmaps nulls them. drawScreen crops the square
 * background to the view, places the title image and lays out the tiles, reading each tile's
 * numeric label to pick its text and position. onTouchEvent dims the tile under a press and, when
 * the finger lifts over that same tile, passes its label to the activity's onMenuSelected.
 */
package com.zenvivan.android.games.zenvivan;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.zenvivan.android.games.zenvivan.ui.RoundedTile;
import com.zenvivan.android.games.zenvivan.util.ImageLoader;

import java.util.Vector;

/**
 * Displays the title screen with menu options.
 */
public final class TitleView extends View {
	/**
	 * Tile chosen by the last touch event; a change in it triggers a repaint so dimming follows
	 * the finger.
	 */
	private Object hovered = null;
	/**
	 * Tile under the finger at ACTION_DOWN, or null; later moves and the release only select this
	 * same tile.
	 */
	private Object pressed;
	/**
	 * RoundedTile entries in draw and hit-test order; each label holds a negative number as a
	 * string that identifies the entry.
	 */
	private Vector items = new Vector();
	private NetBig2Activity activity;
	/**
	 * Null means the images are not loaded; onDraw tests only this field before loading all four
	 * bitmaps.
	 */
	private Bitmap titleBitmap = null;
	private Bitmap backgroundBitmap = null;
	private Bitmap likeBitmap = null;
	private Bitmap starBitmap = null;
	private Paint textPaint = null;
	private RoundedTile likeTile = null;
	/**
	 * Starts hidden; while visible, its height plus 20 scaled pixels pushes the like and star
	 * tiles upward.
	 */
	private RoundedTile purchaseTile = null;
	public RoundedTile starTile = null;
	/**
	 * Coordinates of the last handled touch; an event at the same point is skipped unless it is a
	 * release.
	 */
	private int lastX = 0;
	private int lastY = 0;
	private boolean moved = false;

	public TitleView(NetBig2Activity activity) {
		super(activity);
		this.activity = activity;
		int paleColor = Color.rgb(240, 240, 230);
		
		// The first tile's size drives layout in drawScreen; its placeholder text is replaced
		// there on every draw.
		RoundedTile tile = new RoundedTile((int)NetBig2Activity.scale(200.0F), (int)NetBig2Activity.scale(60.0F), paleColor, 192, "TEST", Color.BLACK, Integer.valueOf(Color.GRAY));
		this.items.addElement(tile);
		tile.setVisible(true, false);
		// Labels are parsed back with Integer.valueOf in drawScreen and onTouchEvent, so they must
		// stay numeric strings.
		tile.label = String.valueOf(-5); // add an identifier for the menu.
		
		tile = new RoundedTile((int)NetBig2Activity.scale(200.0F), (int)NetBig2Activity.scale(60.0F), paleColor, 192, null, Color.BLACK, Integer.valueOf(Color.GRAY));
		this.items.addElement(tile);
		tile.setVisible(true, false);
		tile.label = String.valueOf(-3);
		
		tile = new RoundedTile((int)NetBig2Activity.scale(200.0F), (int)NetBig2Activity.scale(60.0F), paleColor, 192, null, Color.BLACK, Integer.valueOf(Color.GRAY));
		this.items.addElement(tile);
		tile.setVisible(true, false);
		tile.label = String.valueOf(-4);
		
		tile = new RoundedTile((int)NetBig2Activity.scale(200.0F), (int)NetBig2Activity.scale(60.0F), paleColor, 192, null, Color.BLACK, Integer.valueOf(Color.GRAY));
		this.items.addElement(tile);
		tile.setVisible(true, false);
		tile.label = String.valueOf(-2);
		
		// Wider, shorter tile, created hidden; drawScreen sizes and positions it apart from the
		// menu column.
		tile = new RoundedTile((int)NetBig2Activity.scale(250.0F), (int)NetBig2Activity.scale(55.0F), paleColor, 192, null, Color.BLACK, Integer.valueOf(Color.GRAY));
		this.purchaseTile = tile;
		this.items.addElement(tile);
		tile.setVisible(false, false);
		tile.label = String.valueOf(-6);
		
		// Facebook 'like'
		this.likeTile = new RoundedTile((int)NetBig2Activity.scale(50.0F), (int)NetBig2Activity.scale(50.0F), paleColor, 192, null, Color.BLACK, Integer.valueOf(Color.GRAY));
		this.items.addElement(this.likeTile);
		this.likeTile.setVisible(true, false);
		this.likeTile.label = String.valueOf(-7);
		
		// Star, shown while the wallpaper is still locked
		this.starTile = new RoundedTile((int)NetBig2Activity.scale(50.0F), (int)NetBig2Activity.scale(50.0F), paleColor, 192, null, Color.BLACK, Integer.valueOf(Color.GRAY));
		this.items.addElement(this.starTile);
		// Hidden once the wallpaper is unlocked, here or by MarketLinkClickListener.
		this.starTile.setVisible(!NetBig2Activity.isWallpaperUnlocked, false);
		this.starTile.label = String.valueOf(-8);
	}
	
	private void drawScreen(Canvas canvas) {
		// Landscape views take a centered horizontal band of the background, portrait views a
		// centered vertical band. Example: a 1280x1280 background and a 1280x720 view give
		// source.top = (1280 - 720) / 2 = 280, rows 280 to 1000.
		Rect tempDstRect = new Rect();
		Rect source = new Rect();
		tempDstRect.left = 0;
		tempDstRect.top = 0;
		tempDstRect.bottom = this.getHeight();
		tempDstRect.right = this.getWidth();
		
		if (tempDstRect.right > tempDstRect.bottom) {
			source.top = (this.backgroundBitmap.getHeight() - this.getHeight()) / 2;
			source.left = 0;
			source.bottom = source.top + this.getHeight();
			source.right = source.left + this.getWidth();
		} else {
			source.top = 0;
			source.left = (this.backgroundBitmap.getWidth() - this.getWidth()) / 2;
			source.bottom = source.top + this.getHeight();
			source.right = source.left + this.getWidth();
		}
		
		canvas.drawBitmap(this.backgroundBitmap, source, tempDstRect, (Paint)null);
		int titleX;
		int titleY;
		int menuX;
		int menuY;
		// Landscape puts the title and menu side by side, tops aligned. Portrait centers the title
		// half a tile height from the top, with the menu 15 scaled pixels below it.
		if (this.getWidth() > this.getHeight()) { // horizontal layout
			titleX = (this.getWidth() - this.titleBitmap.getWidth() - ((RoundedTile)this.items.firstElement()).getWidth() - (int)NetBig2Activity.scale(5.0F)) / 2;
			menuY = (this.getHeight() - this.titleBitmap.getHeight() - ((RoundedTile)this.items.firstElement()).getHeight()) / 2;
			menuX = titleX + this.titleBitmap.getWidth() + (int)NetBig2Activity.scale(15.0F);
			titleY = menuY;
		} else { // vertical layout
			titleX = (this.getWidth() - this.titleBitmap.getWidth()) / 2;
			titleY = ((RoundedTile)this.items.firstElement()).getHeight() / 2;
			menuY = titleY + this.titleBitmap.getHeight() + (int)NetBig2Activity.scale(15.0F);
			menuX = (this.getWidth() - ((RoundedTile)this.items.firstElement()).getWidth()) / 2;
		}
		
		canvas.drawBitmap(this.titleBitmap, titleX, titleY, (Paint)null);
		String version;
		
		// The version name comes from the package manager; a missing package falls back to "1.0".
		try {
			version = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version = "1.0";
		}
		
		// The free-version label goes at the bottom left and omits the ": version" suffix when the
		// name is empty.
		if (NetBig2Activity.isFreeVersion) {
			canvas.drawText(GameStateConverter.translate("Free Version") + ("".equals(version) ? "" : ": " + version), (int)NetBig2Activity.scale(15.0F), this.getHeight() - (int)NetBig2Activity.scale(17.0F), this.textPaint);
		}
		
		// Tiles -8, -7 and -6 are placed from the bottom edge and leave the loop body early; the
		// others get translated text and stack down from the menu origin.
		for (int i = 0; i < this.items.size(); ++i) {
			RoundedTile tile = (RoundedTile)this.items.elementAt(i);
			if (tile.isVisible()) {
				switch(Integer.valueOf(tile.label).intValue()) {
				case -8:
					tile.setWidth(this.starBitmap.getWidth());
					tile.setHeight(this.starBitmap.getHeight());
					// The star sits above the like tile. Example at scale 1 with a 720-pixel view,
					// 50-pixel icons and the purchase tile hidden: 720 - 50 - 10 - 50 - 10 - 35 =
					// 565.
					tile.setPosition((int)NetBig2Activity.scale(15.0F), this.getHeight() - this.likeBitmap.getHeight() - (int)NetBig2Activity.scale(10.0F) - this.starBitmap.getHeight() - (int)NetBig2Activity.scale(10.0F) - (this.purchaseTile.isVisible() ? this.purchaseTile.getHeight() + (int)NetBig2Activity.scale(20.0F) : 0) - (int)NetBig2Activity.scale(35.0F));
					tile.draw(canvas);
					continue;
				case -7:
					tile.setWidth(this.likeBitmap.getWidth());
					tile.setHeight(this.likeBitmap.getHeight());
					tile.setPosition((int)NetBig2Activity.scale(15.0F), this.getHeight() - this.likeBitmap.getHeight() - (int)NetBig2Activity.scale(10.0F) - (this.purchaseTile.isVisible() ? this.purchaseTile.getHeight() + (int)NetBig2Activity.scale(20.0F) : 0) - (int)NetBig2Activity.scale(35.0F));
					tile.draw(canvas);
					continue;
				case -6:
					tile.setWidth((int)NetBig2Activity.scale(250.0F));
					tile.setText(GameStateConverter.translate("購買完全版"));
					tile.setPosition((int)NetBig2Activity.scale(10.0F), this.getHeight() - (int)NetBig2Activity.scale(10.0F) - tile.getHeight());
					continue;
				case -5:
					tile.setText(GameStateConverter.translate("開始"));
					break;
				case -4:
					tile.setText(GameStateConverter.translate("小統計"));
					break;
				case -3:
					tile.setText(GameStateConverter.translate("設定"));
					break;
				case -2:
					tile.setText(GameStateConverter.translate("遊戲規則"));
				}
				
				// menu entries stack downwards from the menu origin
				if (Integer.valueOf(tile.label).intValue() != -6) {
					// Each entry moves menuY down by its height plus 10 scaled pixels; with
					// 60-pixel tiles starting at 100, the next lands at 170.
					tile.setPosition(menuX, menuY);
					menuY += tile.getHeight() + (int)NetBig2Activity.scale(10.0F);
				}
				
				if (tile.isVisible()) {
					tile.draw(canvas);
				}
			}
		}
	}
	
	/**
	 * Frees every loaded bitmap and nulls the paint; the next onDraw sees titleBitmap null and
	 * reloads them all.
	 */
	public final void recycleBitmaps() {
		if (this.titleBitmap != null) {
			this.titleBitmap.recycle();
			this.titleBitmap = null;
		}
		
		if (this.backgroundBitmap != null) {
			this.backgroundBitmap.recycle();
			this.backgroundBitmap = null;
		}
		
		if (this.likeBitmap != null) {
			// The icon is switched off before recycling so the tile does not draw a recycled
			// bitmap.
			this.likeTile.setShowIcon(false);
			this.likeBitmap.recycle();
			this.likeBitmap = null;
		}
		
		if (this.starBitmap != null) {
			this.starTile.setShowIcon(false);
			this.starBitmap.recycle();
			this.starBitmap = null;
		}
		
		this.textPaint = null;
		
		for (int i = 0; i < this.items.size(); ++i) {
			((RoundedTile)this.items.elementAt(i)).refresh();
		}
		
	}
	
	@Override
	public final void onDraw(Canvas canvas) {
		// Loads all images in one pass when titleBitmap is null, which happens on the first draw
		// and after recycleBitmaps.
		if (this.titleBitmap == null) {
			this.titleBitmap = ImageLoader.loadBitmap(this.activity, "images/title.png", false);
			this.likeBitmap = ImageLoader.loadBitmap(this.activity, "images/fb_like.png", false);
			this.likeTile.setIcon(this.likeBitmap);
			this.likeTile.setShowIcon(true);
			this.starBitmap = ImageLoader.loadBitmap(activity, "images/star_l.png", false);
			this.starTile.setIcon(this.starBitmap);
			this.starTile.setShowIcon(true);
			Bitmap largeBackground = ImageLoader.loadBitmap(this.activity, "images/bg.jpg", false);
			int maxDim;
			
			if (NetBig2Activity.display.getWidth() > NetBig2Activity.display.getHeight()) {
				maxDim = NetBig2Activity.display.getWidth();
			} else {
				maxDim = NetBig2Activity.display.getHeight();
			}
			
			Canvas largeCanvas;
			// Smaller sources are drawn enlarged onto a new RGB_565 square with filtering and
			// dithering; others are scaled to that same maxDim square.
			if (maxDim > largeBackground.getWidth()) {
				this.backgroundBitmap = Bitmap.createBitmap(maxDim, maxDim, Bitmap.Config.RGB_565);
				largeCanvas = new Canvas(this.backgroundBitmap);
				Rect source = new Rect();
				source.left = 0;
				source.top = 0;
				source.bottom = largeBackground.getHeight();
				source.right = largeBackground.getWidth();
				Rect tDstRect = new Rect();
				tDstRect.left = 0;
				tDstRect.top = 0;
				tDstRect.bottom = maxDim;
				tDstRect.right = maxDim;
				Paint bitmapPaint = new Paint();
				bitmapPaint.setDither(true);
				bitmapPaint.setFilterBitmap(true);
				largeCanvas.drawBitmap(largeBackground, source, tDstRect, bitmapPaint);
			} else {
				int dimension = Math.max(NetBig2Activity.display.getWidth(), NetBig2Activity.display.getHeight());
				this.backgroundBitmap = Bitmap.createScaledBitmap(largeBackground, dimension, dimension, true);
				largeCanvas = new Canvas(this.backgroundBitmap);
			}
			
			// The source is freed once it has been copied into backgroundBitmap. Scaling to its own
			// size returns the source itself, which is then kept.
			if (this.backgroundBitmap != largeBackground)
				largeBackground.recycle();
		}
		
		// Paint for the version label: white, 22 scaled pixels, anti-aliased, with a black shadow
		// so it reads on the background.
		if (this.textPaint == null) {
			this.textPaint = new Paint();
			this.textPaint.setColor(Color.WHITE);
			this.textPaint.setTextSize(NetBig2Activity.scale(22.0F));
			this.textPaint.setAntiAlias(true);
			this.textPaint.setShadowLayer(3.0F, 2.0F, 2.0F, Color.BLACK);
		}
		
		this.drawScreen(canvas);
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		
		// Repeated events at the last point are consumed without work, except releases, which are
		// still processed.
		if ((int)event.getX() == this.lastX && (int)event.getY() == this.lastY && action != MotionEvent.ACTION_UP) {
			return true;
		} else if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_MOVE) {
			return true;
		} else {
			this.lastX = (int)event.getX();
			this.lastY = (int)event.getY();
			int touchX = this.lastX;
			int touchY = this.lastY;
			RoundedTile selectedButton = null;
			
			int i;
			// Every tile is undimmed first. A visible tile whose bounds contain the point, edges
			// inclusive, is selected on a press, but on a move or release only if it is the
			// pressed tile.
			for (i = 0; i < this.items.size(); ++i) {
				RoundedTile tile = (RoundedTile)this.items.elementAt(i);
				tile.setDimmed(false);
				
				if (tile.isVisible()) {
					Rect rect = tile.getBounds();
					if (touchX >= rect.left && touchX <= rect.right && touchY >= rect.top && touchY <= rect.bottom) {
						// touch is over the tile.
						if (action == MotionEvent.ACTION_DOWN || action != MotionEvent.ACTION_DOWN && this.pressed == tile) {
							tile.setDimmed(true);
							selectedButton = tile;
						}
					}
				}
			}
			
			if (selectedButton == null) {
				selectedButton = null;
			}
			
			// A press records the selected tile, possibly null, for matching on release.
			if (action == MotionEvent.ACTION_DOWN) {
				this.pressed = selectedButton;
				this.moved = false;
			} else if (action == MotionEvent.ACTION_UP) {
				if (selectedButton != null) {
					// Releasing over the pressed tile clears all dimming and touch state, repaints
					// and reports the tile's label to the activity.
					if (selectedButton == this.pressed) {
						for (i = 0; i < this.items.size(); ++i) {
							RoundedTile lastTile = (RoundedTile)this.items.elementAt(i);
							lastTile.setDimmed(false);
							
							if (lastTile == selectedButton) {
								if (lastTile.isVisible()) {
									this.pressed = null;
									this.hovered = null;
									// Zeroing lastX and lastY keeps the next touch at this same
									// point from being skipped as a repeat.
									this.lastX = (this.lastY = 0);
									this.invalidate();
									this.activity.onMenuSelected(Integer.valueOf(lastTile.label));
								}
							}
						}
						
						return true;
					}
				} else if (selectedButton == null && this.pressed == null && !this.moved) {
					this.invalidate();
				}
			}
			
			// Sliding off the pressed tile makes the selection null, so the dim is dropped and the
			// view repaints.
			if (selectedButton != this.hovered) {
				this.hovered = selectedButton;
				this.invalidate();
			}
			
			return true;
		}
	}
}
