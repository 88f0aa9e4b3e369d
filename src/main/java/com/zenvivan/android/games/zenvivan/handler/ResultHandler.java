/*
 * Contract for handlers: accept the controller, report a round limit, react to result codes.
 */
package com.zenvivan.android.games.zenvivan.handler;

import android.os.Bundle;

import com.zenvivan.android.games.zenvivan.TableView;

public interface ResultHandler {
	void setController(TableView controller);
	int getRoundLimit();
	void handleResult(int resultCode, Bundle options);
}
