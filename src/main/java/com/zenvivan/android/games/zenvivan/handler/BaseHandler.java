/*
 * Abstract base for result handlers: keeps the activity, while each subclass assigns the table
 * controller through setController.
 */
package com.zenvivan.android.games.zenvivan.handler;

import com.zenvivan.android.games.zenvivan.Big2ViewActivity;
import com.zenvivan.android.games.zenvivan.TableView;

public abstract class BaseHandler {
	protected Big2ViewActivity activity;
	protected TableView controller;
	
	public BaseHandler(Big2ViewActivity activity) {
		this.activity = activity;
	}
}
