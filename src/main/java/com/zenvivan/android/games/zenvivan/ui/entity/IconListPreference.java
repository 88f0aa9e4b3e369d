/*
 * Shows a list preference as a custom row with an icon, a title and a summary, and opens a dialog
 * where each entry has its own icon. With an empty tintColor, each entry's icon is loaded from
 * imageFolder plus the entry value plus ".png". Otherwise each value is parsed as a colour and
 * screened over the stored base icon. Picking an item asks the change listener, and if it accepts,
 * the value is written to the default SharedPreferences.
 */
package com.zenvivan.android.games.zenvivan.ui.entity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zenvivan.android.games.zenvivan.GameStateConverter;
import com.zenvivan.android.games.zenvivan.R;
import com.zenvivan.android.games.zenvivan.util.ImageLoader;

import java.util.Vector;

public class IconListPreference extends ListPreference implements DialogInterface.OnClickListener {
	private Context context;
	/**
	 * One row view, inflated once and returned by both getView and onCreateView, so setters can
	 * update it before or after it is shown.
	 */
	private TableLayout rootView;
	private Bitmap icon = null;
	private Bitmap overlay = null;
	private CharSequence[] values;
	private CharSequence[] labels;
	private String imageFolder = "images/";
	/**
	 * Empty selects file icons; otherwise a decimal colour integer such as "-65536", which is
	 * opaque red.
	 */
	private String tintColor = "";

	public IconListPreference(Context context) {
		super(context);
		initView(context);
	}

	public IconListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		rootView = (TableLayout) LayoutInflater.from(context).inflate(R.layout.image_preference_element, null);
	}

	public final void setIconBitmap(Bitmap bitmap) {
		String color = tintColor;
		Bitmap original = bitmap;
		ImageView iconView = (ImageView) this.rootView.findViewById(R.id.icon);
		// The original stored by the previous call is recycled before it is replaced.
		if (icon != null) {
			icon.recycle();
		}
		if ("".equals(color)) {
			bitmap = original;
		} else {
			bitmap = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bitmap);
			c.drawBitmap(original, 0f, 0f, null);
			// SCREEN lightens each pixel towards the colour; when an overlay is drawn, the four
			// corner pixels are then cleared.
			c.drawColor(Integer.valueOf(color).intValue(), PorterDuff.Mode.SCREEN);
			if (overlay != null) {
				c.drawBitmap(overlay, 0f, 0f, null);
				bitmap.setPixel(0, 0, Color.TRANSPARENT);
				bitmap.setPixel(bitmap.getWidth() - 1, 0, Color.TRANSPARENT);
				bitmap.setPixel(0, bitmap.getHeight() - 1, Color.TRANSPARENT);
				bitmap.setPixel(bitmap.getWidth() - 1, bitmap.getHeight() - 1, Color.TRANSPARENT);
			}
		}
		iconView.setImageBitmap(bitmap);
		iconView.setBackgroundColor(Color.WHITE);
		// Keeps the untinted original, which onCreateView shows and the dialog tints from.
		icon = original;
	}

	public final void setImageFolder(String folder) {
		imageFolder = folder;
	}

	@Override
	public View getView(View convertView, ViewGroup parent) {
		return rootView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Negative values are button ids, such as the cancel button; only list taps are handled
		// here.
		if (which >= 0) {
			// A change listener must be set; its answer decides whether the value is saved.
			Preference.OnPreferenceChangeListener listener = getOnPreferenceChangeListener();
			if (listener.onPreferenceChange(this, values[which].toString())) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor e = prefs.edit();
				e.putString(getKey(), values[which].toString());
				// commit writes synchronously and stores the value under this preference's key.
				e.commit();

			}
		}
		// Every click is passed on so DialogPreference records which button closed the dialog.
		super.onClick(dialog, which);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		ImageView iconView = (ImageView) this.rootView.findViewById(R.id.icon);
		iconView.setImageBitmap(icon);
		return this.rootView;
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		values = getEntryValues();
		labels = getEntries();
		Vector labelVector = new Vector();
		Vector iconList = new Vector();

		// Loops over the entry values, so the entries array must be at least as long; the tinting
		// path also needs setIconBitmap to have been called first.
		for (int c = 0; c < values.length; c++) {
			labelVector.add(new StringBuilder(labels[c]));
			if (!"".equals(tintColor)) {
				Bitmap bitmap1 = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas c1 = new Canvas(bitmap1);
				c1.drawBitmap(icon, 0f, 0f, null);
				c1.drawColor(Integer.valueOf(values[c].toString()).intValue(), PorterDuff.Mode.SCREEN);
				if (overlay != null) {
					c1.drawBitmap(overlay, 0f, 0f, null);
				}
				// Here the corners are cleared whether or not an overlay is drawn.
				bitmap1.setPixel(0, 0, Color.TRANSPARENT);
				bitmap1.setPixel(bitmap1.getWidth() - 1, 0, Color.TRANSPARENT);
				bitmap1.setPixel(0, bitmap1.getHeight() - 1, Color.TRANSPARENT);
				bitmap1.setPixel(bitmap1.getWidth() - 1, bitmap1.getHeight() - 1, Color.TRANSPARENT);
				iconList.add(new BitmapDrawable(context.getResources(), bitmap1));
			} else {
				Bitmap bitmap1 = ImageLoader.loadBitmap(context, imageFolder + values[c].toString() + ".png");
				iconList.add(new BitmapDrawable(context.getResources(), bitmap1));
			}
		}

		IconListAdapter dialogAdapter = new IconListAdapter(context, labelVector, iconList);
		dialogAdapter.resetTextColor();
		// There is no positive button, so a choice is made by tapping an item and only cancel
		// remains.
		builder.setPositiveButton(null, null);
		builder.setNegativeButton(GameStateConverter.translate("取消"), this);
		builder.setAdapter(dialogAdapter, this);
	}

	@Override
	public void setOnPreferenceChangeListener(Preference.OnPreferenceChangeListener listener) {
		super.setOnPreferenceChangeListener(listener);
	}

	@Override
	public void setSummary(CharSequence summary) {
		TextView subTitle = (TextView) this.rootView.findViewById(R.id.summary);
		// A null summary hides the subtitle and is not passed to the superclass, which keeps its
		// previous summary.
		if (summary != null) {
			subTitle.setVisibility(View.VISIBLE);
			subTitle.setText(summary);
			super.setSummary(summary);
		} else {
			subTitle.setVisibility(View.GONE);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		TextView titleView = (TextView) this.rootView.findViewById(R.id.title);
		titleView.setText(title);
		super.setTitle(title);
	}
}
