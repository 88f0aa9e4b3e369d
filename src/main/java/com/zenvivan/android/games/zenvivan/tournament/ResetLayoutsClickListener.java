/*
 * Handles the start-new-game button that onCreate adds when a saved tournament exists. On click
 * the button hides itself, the list background is cleared, and every level row is re-enabled with
 * its overlay hidden, undoing the lock-out onCreate applied.
 */
package com.zenvivan.android.games.zenvivan.tournament;

import android.view.View;
import android.widget.RelativeLayout;

import com.zenvivan.android.games.zenvivan.R;

import java.util.Vector;

final class ResetLayoutsClickListener implements View.OnClickListener {
	private TournamentActivity activity;
	private final Vector layouts;
	
	ResetLayoutsClickListener(TournamentActivity activity, Vector layouts) {
		this.activity = activity;
		this.layouts = layouts;
	}
	
	@Override
	public final void onClick(View v) {
		v.setVisibility(View.GONE);
		activity.tournamentLayout.setBackgroundResource(0);
		for (int i = 0; i < layouts.size(); i++) {
			((RelativeLayout)layouts.elementAt(i)).setEnabled(true);
			((RelativeLayout)layouts.elementAt(i)).findViewById(R.id.overlay).setVisibility(View.GONE);
			((RelativeLayout)layouts.elementAt(i)).setVisibility(View.VISIBLE);
		}
	}
}
