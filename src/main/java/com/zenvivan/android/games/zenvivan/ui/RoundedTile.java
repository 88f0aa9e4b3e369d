/*
 * Draws a rounded-rectangle tile with a translucent fill, a black outline, and either a centred
 * icon or centred text. A PaintDrawable holds the tile's bounds and corner radii. Its single Paint
 * is reset for each pass in draw, so every pass must set the style, colour and alpha it needs.
 * Sizes are given in dp and converted through TableView.dpToPx while scaled is true. refresh
 * reapplies text size and radii after the text or the scaling changes.
 */
package com.zenvivan.android.games.zenvivan.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;

import com.zenvivan.android.games.zenvivan.GameConfig;
import com.zenvivan.android.games.zenvivan.TableView;

public final class RoundedTile {
	private Bitmap icon;
	private int left = 0;
	private int top = 0;
	private int textOffset;
	private boolean dimmed;
	private volatile boolean enabled = true;
	private boolean hidden = false;
	private Integer shadowColor = null;
	private boolean checked;
	public String label = null;
	/**
	 * Eight values, an x and a y radius for each corner; the constructor and refresh replace them
	 * with scaled values.
	 */
	private float[] cornerRadii = new float[] {
		16,
		16,
		16,
		16,
		16,
		16,
		16,
		16
	};
	private Path path = null;
	private PaintDrawable paintDrawable = null;
	private ShapeDrawable shapeDrawable = null;
	private Drawable drawable = null;
	private boolean showIcon = true;
	private boolean scaled = true;
	private int fillColor;
	private int strokeColor;
	private int textColor;
	private int alpha;
	private Paint paint;
	private String text;
	
	public RoundedTile(int width, int height, String initialText) {
		// Defaults: red fill at alpha 160, white text, no shadow.
		this(width, height, Color.RED, 160, initialText, Color.WHITE, null);
	}
	
	public RoundedTile(int width, int height, int color, int paintAlpha, String text, int canvasTextColor, Integer shadowColor) {
		float corner = scale(16f);
		cornerRadii = new float[] { corner, corner, corner, corner, corner, corner, corner, corner };
		this.shadowColor = shadowColor;
		fillColor = color;		
		strokeColor = Color.BLACK;
		textColor = canvasTextColor;
		alpha = paintAlpha;
		
		Rect rect = new Rect(0, 0, width, height);
		
		paintDrawable = new PaintDrawable();
		paint = paintDrawable.getPaint();
		paintDrawable.setBounds(rect);
		paintDrawable.setCornerRadii(cornerRadii);
		drawable = paintDrawable;

		paint.setStrokeWidth(scale(2f));
		paint.setAntiAlias(true);
		// Languages 1, 4 and 5 use 25 instead of 28. refresh and draw test the same languages, so
		// keep all three in step.
		paint.setTextSize(scale((GameConfig.languageIndex == 1 || GameConfig.languageIndex == 4 || GameConfig.languageIndex == 5) ? 25 : 28));
		paint.setTextAlign(Align.CENTER);
		
		this.text = text;
		// The tile starts invisible; this flag is only reported by isVisible, while draw checks
		// hidden instead.
		drawable.setVisible(false, false);
	}

	private float scale(float size) {
		return scaled ? TableView.dpToPx(size) : size;
	}
	
	/**
	 * Text size depends on the language index and on scaled; the radii are rebuilt only while path
	 * is null.
	 */
	public void refresh() {
		paint.setTextSize(scale((GameConfig.languageIndex == 1 || GameConfig.languageIndex == 4 || GameConfig.languageIndex == 5) ? 25 : 28));
		
		if (path == null) {
			float corner = scale(16f);
			cornerRadii = new float[] { corner, corner, corner, corner, corner, corner, corner, corner };
			((PaintDrawable) drawable).setCornerRadii(cornerRadii);
		}
	}

	public void setWidth(int width) {
		// copyBounds returns a copy, so the change takes effect only through setBounds.
		Rect rect = drawable.copyBounds();
		rect.right = rect.left + width;
		drawable.setBounds(rect);
	}
	
	public void setPosition(int left, int top) {
		this.left = left;
		this.top = top;
		// getBounds returns the drawable's own rectangle, edited in place. Width and height are
		// read before it moves, so the size is kept: (0,0,100,40) moved to (10,20) becomes
		// (10,20,110,60).
		int width = drawable.getBounds().width();		
		int height = drawable.getBounds().height();
		Rect bounds = drawable.getBounds();
		bounds.top = top;
		bounds.left = left;
		bounds.bottom = height + bounds.top;
		bounds.right = width + bounds.left;
		drawable.setBounds(bounds);
		
		if (paintDrawable != null) {
			paintDrawable.setCornerRadii(cornerRadii);
		}
	}

	public void setIcon(Bitmap bitmap) {
		this.icon = bitmap;
	}

	public void draw(Canvas canvas) {
		if (!hidden) {		
			paint.setStyle(Style.FILL);
			if (!enabled) {
				// Disabled tiles fill dark grey; setAlpha comes after setColor because setColor
				// also replaces the alpha.
				paint.setColor(Color.DKGRAY);
			} else {
				paint.setColor(fillColor);
			}
			// Dimmed or checked tiles are drawn fully opaque instead of at the configured alpha.
			if (dimmed || checked) {
				paint.setAlpha(255);
			} else {
				paint.setAlpha(alpha);
			}
			drawable.draw(canvas);
			
			// A second pass outlines the same shape; its stroke width replaces the 2 dp set in the
			// constructor.
			if (strokeColor != 0) {
				paint.setStyle(Style.STROKE);
				paint.setStrokeWidth(scale(1.2f));
				paint.setColor(strokeColor);
				paint.setAlpha(alpha);
				drawable.draw(canvas);
			}
			
			if (icon != null && showIcon) {
				// Centres the icon: in a 100 px tile, a 60 px icon is drawn 20 px in from the left
				// edge.
				canvas.drawBitmap(icon, left + (getWidth() - icon.getWidth()) / 2, top + (getHeight() - icon.getHeight()) / 2, null);
			} else if (text != null) {
				paint.setStyle(Style.FILL);
				paint.setColor(textColor);
				paint.setAlpha(255);
				
				// The baseline sits half the text size below the centre, less 5 dp; unscaled at
				// size 28 that is 14 - 5 = 9, plus 1 or 2 depending on the language.
				textOffset = (int) (paint.getTextSize() / 2) - (int) scale(5f);
				
				if (shadowColor != null) {
					// The shadow is cleared after the text so it does not carry into the next fill
					// pass on the shared paint.
					paint.setShadowLayer(2, 1, 1, shadowColor);
				}
				String message = (checked ? "✓" : "") + text;
				
				canvas.drawText(message, drawable.getBounds().left + drawable.getBounds().width() / 2,
						drawable.getBounds().top + drawable.getBounds().height() / 2 + textOffset + 
						scale((GameConfig.languageIndex == 1 || GameConfig.languageIndex == 5 || GameConfig.languageIndex == 4) ? 2 : 1), paint);
				
				if (shadowColor != null) {
					paint.setShadowLayer(0, 0, 0, 0);
				}
			}
		}
	}
	
	public void setText(String newText) {
		this.text = newText;
		// Refreshing here keeps the text size in step with the current language.
		refresh();
	}
	
	public void setDimmed(boolean dimmed) {
		this.dimmed = dimmed;
	}

	public void setVisible(boolean visible, boolean restart) {
		drawable.setVisible(visible, restart);
	}

	public int getHeight() {
		return drawable.getBounds().height();
	}

	public void setHeight(int height) {
		Rect rect = drawable.copyBounds();
		rect.bottom = rect.top + height;
		drawable.setBounds(rect);
	}

	public boolean isVisible() {
		return drawable.isVisible();
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean bEnabled) {
		enabled = bEnabled;
	}

	public int getWidth() {
		return drawable.getBounds().width();
	}

	public void setShowIcon(boolean showIcon) {
		this.showIcon = showIcon;
	}

	public Rect getBounds() {
		return drawable.getBounds();
	}

	public void setScaled(boolean scale) {
		// Switching units needs refresh so text size and radii are recomputed; stroke widths
		// follow the new mode on the next draw.
		this.scaled = scale;
		refresh();
	}
}
