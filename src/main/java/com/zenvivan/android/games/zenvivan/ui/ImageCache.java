/*
 * Builds and caches card bitmaps for the game table in one static Hashtable keyed by strings. The
 * first loadCard call loads the shared sprite sheets and sets up a scratch buffer and canvas. Each
 * card is then cut from a sheet, drawn onto a backdrop and cached, in one of two forms: with a
 * stand beneath it for the table, or bare for HTML. getCardHtml turns the bare form into a base64
 * PNG img tag. clear recycles everything, so the next request reloads from the sheets.
 */
package com.zenvivan.android.games.zenvivan.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;

import com.zenvivan.android.games.zenvivan.NetBig2Activity;
import com.zenvivan.android.games.zenvivan.util.Base64Codec;
import com.zenvivan.android.games.zenvivan.util.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public final class ImageCache {
	/**
	 * Shared drawing surface for every stand-and-card picture; its content holds only until the
	 * next table-form loadCard call, so results are copied before caching.
	 */
	private static Canvas canvas;
	private static Bitmap buffer;
	/**
	 * Keys are "bkgnd", the sheet names, the card number as a string, and the number plus "_p" for
	 * the bare form.
	 */
	private static Hashtable cache;
	
	static {
		cache = new Hashtable();
	}
	
	private ImageCache() {
		super();
	}
	
	/**
	 * Loads the background on first use and returns the same cached bitmap afterwards.
	 */
	public static Bitmap getBackground(Context context) {
		if(! cache.containsKey("bkgnd")) {
			cache.put("bkgnd", ImageLoader.loadBitmap(context, "images/items_back.jpg"));
		}
		return (Bitmap)cache.get("bkgnd");
	}

	public static Bitmap getCardImage(Context context, int nCard) {
		return loadCard(context, nCard, false);
	}

	/**
	 * The presence of "bc_gold" marks that the sheets and buffer exist; clear removes it, so the
	 * next call reloads them all.
	 */
	private static Bitmap loadCard(Context context, int nCard, boolean fromServer) {
		if (cache.containsKey("bc_gold") == false) {
			cache.put("bc_gold", ImageLoader.loadBitmap(context, "images/bc_gold.png"));
			
			cache.put("stand", ImageLoader.loadBitmap(context, "images/stand.png"));

			// The buffer is as wide as the stand and as tall as the backdrop plus a 6 px gap plus
			// half the stand; a 100x40 stand and an 80-tall backdrop give 100x106.
			int width = ((Bitmap) cache.get("stand")).getWidth();
			int height = ((Bitmap) cache.get("bc_gold")).getHeight() + 6
					+ ((Bitmap) cache.get("stand")).getHeight() / 2;

			buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(buffer);	
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
			
			
			cache.put("cards_gold", ImageLoader.loadBitmap(context, "images/cards_gold.png"));
			cache.put("chara_gold", ImageLoader.loadBitmap(context, "images/chara_gold.png"));
		}

		// Builds only when the requested form is missing; numbers other than 0, 1 to 70 and 99999
		// store nothing and get null from the lookup at the end.
		if (cache.containsKey("" + nCard + (fromServer ? "_p" : "")) == false) {		
			Bitmap sourceImage;
			Bitmap cardImage = null;

			if (nCard == 0) {
				cache.put("" + nCard, ImageLoader.loadBitmap(context, "images/tickets.png"));
			} else if ((nCard > 0 && nCard <= 70) || nCard == 99999) {
				int sx, sy, dx, dy, n, nw, nh;

				// Cards come from a 13x4 sheet, characters from a 9x5 sheet.
				if (nCard < 53) {
					sourceImage = (Bitmap) cache.get("cards_gold");
					// On the card sheet, nCard 15 gives column (15-1)%13 = 1 and row (15-1)/13 =
					// 1; each cell is a thirteenth of the width and a quarter of the height.
					n = ((nCard - 1) % 13);
					nw = ((Bitmap) cache.get("cards_gold")).getWidth() / 13;
					nh = ((Bitmap) cache.get("cards_gold")).getHeight() / 4;
					sx = n * nw;
					sy = ((nCard - 1) / 13) * nh;
				} else {
					sourceImage = (Bitmap) cache.get("chara_gold");
					// Character numbers start at 53, so nCard 62 gives index 9: column 0, row 1 of
					// the nine-column sheet. For 99999 these values are computed but not drawn.
					n = ((nCard - 53) % 9);
					nw = ((Bitmap) cache.get("chara_gold")).getWidth() / 9;
					nh = ((Bitmap) cache.get("chara_gold")).getHeight() / 5;
					sx = n * nw;
					sy = ((nCard - 53) / 9) * nh;
				}

				if (fromServer == false) {
					// Clears the previous picture to transparent, then draws the stand flush with
					// the buffer's bottom edge.
					buffer.eraseColor(0);

					dx = 0;
					dy = canvas.getHeight() - ((Bitmap) cache.get("stand")).getHeight();
					canvas.drawBitmap(((Bitmap) cache.get("stand")), dx, dy, null);
				}

				if (nCard != 99999) {
					if (fromServer == false) {
						// Centres the backdrop horizontally over the stand at the top of the
						// buffer; the bare form draws at the origin of its own copy.
						dx = (((Bitmap) cache.get("stand")).getWidth()
								- ((Bitmap) cache.get("bc_gold")).getWidth()) / 2;
						dy = 0;
					} else {
						dx = 0;
						dy = 0;
					}

					Rect source = new Rect(sx, sy, sx + nw, sy + nh);
					if (nCard < 53) {
						// Card faces sit 2 px right of the backdrop's corner.
						Rect dest = new Rect(dx + 2, dy + 0, dx + 2 + nw, dy + 0 + nh);
						if (fromServer) {
							// The face is drawn on a mutable copy of the backdrop, so the cached
							// backdrop stays unchanged.
							cardImage = ((Bitmap) cache.get("bc_gold")).copy(Bitmap.Config.ARGB_8888, true);
							Canvas c = new Canvas(cardImage);
							c.drawBitmap(sourceImage, source, dest, null);
						} else {
							canvas.drawBitmap((Bitmap) cache.get("bc_gold"), dx, dy, null);
							canvas.drawBitmap(sourceImage, source, dest, null);
						}	
					} else {
						// Character faces go 2 px left and 3 px down of the backdrop's corner and
						// are drawn one pixel narrower than their cell.
						Rect dest = new Rect(dx - 2, dy + 3, dx - 2 + nw - 1, dy + nh + 2);
						if (fromServer) {
							cardImage = ((Bitmap) cache.get("bc_gold")).copy(Bitmap.Config.ARGB_8888, true);
							Canvas c = new Canvas(cardImage);
							c.drawBitmap(sourceImage, source, dest, null);
						} else {
							canvas.drawBitmap((Bitmap) cache.get("bc_gold"), dx, dy, null);
							canvas.drawBitmap(sourceImage, source, dest, null);
						}
					}
					
					if (fromServer) {
						if (NetBig2Activity.scale != 1.0) {
							// Scales by the activity's factor and recycles the unscaled copy,
							// which nothing else references.
							Bitmap compressed = Bitmap.createScaledBitmap(cardImage, (int) (cardImage.getWidth() * NetBig2Activity.scale), (int) (cardImage.getHeight() * NetBig2Activity.scale), true);
							cardImage.recycle();
							cardImage = compressed;
						}

						cache.put(("" + nCard) + "_p", cardImage);
						return cardImage;
					}
				}

				if (NetBig2Activity.scale != 1.0) {
					// The cached entry must be a separate bitmap because buffer is erased and
					// redrawn for the next card; both branches make one, either scaled or as an
					// immutable copy.
					cache.put("" + nCard, Bitmap.createScaledBitmap(buffer, (int) (buffer.getWidth() * NetBig2Activity.scale), (int) (buffer.getHeight() * NetBig2Activity.scale), true));
				} else {
					cache.put("" + nCard, buffer.copy(Bitmap.Config.ARGB_8888, false));
				}
			}
		}

		// Bare-form requests fall back to the plain key when no "_p" entry exists, as for nCard 0,
		// whose tickets image is stored only under "0".
		if (fromServer && cache.containsKey(("" + nCard) + "_p")) {
			return (Bitmap) cache.get(("" + nCard) + "_p");
		}

		return (Bitmap) cache.get("" + nCard);
	}

	/**
	 * Recycles every cached bitmap and the buffer; any bitmap a caller still holds from this cache
	 * can no longer be drawn.
	 */
	public static void clear() {
		for(Enumeration E = cache.keys();E.hasMoreElements();) {
			((Bitmap)cache.remove(E.nextElement())).recycle();
		}
		
		if (buffer != null) {
			buffer.recycle();
		}
	}

	/**
	 * Builds or reuses the bare card form and PNG-encodes it into a data URI, so HTML can show it
	 * without a file.
	 */
	public static String getCardHtml(Context context, int nCard) {
		Bitmap cardImage = loadCard(context, nCard, true);

		ByteArrayOutputStream imageChannel = new ByteArrayOutputStream();
		cardImage.compress(Bitmap.CompressFormat.PNG, 100, imageChannel);
		byte[] data = imageChannel.toByteArray();

		String img = "<img src=\"data:image/png;base64," + Base64Codec.encode(data) + "\" />";
		
		try {
			// Closing a ByteArrayOutputStream has no effect; the catch only satisfies the checked
			// exception.
			imageChannel.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return img;
	}
}
