/*
 * Extends the platform's simple gesture listener and keeps a final reference to the play activity
 * passed at construction.
 */
package com.zenvivan.android.games.zenvivan.util;

import android.view.GestureDetector;

import com.zenvivan.android.games.zenvivan.Big2ViewActivity;

/**
 * Gesture listener of the play screen.
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {
	private final Big2ViewActivity activity;

	public GestureListener(final Big2ViewActivity activity) {
		this.activity = activity;
	}
}
